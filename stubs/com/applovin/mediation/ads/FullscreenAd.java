// Part of the stand-in for AppLovin MAX (the SDK is not served here): what its interstitial and
// rewarded ads share. loadAd loads an ad (onAdLoaded); showAd shows the loaded ad once, through the
// ad's own show. Callbacks run on the main Looper.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

abstract class FullscreenAd<L extends MaxAdListener>
{
    private final MaxAdFormat __Format;
    private final String __AdUnitId;
    private volatile L __Listener = null;
    private volatile LoadedAd __LoadedAd = null;

    FullscreenAd(MaxAdFormat format, String adUnitId)
    {
        this.__Format = format;
        this.__AdUnitId = adUnitId;
    }

    abstract void show(L listener, MaxAd ad);

    public void setListener(L listener)
    {
        this.__Listener = listener;
    }

    public void loadAd()
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run()
            {
                __LoadedAd = new LoadedAd(__Format, __AdUnitId);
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
                    show(__Listener, ad);
                }
            }
        });
    }
}
