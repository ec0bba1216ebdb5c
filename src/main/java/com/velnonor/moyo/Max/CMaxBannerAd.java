/*
 * Manages one AppLovin MAX banner anchored to the bottom of the screen. init builds a full-width
 * MaxAdView 50 dp high, attaches it to the activity's content while invisible and starts loading
 * it. showAd makes the view visible and starts auto refresh, and hideAd takes it out of the layout
 * and stops refresh. This object is the view's listener, so each SDK event is posted through
 * CTool.postTask to the IMax callback, tagged with the placement from the latest showAd. Hidden,
 * load-failed and display-failed events schedule a reload after __LOAD_AD_DELAY. init must succeed
 * before showAd or hideAd, since until then the view is null.
 */
package com.velnonor.moyo.Max;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.velnonor.moyo.AdRevenueManager.CAdRevenue;
import com.velnonor.moyo.CTool;
import com.velnonor.moyo.E_ERROR_CODE;

public class CMaxBannerAd implements MaxAdViewAdListener
{
    /**
     * Banner height in density-independent pixels; the constructor converts it to pixels once, for
     * the layout params.
     */
    private final int __HEIGHT_UNIT_DP = 50;
    /**
     * Delay in milliseconds before a reload, passed to loadNextAd after a hidden or failed ad.
     */
    private static final int __LOAD_AD_DELAY = 1000;

    public final String MODULE_NAME = this.getClass().getSimpleName();

    private Activity __Activity;
    private String __AdUnitId;
    private FrameLayout.LayoutParams __LayoutParams;
    private int __BANNER_HEIGHT_PX;
    /**
     * Stays null until init succeeds; showAd and hideAd rely on it being set.
     */
    private MaxAdView __MaxAdView = null;
    private IMax __IMax;
    /**
     * Placement given to the latest showAd call that passed the argument check; it stays null
     * before that, so events fired during the first background load carry null.
     */
    private String __CurrentPlacement;

