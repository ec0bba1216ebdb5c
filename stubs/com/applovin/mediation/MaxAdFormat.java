// Stand-in for AppLovin MAX's com.applovin.mediation.MaxAdFormat (the SDK is not served here).
// The labels are the ones AdRevenueManager/E_AD_FORMAT lists.
package com.applovin.mediation;

public class MaxAdFormat
{
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER");
    public static final MaxAdFormat MREC = new MaxAdFormat("MREC");
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER");
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED");

    private final String __Label;

    private MaxAdFormat(String label)
    {
        this.__Label = label;
    }

    public String getLabel()
    {
        return this.__Label;
    }
}
