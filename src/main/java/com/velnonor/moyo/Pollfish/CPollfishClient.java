/*
 * Wraps Pollfish SDK setup for one activity: the constructor stores the activity, API key, user id
 * and an optional IPollfishClient callback, and init turns a string-keyed parameter map into a
 * Params object before calling Pollfish.initWith. init reads each optional entry from the map and
 * casts it to the type its constant expects, and it parses reward information through CTool and
 * CRewardInfo. Each of the seven SDK listeners it registers forwards to the stored callback when
 * one was given. init reports failures as E_ERROR_CODE values instead of throwing, and records
 * success in __IsInit.
 */
package com.velnonor.moyo.Pollfish;

import android.app.Activity;
import android.util.Log;
import android.util.Pair;

import com.pollfish.Pollfish;
import com.pollfish.builder.Params;
import com.pollfish.builder.Position;
import com.pollfish.builder.RewardInfo;
import com.pollfish.builder.SurveyFormat;
import com.pollfish.callback.PollfishClosedListener;
import com.pollfish.callback.PollfishOpenedListener;
import com.pollfish.callback.PollfishSurveyCompletedListener;
import com.pollfish.callback.PollfishSurveyNotAvailableListener;
import com.pollfish.callback.PollfishSurveyReceivedListener;
import com.pollfish.callback.PollfishUserNotEligibleListener;
import com.pollfish.callback.PollfishUserRejectedSurveyListener;
import com.pollfish.callback.SurveyInfo;
import com.velnonor.moyo.CTool;
import com.velnonor.moyo.E_ERROR_CODE;

import java.util.HashMap;

import org.json.JSONObject;

