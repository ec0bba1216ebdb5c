// Part of the stand-in for AppLovin MAX (the SDK is not served here): the ad that a stand-in load
// produces. There is no mediated network, so the network is AppLovin itself; each load gets its own
// creative id; the revenue is the one set with AppLovinSdk.setTestRevenue (0 by default). Fields
// the SDK may leave unset are "" here.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdk;

import java.util.UUID;

class LoadedAd implements MaxAd
{
    private final MaxAdFormat __Format;
    private final String __AdUnitId;
    private final String __CreativeId = UUID.randomUUID().toString();

    LoadedAd(MaxAdFormat format, String adUnitId)
    {
        this.__Format = format;
        this.__AdUnitId = adUnitId;
    }

    @Override
    public MaxAdFormat getFormat() { return this.__Format; }

    @Override
    public String getAdUnitId() { return this.__AdUnitId; }

    @Override
    public String getNetworkName() { return "AppLovin"; }

    @Override
    public String getNetworkPlacement() { return ""; }

    @Override
    public String getPlacement() { return ""; }

    @Override
    public String getCreativeId() { return this.__CreativeId; }

    @Override
    public String getAdReviewCreativeId() { return ""; }

    @Override
    public String getDspId() { return ""; }

    @Override
    public String getDspName() { return ""; }

    @Override
    public String getRevenuePrecision() { return "exact"; }

    @Override
    public double getRevenue() { return AppLovinSdk.getTestRevenue(); }
}
