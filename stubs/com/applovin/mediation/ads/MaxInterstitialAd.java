// Stand-in for AppLovin MAX's com.applovin.mediation.ads.MaxInterstitialAd (the SDK is not served
// here). loadAd loads an ad (onAdLoaded); showAd shows the loaded ad once (onAdDisplayed, then
// onAdHidden when it closes). Callbacks run on the main Looper.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd
{
    private final String __AdUnitId;
    private final Handler __MainHandler = new Handler(Looper.getMainLooper());
    private volatile MaxAdListener __Listener = null;
    private volatile LoadedAd __LoadedAd = null;

    public MaxInterstitialAd(String adUnitId, Activity activity)
    {
        this.__AdUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener)
    {
        this.__Listener = listener;
    }

    public void loadAd()
    {
        this.__MainHandler.post(new Runnable() {
            @Override
            public void run()
            {
                __LoadedAd = new LoadedAd(MaxAdFormat.INTERSTITIAL, __AdUnitId);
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
        this.__MainHandler.post(new Runnable() {
            @Override
            public void run()
            {
                if (__Listener != null)
                {
                    __Listener.onAdDisplayed(ad);
                    __Listener.onAdHidden(ad);
                }
            }
        });
    }
}
