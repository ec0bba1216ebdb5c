/*
 * Serves files from the app's assets over HTTP through the NanoHTTPD base class, with one instance
 * shared through getInstance. startServer loads the extension-to-MIME table from a JSON asset
 * before starting the base server, which is constructed with port 0. Each request then reaches
 * serve, which looks up the type, reads <root><uri> with CTool.readFileFromAssets for GET, and
 * returns a fixed-length response with CORS and caching headers. Start and stop share one lock and
 * the MIME table has a read-write lock. The IMiniWebServer listener hears of start and stop
 * outcomes, and of unknown types, through tasks posted with CTool.postTask.
 */
package com.velnonor.moyo.MiniWebServer;

import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import com.velnonor.moyo.CTool;
import com.velnonor.moyo.E_ERROR_CODE;
import com.velnonor.moyo.nanohttpd.protocols.http.IHTTPSession;
import com.velnonor.moyo.nanohttpd.protocols.http.NanoHTTPD;
import com.velnonor.moyo.nanohttpd.protocols.http.response.Response;
import com.velnonor.moyo.nanohttpd.protocols.http.response.Status;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;

public class CWebServer extends NanoHTTPD {
    /**
     * Shared instance made by the first getInstance call; the arguments of later calls are
     * ignored.
     */
    private static CWebServer __MiniWebServer = null;
    private ReentrantLock __HttpServerLock = new ReentrantLock();
    private Boolean __IsServerUp = false;
    private Context __Context;
    /**
     * getPort returns this value until a start succeeds; after that it holds the port the base
     * server listens on.
     */
    private int __Port = 33445;
    private String __LocalRoot;
    private String __MimeTypesFile = "mimetypes/mimes.json";
    private ReadWriteLock __MimeTableReadWriteLock = new ReentrantReadWriteLock();
    private HashMap<String, String> __MimeTable = new HashMap<String, String>();
    private boolean __IsMimeTableInit = false;

    public final String MODULE_NAME = this.getClass().getSimpleName();
    private IMiniWebServer __IMiniWebServer;

    /**
     * Synchronized lazy creation, using the constructor that keeps the listener.
     */
    public static synchronized CWebServer getInstance(Context context, IMiniWebServer iMiniWebServer, String localRoot) {
        if (__MiniWebServer == null) {
            __MiniWebServer = new CWebServer(context, localRoot, iMiniWebServer);
        }
        return __MiniWebServer;
    }

    /**
     * Leaves the listener null, so every notification task does nothing.
     */
    public CWebServer(Context context, String localRoot) {
        super(0);
        this.__Context = context;
        this.__LocalRoot = localRoot;
        this.__IMiniWebServer = null;
    }

    public CWebServer(Context context, String localRoot, IMiniWebServer iMiniWebServer) {
        super(0);
        this.__Context = context;
        this.__LocalRoot = localRoot;
        this.__IMiniWebServer = iMiniWebServer;
    }

    public Integer getPort() {
        return __Port;
    }

    /**
     * The same depth walk over / and \ segments: a ".." that takes the depth below zero, as in
     * "/../a", rejects the path, while "/a/../b" passes.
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
     * Returns OK at once if the server is already up. The MIME table loads first; only then is the
     * base server started with 30000 and true, and __Port is read back from the listening socket.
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
                    this.start(30000, true);
                    this.__Port = this.getListeningPort();
                    __IsServerUp = true;
                    errCode =  E_ERROR_CODE.OK;
                    return errCode;
                }
            }
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Start mini web server:[%d] failed, error message:[%s].", __Port, e));
            errCode = E_ERROR_CODE.ERROR_START_MINI_WEB_SERVER_FAILED;
            return errCode;
        } finally {
            // Runs on every exit, so each call reaches the listener, which is given __IsServerUp
            // as read when the task runs.
            notifyClientServerStartStatus();
            __HttpServerLock.unlock();
        }
    }

    /**
     * Closes the base server's open connections through closeAllConnections and clears the flag,
     * so the next startServer goes through the start path again.
     */
    public E_ERROR_CODE stopServer() {
        E_ERROR_CODE errCode;
        try {
            __HttpServerLock.lock();

            closeAllConnections();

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
     * The base server calls this for each request. The MIME type is looked up from the URI before
     * the method is checked, so an unknown type is reported for every method and every outcome,
     * and a null type is passed on to the response.
     */
    @Override
    public Response serve(IHTTPSession session) {
        Response r = null;
        InputStream inputStream = null;
        try {
            String method = session.getMethod().name();
            String uri = session.getUri();

            Log.d(MODULE_NAME, String.format("Method:[%s],Url:[%s]", method, uri));

            String mimeType = getMimeTypeFromLocal(uri);
            if (mimeType == null) {
                notifyClientMimeTypeNotExist(uri);
            }

            if (method.equalsIgnoreCase("GET")) {
                // There is no index fallback: "/" becomes <root>/, and the URI is appended
                // unchanged, e.g. "/img/a.png" reads <root>/img/a.png.
                String reqPath = String.format("%s%s", __LocalRoot, uri);

                // A path that climbs above the root is not read and takes the 404 branch below.
                Pair<E_ERROR_CODE, byte[]> getFileRet = isPathInsideRoot(uri) ? CTool.readFileFromAssets(__Context, reqPath) : null;

                if (getFileRet == null || getFileRet.first != E_ERROR_CODE.OK) {
                    Log.e(MODULE_NAME, String.format("File:[%s,%s] not found.", uri, reqPath));
                        r = Response.newFixedLengthResponse(Status.NOT_FOUND, mimeType, String.format("File:[%s] not exist.", uri));
                } else {
                    inputStream = new ByteArrayInputStream(getFileRet.second);
                    // The byte length is passed with the stream so the response has a fixed size.
                    r = Response.newFixedLengthResponse(Status.OK, mimeType, inputStream, getFileRet.second.length);
                }
            } else {
                r = Response.newFixedLengthResponse(Status.NOT_FOUND, mimeType, "Not support.");
            }
            // Added to both 200 and 404 responses. 604800 seconds is seven days, used both for
            // caching CORS preflight results and for public caching of the body.
            r.addHeader("Access-Control-Allow-Origin", "*");
            r.addHeader("Access-Control-Max-Age", "604800");
            r.addHeader("Cache-Control", String.format("max-age=%d, %s", 604800, "public"));


        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Get file:[%s] failed, error message:[%s].", session.getUri(), e));
            // Any exception, including one from the lookups or from building the response, becomes
            // a plain-text 404 without the CORS and cache headers.
            r = Response.newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "Not support.");
        } finally {
            // Closing a ByteArrayInputStream has no effect, so the response built from it can
            // still be read after this.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    Log.e(MODULE_NAME, String.format("Close input stream failed, error message:[%s].", e));
                }
            }
        }
        return r;
    }

    /**
     * Loads __MimeTable once, under the write lock, from the JSON asset. Entries with fewer than
     * two items are skipped, dots are removed from extensions, the first type for an extension is
     * kept, and the flag is set only after the full pass. A read error returns CTool's code; an
     * exception returns ERROR_INIT_MIME_TABLE_FAILED and leaves the flag false.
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
     * Looks up the extension from MimeTypeMap.getFileExtensionFromUrl in the table under the read
     * lock, so it waits for an init in progress; no match or an exception gives null.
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
     * Passes the request URI to the listener on a posted task; does nothing when no listener was
     * given.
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
}
