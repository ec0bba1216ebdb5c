/*
 * Sets up the AppLovin MAX SDK for one activity and owns its rewarded, banner, interstitial and
 * MREC ad objects. init gets the user id from CMoYoClient, configures the SDK and starts
 * initialization. The SDK's completion callback creates the ad objects and sets __IsInit. Every
 * show method first calls its lazy init method, which builds the ad object once and clears it on
 * failure so a later call retries. showInterstitialAd applies strategies taken from CMoYoClient at
 * construction, and may show an interstitial, a rewarded ad or nothing.
 */
package com.velnonor.moyo.Max;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.velnonor.moyo.E_ERROR_CODE;
import com.velnonor.moyo.E_MAX_AD_TYPE;
import com.velnonor.moyo.MoYoClient.CMoYoClient;
import com.velnonor.moyo.MoYoClient.CRewardReplaceStrategy;
import com.velnonor.moyo.MoYoClient.CRewardReplaceStrategyItem;
import com.velnonor.moyo.MoYoClient.MaxAdStrategy.InterstitialAd.CInterstitialAdStrategy;
import com.velnonor.moyo.MoYoClient.MaxAdStrategy.InterstitialAd.CInterstitialAdStrategyItem;
import com.velnonor.moyo.MoYoClient.MaxAdStrategy.InterstitialAd.CInterstitialAdStrategyManager;

public class CMaxClient
{
    private final Activity __Activity;
    private final CMoYoClient __MoYoClient;
    /**
     * Passed on to every ad object this class creates.
     */
    private IMax __IMax;

    public final String MODULE_NAME = this.getClass().getSimpleName();
    public static final String AD_PROVIDER = "max";

    private AppLovinSdkConfiguration __AppLovinSdkConfiguration = null;

    private AppLovinSdk __AppLovinSdk = null;
    private CMaxInterstitialAd __MaxInterstitialAd = null;
    private CMaxRewardedAd __MaxRewardedAd = null;
    private CMaxBannerAd __MaxBannerAd = null;
    private CMaxMRECAd __MaxMRECAd = null;

    /**
     * Filled from CMoYoClient by init, or by setUserId.
     */
    private String __UserId = null;

    /**
     * Set only inside the SDK completion callback. A return of OK from init does not mean it is
     * already true.
     */
    private boolean __IsInit = false;

    /**
     * The manager and both strategies are read once at construction. When the manager is null,
     * both strategies stay null.
     */
    private final CInterstitialAdStrategyManager __InterstitialAdStrategyManager;
    private CInterstitialAdStrategy __InterstitialAdStrategy = null;
    private CRewardReplaceStrategy __RewardReplaceStrategy = null;

    /**
     * The strategy objects taken here are reused by every showInterstitialAd call. The manager's
     * counters are still queried on each request.
     */
    public CMaxClient(Activity activity, CMoYoClient moYoClient, IMax iMax)
    {
        this.__Activity = activity;
        this.__MoYoClient = moYoClient;
        this.__IMax = iMax;

        this.__InterstitialAdStrategyManager = this.__MoYoClient.getInterstitialAdStrategyManager();
        if (this.__InterstitialAdStrategyManager != null)
        {
            this.__InterstitialAdStrategy = this.__InterstitialAdStrategyManager.getInterstitialAdStrategy();
            this.__RewardReplaceStrategy = this.__InterstitialAdStrategyManager.getRewardReplaceStrategy();
        }
    }

