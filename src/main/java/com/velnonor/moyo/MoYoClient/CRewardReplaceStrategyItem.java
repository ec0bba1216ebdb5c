package com.velnonor.moyo.MoYoClient;

import com.velnonor.moyo.MoYoClient.MaxAdStrategy.InterstitialAd.CInterstitialAdStrategyItem;

/**
 * One group of the reward replace strategy: a rewarded ad replaces the interstitial once the show
 * count reaches a threshold drawn from the group's interval.
 */
public class CRewardReplaceStrategyItem {
    private final CInterstitialAdStrategyItem __Item;

    public CRewardReplaceStrategyItem(CInterstitialAdStrategyItem item) {
        __Item = item;
    }

    public Integer getThreshold() {
        return __Item.getThreshold();
    }
}
