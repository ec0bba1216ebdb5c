// Stand-in for AppLovin MAX's com.applovin.mediation.ads.MaxInterstitialAd (the SDK is not served
// here). loadAd loads an ad (onAdLoaded); showAd shows the loaded ad once (onAdDisplayed, then
// onAdHidden when it closes). Callbacks run on the main Looper.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends FullscreenAd<MaxAdListener>
{
    public MaxInterstitialAd(String adUnitId, Activity activity)
    {
        super(MaxAdFormat.INTERSTITIAL, adUnitId);
    }

    @Override
    void show(MaxAdListener listener, MaxAd ad)
    {
        listener.onAdDisplayed(ad);
        listener.onAdHidden(ad);
    }
}
