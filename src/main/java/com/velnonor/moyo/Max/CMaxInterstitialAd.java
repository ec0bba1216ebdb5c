/*
 * Wraps one AppLovin MAX interstitial ad for an IMax receiver. init creates the ad, registers this
 * object as its listener and starts the first load; showAd plays it only when MAX reports it
 * ready. Each listener callback posts a task through CTool.postTask that forwards the event to
 * iMax, if set. A hide or display failure reloads after a fixed delay and a load failure reloads
 * with exponential backoff, so another ad starts loading after each of those events. Request, show
 * and failure counters are kept here for a caller to read and reset.
 */
package com.velnonor.moyo.Max;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.velnonor.moyo.AdRevenueManager.CAdRevenue;
import com.velnonor.moyo.CTool;
import com.velnonor.moyo.E_ERROR_CODE;

import java.util.concurrent.TimeUnit;

public class CMaxInterstitialAd implements MaxAdListener
{
    public final String MODULE_NAME = getClass().getSimpleName();

    private final Activity activity;
    private final String adUnitId;
    private final IMax iMax;

    /**
     * Milliseconds to wait before reloading after a hide or a display failure; load failures use
     * the backoff in onAdLoadFailed instead.
     */
    private static final int LOAD_AD_DELAY = 1000; //Delay before loading the next ad
    /**
     * Consecutive load failures since the last successful load; it sets the backoff exponent.
     */
    private int retryAttempt = 0; //Retry count
    private String currentPlacement;

    /**
     * Boxed counters that start at 0; the init* methods set them back to 0.
     */
    private Integer requestNumber = 0;
    private Integer showNumber = 0;
    private Integer failedNumber = 0;

    private MaxInterstitialAd maxInterstitialAd;