public class CPollfishClient {
    /**
     * Log tag, taken from the runtime class's simple name, so a subclass logs under its own name.
     */
    public final String MODULE_NAME;
    //初始化运行参数项——奖励模式。
    //
    //输入类型：Boolean；为false时才使用调查问题位置与内边距参数。
    public static final String INIT_PARAMETER_REWARD_MODE = "RewardMode";
    //初始化运行参数项——奖励信息。
    //
    //输入类型：字符串；
    //输入内容：奖励信息（JSON格式字符串）。
    public static final String INIT_PARAMETER_REWARD_INFORMATION = "RewardInfo";
    //初始化运行参数项——Offer Wall模式。
    //
    //输入类型：Boolean。
    public static final String INIT_PARAMETER_OFFER_WALL_MODE = "OfferWallMode";
    //初始化运行参数项——发布模式。
    //
    //输入类型：Boolean。
    public static final String INIT_PARAMETER_RELEASE_MODE = "ReleaseMode";
    //初始化运行参数项——调查问题位置。
    //
    //输入类型：Position。
    public static final String INIT_PARAMETER_INDICATOR_POSITION = "IndicatorPosition";
    //初始化运行参数项——调查问题内边距。
    //
    //输入类型：Integer。
    public static final String INIT_PARAMETER_INDICATOR_PADDING = "IndicatorPadding";
    /**
     * Initialization parameter for the survey format; the map value must be a SurveyFormat,
     * otherwise the cast in init throws and init returns ERROR_POLLFISH_INIT_FAILED.
     */
    public static final String INIT_PARAMETER_SURVEY_FORMAT = "SurveyFormat";
    private final Activity __Activity;
    //写死
    public static final String APP_KEY = "POLLFISH";
    /**
     * Passed to the Params.Builder constructor in init.
     */
    private final String __APIKey;
    /**
     * Sent to the SDK as the request UUID in init.
     */
    private final String __UserId;
    private final String __DeviceId;
    /**
     * May be null; every listener registered in init checks it before forwarding, so SDK events
     * are dropped when no callback was given.
     */
    private final IPollfishClient __PollfishClientInterface;
    //初始化是否成功
    private boolean __IsInit;
    public CPollfishClient(Activity activity, String apiKey, String userId, String deviceId, IPollfishClient pollfishCallInterface) {
        this.MODULE_NAME = this.getClass().getSimpleName();
        this.__IsInit = false;
        this.__Activity = activity;
        this.__APIKey = apiKey;
        this.__UserId = userId;
        this.__DeviceId = deviceId;
        __PollfishClientInterface = pollfishCallInterface;
    }
    /**
     * Keys absent from pollfishRunParameter leave the builder's defaults in place. Returns OK
     * after Pollfish.initWith returns normally, the CTool or CRewardInfo error code when reward
     * info is bad, or ERROR_POLLFISH_INIT_FAILED for any exception, including a null map or a
     * value of the wrong type.
     */
    public E_ERROR_CODE init(final HashMap<String, Object> pollfishRunParameter) {
        try {
            final Params.Builder paramsBuilder = new Params.Builder(this.__APIKey);
            paramsBuilder.requestUUID(this.__UserId);
            // Example: the string {"Name":"Coins","Conversion":1.5} becomes a JSONObject, then a
            // CRewardInfo with name Coins and conversion 1.5f, then new RewardInfo("Coins", 1.5f)
            // on the builder.
            if(pollfishRunParameter.containsKey(INIT_PARAMETER_REWARD_INFORMATION)){
                final String rewardInfo = (String)pollfishRunParameter.get(INIT_PARAMETER_REWARD_INFORMATION);
                final Pair<E_ERROR_CODE, JSONObject> rewardInfoJsonObjectInfo = CTool.convertStringToJSONObject(rewardInfo);
                if(rewardInfoJsonObjectInfo.first != E_ERROR_CODE.OK){
                    Log.e(MODULE_NAME, String.format("JSON decode:[%s] failed, error code:[%s].", rewardInfo, rewardInfoJsonObjectInfo.first));
                    // Returns before any listener is set or initWith is called, so the SDK is not
                    // touched and __IsInit keeps whatever value it had before.
                    return rewardInfoJsonObjectInfo.first;
                }
                final CRewardInfo pollfishRewardInfo = new CRewardInfo();
                final E_ERROR_CODE parseRewardInfoResult = pollfishRewardInfo.parse(rewardInfoJsonObjectInfo.second);
                if(parseRewardInfoResult != E_ERROR_CODE.OK){
                    Log.e(MODULE_NAME, String.format("JSON decode:[%s] failed, error code:[%s].", rewardInfoJsonObjectInfo.second, parseRewardInfoResult));
                    return parseRewardInfoResult;
                }
                paramsBuilder.rewardInfo(new RewardInfo(pollfishRewardInfo.getName(), pollfishRewardInfo.getConversion()));
            }
            // Indicator position and padding are applied only when this key is present and false;
            // if RewardMode is absent or true, those two entries are ignored even when supplied.
            if (pollfishRunParameter.containsKey(INIT_PARAMETER_REWARD_MODE)) {
                // A null value stored under this key ends in an unboxing exception, which the
                // catch reports as ERROR_POLLFISH_INIT_FAILED.
                final Boolean rewardMode = (Boolean) pollfishRunParameter.get(INIT_PARAMETER_REWARD_MODE);
                paramsBuilder.rewardMode(rewardMode);
                if(!rewardMode) {
                    if(pollfishRunParameter.containsKey(INIT_PARAMETER_INDICATOR_POSITION)) {
                        paramsBuilder.indicatorPosition((Position)pollfishRunParameter.get(INIT_PARAMETER_INDICATOR_POSITION));
                    }
                    if(pollfishRunParameter.containsKey(INIT_PARAMETER_INDICATOR_PADDING)) {
                        paramsBuilder.indicatorPadding((Integer)pollfishRunParameter.get(INIT_PARAMETER_INDICATOR_PADDING));
                    }
                }
            }
            if (pollfishRunParameter.containsKey(INIT_PARAMETER_OFFER_WALL_MODE)) {
                paramsBuilder.offerwallMode((Boolean)pollfishRunParameter.get(INIT_PARAMETER_OFFER_WALL_MODE));
            }
            if(pollfishRunParameter.containsKey(INIT_PARAMETER_RELEASE_MODE)){
                paramsBuilder.releaseMode((Boolean)pollfishRunParameter.get(INIT_PARAMETER_RELEASE_MODE));
            }
            if(pollfishRunParameter.containsKey(INIT_PARAMETER_SURVEY_FORMAT)){
                paramsBuilder.surveyFormat((SurveyFormat)pollfishRunParameter.get(INIT_PARAMETER_SURVEY_FORMAT));
            }
            // Each listener below forwards one SDK event to the matching IPollfishClient method;
            // they read the final callback field, so the target is fixed at construction.
            paramsBuilder.pollfishClosedListener(new PollfishClosedListener() {
                @Override
                public void onPollfishClosed() {
                    if(__PollfishClientInterface != null){
                        __PollfishClientInterface.OnPollfishSurveyClosed();
                    }
                }
            });
            paramsBuilder.pollfishOpenedListener(new PollfishOpenedListener() {
                @Override
                public void onPollfishOpened() {
                    if(__PollfishClientInterface != null){
                        __PollfishClientInterface.OnPollfishSurveyOpened();
                    }
                }
            });
            paramsBuilder.pollfishSurveyCompletedListener(new PollfishSurveyCompletedListener() {
                @Override
                public void onPollfishSurveyCompleted(SurveyInfo surveyInfo) {
                    if(__PollfishClientInterface != null){
                        __PollfishClientInterface.OnPollfishSurveyCompleted(surveyInfo);
                    }
                }
            });
            paramsBuilder.pollfishSurveyNotAvailableListener(new PollfishSurveyNotAvailableListener() {
                @Override
                public void onPollfishSurveyNotAvailable() {
                    if(__PollfishClientInterface != null){
                        __PollfishClientInterface.OnPollfishSurveyNotAvailable();
                    }
                }
            });
            paramsBuilder.pollfishSurveyReceivedListener(new PollfishSurveyReceivedListener() {
                @Override
                public void onPollfishSurveyReceived(SurveyInfo surveyInfo) {
                    if(__PollfishClientInterface != null){
                        __PollfishClientInterface.OnPollfishSurveyReceived(surveyInfo);
                    }
                }
            });
            paramsBuilder.pollfishUserNotEligibleListener(new PollfishUserNotEligibleListener() {
                @Override
                public void onUserNotEligible() {
                    if(__PollfishClientInterface != null){
                        __PollfishClientInterface.OnPollfishUserNotEligible();
                    }
                }
            });
            paramsBuilder.pollfishUserRejectedSurveyListener(new PollfishUserRejectedSurveyListener() {
                @Override
                public void onUserRejectedSurvey() {
                    if(__PollfishClientInterface != null){
                        __PollfishClientInterface.OnPollfishUserRejectedSurvey();
                    }
                }
            });
            // Parameters are built and logged before Pollfish.initWith, so the log shows what was
            // passed even if initWith then throws.
            final Params pollfishInitWithParameter = paramsBuilder.build();
            this.printRunParameters(pollfishInitWithParameter);
            Pollfish.initWith(this.__Activity, pollfishInitWithParameter);
            // Reached only after initWith returns without throwing.
            this.__IsInit = true;
        }
        catch(Exception ex) {
            // Any exception from the builder, a cast or initWith lands here.
            this.__IsInit = false;
            Log.e(this.MODULE_NAME, String.format("Init pollfish client failed, error message:[%s].", ex));
            return E_ERROR_CODE.ERROR_POLLFISH_INIT_FAILED;
        }
        return E_ERROR_CODE.OK;
    }
    /**
     * Logs the built parameters at info level under MODULE_NAME, one line per setting; indicator
     * position, padding and reward info are not written to the log.
     */
    private void printRunParameters(final Params params){
        // The API key is masked so that it never ends up in the log.
        Log.i(this.MODULE_NAME, String.format("Key:%s", params.getApiKey() != null ? "******" : null));
        Log.i(this.MODULE_NAME, String.format("Reward Mode:%s", params.getRewardMode()));
        Log.i(this.MODULE_NAME, String.format("Offer Wall Mode:%s", params.getOfferwallMode()));
        Log.i(this.MODULE_NAME, String.format("Runtime Mode:%s", params.getReleaseMode()));
        Log.i(this.MODULE_NAME, String.format("Request UUID:%s", params.getRequestUUID()));
        Log.i(this.MODULE_NAME, String.format("Survey Format:%s", params.getSurveyFormat()));
    }
}
