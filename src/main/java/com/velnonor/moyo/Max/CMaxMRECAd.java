/*
 * Shows a 300 by 250 dp MAX ad view anchored at the bottom centre of an activity's content. The
 * constructor converts the size to pixels and builds the layout parameters. init creates the view,
 * adds it to the activity invisible and starts a load; showAd makes it visible and starts auto
 * refresh, and hideAd hides it and stops refresh. Listener callbacks post tasks through
 * CTool.postTask that forward events to iMax, if set. Load and display failures both reload after
 * a fixed 1 s delay, with no backoff or counters.
 */
package com.velnonor.moyo.Max;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.velnonor.moyo.AdRevenueManager.CAdRevenue;
import com.velnonor.moyo.CTool;
import com.velnonor.moyo.E_ERROR_CODE;

public class CMaxMRECAd implements MaxAdViewAdListener
{
    public final String MODULE_NAME = getClass().getSimpleName();

    private Activity activity;
    private String adUnitId;
    private IMax iMax;

    /**
     * Pixel size from the dp constants, computed once in the constructor; it depends on screen
     * density, so at density 2.0 it is about 600 by 500 px.
     */
    private int adHeightPx;
    private int adWidthPx;
    private final int heightUnitDp = 250;
    private final int widthUnitDp = 300;

    private MaxAdView maxAdView = null;
    private FrameLayout.LayoutParams layoutParams = null;
    private static final int LOAD_AD_DELAY = 1000; //Retry delay
    private String currentPlacement;

    /**
     * The activity must be non-null here, because its application context is read to convert dp to
     * pixels.
     */
    public CMaxMRECAd(Activity activity, String adUnitId, IMax iMax)
    {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.iMax = iMax;

        adHeightPx = AppLovinSdkUtils.dpToPx(activity.getApplicationContext(), heightUnitDp);
        adWidthPx = AppLovinSdkUtils.dpToPx(activity.getApplicationContext(), widthUnitDp);
        
        layoutParams = new FrameLayout.LayoutParams(adWidthPx, adHeightPx);
        // Combines the vertical and horizontal gravity flags, so the view sits centred
        // horizontally at the bottom edge.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
    }
    
    public E_ERROR_CODE init()
    {
        if (activity == null) {
            return E_ERROR_CODE.ERROR_ACTIVITY_IS_NULL;
        }
        if (adUnitId == null) {
            return E_ERROR_CODE.ERROR_AD_UNIT_ID_IS_NULL;
        }
        try {
            maxAdView = new MaxAdView(adUnitId, activity);
            maxAdView.setListener(this);

            // addContentView rejects a view that already has a parent, so the view is detached
            // from any existing parent first.
            if (maxAdView.getParent() != null) {
                ((ViewGroup)maxAdView.getParent()).removeView(maxAdView);
            }
            activity.addContentView(maxAdView, layoutParams);
            // INVISIBLE keeps the view in the layout but unseen, so it can load before showAd
            // reveals it.
            maxAdView.setVisibility(View.INVISIBLE);

            maxAdView.loadAd();
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Create MREC ad failed, error message:[%s].", e.getMessage()));
            return E_ERROR_CODE.ERROR_CREATE_MREC_AD_FAILED;
        }

        return E_ERROR_CODE.OK;
    }

    public E_ERROR_CODE showAd(String placement)
    {
        if (placement == null || placement.trim().length() == 0) {
            return E_ERROR_CODE.ERROR_PARAMETER_INVALID;
        }

        try {
            currentPlacement = placement;
            // Any exception, including when init never created maxAdView, is caught and returned
            // as a show error.
            maxAdView.setVisibility(View.VISIBLE);
            maxAdView.startAutoRefresh();
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Show banner ad failed, error message:[%s].", e.getMessage()));
            return E_ERROR_CODE.ERROR_SHOW_MREC_BANNER_AD_FAILED;
        }

        return E_ERROR_CODE.OK;
    }

