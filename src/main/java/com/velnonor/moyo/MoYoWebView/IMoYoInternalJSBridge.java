/*
 * The sink for messages bound for page script; CMoYoWebView implements it by running each message
 * as JavaScript on the UI thread.
 */
package com.velnonor.moyo.MoYoWebView;

public interface IMoYoInternalJSBridge {
    void sendMessageToJSClient(final String inMessageContent);
}
