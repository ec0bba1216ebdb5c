/*
 * Receives page started, finished and closed events from CMoYoWebView, each carrying that view's
 * page type.
 */
package com.velnonor.moyo.MoYoWebView;

public interface IMoYoWebViewInterface {
    void onPageStarted(int WebViewSourceTypeContent);
    void onPageFinished(int WebViewSourceTypeContent);
    void onPageClose(int WebViewSourceTypeContent);
}