    public E_ERROR_CODE hideAd()
    {
        try {
            // GONE, unlike the INVISIBLE set by init, also removes the view from layout; stopping
            // auto refresh pauses its automatic reloads while hidden.
            maxAdView.setVisibility(View.GONE);
            maxAdView.stopAutoRefresh();
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Hide banner ad failed, error message:[%s].", e.getMessage()));
            return E_ERROR_CODE.ERROR_HIDE_MREC_AD_FAILED;
        }

        return E_ERROR_CODE.OK;
    }

    /**
     * Reloads the same view after the delay, on a task posted through CTool.postTaskDelayed.
     */
    private void loadNextAd(long timeDelay) {
        CTool.postTaskDelayed(new Runnable() {
            @Override
            public void run() {
                maxAdView.loadAd();
            }
        }, timeDelay);
    }

    @Override
    public void onAdExpanded(final MaxAd ad) {
        CTool.postTask(new Runnable() {
            @Override
            public void run() {
                if (iMax != null) {
                    iMax.onMRECAdExpanded(ad.getAdUnitId(), ad.getNetworkName(), ad.getCreativeId(), currentPlacement);
                }
            }
        });
    }

    @Override
    public void onAdCollapsed(final MaxAd ad) {
        CTool.postTask(new Runnable() {
            @Override
            public void run() {
                if (iMax != null) {
                    iMax.onMRECAdCollapsed(ad.getAdUnitId(), ad.getNetworkName(), ad.getCreativeId(), currentPlacement);
                }
            }
        });
    }

    @Override
    public void onAdLoaded(final MaxAd ad) {
        CTool.postTask(new Runnable() {
            @Override
            public void run() {
                if (iMax != null) {
                    iMax.onMRECAdLoaded(ad.getAdUnitId(), ad.getNetworkName(), ad.getCreativeId(), currentPlacement);
                }
            }
        });
    }

    @Override
    public void onAdDisplayed(final MaxAd ad) {
        CTool.postTask(new Runnable() {
            // A field of the anonymous Runnable, so each display event builds its own revenue
            // record.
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
                    adRevenue.Revenue = CTool.fixPrecision(ad.getRevenue(), CAdRevenue.REVENUE_SCALE_NUMBER);

                    iMax.onRevenueChanged(adRevenue);
                    // Revenue is reported before the display event, inside the same task.
                    iMax.onMRECAdDisplayed(adRevenue.AdUnitId, adRevenue.Network, adRevenue.CreativeId, currentPlacement);
                }
            }
        });
    }

    /**
     * The hidden event is not forwarded to iMax.
     */
    @Override
    public void onAdHidden(final MaxAd ad) {

    }

    @Override
    public void onAdClicked(final MaxAd ad) {
        CTool.postTask(new Runnable() {
            @Override
            public void run() {
                if (iMax != null) {
                    iMax.onMRECAdClicked(ad.getAdUnitId(), ad.getNetworkName(), ad.getCreativeId(), currentPlacement);
                }
            }
        });

    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {

        // A fixed 1 s retry: unlike the interstitial, this has no backoff and no failure count, so
        // repeated failures retry every second.
        loadNextAd(LOAD_AD_DELAY);

        CTool.postTask(new Runnable() {
            @Override
            public void run() {
                if (iMax != null) {
                    // adUnitId here is the callback parameter, which shadows the field.
                    iMax.onMRECAdLoadFailed(currentPlacement, adUnitId, error.getCode(), error.getMessage());
                }
            }
        });
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
    {
        // A display failure also schedules a new load after the same fixed 1 s delay.
        loadNextAd(LOAD_AD_DELAY);

        CTool.postTask(new Runnable() {
            @Override
            public void run() {
                if (iMax != null) {
                    iMax.onMRECAdDisplayFailed(ad.getAdUnitId(), ad.getNetworkName(), ad.getCreativeId(), currentPlacement, error.getCode(), error.getMessage());
                }
            }
        });
    }

}
