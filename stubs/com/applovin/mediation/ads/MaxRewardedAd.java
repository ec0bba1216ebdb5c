// Stand-in for AppLovin MAX's com.applovin.mediation.ads.MaxRewardedAd (the SDK is not served here).
// One instance per ad unit id. loadAd loads an ad (onAdLoaded); showAd shows the loaded ad once:
// onAdDisplayed, onUserRewarded, then onAdHidden. Callbacks run on the main Looper.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;

public class MaxRewardedAd
{
    private static final HashMap<String, MaxRewardedAd> __Instances = new HashMap<>();

    private final String __AdUnitId;
    private volatile MaxRewardedAdListener __Listener = null;
    private volatile LoadedAd __LoadedAd = null;

    private MaxRewardedAd(String adUnitId)
    {
        this.__AdUnitId = adUnitId;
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

    public void setListener(MaxRewardedAdListener listener)
    {
        this.__Listener = listener;
    }

    public void loadAd()
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run()
            {
                __LoadedAd = new LoadedAd(MaxAdFormat.REWARDED, __AdUnitId);
                if (__Listener != null)
                {
                    __Listener.onAdLoaded(__LoadedAd);
                }
            }
        });
    }

    public boolean isReady()
    {
        return this.__LoadedAd != null;
    }

    public void showAd()
    {
        final LoadedAd ad = this.__LoadedAd;
        if (ad == null)
        {
            return;
        }
        // A shown ad is used up; the next show needs a new load.
        this.__LoadedAd = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run()
            {
                if (__Listener != null)
                {
                    __Listener.onAdDisplayed(ad);
                    __Listener.onUserRewarded(ad, new MaxReward() { });
                    __Listener.onAdHidden(ad);
                }
            }
        });
    }
}
