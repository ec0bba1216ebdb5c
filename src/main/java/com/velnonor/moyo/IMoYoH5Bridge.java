package com.velnonor.moyo;

import org.json.JSONObject;

/**
 * Owner of a CMoYoH5Bridge. Both methods are called from a worker thread, so an owner that holds a
 * WebView runs the JS on the UI thread.
 */
public interface IMoYoH5Bridge {
    void sendMessageToJSClient(String content);
    void onInitCompleted(E_ERROR_CODE errorCode, Boolean isFirstLogin, JSONObject initData);
}
