// Stand-in for AppLovin MAX's com.applovin.mediation.MaxAd (the SDK is not served here).
package com.applovin.mediation;

public interface MaxAd
{
    MaxAdFormat getFormat();

    String getAdUnitId();

    String getNetworkName();

    String getNetworkPlacement();

    String getPlacement();

    String getCreativeId();

    String getAdReviewCreativeId();

    String getDspId();

    String getDspName();

    String getRevenuePrecision();

    double getRevenue();
}
