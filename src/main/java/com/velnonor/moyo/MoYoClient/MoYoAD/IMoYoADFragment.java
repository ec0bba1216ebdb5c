/*
 * Callbacks that a fragment showing a CMoYoAd reports through, each passing the ad and the id of
 * the creative involved.
 */
package com.velnonor.moyo.MoYoClient.MoYoAD;

public interface IMoYoADFragment
{
    void onPrepared(CMoYoAd moYoAdItem, Integer creativeId);
    void onAdError(CMoYoAd moYoAdItem, Integer creativeId);
    void onCompletion(CMoYoAd moYoAdItem, Integer creativeId);
    void onCloseButtonClicked(CMoYoAd moYoAdItem, Integer creativeId);
    void onAdClick(CMoYoAd moYoAdItem, Integer creativeId);
}
