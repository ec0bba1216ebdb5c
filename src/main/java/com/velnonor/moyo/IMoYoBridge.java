package com.velnonor.moyo;

/**
 * Owner of a CMoYoBridge. sendMessageToJSClient gets a complete JS call and may be called from any
 * thread, so the owner runs it on its JS thread.
 */
public interface IMoYoBridge {
    void sendMessageToJSClient(String evalString);
}