    public CMaxBannerAd(Activity activity, String adUnitId, IMax iMax)
    {
        this.__Activity = activity;
        this.__AdUnitId = adUnitId;
        this.__IMax = iMax;

        // dpToPx scales by screen density: at a density of 3, for example, 50 dp becomes 150 px.
        this.__BANNER_HEIGHT_PX = AppLovinSdkUtils.dpToPx(activity.getApplicationContext(), this.__HEIGHT_UNIT_DP);
        this.__LayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, this.__BANNER_HEIGHT_PX);
        // Full width, pinned to the bottom edge and centred horizontally.
        this.__LayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
    }

    /**
     * Reports problems as codes instead of throwing. A null activity or unit id is checked first,
     * and any exception from creating or attaching the view is logged and mapped to
     * ERROR_CREATE_BANNER_AD_FAILED.
     */
    public E_ERROR_CODE init()
    {
        if (this.__Activity == null)
        {
            return E_ERROR_CODE.ERROR_ACTIVITY_IS_NULL;
        }

        if (this.__AdUnitId == null)
        {
            return E_ERROR_CODE.ERROR_AD_UNIT_ID_IS_NULL;
        }

        try
        {
            this.__MaxAdView = new MaxAdView(this.__AdUnitId, this.__Activity);
            this.__MaxAdView.setListener(this);

            this.__MaxAdView.setId(ViewCompat.generateViewId());

            // addContentView throws if the view already has a parent, so any parent is detached
            // first.
            if (this.__MaxAdView.getParent() != null)
            {
                ((ViewGroup) this.__MaxAdView.getParent()).removeView(this.__MaxAdView );
            }

            this.__Activity.addContentView(this.__MaxAdView, this.__LayoutParams);

            // The view starts invisible so the first ad loads in the background, and showAd later
            // reveals it.
            this.__MaxAdView.setVisibility(View.INVISIBLE);
            this.__MaxAdView.loadAd();

            return E_ERROR_CODE.OK;
        }
        catch (Exception e)
        {
            Log.e(this.MODULE_NAME, String.format("Create banner ad failed, error message:[%s].",
                    e.getMessage()));
            return E_ERROR_CODE.ERROR_CREATE_BANNER_AD_FAILED;
        }
    }

    /**
     * Rejects a null or whitespace-only placement: "  " trims to length 0 and returns
     * ERROR_PARAMETER_INVALID.
     */
    public E_ERROR_CODE showAd(String placement)
    {
        if ((placement == null) || (placement.trim().length() == 0))
        {
            return E_ERROR_CODE.ERROR_PARAMETER_INVALID;
        }

        try
        {
            this.__CurrentPlacement = placement;

            // If init never succeeded, the view is null and the resulting NullPointerException is
            // caught below and returned as an error code.
            this.__MaxAdView.setVisibility(View.VISIBLE);
            this.__MaxAdView.startAutoRefresh();
            return E_ERROR_CODE.OK;
        }
        catch (Exception e)
        {
            Log.e(this.MODULE_NAME, String.format("Show banner ad failed, error message:[%s].",
                    e.getMessage()));
            return E_ERROR_CODE.ERROR_SHOW_MAX_BANNER_AD_FAILED;
        }
    }

    public E_ERROR_CODE hideAd()
    {
        try
        {
            // GONE, unlike INVISIBLE, frees the banner's layout space. Stopping refresh keeps new
            // ads from loading while the banner is hidden.
            this.__MaxAdView.setVisibility(View.GONE);
            this.__MaxAdView.stopAutoRefresh();
            return E_ERROR_CODE.OK;
        }
        catch (Exception e)
        {
            Log.e(this.MODULE_NAME, String.format("Hide banner ad failed, error message:[%s].",
                    e.getMessage()));
            return E_ERROR_CODE.ERROR_HIDE_BANNER_AD_FAILED;
        }
    }

    /**
     * Schedules a reload through CTool.postTaskDelayed; the null check covers a view that was
     * never created.
     */
    private void loadNextAd(long delayMillis)
    {
        CTool.postTaskDelayed(new Runnable() {
            @Override
            public void run()
            {
                if (__MaxAdView != null)
                {
                    __MaxAdView.loadAd();
                }
            }
        }, delayMillis);
    }

    public MaxAdView getMaxAdView()
    {
        return this.__MaxAdView;
    }

    /**
     * Each event callback reads the ad's fields inside the posted task and passes
     * __CurrentPlacement as it stands when the task runs, not when the event fired.
     */
    @Override
    public void onAdExpanded(MaxAd ad)
    {
        CTool.postTask(new Runnable() {
            @Override
            public void run()
            {
                if (__IMax != null)
                {
                    __IMax.onBannerAdExpanded(ad.getAdUnitId(), ad.getNetworkName(), ad.getCreativeId(), __CurrentPlacement);
                }
            }
        });
    }

    @Override
    public void onAdCollapsed(MaxAd ad)
    {
        CTool.postTask(new Runnable() {
            @Override
            public void run()
            {
                if (__IMax != null)
                {
                    __IMax.onBannerAdCollapsed(ad.getAdUnitId(), ad.getNetworkName(), ad.getCreativeId(), __CurrentPlacement);
                }
            }
        });
    }

    @Override
    public void onAdLoaded(MaxAd ad)
    {
        CTool.postTask(new Runnable() {
            @Override
            public void run()
            {
                if (__IMax != null)
                {
                    __IMax.onBannerAdLoaded(ad.getAdUnitId(), ad.getNetworkName(), ad.getCreativeId(), __CurrentPlacement);
                }
            }
        });
    }

    /**
     * Builds a CAdRevenue snapshot of the displayed ad. Revenue goes through CTool.fixPrecision
     * with CAdRevenue.REVENUE_SCALE_NUMBER. onRevenueChanged is called before onBannerAdDisplayed,
     * and the latter reuses the snapshot's unit id, network and creative id.
     */
    @Override
    public void onAdDisplayed(MaxAd maxAd)
    {
        CTool.postTask(new Runnable() {
            CAdRevenue adRevenue;
            @Override
            public void run()
            {
                if (__IMax != null)
                {
                    adRevenue = new CAdRevenue();
                    adRevenue.AdFormat = maxAd.getFormat().getLabel();
                    adRevenue.Network = maxAd.getNetworkName();
                    adRevenue.NetworkPlacement = maxAd.getNetworkPlacement();
                    // This is the SDK's own placement on the ad, separate from the
                    // __CurrentPlacement sent with onBannerAdDisplayed.
                    adRevenue.Placement = maxAd.getPlacement();
                    adRevenue.AdUnitId = maxAd.getAdUnitId();

                    adRevenue.CreativeId = maxAd.getCreativeId();
                    adRevenue.AdReviewCreativeId = maxAd.getAdReviewCreativeId();
                    adRevenue.DspId = maxAd.getDspId();
                    adRevenue.DspName = maxAd.getDspName();

                    adRevenue.RevenuePrecision = maxAd.getRevenuePrecision();
                    adRevenue.Revenue = CTool.fixPrecision(maxAd.getRevenue(), CAdRevenue.REVENUE_SCALE_NUMBER);

                    __IMax.onRevenueChanged(adRevenue);
                    __IMax.onBannerAdDisplayed(adRevenue.AdUnitId, adRevenue.Network, adRevenue.CreativeId, __CurrentPlacement);
                }
            }
        });
    }

    @Override
    public void onAdHidden(MaxAd ad)
    {
        // Queues a reload before notifying the listener, so a new banner loads after this one is
        // hidden.
        loadNextAd(__LOAD_AD_DELAY);

        CTool.postTask(new Runnable() {
            @Override
            public void run()
            {
                if (__IMax != null)
                {
                    __IMax.onBannerAdHidden(ad.getAdUnitId(), ad.getNetworkName(), ad.getCreativeId(), __CurrentPlacement);
                }
            }
        });
    }

    @Override
    public void onAdClicked(MaxAd ad)
    {
        CTool.postTask(new Runnable() {
            @Override
            public void run()
            {
                if (__IMax != null)
                {
                    __IMax.onBannerAdClicked(ad.getAdUnitId(), ad.getNetworkName(), ad.getCreativeId(), __CurrentPlacement);
                }
            }
        });
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error)
    {
        // A failed load is retried after __LOAD_AD_DELAY. This class puts no limit on retries, so
        // every failure schedules another one.
        loadNextAd(__LOAD_AD_DELAY);

        CTool.postTask(new Runnable() {
            @Override
            public void run()
            {
                if (__IMax != null)
                {
                    // The argument order differs from the other callbacks: placement comes first.
                    // No MaxAd exists here, so the unit id comes from the SDK argument.
                    __IMax.onBannerAdLoadFailed(__CurrentPlacement, adUnitId, error.getCode(), error.getMessage());
                }
            }
        });
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error)
    {
        // A display failure also triggers a delayed reload, so a replacement ad gets loaded.
        loadNextAd(__LOAD_AD_DELAY);

        CTool.postTask(new Runnable() {
            @Override
            public void run()
            {
                if (__IMax != null)
                {
                    __IMax.onBannerAdDisplayFailed(ad.getAdUnitId(), ad.getNetworkName(), ad.getCreativeId(), __CurrentPlacement, error.getCode(), error.getMessage());
                }
            }
        });
    }
}
