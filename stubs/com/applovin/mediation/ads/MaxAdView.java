// Stand-in for AppLovin MAX's com.applovin.mediation.ads.MaxAdView (the SDK is not served here).
// loadAd loads an ad and calls onAdLoaded on the main Looper; while auto refresh is on (the
// project's "show"), each loaded ad is displayed once (onAdDisplayed).
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout
{
    private final String __AdUnitId;
    private final Handler __MainHandler = new Handler(Looper.getMainLooper());
    private volatile MaxAdViewAdListener __Listener = null;
    private volatile boolean __AutoRefresh = false;
    private LoadedAd __LoadedAd = null;
    private LoadedAd __DisplayedAd = null;

    public MaxAdView(String adUnitId, Context context)
    {
        super(context);
        this.__AdUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener)
    {
        this.__Listener = listener;
    }

    public void loadAd()
    {
        this.__MainHandler.post(new Runnable() {
            @Override
            public void run()
            {
                __LoadedAd = new LoadedAd(MaxAdFormat.BANNER, __AdUnitId);
                if (__Listener != null)
                {
                    __Listener.onAdLoaded(__LoadedAd);
                }
                displayLoadedAd();
            }
        });
    }

    public void startAutoRefresh()
    {
        this.__AutoRefresh = true;
        this.__MainHandler.post(new Runnable() {
            @Override
            public void run()
            {
                displayLoadedAd();
            }
        });
    }

    public void stopAutoRefresh()
    {
        this.__AutoRefresh = false;
    }

    // Runs on the main Looper.
    private void displayLoadedAd()
    {
        if (this.__AutoRefresh && this.__LoadedAd != null && this.__LoadedAd != this.__DisplayedAd)
        {
            this.__DisplayedAd = this.__LoadedAd;
            if (this.__Listener != null)
            {
                this.__Listener.onAdDisplayed(this.__DisplayedAd);
            }
        }
    }
}
