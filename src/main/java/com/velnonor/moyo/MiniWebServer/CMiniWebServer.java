/*
 * Serves files from the app's assets over HTTP on a port the system picks, with one instance
 * shared through getInstance. startServer first loads the extension-to-MIME table from a JSON
 * asset, then creates the HttpServer and routes every path to rootHandler. rootHandler maps the
 * request path under the local root, reads the file through CTool.readFileFromAssets, looks up its
 * MIME type and writes it back. Start, stop and the server-up flag are guarded by one lock, and
 * the MIME table by a read-write lock. The IMiniWebServer listener hears of each start or stop
 * outcome, and of each served file whose type is unknown, through tasks posted with
 * CTool.postTask.
 */
package com.velnonor.moyo.MiniWebServer;

import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.velnonor.moyo.CTool;
import com.velnonor.moyo.E_ERROR_CODE;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;

public class CMiniWebServer {
    /**
     * The one shared instance, created by the first getInstance call and kept afterwards.
     */
    private static CMiniWebServer __MiniWebServer = null;
    private HttpServer __HttpServer;
    /**
     * Held across the whole of startServer and stopServer, so the checks and changes of
     * __IsServerUp and __HttpServer never interleave.
     */
    private ReentrantLock __HttpServerLock = new ReentrantLock();
    private Boolean __IsServerUp = false;
    private Context __Context;
    /**
     * Null until the first successful start; after that it is the port the system picked for the
     * socket bound to port 0.
     */
    private Integer __Port;
    /**
     * Asset folder put in front of each request path, so a request for /a.js reads <root>/a.js.
     */
    private String __LocalRoot;
    /**
     * Asset path of a JSON array of [extension, mimeType] pairs, read by initMimeTable.
     */
    private String __MimeTypesFile = "mimetypes/mimes.json";
    /**
     * initMimeTable writes under this lock and getMimeTypeFromLocal reads under it, so a lookup
     * waits while the table is being filled.
     */
    private ReadWriteLock __MimeTableReadWriteLock = new ReentrantReadWriteLock();
    /**
     * Keys are extensions without dots, e.g. "html"; for a repeated extension the first pair wins.
     */
    private HashMap<String, String> __MimeTable = new HashMap<String, String>();
    /**
     * Set only after the whole JSON array was processed; once set, later initMimeTable calls
     * return OK at once.
     */
    private boolean __IsMimeTableInit = false;

    public final String MODULE_NAME = this.getClass().getSimpleName();
    private IMiniWebServer __IMiniWebServer;

    /**
     * Synchronized so two threads can't both create an instance; the arguments of later calls are
     * ignored and the first instance is returned.
     */
    public static synchronized CMiniWebServer getInstance(Context context, IMiniWebServer iMiniWebServer, String localRoot) {
        if (__MiniWebServer == null) {
            __MiniWebServer = new CMiniWebServer(context, iMiniWebServer, localRoot);
        }
        return __MiniWebServer;
    }

    // Root -> index.html
    private HttpHandler rootHandler = new HttpHandler() {
        @Override
        public void handle(HttpExchange exchange) {
            Log.d(CMiniWebServer.this.MODULE_NAME, String.format("Method:[%s],Url:[%s]", exchange.getRequestMethod(), exchange.getRequestURI().getPath()));

            // Only GET reads files. Any other method, and any GET whose file can't be read or
            // whose path leaves the root, gets the fixed text with status 200.
            if (exchange.getRequestMethod().equalsIgnoreCase("GET")) {
                URI reqURI = exchange.getRequestURI();
                String path = reqURI.getPath();
                String reqPath;

                // The bare root maps to index.html. Other paths are appended as they are, e.g.
                // "/css/a.css" becomes <root>/css/a.css.
                if (path.trim().equals("/")) {
                    reqPath = String.format("%s/%s", __LocalRoot, "index.html");
                } else {
                    reqPath = String.format("%s%s", __LocalRoot, path);
                }

                // The check runs on the raw request path. "/a/../b" (depth 1, 0, 1) is read, while
                // "/../x" (depth drops to -1) is not read and gets the fixed text.
                Pair<E_ERROR_CODE, byte[]> getFileRet = isPathInsideRoot(path) ? CTool.readFileFromAssets(__Context, reqPath) : null;

                if (getFileRet == null || getFileRet.first != E_ERROR_CODE.OK) {
                    sendResponse(exchange, "Welcome to my server");
                } else {
                    // The type is looked up from reqPath, so for "/" it comes from index.html.
                    String mimeType = getMimeTypeFromLocal(reqPath);
                    // The file is still sent when its type is missing; the listener is only told
                    // the request path.
                    if (mimeType == null) {
                        notifyClientMimeTypeNotExist(reqURI.getPath());
                    }
                    sendResponse(exchange, mimeType, getFileRet.second);
                }
            } else {
                sendResponse(exchange, "Welcome to my server");
            }

        }
    };