    public CMaxInterstitialAd(Activity activity, String adUnitId, IMax iMax) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.iMax = iMax;
    }

    public Integer getRequestNumber() {
        return requestNumber;
    }
    /**
     * Pre-increments, so the first call on a fresh counter returns 1.
     */
    public Integer addRequestNumber() {
        return ++requestNumber;
    }

    public Integer getShowNumber() {
        return showNumber;
    }

    public Integer getFailedNumber() {
        return failedNumber;
    }

    public void initRequestNumber() {
        this.requestNumber = 0;
    }

    public void initShowNumber() {
        this.showNumber = 0;
    }

    public void initFailedNumber() {
        this.failedNumber = 0;
    }
    
    /**
     * The null checks run in order, so the first missing value decides the error code. An
     * exception from creating the ad or from loadAd is caught and reported as a creation failure.
     */
    public E_ERROR_CODE init()
    {   
        if (activity == null) {
            return E_ERROR_CODE.ERROR_ACTIVITY_IS_NULL;
        }
        if (adUnitId == null) {
            return E_ERROR_CODE.ERROR_AD_UNIT_ID_IS_NULL;
        }
        try {
            maxInterstitialAd = new MaxInterstitialAd(adUnitId, activity);
            maxInterstitialAd.setListener(this);

            maxInterstitialAd.loadAd();
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Create interstitial ad failed, error message:[%s].", e.getMessage()));
            return E_ERROR_CODE.ERROR_CREATE_INTERSTITIAL_AD_FAILED;
        }

        return E_ERROR_CODE.OK;
    }

    public E_ERROR_CODE showAd(String placement)
    {
        if (placement == null || placement.trim().length() == 0) {
            return E_ERROR_CODE.ERROR_PARAMETER_INVALID;
        }

        // Requests are counted by CMaxClient through addRequestNumber. showNumber only grows in
        // onAdDisplayed.
        // Callbacks read currentPlacement when their posted task runs, not when the event fired.
        // It is null until the first valid showAd, so the load that init starts reports a null
        // placement.
        currentPlacement = placement;

        // maxInterstitialAd is only assigned by init, so init must have run first.
        if (maxInterstitialAd.isReady()) {
            maxInterstitialAd.showAd();
        } else {
            Log.e(MODULE_NAME, "Interstitial ad not ready.");
            return E_ERROR_CODE.ERROR_MAX_INTERSTITIAL_AD_NOT_READY;
        }

        return E_ERROR_CODE.OK;
    }

    public void hideAd()
    {

    }

    @Override
    public void onAdLoaded(final MaxAd ad)
    {
        // Resets the backoff so the next failure waits 2 s again.
        retryAttempt = 0;

        CTool.postTask(new Runnable() {
            @Override
            public void run() {
                if (iMax != null) {
                    iMax.onInterstitialAdLoaded(ad.getAdUnitId(), ad.getNetworkName(), ad.getCreativeId());
                }
            }
        });
    }

    @Override
    public void onAdDisplayed(final MaxAd ad)
    {
        // Counted when MAX reports the display, before the posted task runs.
        showNumber++;

        CTool.postTask(new Runnable() {
            // A field of the anonymous Runnable, so each display event builds its own record.
            CAdRevenue adRevenue = null;
            @Override
            public void run() {
                if (iMax != null) {
                    adRevenue = new CAdRevenue();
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
                    // Revenue is rounded by CTool.fixPrecision to CAdRevenue.REVENUE_SCALE_NUMBER
                    // before it is reported.
                    adRevenue.Revenue = CTool.fixPrecision(ad.getRevenue(), CAdRevenue.REVENUE_SCALE_NUMBER);

                    // Revenue is reported before the display event, inside the same task.
                    iMax.onRevenueChanged(adRevenue);
                    iMax.onInterstitialAdDisplayed(adRevenue.AdUnitId, adRevenue.Network, adRevenue.CreativeId, currentPlacement);
                }
            }
        });
    }

    @Override
    public void onAdHidden(final MaxAd ad)
    {
        // The reload is scheduled before the hidden event is posted, 1 s from now.
        loadNextAd(LOAD_AD_DELAY);

        CTool.postTask(new Runnable() {
            @Override
            public void run() {
                if (iMax != null) {
                    iMax.onInterstitialAdHidden(ad.getAdUnitId(), ad.getNetworkName(), ad.getCreativeId(), currentPlacement);
                }
            }
        });
    }

    private void loadNextAd(long timeDelay) {
        CTool.postTaskDelayed(new Runnable() {
            @Override
            public void run() {
                // Reloads the same ad instance, whose listener is still this object.
                maxInterstitialAd.loadAd();
            }
        }, timeDelay);
    }

    @Override
    public void onAdClicked(final MaxAd ad)
    {
        CTool.postTask(new Runnable() {
            @Override
            public void run() {
                if (iMax != null) {
                    iMax.onInterstitialAdClicked(ad.getAdUnitId(), ad.getNetworkName(), ad.getCreativeId(), currentPlacement);
                }
            }
        });
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error)
    {
        failedNumber++;
        retryAttempt++;

        // Waits 2^min(6, retryAttempt) seconds: the first failure waits 2 s (2000 ms), the third 8
        // s, and the sixth and every later one 64 s (64000 ms).
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

        loadNextAd(delayMillis);

        CTool.postTask(new Runnable() {
            @Override
            public void run() {
                if (iMax != null) {
                    // adUnitId here is the callback parameter, which shadows the field.
                    iMax.onInterstitialAdLoadFailed(currentPlacement, adUnitId, error.getCode(), error.getMessage());
                }
            }
        });
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
    {
        // Unlike a load failure, this changes neither failedNumber nor retryAttempt.
        loadNextAd(LOAD_AD_DELAY);

        CTool.postTask(new Runnable() {
            @Override
            public void run() {
                if (iMax != null) {
                    iMax.onInterstitialAdDisplayFailed(ad.getAdUnitId(), ad.getNetworkName(), ad.getCreativeId(), currentPlacement, error.getCode(), error.getMessage());
                }
            }
        });
    }

}