    /**
     * Fails early with the CMoYoClient error code when no user id is available. Otherwise the SDK
     * gets the "max" mediation provider and the user id, and initializeSdk runs asynchronously, so
     * OK only means initialization was started.
     */
    public E_ERROR_CODE init()
    {
        Pair<E_ERROR_CODE, String> getUserId = this.__MoYoClient.getUserId();
        if (getUserId.first != E_ERROR_CODE.OK)
        {
            Log.e(this.MODULE_NAME, String.format("Get user id failed, error code:[%s].",
                    getUserId.first.toString()));
            return getUserId.first;
        }

        try
        {
            this.__UserId = getUserId.second;

            this.__AppLovinSdk = AppLovinSdk.getInstance(this.__Activity.getApplicationContext());
            this.__AppLovinSdk.setMediationProvider(CMaxClient.AD_PROVIDER);
            this.__AppLovinSdk.setUserIdentifier(this.__UserId);

            AppLovinSdk.initializeSdk(this.__Activity.getApplicationContext(), new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration appLovinSdkConfiguration)
                {
                    // The ad objects are created here, in this order. Their error codes are
                    // ignored, because each show method calls its init method again and retries
                    // any object left null.
                    __AppLovinSdkConfiguration = appLovinSdkConfiguration;

                    initRewardedAd();
                    initBannerAd();
                    initInterstitialAd();
                    initMRECAd();

                    Log.d(MODULE_NAME, "Init max client success.");
                    __IsInit = true;

                    // new Handler() binds to the looper of the thread running this callback.
                    // onSdkInitialized therefore runs after this callback returns, with __IsInit
                    // already true.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run()
                        {
                            if (__IMax != null) {
                                __IMax.onSdkInitialized();
                            }
                        }
                    });
                }
            });

            return E_ERROR_CODE.OK;
        }
        catch (Exception e)
        {
            Log.e(this.MODULE_NAME, String.format("Init max failed, error message:[%s].",
                    e.getMessage()));
            return E_ERROR_CODE.ERROR_INIT_MAX_FAILED;
        }
    }

    /**
     * The id is always stored but reaches the SDK only once __IsInit is true; before that the call
     * returns ERROR_MAX_CLIENT_NOT_INIT. A value stored before init() runs is overwritten when
     * init() reads the id from CMoYoClient.
     */
    public E_ERROR_CODE setUserId(String userId)
    {
        try
        {
            this.__UserId = userId;
            if (this.__IsInit)
            {
                this.__AppLovinSdk.setUserIdentifier(userId);
                return E_ERROR_CODE.OK;
            }

            return E_ERROR_CODE.ERROR_MAX_CLIENT_NOT_INIT;
        }
        catch (Exception e)
        {
            Log.e(this.MODULE_NAME, String.format("Init max failed, error message:[%s].",
                    e.getMessage()));
            return E_ERROR_CODE.ERROR_SET_USER_ID_FAILED;
        }
    }

    public boolean isInit()
    {
        return this.__IsInit;
    }

    /**
     * Creates the interstitial object at most once. If its init fails, the field is reset to null
     * and the next caller tries again.
     */
    private E_ERROR_CODE initInterstitialAd()
    {
        Pair<E_ERROR_CODE, String> getAdUnitId = this.__MoYoClient.getAdUnitId(AD_PROVIDER, E_MAX_AD_TYPE.inter.toString());
        if (getAdUnitId.first != E_ERROR_CODE.OK)
        {
            return getAdUnitId.first;
        }

        if (this.__MaxInterstitialAd == null)
        {
            this.__MaxInterstitialAd = new CMaxInterstitialAd(this.__Activity, getAdUnitId.second, this.__IMax);
            E_ERROR_CODE iRet = this.__MaxInterstitialAd.init();
            if (iRet != E_ERROR_CODE.OK)
            {
                this.__MaxInterstitialAd = null;
                return iRet;
            }
        }

        return E_ERROR_CODE.OK;
    }

    /**
     * Shows an interstitial directly, without the strategy checks or counter updates of
     * getShowRewardedOrInterstitialAdType.
     */
    public E_ERROR_CODE showInterstitialAdReplaceRewardAd(String placement)
    {
        E_ERROR_CODE iRet = this.initInterstitialAd();
        if (iRet != E_ERROR_CODE.OK)
        {
            return iRet;
        }

        Log.d(this.MODULE_NAME, String.format("No interstitial ad strategy, replace reward ad:[%s].", placement));
        return this.__MaxInterstitialAd.showAd(placement);
    }

    /**
     * Decides which ad showInterstitialAd should show. Each call that gets past
     * initInterstitialAd, and finds a strategy manager, calls addRequestNumber on both the manager
     * and the interstitial object. The manager's total picks a strategy item, and the
     * interstitial's own count is compared with that item's threshold. For example, with threshold
     * 3, an own count of 2 returns ERROR_NOT_NEED_SHOW_INTERSTITIAL_AD, while a count of 3 chooses
     * an interstitial and calls initRequestNumber.
     */
    private Pair<E_ERROR_CODE, E_MAX_AD_TYPE> getShowRewardedOrInterstitialAdType(String placement)
    {
        E_ERROR_CODE iRet = this.initInterstitialAd();
        if (iRet != E_ERROR_CODE.OK)
        {
            return new Pair<>(iRet, E_MAX_AD_TYPE.unknown);
        }

        // Without a manager there are no counters to consult, so an interstitial is chosen and
        // neither counter is touched.
        if (this.__InterstitialAdStrategyManager == null)
        {
            Log.d(this.MODULE_NAME, "Interstitial ad strategy manager not init.");
            return new Pair<>(E_ERROR_CODE.OK, E_MAX_AD_TYPE.inter);
        }

        Pair<E_ERROR_CODE, Integer> addShowAdResult = this.__InterstitialAdStrategyManager.addRequestNumber();
        Log.d(this.MODULE_NAME, String.format("add show ad result:[%s,%d,%s]", addShowAdResult.first, addShowAdResult.second, placement));

        Integer totalRequestNumber = addShowAdResult.second;
        Integer totalShowNumber = this.__InterstitialAdStrategyManager.getShowNumber();

        Integer requestNumber = this.__MaxInterstitialAd.addRequestNumber();
        Integer showNumber = this.__MaxInterstitialAd.getShowNumber();

        if (this.__InterstitialAdStrategy != null)
        {
            if (this.__InterstitialAdStrategy.isEnable())
            {
                Pair<E_ERROR_CODE, CInterstitialAdStrategyItem> getInterstitialAdStrategyItem = this.__InterstitialAdStrategy.getInterstitialAdStrategyItem(totalRequestNumber);
                if (getInterstitialAdStrategyItem.first == E_ERROR_CODE.OK)
                {
                    Integer threshold = getInterstitialAdStrategyItem.second.getThreshold();

                    if (requestNumber >= threshold)
                    {
                        Log.d(this.MODULE_NAME, String.format("Interstitial ad strategy threshold:[%d], total request:[%d], request:[%d].", threshold, totalRequestNumber, requestNumber));
                        this.__MaxInterstitialAd.initRequestNumber();
                        return new Pair<>(E_ERROR_CODE.OK, E_MAX_AD_TYPE.inter);
                    }
                    else
                    {
                        Log.d(this.MODULE_NAME, String.format("Interstitial ad strategy threshold:[%d], total request:[%d], request:[%d], needn't show interstitial ad.", threshold, totalRequestNumber, requestNumber));
                        return new Pair<>(E_ERROR_CODE.ERROR_NOT_NEED_SHOW_INTERSTITIAL_AD, E_MAX_AD_TYPE.inter);
                    }
                }
                else
                {
                    // A missing strategy item falls through to the reward-replace check instead of
                    // failing the call.
                    Log.w(this.MODULE_NAME, String.format("Get interstitial ad strategy item:[%d] failed, error code:[%s], use default strategy.", totalRequestNumber, getInterstitialAdStrategyItem.first));
                }
            }
        }

        // Reached only when the interstitial strategy is null or disabled, or had no item for this
        // total. The item is picked by the manager's total show count and compared with the
        // interstitial's own show count. At or above the threshold, initShowNumber is called and a
        // rewarded ad is chosen; below it, ERROR_NOT_NEED_SHOW_REWARED_AD is returned.
        if (this.__RewardReplaceStrategy != null)
        {
            if (this.__RewardReplaceStrategy.isEnable())
            {
                Pair<E_ERROR_CODE, CRewardReplaceStrategyItem> getRewardReplaceStrategyItem = this.__RewardReplaceStrategy.getRewardReplaceStrategyItem(totalShowNumber);
                if (getRewardReplaceStrategyItem.first == E_ERROR_CODE.OK)
                {
                    Integer threshold = getRewardReplaceStrategyItem.second.getThreshold();
                    if (showNumber >= threshold)
                    {
                        Log.d(this.MODULE_NAME, String.format("Interstitial ad strategy threshold:[%d], total request:[%d], request:[%d], use reward ad.", threshold, totalRequestNumber, showNumber));
                        this.__MaxInterstitialAd.initShowNumber();
                        return new Pair<>(E_ERROR_CODE.OK, E_MAX_AD_TYPE.reward);
                    }
                    else
                    {
                        Log.d(this.MODULE_NAME, String.format("Interstitial ad strategy threshold:[%d], request:[%d] needn't show reward ad.", threshold, totalRequestNumber));
                        return new Pair<>(E_ERROR_CODE.ERROR_NOT_NEED_SHOW_REWARED_AD, E_MAX_AD_TYPE.inter);
                    }
                }
                else
                {
                    Log.e(this.MODULE_NAME, String.format("Get reward replace strategy item:[%d] failed, error code:[%s], use default strategy.", totalShowNumber, getRewardReplaceStrategyItem.first));
                }
            }
        }

        // When neither strategy reaches a decision, no ad is shown.
        Log.d(this.MODULE_NAME, String.format("No interstitial ad strategy, total request:[%d].", totalRequestNumber));
        return new Pair<>(E_ERROR_CODE.ERROR_NOT_NEED_SHOW_INTERSTITIAL_AD, E_MAX_AD_TYPE.inter);
    }

    /**
     * An ad is shown only for an OK result. Every other code, including the not-needed ones, is
     * returned to the caller unchanged.
     */
    public E_ERROR_CODE showInterstitialAd(String placement)
    {
        Pair<E_ERROR_CODE, E_MAX_AD_TYPE> checkResult = this.getShowRewardedOrInterstitialAdType(placement);
        if (checkResult.first != E_ERROR_CODE.OK)
        {
            return checkResult.first;
        }

        if (checkResult.second == E_MAX_AD_TYPE.inter)
        {
            return this.__MaxInterstitialAd.showAd(placement);
        }
        else if (checkResult.second == E_MAX_AD_TYPE.reward)
        {
            // The reward branch goes through showRewardedAd, which creates the rewarded object
            // first if it does not exist.
            return this.showRewardedAd(placement);
        }

        return E_ERROR_CODE.OK;
    }

    /**
     * Same lazy pattern as the interstitial, but failures are logged before the code is returned.
     */
    private E_ERROR_CODE initRewardedAd()
    {
        Pair<E_ERROR_CODE, String> getAdUnitId = this.__MoYoClient.getAdUnitId(AD_PROVIDER, E_MAX_AD_TYPE.reward.toString());
        if (getAdUnitId.first != E_ERROR_CODE.OK)
        {
            Log.e(this.MODULE_NAME, String.format("Get ad:[%s] unit id failed, error code:[%s].",
                    E_MAX_AD_TYPE.reward, getAdUnitId.first.toString()));
            return getAdUnitId.first;
        }

        if (this.__MaxRewardedAd == null)
        {
            this.__MaxRewardedAd = new CMaxRewardedAd(this.__Activity, getAdUnitId.second, this.__IMax);
            E_ERROR_CODE iRet = this.__MaxRewardedAd.init();
            if (iRet != E_ERROR_CODE.OK)
            {
                this.__MaxRewardedAd = null;
                Log.e(this.MODULE_NAME, String.format("Init max rewarded ad failed, error code:[%s].",
                        iRet.toString()));
                return iRet;
            }
        }

        return E_ERROR_CODE.OK;
    }

    /**
     * Calls initRewardedAd each time; once the object exists, that call just returns OK.
     */
    public E_ERROR_CODE showRewardedAd(String placement)
    {
        E_ERROR_CODE iRet = this.initRewardedAd();
        if (iRet != E_ERROR_CODE.OK)
        {
            Log.e(this.MODULE_NAME, String.format("Init max rewarded ad:[%s] failed, error code:[%s].",
                    placement, iRet.toString()));
            return iRet;
        }

        return this.__MaxRewardedAd.showAd(placement);
    }

    private E_ERROR_CODE initBannerAd()
    {
        Pair<E_ERROR_CODE, String> getAdUnitId = this.__MoYoClient.getAdUnitId(AD_PROVIDER, E_MAX_AD_TYPE.banner.toString());
        if (getAdUnitId.first != E_ERROR_CODE.OK)
        {
            Log.e(this.MODULE_NAME, String.format("Get ad:[%s] unit id failed, error code:[%s].",
                    E_MAX_AD_TYPE.banner, getAdUnitId.first.toString()));
            return getAdUnitId.first;
        }

        // The banner's own init attaches its view to the activity's content, and the view stays
        // invisible until showBannerAd.
        if (this.__MaxBannerAd == null)
        {
            this.__MaxBannerAd = new CMaxBannerAd(this.__Activity, getAdUnitId.second, this.__IMax);
            E_ERROR_CODE iRet = this.__MaxBannerAd.init();
            if (iRet != E_ERROR_CODE.OK)
            {
                this.__MaxBannerAd = null;
                Log.e(this.MODULE_NAME, String.format("Init max banner ad failed, error code:[%s].",
                                iRet.toString()));
                return iRet;
            }
        }

        return E_ERROR_CODE.OK;
    }

    /**
     * After the first successful creation, repeated calls only make the existing view visible
     * again and record the new placement.
     */
    public E_ERROR_CODE showBannerAd(String placement)
    {
        E_ERROR_CODE iRet = this.initBannerAd();
        if (iRet != E_ERROR_CODE.OK)
        {
            Log.e(this.MODULE_NAME, String.format("Init max banner ad failed, error code:[%s].",
                    iRet.toString()));
            return iRet;
        }

        return this.__MaxBannerAd.showAd(placement);
    }

    /**
     * Returns null until a banner object has been created successfully.
     */
    public MaxAdView getBannerAdView()
    {
        if (this.__MaxBannerAd != null)
        {
            return this.__MaxBannerAd.getMaxAdView();
        }

        return null;
    }

    /**
     * Same lazy creation for the MREC object: a failure leaves the field null, so showMRECAd tries
     * again.
     */
    private E_ERROR_CODE initMRECAd()
    {
        Pair<E_ERROR_CODE, String> getAdUnitId = this.__MoYoClient.getAdUnitId(AD_PROVIDER, E_MAX_AD_TYPE.mrec.toString());
        if (getAdUnitId.first != E_ERROR_CODE.OK)
        {
            Log.e(this.MODULE_NAME, String.format("Get ad:[%s] unit id failed, error code:[%s].",
                    E_MAX_AD_TYPE.mrec, getAdUnitId.first.toString()));
            return getAdUnitId.first;
        }

        if (this.__MaxMRECAd == null)
        {
            this.__MaxMRECAd = new CMaxMRECAd(this.__Activity, getAdUnitId.second, this.__IMax);
            E_ERROR_CODE iRet = this.__MaxMRECAd.init();
            if (iRet != E_ERROR_CODE.OK)
            {
                this.__MaxMRECAd = null;
                Log.e(this.MODULE_NAME, String.format("Init max mrec ad failed, error code:[%s].",
                        iRet.toString()));
                return iRet;
            }
        }

        return E_ERROR_CODE.OK;
    }

    public E_ERROR_CODE showMRECAd(String placement)
    {
        E_ERROR_CODE iRet = this.initMRECAd();
        if (iRet != E_ERROR_CODE.OK)
        {
            Log.e(this.MODULE_NAME, String.format("Init max mrec ad failed, error code:[%s].",
                    iRet.toString()));
            return iRet;
        }

        return this.__MaxMRECAd.showAd(placement);
    }

    /**
     * Returns the rewarded object's getCompleteAd count. If the object does not exist yet, it
     * returns 0 with ERROR_MAX_REWARD_AD_NOT_INIT, so callers must check the code before trusting
     * a zero.
     */
    public Pair<E_ERROR_CODE, Integer> getRewardAdCount()
    {
        if (this.__MaxRewardedAd == null)
        {
            return new Pair<>(E_ERROR_CODE.ERROR_MAX_REWARD_AD_NOT_INIT, 0);
        }

        return new Pair<>(E_ERROR_CODE.OK, this.__MaxRewardedAd.getCompleteAd());
    }

    /**
     * Does nothing when the rewarded object has not been created.
     */
    public void clearRewardAdStatTable()
    {
        if (this.__MaxRewardedAd != null)
        {
            this.__MaxRewardedAd.clearStatTable();
        }
    }
}
