/*
 * Runs the game screen. onCreate inflates the full-screen layout, starts the local web server on
 * the www asset root, and prepares the bridge singleton in a set order: init, then receivers, then
 * the server's port. It then attaches a web client to the GAME_CONTAINER WebView. After that the
 * activity only relays: lifecycle, intent, configuration, activity-result and permission callbacks
 * go to the bridge, and the bridge's scripts come back through sendMessageToJSClient. onDestroy
 * tears down in reverse and stops the server before the framework's own teardown.
 */
package com.velnonor.moyo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.velnonor.moyo.MiniWebServer.CWebServer;
import com.velnonor.moyo.MiniWebServer.IMiniWebServer;
import com.velnonor.moyo.MoYoClient.MoYoWebClient.CMoYoWebClient;
import com.velnonor.moyo.MoYoClient.MoYoWebClient.IMoYoWebClient;
import com.zennenor.h5platform.databinding.ApplicationActivityFullscreenBinding;

import org.json.JSONObject;

/**
 * Hosts the H5 game: serves the app's assets from the local web server, shows them in the
 * GAME_CONTAINER WebView with CMoYoH5Bridge as "MoYoBridge", and forwards the activity's
 * lifecycle to the bridge.
 */
public class CMoYoActivity extends Activity implements IMoYoH5Bridge, IMiniWebServer, IMoYoWebClient {
    /**
     * Tag for every log line of this activity. It is an instance field read through getClass(), so
     * a subclass logs under its own name.
     */
    public final String MODULE_NAME = this.getClass().getSimpleName();
    // The local web server serves the assets under www: "/game/index.html" is "www/game/index.html".
    private static final String __LOCAL_ROOT = "www";

    private ApplicationActivityFullscreenBinding __Binding;
    private CWebServer __WebServer;
    private CMoYoH5Bridge __MoYoH5Bridge;
    /**
     * True when onCreate got a saved state, which means the activity was recreated. The bridge
     * receives it with every onResume, onPause and onStop.
     */
    private boolean __HasSavedInstanceState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set once here; it does not change for the life of this instance.
        __HasSavedInstanceState = savedInstanceState != null;

        __Binding = ApplicationActivityFullscreenBinding.inflate(getLayoutInflater());
        setContentView(__Binding.getRoot());

        __WebServer = CWebServer.getInstance(getApplicationContext(), this, __LOCAL_ROOT);
        // A failed start is only logged and the screen still comes up, so the port handed to the
        // bridge below is whatever getPort returns at that point.
        E_ERROR_CODE errCode = __WebServer.startServer();
        if (errCode != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Start local web server failed, error code:[%s].", errCode));
        }

        __MoYoH5Bridge = CMoYoH5Bridge.getInstance(this);
        // init receives this activity as its IMoYoH5Bridge owner, so it runs before the receivers
        // are registered and before the port is set.
        __MoYoH5Bridge.init(this);
        __MoYoH5Bridge.registerReceivers();
        __MoYoH5Bridge.setLocalWebServerPort(__WebServer.getPort());

        // The client is not kept in a field. It gets the WebView, the bridge, the debug flag from
        // CTool, and this activity for the IMoYoWebClient callbacks below.
        new CMoYoWebClient(__Binding.GAMECONTAINER, __MoYoH5Bridge, CTool.isDebugMode(this), this);
    }

    /**
     * Loads a path of the app's assets from the local web server into the game's WebView.
     */
    public void loadUrl(String path) {
        // Example: with port 8080 and path "game/index.html", the WebView loads the loopback
        // address on port 8080 followed by "/game/index.html". The path is appended after the
        // slash unchanged.
        __Binding.GAMECONTAINER.loadUrl(String.format("http://127.0.0.1:%d/%s", __WebServer.getPort(), path));
    }

    @Override
    public void sendMessageToJSClient(final String content) {
        // The interface's callers run on a worker thread, and WebView calls belong on the UI
        // thread, so the script is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // content is a complete script. The null callback discards the value the script
                // evaluates to.
                __Binding.GAMECONTAINER.evaluateJavascript(content, null);
            }
        });
    }

    @Override
    public void onInitCompleted(E_ERROR_CODE errorCode, Boolean isUserRegistered, JSONObject initData) {
        Log.d(MODULE_NAME, String.format("SDK init completed, error code:[%s], user registered:[%s].", errorCode, isUserRegistered));
    }

    @Override
    public void onStartServer(boolean bSuccess) {
        Log.d(MODULE_NAME, String.format("Local web server started:[%b].", bSuccess));
    }

    @Override
    public void onMimeTypeNotExist(String url) {
        Log.e(MODULE_NAME, String.format("No mime type for:[%s].", url));
    }

    @Override
    public void onPageStarted(WebView view, String url) {
        Log.d(MODULE_NAME, String.format("Page:[%s] started.", url));
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d(MODULE_NAME, String.format("Page:[%s] finished.", url));
    }

    @Override
    protected void onStart() {
        super.onStart();
        __MoYoH5Bridge.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        __MoYoH5Bridge.onResume(__HasSavedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        __MoYoH5Bridge.onPause(__HasSavedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        __MoYoH5Bridge.onStop(__HasSavedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Receivers are unregistered before the bridge's onDestroy. The server stops only after
        // the bridge is done, and super.onDestroy comes last.
        __MoYoH5Bridge.unregisterReceivers();
        __MoYoH5Bridge.onDestroy();
        __WebServer.stopServer();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        __MoYoH5Bridge.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        __MoYoH5Bridge.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        __MoYoH5Bridge.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        __MoYoH5Bridge.onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
