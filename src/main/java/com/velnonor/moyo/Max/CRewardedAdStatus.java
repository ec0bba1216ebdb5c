/*
 * Mutable record of one rewarded display for a placement: ad identifiers plus displayed, rewarded
 * and hidden flags.
 */
package com.velnonor.moyo.Max;

public class CRewardedAdStatus {
    public String MoYoPlacement;
    public String AdUnitId;
    public String Network;
    public String CreativeId;
    public Boolean IsDisplayed = false;
    public Boolean IsRewarded = false;
    public Boolean IsHidden = false;
}
