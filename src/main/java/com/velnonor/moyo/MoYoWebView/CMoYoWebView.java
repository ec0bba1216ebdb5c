/*
 * A WebView subclass that hosts the app's HTML pages and ties them to native code. Callers build
 * it, then call setMoYoWebViewListener, which stores the activity, client, listener and page type,
 * creates the internal JS bridge and applies all view, settings and client configuration. Page
 * start, finish and window-close events are forwarded to the listener tagged with the stored page
 * type. Native messages reach the page through sendMessageToJSClient, which posts them to the UI
 * thread and runs them as script. setMoYoWebViewListener must run before destroy, getScale or
 * sendMessageToJSClient, since those use the bridge or activity it stores.
 */
package com.velnonor.moyo.MoYoWebView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;
import android.util.Pair;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velnonor.moyo.CTool;
import com.velnonor.moyo.E_ERROR_CODE;
import com.velnonor.moyo.MoYoClient.CMoYoClient;

import java.io.StringReader;

public final class CMoYoWebView extends WebView implements IMoYoInternalJSBridge {

    /**
     * Log tag for every message here; the class is final, so this is always "CMoYoWebView".
     */
    public final String MODULE_NAME = this.getClass().getSimpleName();

    /**
     * Cached from getSettings on the first initWebSettings call; the null check there keeps the
     * settings from being applied twice.
     */
    private WebSettings                 __WebSettings               ;
    /**
     * Stays null until initWebChromeClient installs one; the null check there makes a second call
     * a no-op.
     */
    private WebChromeClient             __WebChromeClient           = null;
    private WebViewClient               __WebViewClient             = null;
    private CMoYoClient                 __MoYoClient                ;
    private Activity                    __Activity                  ;

    private CMoYoInternalJSBridge       __MoYoInternalJSBridge      ;
    private IMoYoWebViewInterface       __MoYoWebViewInterface      ;
    /**
     * Page type passed to every listener callback and returned by getPageType; null until
     * setMoYoWebViewListener runs.
     */
    private Integer                     __MoYoWebViewSourceType     ;

    /**
     * Set by destroy and checked by executeJavascriptCode, so script sent after destruction is
     * dropped instead of reaching a destroyed view.
     */
    private Boolean                     __IsDestroy                 = false;

    public CMoYoWebView(Context context) {
        super(context);

        init();
    }

    /**
     * The bridge must be created before initWebViewSettings, because that method registers
     * __MoYoInternalJSBridge with addJavascriptInterface; reversing the two steps would register
     * null.
     */
    public void setMoYoWebViewListener(Activity activity, CMoYoClient moYoClient, IMoYoWebViewInterface moYoWebViewInterface, int pageTypeInfo) {
        __Activity                  = activity;
        __MoYoClient                = moYoClient;
        __MoYoWebViewInterface      = moYoWebViewInterface;
        __MoYoWebViewSourceType     = pageTypeInfo;

        __MoYoInternalJSBridge = new CMoYoInternalJSBridge(__MoYoClient, this);

        initWebViewSettings();
    }

    public Integer getPageType(){
        return __MoYoWebViewSourceType;
    }

