// Stand-in for AppLovin MAX's com.applovin.mediation.ads.MaxRewardedAd (the SDK is not served here).
// One instance per ad unit id. loadAd loads an ad (onAdLoaded); showAd shows the loaded ad once:
// onAdDisplayed, onUserRewarded, then onAdHidden. Callbacks run on the main Looper.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;

public class MaxRewardedAd extends FullscreenAd<MaxRewardedAdListener>
{
    private static final HashMap<String, MaxRewardedAd> __Instances = new HashMap<>();

    private MaxRewardedAd(String adUnitId)
    {
        super(MaxAdFormat.REWARDED, adUnitId);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity)
    {
        MaxRewardedAd rewardedAd = __Instances.get(adUnitId);
        if (rewardedAd == null)
        {
            rewardedAd = new MaxRewardedAd(adUnitId);
            __Instances.put(adUnitId, rewardedAd);
        }
        return rewardedAd;
    }

    @Override
    void show(MaxRewardedAdListener listener, MaxAd ad)
    {
        listener.onAdDisplayed(ad);
        listener.onUserRewarded(ad, new MaxReward() { });
        listener.onAdHidden(ad);
    }
}
