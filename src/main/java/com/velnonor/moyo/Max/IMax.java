/*
 * Callback contract through which the MAX ad wrappers report to their owner: SDK start, revenue
 * updates, and load, display, click and hide events for banner, MREC, interstitial and rewarded
 * ads. Most events carry the ad unit id, network name, creative id and the caller's placement.
 * CMaxRewardedAd sends the rewarded events and onRevenueChanged. It sends the revenue update just
 * before onRewardedAdUserRewarded, and it sends onRewardedADNotReady both from showAd and from
 * onAdHidden when the closed ad gave no reward.
 */
package com.velnonor.moyo.Max;

import com.velnonor.moyo.AdRevenueManager.CAdRevenue;

public interface IMax {

    void onSdkInitialized();

    /**
     * Receives a record whose revenue is already rounded to the revenue scale.
     */
    void onRevenueChanged(CAdRevenue currentAdRevenue);

    void onBannerAdLoadFailed(String moYoPlacement, String adUnitId, int errorCode, String errorMessage);

    void onInterstitialAdLoadFailed(String moYoPlacement, String adUnitId, int errorCode, String errorMessage);

    void onRewardedAdLoadFailed(String moYoPlacement, String adUnitId, int errorCode, String errorMessage);

    /**
     * The rewarded wrapper sends this just before asking the SDK to show the ad.
     */
    void onRewardedADIsReady(String moYoPlacement);

    void onRewardedADNotReady(String moYoPlacement);

    void onRewardedAdDisplayFailed(String adUnitId, String network, String creativeId, String moYoPlacement, int errorCode, String errorMessage);

    /**
     * The precision and revenue match the record just passed to onRevenueChanged.
     */
    void onRewardedAdUserRewarded(String adUnitId, String network, String creativeId, String moYoPlacement, String precision, double revenue);


    void onMRECAdLoadFailed(String moYoPlacement, String adUnitId, int errorCode, String errorMessage);

    void onBannerAdLoaded(String adUnitId, String network, String creativeId, String moYoPlacement);

    void onBannerAdClicked(String adUnitId, String network, String creativeId, String moYoPlacement);

    void onBannerAdDisplayed(String adUnitId, String network, String creativeId, String moYoPlacement);

    void onBannerAdHidden(String adUnitId, String network, String creativeId, String moYoPlacement);

    void onBannerAdExpanded(String adUnitId, String network, String creativeId, String moYoPlacement);

    void onBannerAdCollapsed(String adUnitId, String network, String creativeId, String moYoPlacement);

    void onBannerAdDisplayFailed(String adUnitId, String network, String creativeId, String moYoPlacement, int errorCode, String errorMessage);


    void onMRECAdLoaded(String adUnitId, String network, String creativeId, String moYoPlacement);

    void onMRECAdClicked(String adUnitId, String network, String creativeId, String moYoPlacement);

    void onMRECAdDisplayed(String adUnitId, String network, String creativeId, String moYoPlacement);

    void onMRECAdCollapsed(String adUnitId, String network, String creativeId, String moYoPlacement);

    void onMRECAdExpanded(String adUnitId, String network, String creativeId, String moYoPlacement);

    void onMRECAdDisplayFailed(String adUnitId, String network, String creativeId, String moYoPlacement, int errorCode, String errorMessage);


    /**
     * Unlike the other loaded events, this one has no placement parameter.
     */
    void onInterstitialAdLoaded(String adUnitId, String network, String creativeId);

    void onInterstitialAdClicked(String adUnitId, String network, String creativeId, String moYoPlacement);

    void onInterstitialAdDisplayed(String adUnitId, String network, String creativeId, String moYoPlacement);

    void onInterstitialAdHidden(String adUnitId, String network, String creativeId, String moYoPlacement);

    void onInterstitialAdDisplayFailed(String adUnitId, String network, String creativeId, String moYoPlacement, int errorCode, String errorMessage);


    void onRewardedAdLoaded(String adUnitId, String network, String creativeId, String moYoPlacement);

    void onRewardedAdClicked(String adUnitId, String network, String creativeId, String moYoPlacement);

    void onRewardedAdDisplayed(String adUnitId, String network, String creativeId, String moYoPlacement);

    void onRewardedAdHidden(String adUnitId, String network, String creativeId, String moYoPlacement);

    void onRewardedAdVideoStarted(String adUnitId, String network, String creativeId, String moYoPlacement);

    /**
     * The rewarded wrapper sends this when an ad that granted a reward is hidden, using the
     * identifiers captured at display.
     */
    void onRewardedAdVideoCompleted(String adUnitId, String network, String creativeId, String moYoPlacement);

}