    @Override
    public void setOverScrollMode(int mode) {
        // Any exception from the platform call is logged and swallowed instead of propagating to
        // the caller.
        try {
            super.setOverScrollMode(mode);
        }
        catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Set over scroll mode:[%d] failed, error message:[%s].", mode, e));
        }
    }

    @Override
    public void destroy() {
        // The flag is set first so that script evaluations queued after this point return early in
        // executeJavascriptCode.
        __IsDestroy = true;
        __MoYoInternalJSBridge.unregisterReceivers();

        Log.d(MODULE_NAME, "destroy");
        super.destroy();
    }

    /**
     * Runs the text as JavaScript; evaluateJavascript hands back the result JSON-encoded, so a
     * script ending in the string "ok" yields the text "ok" in quotes, which is parsed and logged
     * as ok. Numbers, objects and null results are not logged.
     */
    public void executeJavascriptCode(String content) {
        if(__IsDestroy) {
            return;
        }

        evaluateJavascript(content, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                JsonReader reader = new JsonReader(new StringReader(value));

                // Must set lenient to parse single values
                reader.setLenient(true);

                try {
                    if(reader.peek() != JsonToken.NULL) {
                        if(reader.peek() == JsonToken.STRING) {
                            String msg = reader.nextString();
                            if(msg != null) {
                                Log.d(MODULE_NAME, String.format("Received data:[%s].", msg));
                            }
                        }
                    }
                }
                catch (Exception e) {
                    Log.e(MODULE_NAME, String.format("Process received data:[%s] failed, error message:[%s].", value,  e));
                }
                finally {
                    // The reader is closed in finally so it is released whether parsing succeeded
                    // or threw.
                    try {
                        reader.close();
                    }
                    catch (Exception e) {
                        Log.e(MODULE_NAME, String.format("Close json reader failed, error message:[%s].", e));
                    }
                }
            }
        });
    }

    /**
     * Null or empty names are logged and ignored; anything else goes to loadUrl unchanged, so it
     * has to be a loadable URL.
     */
    public void loadLocalHtml(String htmlFileName) {
        if(TextUtils.isEmpty(htmlFileName)) {
            Log.e(MODULE_NAME, String.format("Parameter:[%s] is null.", htmlFileName));
            return;
        }

        loadUrl(htmlFileName);
    }

    private void initWebViewSettings() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        setVerticalScrollbarOverlay(false);
        setHorizontalScrollbarOverlay(false);

        // The same bridge object is exposed to page script under two names, and the view itself is
        // exposed as MoYoWebView so page script can call its @JavascriptInterface methods such as
        // getScale.
        addJavascriptInterface(__MoYoInternalJSBridge, "MoYoInternalJSBridge");
        addJavascriptInterface(__MoYoInternalJSBridge, "MoYoBridge");
        addJavascriptInterface(this, "MoYoWebView");

        // Alpha 80 of 255 gives a black background at about 31 percent opacity, visible behind
        // transparent page areas.
        setBackgroundColor(Color.argb(80, 0, 0, 0));
        setPadding(0, 0, 0, 0);
        setScrollbarFadingEnabled(false);

        // Uses __Activity, so it depends on the activity stored in setMoYoWebViewListener; remote
        // content debugging is enabled only in debug builds as judged by CTool.
        if(CTool.isDebugMode(__Activity.getApplicationContext())) {
            setWebContentsDebuggingEnabled(true);
        }

        initWebSettings();
        initWebChromeClient();
        initWebViewClient();
    }

    /**
     * The pair's first element is the name page script sees and the second is the exposed object;
     * a thrown exception becomes ERROR_REGISTER_JS_INTERFACE_FAILED instead of propagating.
     */
    public E_ERROR_CODE registerJavascriptInterface(Pair<String, Object> javascriptInterface) {
        try {
            addJavascriptInterface(javascriptInterface.second, javascriptInterface.first);

            return E_ERROR_CODE.OK;
        }
        catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Register js interface failed, error message:[%s].", e));

            return E_ERROR_CODE.ERROR_REGISTER_JS_INTERFACE_FAILED;
        }
    }

    /*
        根据分辨率精确计算 textzoom
     */
    @JavascriptInterface
    public int getScale(int cw) {
        // Page script calls this with a design width cw; it returns the screen width in
        // density-independent pixels as a percentage of cw.
        WindowManager wm = (WindowManager) __Activity.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        // An int divided by a float gives the width in dp, for example 1080 px at density 3.0
        // gives 360.
        double pxVal = dm.widthPixels / dm.density;

        // Continuing the example, cw 375 gives 360 / 375 * 100 = 96; a cw of 0 divides a double by
        // zero, giving infinity, which the int cast turns into Integer.MAX_VALUE.
        return (int) ((pxVal * 1) / cw * 100);
    }

    private void initWebSettings() {
        if(null == __WebSettings) {
            __WebSettings = getSettings();

            //add text zoom
            __WebSettings.setTextZoom(100);

            __WebSettings.setJavaScriptEnabled(true);
            __WebSettings.setDomStorageEnabled(true);
            __WebSettings.setUseWideViewPort(true);
            __WebSettings.setLoadWithOverviewMode(true);
            // File URLs may still be loaded because file access is enabled below, but scripts on
            // them cannot reach other file or cross-origin content.
            __WebSettings.setAllowFileAccessFromFileURLs(false);
            __WebSettings.setAllowUniversalAccessFromFileURLs(false);

            // 改善水平伸索现象
            __WebSettings.setSupportZoom(false);
            __WebSettings.setBuiltInZoomControls(false);
            __WebSettings.setDisplayZoomControls(false);
            // Cached copies are used even when expired, and the network is used only when nothing
            // is cached.
            __WebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            __WebSettings.setAllowFileAccess(true);
            // Lets page script open windows; onCloseWindow below reports the matching close to the
            // listener.
            __WebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            __WebSettings.setLoadsImagesAutomatically(true);
            // 设置默认编码
            __WebSettings.setDefaultTextEncodingName("utf-8");
            // 播放音频，多媒体需要用户手动？设置为false为可自动播放
            __WebSettings.setMediaPlaybackRequiresUserGesture(false);

            // Load no non-SSL scripts into a secure page
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                __WebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        }
    }

    private void initWebChromeClient() {
        if(null == __WebChromeClient) {
            __WebChromeClient = new WebChromeClient() {
               @Override
               public void onProgressChanged(WebView view, int newProgress) {
                   // Progress below 100 is logged as loading, and 100 as completed.
                   if (newProgress < 100) {
                       String progress= String.format("Load progress:<%d>.", newProgress);
                       Log.d(MODULE_NAME, progress);
                   } else {
                       String progress= String.format("Load completed:<%d>.", newProgress);
                       Log.d(MODULE_NAME, progress);
                   }
               }

               @Override
               public void onRequestFocus(WebView view) {
                   super.onRequestFocus(view);
               }

               @Override
               public void onCloseWindow(WebView window) {
                   // Closing the window from page script is reported with this view's page type,
                   // when a listener is set.
                   if(null != __MoYoWebViewInterface) {
                       __MoYoWebViewInterface.onPageClose(__MoYoWebViewSourceType);
                   }

                   super.onCloseWindow(window);
               }

               @Override
                public Bitmap getDefaultVideoPoster() {
                 // A blank 10x10 bitmap replaces the platform's default placeholder shown before a
                 // video starts.
                 return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
               }

                @Override
                public boolean onConsoleMessage(ConsoleMessage cmd) {
                    // 界面上不显示html的垃圾JS 打印
                    Log.d("MoYoWebView", cmd.message() + " -- From line "
                            + cmd.lineNumber() + " of "
                            + cmd.sourceId());
                    // Returning true marks the console message handled, so the WebView does not
                    // log it again itself.
                    return true;
                }
            };

            setWebChromeClient(__WebChromeClient);
        }
    }

    private void initWebViewClient() {
        if(null == __WebViewClient) {
            __WebViewClient = new WebViewClient() {

                @Override
                public void onPageStarted(WebView webView, String url, Bitmap icon) {
                    Log.d(MODULE_NAME, String.format("Page:[%s] stared", url));

                    // Listener exceptions are caught so the super call in finally still runs and
                    // one failing listener cannot break page loading.
                    try {
                        if(null != __MoYoWebViewInterface) {
                            __MoYoWebViewInterface.onPageStarted(__MoYoWebViewSourceType);
                        }
                    }
                    catch (Exception e) {
                        Log.e(MODULE_NAME, String.format("Call on page started failed, error message:[%s].", e));
                    }
                    finally {
                        super.onPageStarted(webView, url, icon);
                    }
                }

                @Override
                public void onPageFinished(WebView webView, String url) {
                    Log.d(MODULE_NAME, String.format("Page:[%s] finished", url));

                    try {
                        if(null != __MoYoWebViewInterface) {
                            __MoYoWebViewInterface.onPageFinished(__MoYoWebViewSourceType);
                        }
                    }
                    catch (Exception e) {
                        Log.e(MODULE_NAME, String.format("Call page finished failed, error message:[%s].", e));
                    }
                    finally {
                        super.onPageFinished(webView, url);
                    }
                }

                @Override
                public void onLoadResource(WebView webView, String url) {
                    super.onLoadResource(webView, url);

                    Log.d(MODULE_NAME, String.format("Load source:[%s]", url));
                }

                @Override
                public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                    Log.e(MODULE_NAME, String.format("Received error:<%s,%d>, url:[%s].", description, errorCode,  failingUrl));

                    // Only a missing file falls back to the bundled error page; other errors are
                    // only logged.
                    if(WebViewClient.ERROR_FILE_NOT_FOUND == errorCode){
                        webView.loadUrl("file:///android_asset/error_handle.html");
                    }
                }

                @Override
                public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                    Log.e(MODULE_NAME, String.format("SSL Certificate error, error code:[%s,%s].", error.getUrl(), error.getPrimaryError()));

                    // Every SSL error cancels the load; there is no path that proceeds past a
                    // certificate problem.
                    handler.cancel();// 默认的处理方式
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    // Returning true stops the WebView from loading the URL itself, so
                    // CTool.openOutsideUrl decides whether a link leaves this view or loads in
                    // place.
                    return CTool.openOutsideUrl(webView.getContext(), url);
                }
            };

            setWebViewClient(__WebViewClient);
        }
    }

    /**
     * Called from the constructor so the view can take focus, including from touch, before any
     * page loads.
     */
    protected void init() {
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    public void sendMessageToJSClient(final String inMessageContent) {
        // The message is treated as script source and posted to the UI thread through
        // CTool.postUITask, since evaluateJavascript has to run on the WebView's thread while
        // callers may be on other threads.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    executeJavascriptCode(inMessageContent);
                }
                catch (Exception e) {
                    Log.d(MODULE_NAME, String.format("Execute javascript failed, error code:[%s,%s].", e, inMessageContent));
                }
            }
        };

        CTool.postUITask(__Activity, task);
    }
}
