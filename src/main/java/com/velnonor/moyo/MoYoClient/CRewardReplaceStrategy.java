package com.velnonor.moyo.MoYoClient;

import android.util.Pair;

import com.velnonor.moyo.E_ERROR_CODE;
import com.velnonor.moyo.MoYoClient.MaxAdStrategy.InterstitialAd.CInterstitialAdStrategy;
import com.velnonor.moyo.MoYoClient.MaxAdStrategy.InterstitialAd.CInterstitialAdStrategyItem;

/**
 * Config "rewardReplace", in the shape of the interstitial strategy:
 * {"flag":1, "groups":[{"adReqNum":int, "interval":[min,max]}]}, keyed here by the total show count.
 */
public class CRewardReplaceStrategy extends CInterstitialAdStrategy {
    public Pair<E_ERROR_CODE, CRewardReplaceStrategyItem> getRewardReplaceStrategyItem(Integer inTotalShowNumber) {
        Pair<E_ERROR_CODE, CInterstitialAdStrategyItem> item = getInterstitialAdStrategyItem(inTotalShowNumber);
        return new Pair<>(item.first, item.first == E_ERROR_CODE.OK ? new CRewardReplaceStrategyItem(item.second) : null);
    }
}
