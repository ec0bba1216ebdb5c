/*
 * Configures a supplied WebView to show H5 content. The constructor stores the view, optional JS
 * bridge, debug flag and listener, then applies view properties, WebSettings, a WebChromeClient
 * and a WebViewClient in that order. The clients log page, resource and console activity and
 * forward page start and finish to the IMoYoWebClient. They also route URL loading through
 * CTool.openOutsideUrl, load a bundled error page when a file is not found, and cancel loads on
 * SSL errors. Each init step is guarded by a null check on its field, so it takes effect once per
 * instance.
 */
package com.velnonor.moyo.MoYoClient.MoYoWebClient;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velnonor.moyo.CMoYoH5Bridge;
import com.velnonor.moyo.CTool;

import java.nio.charset.StandardCharsets;

public class CMoYoWebClient
{
    public final String MODULE_NAME  = getClass().getSimpleName();
    private Boolean __IsDebugMode = Boolean.valueOf(false);

    private WebChromeClient __WebChromeClient = null;
    private WebViewClient __WebViewClient = null;
    private WebSettings __WebSettings = null;
    private WebView __WebView = null;
    private CMoYoH5Bridge __MoYoH5Bridge = null;
    private IMoYoWebClient __IMoYoWebClient = null;

    /**
     * All setup runs from here, so the WebView must be non-null. The fields are assigned before
     * initWebViewSettings because the init steps and the clients read them.
     */
    public CMoYoWebClient(WebView webView, CMoYoH5Bridge moyoH5Bridge, Boolean isDebugMode, IMoYoWebClient iMoYoWebClient){
        __WebView = webView;
        __MoYoH5Bridge = moyoH5Bridge;
        __IsDebugMode = isDebugMode;
        __IMoYoWebClient = iMoYoWebClient;

        initWebViewSettings();
    }

    private void initWebViewSettings()
    {
        // Contents debugging is a process-wide WebView switch, so debug mode here affects every
        // WebView in the app. The Boolean is unboxed, so a null isDebugMode throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            WebView.setWebContentsDebuggingEnabled((boolean) __IsDebugMode);
        }

        __WebView.setVerticalScrollBarEnabled(false);
        __WebView.setHorizontalScrollBarEnabled(false);
        __WebView.setVerticalScrollbarOverlay(false);
        __WebView.setHorizontalScrollbarOverlay(false);

        // Page scripts reach the bridge object as the global MoYoBridge; without a bridge, no
        // interface is injected.
        if(__MoYoH5Bridge != null)
        {
            __WebView.addJavascriptInterface(__MoYoH5Bridge, "MoYoBridge");
        }

        // Transparent background
        __WebView.setBackgroundColor(0x00000000);