    // GET answers a placeholder text, POST echoes the request body.
    private HttpHandler messageHandler = new HttpHandler() {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            // These are two separate checks, so a method that is neither GET nor POST gets no
            // response from this handler.
            if (exchange.getRequestMethod().equalsIgnoreCase("GET")) {
                sendResponse(exchange, "Would be all messages stringified json");
            }

            if (exchange.getRequestMethod().equalsIgnoreCase("POST")) {
                // Copies the whole body in 1024-byte chunks until read returns -1, then decodes it
                // as UTF-8 and sends it back as plain text.
                InputStream inputStream = exchange.getRequestBody();
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    result.write(buffer, 0, length);
                }
                String postData = result.toString(StandardCharsets.UTF_8.name());
                sendResponse(exchange, postData);
            }
        }
    };

    /**
     * Only stores the arguments; nothing is read or bound until startServer.
     */
    public CMiniWebServer(Context context, IMiniWebServer iMiniWebServer, String localRoot) {
        this.__Context = context;
        this.__IMiniWebServer = iMiniWebServer;
        this.__LocalRoot = localRoot;
    }

    public Integer getPort() {
        return __Port;
    }

    /**
     * Tracks directory depth over segments split on / or \, skipping empty and "." ones. It
     * returns false as soon as a ".." would climb above the start, and true for any other path,
     * including "/". Example: "/a/b/../../c" goes 1, 2, 1, 0, 1 and passes.
     */
    private static boolean isPathInsideRoot(String path) {
        if (path == null) {
            return false;
        }
        int depth = 0;
        for (String segment : path.split("[/\\\\]")) {
            if (segment.isEmpty() || segment.equals(".")) {
                continue;
            }
            if (segment.equals("..")) {
                if (--depth < 0) {
                    return false;
                }
            } else {
                depth++;
            }
        }
        return true;
    }

    /**
     * Fills __MimeTable once, under the write lock. Entries with fewer than two items are logged
     * and skipped, dots are stripped from the extension (".js" becomes "js"), and a repeated
     * extension keeps its first type. A read failure returns CTool's error code. A JSON or other
     * exception returns ERROR_INIT_MIME_TABLE_FAILED and leaves the flag false, so the next start
     * tries again.
     */
    private E_ERROR_CODE initMimeTable() {
        E_ERROR_CODE errRet;

        try {
            __MimeTableReadWriteLock.writeLock().lock();

            if (__IsMimeTableInit) {
                errRet = E_ERROR_CODE.OK;
                return errRet;
            } else {
                Pair<E_ERROR_CODE, byte[]> pair = CTool.readFileFromAssets(__Context, __MimeTypesFile);
                if (pair.first != E_ERROR_CODE.OK) {
                    Log.e(MODULE_NAME, String.format("Read file:[%s] failed, error code:[%s].", __MimeTypesFile, pair.first));
                    errRet = pair.first;
                    return errRet;
                } else {
                    String mimes = new String(pair.second, StandardCharsets.UTF_8);
                    JSONArray mimeTypes = new JSONArray(mimes);

                    for (int i = 0; i < mimeTypes.length(); ++i) {
                        JSONArray m = mimeTypes.getJSONArray(i);

                        if (m.length() < 2) {
                            Log.e(MODULE_NAME, String.format("Mime data:[%s] format invalid.", m));
                            continue;
                        }

                        String ext = m.getString(0);
                        if (ext.indexOf(".") >= 0) {
                            ext = ext.replace(".", "");
                        }
                        if (__MimeTable.containsKey(ext)) {
                            Log.e(MODULE_NAME, String.format("Mime data:[%s] already exist.", m));
                        } else {
                            __MimeTable.put(ext, m.getString(1));
                        }
                    }
                    __IsMimeTableInit = true;
                    errRet = E_ERROR_CODE.OK;
                    return errRet;
                }
            }
        } catch (Exception e) {
            __IsMimeTableInit = false;
            Log.e(MODULE_NAME, String.format("Init mime table failed, error message:[%s].", e));
            errRet = E_ERROR_CODE.ERROR_INIT_MIME_TABLE_FAILED;
        } finally {
            __MimeTableReadWriteLock.writeLock().unlock();
        }

        return errRet;
    }

    /**
     * Takes the extension with MimeTypeMap.getFileExtensionFromUrl and looks it up in __MimeTable
     * under the read lock; e.g. a path ending in ".png" gets the table's entry for "png". It
     * returns null when there is no match or an exception is thrown.
     */
    private String getMimeTypeFromLocal(String resourceUrl) {
        try {
            __MimeTableReadWriteLock.readLock().lock();

            String extension = MimeTypeMap.getFileExtensionFromUrl(resourceUrl);
            if (extension == null) {
                Log.e(MODULE_NAME, String.format("Get resource:[%s] extension failed.", resourceUrl));
                return null;
            }

            if (!__MimeTable.containsKey(extension)) {
                Log.e(MODULE_NAME, String.format("Resource:[%s] extension:[%s] no match mime type.", resourceUrl, extension));
                return null;
            }

            return __MimeTable.get(extension);
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Resource:[%s] invalid, error message:[%s].", resourceUrl, e));
        } finally {
            __MimeTableReadWriteLock.readLock().unlock();
        }
        return null;
    }

    /**
     * A second call while running returns OK without touching the server. The MIME table must load
     * first, because the handler reads it; if loading fails, no socket is opened.
     */
    public E_ERROR_CODE startServer() {
        E_ERROR_CODE errCode;
        try {
            __HttpServerLock.lock();
            if (__IsServerUp) {
                Log.i(MODULE_NAME, "Server already started.");
                errCode = E_ERROR_CODE.OK;
                return errCode;
            } else {
                errCode = initMimeTable();
                if (errCode != E_ERROR_CODE.OK) {
                    Log.e(MODULE_NAME, String.format("Init mime table failed, error code:[%s].", errCode));
                    return errCode;
                } else {
                    // Port 0 lets the system pick a free port, which is read back below; a backlog
                    // of 0 leaves the queue length to the system default.
                    __HttpServer = HttpServer.create(new InetSocketAddress(0), 0);
                    // A cached thread pool runs each exchange on a pooled or new thread, so
                    // requests are handled concurrently.
                    __HttpServer.setExecutor(Executors.newCachedThreadPool());
                    // The "/" context matches every request path, so all requests reach
                    // rootHandler.
                    __HttpServer.createContext("/", rootHandler);
                    __HttpServer.start();
                    __Port = __HttpServer.getAddress().getPort();
                    __IsServerUp = true;
                    errCode = E_ERROR_CODE.OK;
                    return errCode;
                }
            }
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Start mini web server:[%d] failed, error message:[%s].", __Port, e));
            errCode = E_ERROR_CODE.ERROR_START_MINI_WEB_SERVER_FAILED;
            return errCode;
        } finally {
            // Runs on every exit, including the already-started and failure paths, so the listener
            // hears of each call.
            notifyClientServerStartStatus();
            __HttpServerLock.unlock();
        }
    }

    /**
     * Stops the current server with no delay for open exchanges and clears the flag; the
     * HttpServer object stays referenced until the next start replaces it.
     */
    public E_ERROR_CODE stopServer() {
        E_ERROR_CODE errCode;
        try {
            __HttpServerLock.lock();
            if (__HttpServer != null) {
                __HttpServer.stop(0);
            }
            __IsServerUp = false;
            errCode = E_ERROR_CODE.OK;
            return errCode;
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Start mini web server:[%d] failed, error message:[%s].", __Port, e));
            errCode = E_ERROR_CODE.ERROR_STOP_MINI_WEB_SERVER_FAILED;
            return errCode;
        } finally {
            notifyClientServerStartStatus();
            __HttpServerLock.unlock();
        }
    }

    /**
     * The posted task reads __IsServerUp when it runs, not when it is posted, and does nothing if
     * no listener was given.
     */
    private void notifyClientServerStartStatus() {
        CTool.postTask(new Runnable() {
            @Override
            public void run() {
                if (__IMiniWebServer != null) {
                    __IMiniWebServer.onStartServer(__IsServerUp);
                }
            }
        });
    }

    /**
     * Reports the request path, not the asset path that was read.
     */
    private void notifyClientMimeTypeNotExist(String resourceUrl) {
        CTool.postTask(new Runnable() {
            @Override
            public void run() {
                if (__IMiniWebServer != null) {
                    __IMiniWebServer.onMimeTypeNotExist(resourceUrl);
                }
            }
        });
    }

    /**
     * Always sends status 200 with a UTF-8 plain-text body whose length is known up front. The
     * CORS headers let any origin read the response, and an Access-Control-Max-Age of 604800 is
     * seven days in seconds.
     */
    private void sendResponse(HttpExchange exchange, String resp) {
        try {
            exchange.getResponseHeaders().set("Content-type", "text/plain");
            exchange.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
            exchange.getResponseHeaders().set("Access-Control-Max-Age", "604800");
            byte[] respBytes = resp.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, respBytes.length);
            OutputStream outputStream = exchange.getResponseBody();
            outputStream.write(respBytes);
            // Closing the body stream ends the exchange.
            outputStream.close();
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Send response:[%s] to client failed, error message:[%s].", resp, e));
        }

    }

    /**
     * Writes raw bytes with the given type and status 200. Null bytes are logged and the method
     * returns before any header is sent.
     */
    private void sendResponse(HttpExchange exchange, String contentType, byte[] resp) {
        try {
            if (resp == null) {
                Log.e(MODULE_NAME, String.format("Response content is null, content type:[%s] to client failed.", contentType));
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", contentType);
            // add, unlike set, appends another value if the header is already present.
            exchange.getResponseHeaders().add("Access-Control-Allow-Origin", "*");
            exchange.sendResponseHeaders(200, resp.length);
            OutputStream outputStream = exchange.getResponseBody();
            outputStream.write(resp);
            outputStream.close();
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Send response to client failed, error message:[%s].", e));
        }
    }
}
