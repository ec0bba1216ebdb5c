/*
 * Passes page events from a WebView's JavaScript on to IMoYoADInterface. Each @JavascriptInterface
 * method logs the string the page sends and then forwards the event with the bound ad and the
 * creative index that ad last selected. The string itself is never forwarded.
 */
package com.velnonor.moyo.MoYoClient.MoYoAD;

import android.util.Log;
import android.webkit.JavascriptInterface;

public class CMoYoAdJSBridge {
    /**
     * 模块名
     */
    public final String MODULE_NAME = this.getClass().getSimpleName();

    /**
     * MOYO AD接口
     */
    private IMoYoADInterface __IMoYoADInterface;

    /**
     * MOYO AD实例
     */
    private CMoYoAd __MoYoAd = null;

    /**
     * When a listener is given, moYoAd must be non-null, because every callback reads its current
     * creative index. With a null listener, events are only logged.
     */
    public CMoYoAdJSBridge(IMoYoADInterface iMoYoADInterface, CMoYoAd moYoAd) {
        __IMoYoADInterface = iMoYoADInterface;
        __MoYoAd = moYoAd;
    }

    /**
     * 点击广告事件
     * @param jsonString 广告数据
     */
    @JavascriptInterface
    public void clickedAd(String jsonString) {
        // WebView calls JavaScript interface methods on its own background thread, not the main
        // thread. Listener code that touches views has to post its work back to the UI thread.
        Log.d(MODULE_NAME, String.format("Click ad:[%s].", jsonString));

        if(__IMoYoADInterface != null) {
            // The index is null if getCurrentCreative has not yet run on this ad.
            __IMoYoADInterface.onAdClick(__MoYoAd, __MoYoAd.getCurrentCreativeId());
        }
    }

    /**
     * 关闭广告事件
     * @param jsonString 广告数据
     */
    @JavascriptInterface
    public void closeAd(String jsonString) {
        Log.d(MODULE_NAME, String.format("Close ad:[%s].", jsonString));

        if(__IMoYoADInterface != null) {
            __IMoYoADInterface.onCloseButtonClicked(__MoYoAd, __MoYoAd.getCurrentCreativeId());
        }
    }

    /**
     * 广告准备就绪
     * @param jsonString 广告参数
     */
    @JavascriptInterface
    public void onAdPrepared(String jsonString) {
        Log.d(MODULE_NAME, String.format("Ad :[%s] prepared.", jsonString));

        if(__IMoYoADInterface != null) {
            __IMoYoADInterface.onPrepared(__MoYoAd, __MoYoAd.getCurrentCreativeId());
        }
    }

    /**
     * 广告播放完毕
     * @param jsonString 广告参数
     */
    @JavascriptInterface
    public void onCompletion(String jsonString) {
        Log.d(MODULE_NAME, String.format("Ad :[%s] completion.", jsonString));

        if(__IMoYoADInterface != null) {
            __IMoYoADInterface.onCompletion(__MoYoAd, __MoYoAd.getCurrentCreativeId());
        }
    }

    /**
     * 广告加载失败
     * @param jsonString 广告参数
     */
    @JavascriptInterface
    public void onAdError(String jsonString) {
        Log.d(MODULE_NAME, String.format("Ad load:[%s] failed.", jsonString));

        if(__IMoYoADInterface != null) {
            __IMoYoADInterface.onAdError(__MoYoAd, __MoYoAd.getCurrentCreativeId());
        }
    }
}