        __WebView.setPadding(0, 0, 0, 0);
        __WebView.setScrollbarFadingEnabled(false);
        initWebSettings();
        initWebChromeClient();
        initWebViewClient();
    }

    private void initWebSettings()
    {
        if (__WebSettings == null)
        {
            __WebSettings = __WebView.getSettings();

            // A fixed 100 percent text zoom keeps page text from scaling with the system font size
            // setting.
            __WebSettings.setTextZoom(100);

            __WebSettings.setAllowFileAccessFromFileURLs(false);
            __WebSettings.setAllowUniversalAccessFromFileURLs(false);

            __WebSettings.setJavaScriptEnabled(true);
            __WebSettings.setUseWideViewPort(true);
            __WebSettings.setLoadWithOverviewMode(true);
            __WebSettings.setSupportZoom(false);
            __WebSettings.setBuiltInZoomControls(false);
            __WebSettings.setDisplayZoomControls(false);
            __WebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            __WebSettings.setDefaultTextEncodingName(StandardCharsets.UTF_8.name());
            __WebSettings.setAllowContentAccess(true);
            __WebSettings.setDatabaseEnabled(true);
            __WebSettings.setAllowFileAccess(true);
            __WebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            __WebSettings.setLoadsImagesAutomatically(true);
            __WebSettings.setDefaultTextEncodingName("utf-8");

            __WebSettings.setMediaPlaybackRequiresUserGesture(false);

            __WebSettings.setAppCacheEnabled(true);
            // The path is built from the package name, so com.example.app gives
            // /data/data/com.example.app/cache.
            String appCachePath = String.format("/data/data/%s/cache", __WebView.getContext().getPackageName());
            __WebSettings.setAppCachePath(appCachePath);

            // Hardware layers from KitKat up, software below. The last condition is the complement
            // of the two before it, so exactly one branch runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                __WebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                __WebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                __WebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
            else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            {
                __WebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
    }

    private void initWebChromeClient()
    {
        if (__WebChromeClient == null)
        {
            __WebChromeClient = new WebChromeClient()
            {
                @Override
                public void onProgressChanged(WebView view, int progress)
                {
                    if (progress < 100)
                    {
                        Log.d(MODULE_NAME, String.format("Load progress:<%d>.", progress));
                    }
                    else
                    {
                        Log.d(MODULE_NAME, String.format("Load completed:<%d>.", progress));
                    }
                }

                // Supplies a 10 by 10 ARGB_8888 bitmap in place of the default video poster. A
                // newly created bitmap starts fully transparent.
                public Bitmap getDefaultVideoPoster() {
                    return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
                }


                // Returning true marks each console message as handled once it is logged with its
                // line and source.
                public boolean onConsoleMessage(ConsoleMessage cm) {
                    Log.d(MODULE_NAME, cm.message() + " -- From line "
                            + cm.lineNumber() + " of "
                            + cm.sourceId());
                    return true;
                }
            };

            __WebView.setWebChromeClient(__WebChromeClient);
        }
    }

    private void initWebViewClient()
    {
        if (__WebViewClient == null)
        {
            __WebViewClient = new WebViewClient()
            {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon)
                {
                    Log.d(MODULE_NAME, String.format("Page:[%s] stared", url));
                    // Listener exceptions are caught and logged so they never propagate back into
                    // the WebView callback.
                    try
                    {
                        if(__IMoYoWebClient != null){
                            __IMoYoWebClient.onPageStarted(view, url);
                        }
                    } catch (Exception e) {
                        Log.e(MODULE_NAME, String.format("Show moyo ad dialog failed, error message:[%s].", e));
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url)
                {
                    Log.d(MODULE_NAME, String.format("Page:[%s] finished", url));
                    try
                    {
                        if(__IMoYoWebClient != null){
                            __IMoYoWebClient.onPageFinished(view, url);
                        }
                    } catch (Exception e) {
                        Log.e(MODULE_NAME, String.format("Show moyo ad dialog failed, error message:[%s].", e));
                    } finally {
                        // The finally block runs the base onPageFinished even when the listener
                        // throws.
                        super.onPageFinished(view, url);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    // Returning true tells the WebView not to load the URL itself, so
                    // openOutsideUrl's result decides whether the page navigates in place.
                    return CTool.openOutsideUrl(view.getContext(), url);
                }

                @Override
                public void onLoadResource(WebView view, String url)
                {
                    Log.d(MODULE_NAME, String.format("Load source:[%s]", url));
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    Log.e(MODULE_NAME, String.format("Received error:<%s,%d>, url:[%s].", description, errorCode, failingUrl));

                    // Only ERROR_FILE_NOT_FOUND swaps in the bundled error_handle.html asset;
                    // other errors are logged after the base handler runs.
                    if (errorCode == WebViewClient.ERROR_FILE_NOT_FOUND)
                    {
                        String strErrorHandledPage = "file:///android_asset/error_handle.html";
                        view.loadUrl(strErrorHandledPage);
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
                {
                    Log.e(MODULE_NAME, String.format("SSL Certificate error, error code:[%s,%s].", error.getUrl(), error.getPrimaryError()));
                    // Cancelling the handler stops the load for every SSL error; no path proceeds.
                    handler.cancel();
                }
            };

            __WebView.setWebViewClient(__WebViewClient);
        }
    }
}
