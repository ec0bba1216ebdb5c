package com.velnonor.moyo.MoYoClient.MoYoAD;

public interface IMoYoADFragment
{
    void onPrepared(CMoYoAd moYoAdItem, Integer nRetCode);
    void onAdError(CMoYoAd moYoAdItem, Integer nRetCode);
    void onCompletion(CMoYoAd moYoAdItem, Integer nRetCode);
    void onCloseButtonClicked(CMoYoAd moYoAdItem, Integer nRetCode);
    void onAdClick(CMoYoAd moYoAdItem, Integer nRetCode);
}
