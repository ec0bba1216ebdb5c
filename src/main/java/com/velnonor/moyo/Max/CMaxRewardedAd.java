/*
 * Wraps one AppLovin MAX rewarded ad unit and relays its events to an IMax receiver. init creates
 * the SDK instance, registers this object as its listener and starts the first load. showAd
 * records the caller's placement and shows the ad if it is ready. Every callback reports the
 * placement from the latest showAd call. A table keyed by placement is filled on display, marked
 * on reward and cleared on hide, and it decides which outcome is reported when the ad closes. A
 * reload is scheduled after a hide, after a display failure and, with exponential backoff, after a
 * load failure.
 */
package com.velnonor.moyo.Max;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.velnonor.moyo.AdRevenueManager.CAdRevenue;
import com.velnonor.moyo.CTool;
import com.velnonor.moyo.E_ERROR_CODE;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class CMaxRewardedAd implements MaxRewardedAdListener {

    /**
     * Log tag: the runtime simple class name.
     */
    private final String MODULE_NAME = getClass().getSimpleName();
    /**
     * Null until init succeeds; loadNextAd and showAd both test for null, so calls made before
     * init do nothing with the SDK.
     */
    private MaxRewardedAd __MaxRewardedAd = null;

    private final Activity __Activity;
    private final String __AdUnitId;
    /**
     * Load failures since the last successful load; onAdLoadFailed increases it to lengthen the
     * retry delay and onAdLoaded resets it.
     */
    private int __RetryAttempt = 0;
    /**
     * Delay in milliseconds before reloading after a hide or a display failure.
     */
    private static final int __LOAD_AD_DELAY = 500;
    private final IMax __IMax;

    /**
     * Set only by showAd; callbacks report this value rather than anything taken from the ad, so
     * it is null until the first showAd call.
     */
    private String __CurrentPlacement = null;
    private Integer __RequestNumber = 0, __ShowNumber = 0, __CompletedNumber = 0;

    /**
     * Holds at most one entry per placement, from onAdDisplayed until onAdHidden; a null placement
     * is a valid HashMap key.
     */
    private HashMap<String, CRewardedAdStatus> __RewardAdStatusTable = new HashMap<>();


    /**
     * Stores the arguments only; nothing loads until init is called.
     */
    public CMaxRewardedAd(Activity activity, String adUnitId, IMax iMax) {
        __Activity = activity;
        __AdUnitId = adUnitId;
        __IMax = iMax;
    }

    public Integer getRequestNumber() {
        return __RequestNumber;
    }

    public Integer getShowNumber() {
        return __ShowNumber;
    }

    /**
     * Counts reward callbacks; getCompleteAd reads the count and clearStatTable resets it.
     */
    private void statCompletedAd(MaxAd ad) {
        __CompletedNumber++;
    }

    public int getCompleteAd() {
        return __CompletedNumber;
    }

    /**
     * Resets only the completed count; the request and show counts keep growing.
     */
    public void clearStatTable() {
        __CompletedNumber = 0;
    }

    /**
     * Checks the inputs before calling the SDK. On OK the first load has only been requested;
     * readiness arrives later through onAdLoaded. Any exception from the SDK calls is logged and
     * returned as ERROR_CREATE_REWARDED_AD_FAILED.
     */
    public E_ERROR_CODE init() {
        if (__Activity == null) {
            return E_ERROR_CODE.ERROR_ACTIVITY_IS_NULL;
        }

        if (__AdUnitId == null) {
            return E_ERROR_CODE.ERROR_AD_UNIT_ID_IS_NULL;
        }

        try {
            __MaxRewardedAd = MaxRewardedAd.getInstance(__AdUnitId, __Activity);
            // The listener is registered before loadAd, so the result of this first load reaches
            // this object's callbacks.
            __MaxRewardedAd.setListener(this);
            __MaxRewardedAd.loadAd();
            return E_ERROR_CODE.OK;
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Create rewarded ad failed, error message:[%s].", e.getMessage()));
            return E_ERROR_CODE.ERROR_CREATE_REWARDED_AD_FAILED;
        }
    }

    /**
     * Posts the reload through CTool.postTaskDelayed; the null check runs when the task fires.
     */
    private void loadNextAd(long delay) {
        CTool.postTaskDelayed(new Runnable() {
            @Override
            public void run() {
                if (__MaxRewardedAd != null) {
                    __MaxRewardedAd.loadAd();
                }
            }
        }, delay);
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        Log.d(MODULE_NAME, String.format("onRewardedVideoStarted Deprecated:[%s,%s].", ad.getAdUnitId(), ad.getNetworkName()));
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
        Log.d(MODULE_NAME, String.format("onRewardedVideoCompleted Deprecated:[%s,%s].", ad.getAdUnitId(), ad.getNetworkName()));
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward maxReward) {
        // Flags the entry created by onAdDisplayed so that onAdHidden reports completion; with no
        // entry for the current placement, only the count and the notifications happen.
        if (__RewardAdStatusTable.containsKey(__CurrentPlacement)) {
            __RewardAdStatusTable.get(__CurrentPlacement).IsRewarded = true;
        }
        statCompletedAd(ad);
        notifyReceiverRewarded(ad, maxReward);
    }

    /**
     * Builds one revenue record, with revenue rounded by CTool.fixPrecision to
     * CAdRevenue.REVENUE_SCALE_NUMBER, and sends the revenue update before the reward event; both
     * carry the same rounded value.
     */
    private void notifyReceiverRewarded(MaxAd ad, MaxReward maxReward) {
        if (__IMax != null) {
            CAdRevenue adRevenue = new CAdRevenue();
            adRevenue.AdFormat = ad.getFormat().getLabel();
            adRevenue.Network = ad.getNetworkName();
            adRevenue.NetworkPlacement = ad.getNetworkPlacement();
            adRevenue.Placement = ad.getPlacement();
            adRevenue.AdUnitId = ad.getAdUnitId();
            adRevenue.CreativeId = ad.getCreativeId();
            adRevenue.AdReviewCreativeId = ad.getAdReviewCreativeId();
            adRevenue.DspId = ad.getDspId();
            adRevenue.DspName = ad.getDspName();
            adRevenue.RevenuePrecision = ad.getRevenuePrecision();
            adRevenue.Revenue = CTool.fixPrecision(ad.getRevenue(), CAdRevenue.REVENUE_SCALE_NUMBER);
            __IMax.onRevenueChanged(adRevenue);
            __IMax.onRewardedAdUserRewarded(ad.getAdUnitId(), ad.getNetworkName(),
                    ad.getCreativeId(), __CurrentPlacement,
                    adRevenue.RevenuePrecision, adRevenue.Revenue);
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // A success ends the failure streak, so the next failure waits 2 s again.
        __RetryAttempt = 0;
        if (__IMax != null) {
            __IMax.onRewardedAdLoaded(ad.getAdUnitId(), ad.getNetworkName(), ad.getCreativeId(), __CurrentPlacement);
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        // Counts displays the SDK actually started; __RequestNumber also counts showAd calls that
        // found no ready ad.
        __ShowNumber++;
        initRewardAdStatus(ad);
        if (__IMax != null) {
            __IMax.onRewardedAdDisplayed(ad.getAdUnitId(), ad.getNetworkName(), ad.getCreativeId(), __CurrentPlacement);
        }
    }

    /**
     * Records the ad's identifiers under the current placement. An entry left from a display with
     * no hide for the same placement is removed and logged as a warning, then replaced.
     */
    private void initRewardAdStatus(MaxAd ad) {
        final CRewardedAdStatus rewardedAdStatus = new CRewardedAdStatus();
        rewardedAdStatus.AdUnitId = ad.getAdUnitId();
        rewardedAdStatus.MoYoPlacement = __CurrentPlacement;
        rewardedAdStatus.CreativeId = ad.getCreativeId();
        rewardedAdStatus.Network = ad.getNetworkName();
        rewardedAdStatus.IsDisplayed = true;
        rewardedAdStatus.IsRewarded = false;
        rewardedAdStatus.IsHidden = false;
        if (__RewardAdStatusTable.containsKey(rewardedAdStatus.MoYoPlacement)) {
            CRewardedAdStatus expiredRewardedAdStatus = __RewardAdStatusTable.remove(rewardedAdStatus.MoYoPlacement);
            Log.w(MODULE_NAME,
                    String.format("Exist rewarded ad:[%s,%s,%s,%s,%s,%s,%s].",
                            expiredRewardedAdStatus.MoYoPlacement,expiredRewardedAdStatus.AdUnitId,
                            expiredRewardedAdStatus.Network, expiredRewardedAdStatus.CreativeId,
                            expiredRewardedAdStatus.IsDisplayed, expiredRewardedAdStatus.IsRewarded,
                            expiredRewardedAdStatus.IsHidden));
        }
        __RewardAdStatusTable.put(rewardedAdStatus.MoYoPlacement, rewardedAdStatus);
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // Queues the next load 500 ms after the ad closes.
        loadNextAd(__LOAD_AD_DELAY);
        // Removing the entry ends this display. If it was rewarded, the receiver gets
        // onRewardedAdVideoCompleted with the identifiers captured at display; otherwise it gets
        // onRewardedADNotReady for that placement.
        if (__RewardAdStatusTable.containsKey(__CurrentPlacement)) {
            CRewardedAdStatus rewardedAdStatus = __RewardAdStatusTable.remove(__CurrentPlacement);
            rewardedAdStatus.IsHidden = true;
            if (__IMax != null) {
                if (rewardedAdStatus.IsRewarded) {
                    __IMax.onRewardedAdVideoCompleted(rewardedAdStatus.AdUnitId, rewardedAdStatus.Network,
                            rewardedAdStatus.CreativeId, rewardedAdStatus.MoYoPlacement);
                } else {
                    __IMax.onRewardedADNotReady(rewardedAdStatus.MoYoPlacement);
                }
            }
        }

        // Sent whether or not a table entry existed.
        if (__IMax != null) {
            __IMax.onRewardedAdHidden(ad.getAdUnitId(), ad.getNetworkName(), ad.getCreativeId(), __CurrentPlacement);
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        if (__IMax != null) {
            __IMax.onRewardedAdClicked(ad.getAdUnitId(), ad.getNetworkName(), ad.getCreativeId(), __CurrentPlacement);
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // The count grows without limit but the exponent is clamped: attempt 1 waits 2000 ms,
        // attempt 3 waits 8000 ms, and attempt 6 or later waits 64000 ms.
        __RetryAttempt++;
        // Exponential backoff, capped at 2^6 seconds
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, __RetryAttempt)));
        loadNextAd(delayMillis);
        if (__IMax != null) {
            __IMax.onRewardedAdLoadFailed(__CurrentPlacement, adUnitId, error.getCode(), error.getMessage());
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // Reloads after a short fixed delay; the retry count and the status table are left
        // unchanged.
        loadNextAd(__LOAD_AD_DELAY);
        if (__IMax != null) {
            __IMax.onRewardedAdDisplayFailed(ad.getAdUnitId(), ad.getNetworkName(), ad.getCreativeId(),
                    __CurrentPlacement, error.getCode(), error.getMessage());
        }
    }

    /**
     * Null, empty or whitespace-only placements are rejected before anything is counted. Any other
     * placement is counted and stored even when no ad is ready, so later callbacks report it.
     */
    public E_ERROR_CODE showAd(String sPlacement) {
        if (sPlacement == null || sPlacement.trim().length() == 0) {
            return E_ERROR_CODE.ERROR_PARAMETER_INVALID;
        }

        __RequestNumber++;
        __CurrentPlacement = sPlacement;

        // When the ad is not ready the receiver is told and the caller gets an error code; no load
        // is started here.
        if (__MaxRewardedAd == null || !__MaxRewardedAd.isReady()) {
            notifyVideoNotReady(__CurrentPlacement);
            Log.e(MODULE_NAME, "Rewarded ad not ready.");
            return E_ERROR_CODE.ERROR_MAX_REWARDED_AD_NOT_READY;
        }

        // The receiver hears that the ad is ready before showAd is called, and so before any
        // display callback that call triggers.
        notifyAdIsReady(__CurrentPlacement);
        __MaxRewardedAd.showAd();

        return E_ERROR_CODE.OK;
    }

    private void notifyVideoNotReady(String placement) {
        if (__IMax != null) {
            __IMax.onRewardedADNotReady(placement);
        }
    }

    private void notifyAdIsReady(String placement) {
        if (__IMax != null) {
            __IMax.onRewardedADIsReady(placement);
        }
    }
}
