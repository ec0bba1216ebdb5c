/*
 * Listener for page start and finish events forwarded by CMoYoWebClient.
 */
package com.velnonor.moyo.MoYoClient.MoYoWebClient;

import android.webkit.WebView;

public interface IMoYoWebClient
{
    void onPageFinished(WebView view, String url);
    void onPageStarted(WebView view, String url);
}
