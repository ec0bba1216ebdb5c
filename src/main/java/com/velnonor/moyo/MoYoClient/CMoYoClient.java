/*
 * Keeps one client per process and owns the SDK's state: device identity, session, service
 * address, configuration, and every manager, record and third-party wrapper.
 * initApplicationEnvironment builds these in a fixed order and marks the client started only when
 * every required step returns OK. Public methods serve the game bridge and the in-app pages. They
 * either return a (code, value) pair on the caller's thread, or run on a worker and answer through
 * JS messages to open page views, the IMoYoClient listener or local broadcasts. Every server call
 * passes through one request helper. The page view map is shared across threads under its own
 * lock.
 */
package com.velnonor.moyo.MoYoClient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.pollfish.Pollfish;
import com.pollfish.callback.SurveyInfo;
import com.velnonor.moyo.AdRevenueManager.CAdRevenue;
import com.velnonor.moyo.AdRevenueManager.CAdRevenueManager;
import com.velnonor.moyo.AppsFlyer.CAppsFlyerClient;
import com.velnonor.moyo.AppsFlyer.IAppsFlyerListener;
import com.velnonor.moyo.CMessage;
import com.velnonor.moyo.CTool;
import com.velnonor.moyo.Database.CMoYoDatabase;
import com.velnonor.moyo.E_ERROR_CODE;
import com.velnonor.moyo.E_MAX_AD_TYPE;
import com.velnonor.moyo.FirebaseAnalytics.CFirebaseAnalyticsClient;
import com.velnonor.moyo.Google.CGoogleLoginClient;
import com.velnonor.moyo.Google.IGoogleLogin;
import com.velnonor.moyo.MESSAGE_TYPE;
import com.velnonor.moyo.Max.CMaxClient;
import com.velnonor.moyo.Max.IMax;
import com.velnonor.moyo.MoYoClient.BackAndRestoreManager.CBackupAndRestoreManager;
import com.velnonor.moyo.MoYoClient.CashOut.CCashOutManager;
import com.velnonor.moyo.MoYoClient.CashOut.E_CASH_OUT_MODE;
import com.velnonor.moyo.MoYoClient.CashOutMessageManager.CCashOutMessageManager;
import com.velnonor.moyo.MoYoClient.CashOutMessageManager.ICashOutMessageManager;
import com.velnonor.moyo.MoYoClient.H5Ad.CH5AdManager;
import com.velnonor.moyo.MoYoClient.Language.CLanguageManager;
import com.velnonor.moyo.MoYoClient.LocalPageManager.CPageUrlManager;
import com.velnonor.moyo.MoYoClient.MaxAdStrategy.InterstitialAd.CInterstitialAdStrategyManager;
import com.velnonor.moyo.MoYoClient.MaxAdStrategy.RewardAd.CRewardAdStrategyManager;
import com.velnonor.moyo.MoYoClient.MiniDatabase.CKeyValue;
import com.velnonor.moyo.MoYoClient.MiniGame.CMiniGameManager;
import com.velnonor.moyo.MoYoClient.MoYoAD.CMoYoAd;
import com.velnonor.moyo.MoYoClient.MoYoAD.CMoYoAdJSBridge;
import com.velnonor.moyo.MoYoClient.MoYoAD.CMoYoAdManager;
import com.velnonor.moyo.MoYoClient.MoYoAD.IMoYoADInterface;
import com.velnonor.moyo.MoYoClient.PageStyleManager.CPageStyle;
import com.velnonor.moyo.MoYoClient.PageStyleManager.CPageStyleManager;
import com.velnonor.moyo.MoYoClient.Strategy.CStrategyConfig;
import com.velnonor.moyo.MoYoClient.Strategy.E_STRATEGY_TYPE;
import com.velnonor.moyo.MoYoClient.TaskManager.CCounter;
import com.velnonor.moyo.MoYoClient.TaskManager.CCounterManager;
import com.velnonor.moyo.MoYoClient.TaskManager.E_COUNTER_TYPE;
import com.velnonor.moyo.MoYoClient.TaskManager.ICounterManager;
import com.velnonor.moyo.MoYoWebView.CMoYoWebView;
import com.velnonor.moyo.MoYoWebView.CPageParameterDataManager;
import com.velnonor.moyo.MoYoWebView.E_MOYO_WEB_VIEW_SOURCE_TYPE;
import com.velnonor.moyo.MoYoWebView.IMoYoWebViewInterface;
import com.velnonor.moyo.Pollfish.CPollfishClient;
import com.velnonor.moyo.Pollfish.IPollfishClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The hub of the SDK: one per process (getInstance), it builds and joins every manager, record and
 * SDK wrapper, talks to the server, and hands events to IMoYoClient and the local broadcasts.
 */
public class CMoYoClient implements IMax, IGoogleLogin, IAppsFlyerListener, IPollfishClient, ICounterManager,
        ICashOutMessageManager, IMoYoADInterface, IMoYoWebViewInterface {

    //region Private field
    public static final String MODULE_NAME = "CMoYoClient";
    /**
     * Every message to an in-app page ends up as a call to this JS function, with the message JSON
     * as one quoted string argument. The same name is also stored in each CMessage's
     * CallbackEvent.
     */
    private static final String __JS_CALLBACK_EVENT = "window.MoYoClient.processMessage";
    // Java system property that points the client at another service, e.g. http://127.0.0.1:8080.
    public static final String SERVICE_PROPERTY = "moyo.service";
    /**
     * Key of the isNewUser answer. When it is missing, optBoolean falls back to true, so the user
     * counts as not registered.
     */
    private static final String __FIELD_IS_NEW_USER = "is_new_user";
    private static final String __FIELD_IS_USER_REGISTERED = "is_user_registered";
    /**
     * Key under which the user type is saved in user.dat and sent with each login request.
     */
    private static final String __FIELD_USER_TYPE = "user_type";
    /**
     * Sections of appConfV2. A missing "private" is parsed as an empty object, and a missing
     * "strategy" leaves CStrategyConfig empty.
     */
    private static final String __FIELD_PRIVATE = "private";
    private static final String __FIELD_STRATEGY = "strategy";
    private static final String __FIELD_LANGUAGE = CMoYoClientConst.STATIC_SERVICE_FIELD_LANGUAGE;
    /**
     * UserId given to the local NPC friend when it is created. steal compares a friend id with the
     * NPC's id to choose the local steal over the server's.
     */
    private static final String __NPC_USER_ID = "npc";
    /**
     * Ticker period used when the private "broadcast" config gives no "period".
     */
    private static final int __CASH_OUT_MESSAGE_PERIOD_SECONDS = 10;
    // Entrance page names the game uses (CMoYoH5Bridge) and the pages they open.
    private static final HashMap<String, Integer> __ENTRANCE_PAGES = new HashMap<String, Integer>() {{
        // The map is read both ways. showEntrancePage goes from name to page type;
        // getEntrancePageName goes from page type back to the first name met in HashMap order.
        put("success", E_MOYO_WEB_VIEW_SOURCE_TYPE.CONGRATULATION_PAGE);
        put("friends", E_MOYO_WEB_VIEW_SOURCE_TYPE.FRIENDS_PAGE);
        put("share_help", E_MOYO_WEB_VIEW_SOURCE_TYPE.SHARE_HELP_PAGE);
        put("invite", E_MOYO_WEB_VIEW_SOURCE_TYPE.INVITE_PAGE);
        put("rate", E_MOYO_WEB_VIEW_SOURCE_TYPE.RATE_US_PAGE);
        put("cash", E_MOYO_WEB_VIEW_SOURCE_TYPE.CASH_OUT_PAGE);
        put("survey", E_MOYO_WEB_VIEW_SOURCE_TYPE.SURVEY_PAGE);
        put("join", E_MOYO_WEB_VIEW_SOURCE_TYPE.JOIN_US_POPUP_PAGE);
    }};

    /**
     * Guarded by the synchronized getInstance; created once and kept for the process.
     */
    private static CMoYoClient __Instance = null;
    /**
     * The activity and listener come from the first getInstance call only. Later callers, such as
     * CMoYoApplication passing nulls, get this instance unchanged.
     */
    private Activity __Activity;
    private IMoYoClient __Listener;
    /**
     * volatile, so isInit() and the check in __loginAs on other threads see the value set by the
     * thread that ran the start-up.
     */
    private volatile boolean __IsInit = false;

    private CMoYoDatabase __Database;
    private CDeviceInformation __DeviceInformation;
    private String __DeviceId;
    private String __Gaid;
    private String __CountryCode;
    private String __LanguageCode;
    /**
     * Base address of every request. It comes from the system property or the country's base
     * service, and a login answer that names another address replaces it for all later calls.
     */
    private String __ServiceUrl;
    private String __UserId;
    /**
     * Session token. It is sent as session_token with each request and saved in user.dat and in
     * the login and account records.
     */
    private String __Token;
    private String __InviteCode;
    /**
     * Loaded from the saved login, set by __loginAs and reset by logout.
     */
    private int __UserType = E_USER_TYPE.ANONYMOUS;
    private Boolean __IsUserRegistered = false;
    /**
     * appConfV2 data. It stays null until the config step, so readers outside the start-up check
     * for null first.
     */
    private JSONObject __AppConfig;
    private JSONArray __PayConfig;

    /**
     * These records and managers stay null until their step in __initEnvironment runs. A failing
     * step ends the start-up and leaves every later one null, which the public methods guard
     * against with null checks.
     */
    private CUserLoginRecord __UserLoginRecord;
    private CUserAccountRecord __UserAccountRecord;
    private CUserActiveRecord __UserActiveRecord;
    private CNPCUser __NPCUser;
    private CPrivateConfigManager __PrivateConfigManager;
    private CCounterManager __CounterManager;
    private CMiniGameManager __MiniGameManager;
    private CCashOutManager __CashOutManager;
    private CStrategyConfig __StrategyConfig;
    private CInterstitialAdStrategyManager __InterstitialAdStrategyManager;
    private CRewardAdStrategyManager __RewardAdStrategyManager;
    private CMaxClient __MaxClient;
    private CH5AdManager __H5AdManager;
    private CMoYoAdManager __MoYoAdManager;
    private CLanguageManager __LanguageManager;
    private CGoogleLoginClient __GoogleLoginClient;
    private CAppsFlyerClient __AppsFlyerClient;
    private CFirebaseAnalyticsClient __FirebaseAnalyticsClient;
    private CPollfishClient __PollfishClient;
    private CAdRevenueManager __AdRevenueManager;
    private CBackupAndRestoreManager __BackupAndRestoreManager;
    private CCashOutMessageManager __CashOutMessageManager;
    private CPageStyleManager __PageStyleManager;
    private CPageUrlManager __PageUrlManager;
    private CPageParameterDataManager __PageParameterDataManager;

    // The open in-app pages by page type; touched on the UI thread and from workers, so synchronized on itself.
    private final HashMap<Integer, CMoYoWebView> __WebViews = new HashMap<>();
    // Revenue of the last rewarded display per placement, reported with adRecord when the video completes.
    private final HashMap<String, Double> __RewardedRevenue = new HashMap<>();
    // Placements of "ad for money" tasks waiting for their rewarded video.
    private final HashSet<String> __AdGetMoneyTasks = new HashSet<>();
    //endregion

    private CMoYoClient(Activity activity, IMoYoClient listener) {
        // Built here rather than in the start-up, so pages can be opened, closed and styled before
        // or without a successful init.
        __Activity = activity;
        __Listener = listener;
        __PageUrlManager = CPageUrlManager.getInstance();
        __PageParameterDataManager = new CPageParameterDataManager();
        __PageStyleManager = new CPageStyleManager(activity);
    }

    public static synchronized CMoYoClient getInstance(Activity activity, IMoYoClient listener) {
        // The class lock makes the null check and the creation one step, so two threads calling at
        // once get the same instance.
        if (__Instance == null) {
            __Instance = new CMoYoClient(activity, listener);
        }
        return __Instance;
    }

    public Activity getActivity() {
        return __Activity;
    }

    public boolean isInit() {
        return __IsInit;
    }

    //region A. Start-up and lifecycle

    /**
     * Start-up under the name CMoYoH5Bridge calls.
     */
    public E_ERROR_CODE init() {
        return initApplicationEnvironment();
    }

    /**
     * Builds every part in the order they need, logs in and raises onInitCompleted with the result.
     * It does network and database work, so callers run it off the UI thread. A failure is returned
     * (and reported) with its code; a call after a successful start returns ERROR_SDK_ALREADY_INIT.
     */
    public synchronized E_ERROR_CODE initApplicationEnvironment() {
        // A call after a successful start is refused without touching any state. After a failed
        // start __IsInit is false, so a new call runs every step again.
        if (__IsInit) {
            Log.e(MODULE_NAME, "SDK already init.");
            return E_ERROR_CODE.ERROR_SDK_ALREADY_INIT;
        }

        E_ERROR_CODE errorCode;
        try {
            // Runtime and JSON exceptions from any step end the start-up with
            // ERROR_SYSTEM_NOT_INIT. One example is getString on a missing login field.
            errorCode = __initEnvironment();
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Init application environment failed, error message:[%s].", e));
            errorCode = E_ERROR_CODE.ERROR_SYSTEM_NOT_INIT;
        }
        // Only a full, successful run of __initEnvironment counts as started.
        __IsInit = errorCode == E_ERROR_CODE.OK;
        if (!__IsInit) {
            Log.e(MODULE_NAME, String.format("Init application environment failed, error code:[%s].", errorCode));
        }

        // The bridges hand only the config to the game page, so it also carries is_user_registered.
        JSONObject serverConfig = new JSONObject();
        // The copy keeps is_user_registered out of __AppConfig itself. When the config step was
        // never reached, the object holds only that flag.
        try {
            serverConfig = __AppConfig == null ? serverConfig : new JSONObject(__AppConfig.toString());
            serverConfig.put(__FIELD_IS_USER_REGISTERED, __IsUserRegistered);
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Pack init data failed, error message:[%s].", e));
        }
        // The listener hears about failures too, with the same code that is returned.
        if (__Listener != null) {
            __Listener.onInitCompleted(errorCode, __IsUserRegistered, serverConfig);
        }
        return errorCode;
    }

    private E_ERROR_CODE __initEnvironment() throws Exception {
        // Device information
        __DeviceInformation = new CDeviceInformation(__Activity);
        // Device information comes first. Its device id keys the account, login and NPC records
        // and goes into every server request.
        E_ERROR_CODE errorCode = __DeviceInformation.init();
        if (errorCode != E_ERROR_CODE.OK) {
            return errorCode;
        }
        __DeviceId = __DeviceInformation.getDeviceId();
        // A null advertising id becomes "", so requests and records built later carry a string for
        // it.
        __Gaid = __DeviceInformation.getGaid() == null ? "" : __DeviceInformation.getGaid();
        // An empty country code falls back to the default constant, which also decides the base
        // service chosen below.
        __CountryCode = TextUtils.isEmpty(__DeviceInformation.getCountryCode()) ?
                CMoYoClientConst.__DEFAULT_COUNTRY_CODE : __DeviceInformation.getCountryCode();
        // Device language. A language saved in the account record may replace it a few steps
        // below.
        __LanguageCode = __DeviceInformation.getLanguageCode();

        // Service
        __ServiceUrl = System.getProperty(SERVICE_PROPERTY);
        // The system property wins outright: when it is set, no base service lookup takes place.
        if (TextUtils.isEmpty(__ServiceUrl)) {
            CBaseServiceManager baseServiceManager = new CBaseServiceManager(__Activity);
            errorCode = baseServiceManager.init();
            if (errorCode != E_ERROR_CODE.OK) {
                return errorCode;
            }
            // The base service is chosen by country code. Any non-OK code here ends the start-up.
            Pair<E_ERROR_CODE, String> baseService = baseServiceManager.getBaseService(__CountryCode);
            if (baseService.first != E_ERROR_CODE.OK) {
                return baseService.first;
            }
            __ServiceUrl = baseService.second;
        }

        // Database and its tables (each table creates itself on first use)
        __Database = new CMoYoDatabase(__Activity, CMoYoClientConst.__AD_LOG_DB, null, CMoYoClientConst.__AD_LOG_DB_VERSION, new HashMap<>());
        // All records share the one database. After a lookup, the code reads the record object's
        // own fields rather than the pair's second value.
        __UserLoginRecord = new CUserLoginRecord(__Database);
        __UserAccountRecord = new CUserAccountRecord(__Database);
        __UserActiveRecord = new CUserActiveRecord(__Database);
        __NPCUser = new CNPCUser(__Database);
        Pair<E_ERROR_CODE, CUserAccountRecord> accountRecord = __UserAccountRecord.getUserAccountRecord(__DeviceId);
        // A language chosen in an earlier session outranks the device language.
        if (accountRecord.first == E_ERROR_CODE.OK && !TextUtils.isEmpty(__UserAccountRecord.LanguageCode)) {
            __LanguageCode = __UserAccountRecord.LanguageCode;
        }

        // Saved login and the server login
        __loadLoginStatus();
        // The saved user id is loaded first so the isNewUser check and the login can find the
        // existing user.
        errorCode = __login();
        if (errorCode != E_ERROR_CODE.OK) {
            return errorCode;
        }

        // Configuration
        Pair<E_ERROR_CODE, JSONObject> appConfig = __requestObject(CMoYoClientConst.STATIC_SERVICE_FUNCTION_APP_CONF_V2, null);
        // appConfV2 must come back as an object. An array or missing data ends the start-up
        // through __requestObject's check.
        if (appConfig.first != E_ERROR_CODE.OK) {
            return appConfig.first;
        }
        __AppConfig = appConfig.second;
        Pair<E_ERROR_CODE, Object> payConfig = __request(CMoYoClientConst.STATIC_SERVICE_FUNCTION_PAY_CONF, null);
        if (payConfig.first != E_ERROR_CODE.OK) {
            return payConfig.first;
        }
        // Pay config must be a JSON array. Anything else, including JSONObject.NULL for missing
        // data, fails with ERROR_PARSE_PAY_CONF_DATA_FAILED.
        if (!(payConfig.second instanceof JSONArray)) {
            return E_ERROR_CODE.ERROR_PARSE_PAY_CONF_DATA_FAILED;
        }
        __PayConfig = (JSONArray) payConfig.second;
        // Runs after the config step because a new NPC reads its name and level from appConfV2.
        __initNPCUser();

        // Private config, counters (restoring a backup on a new install first), mini games, cash-out
        __PrivateConfigManager = new CPrivateConfigManager();
        // optJSONObject tests whether "private" is an object; only then does getJSONObject read
        // it, so a missing or non-object section is parsed as {}.
        errorCode = __PrivateConfigManager.parse(__AppConfig.optJSONObject(__FIELD_PRIVATE) == null ? new JSONObject() : __AppConfig.getJSONObject(__FIELD_PRIVATE));
        if (errorCode != E_ERROR_CODE.OK) {
            return errorCode;
        }
        __CounterManager = new CCounterManager(__Database, this);
        __BackupAndRestoreManager = CBackupAndRestoreManager.getInstance(__CounterManager);
        Pair<E_ERROR_CODE, Integer> runtimes = __BackupAndRestoreManager.getRuntimes();
        // A backup is restored only on the first run on this install (runtimes 0) for a user the
        // server already knows. The restore result is only logged. addRuntimes then raises the
        // count, so the second start sees 1 and skips the restore.
        if (runtimes.first == E_ERROR_CODE.OK && runtimes.second == 0 && __IsUserRegistered) {
            E_ERROR_CODE restoreCode = __BackupAndRestoreManager.restore(__ServiceUrl, __CountryCode, __UserId, __DeviceId, __Token);
            Log.d(MODULE_NAME, String.format("Restore backup, error code:[%s].", restoreCode));
        }
        __BackupAndRestoreManager.addRuntimes();
        Pair<E_ERROR_CODE, Object> counterConfig = __PrivateConfigManager.getPrivateConfig(CMoYoClientConst.STATIC_PRIVATE_CONFIG_COUNTER);
        // The counter config is optional. A disabled counter set is accepted; any other parse
        // error ends the start-up.
        if (counterConfig.first == E_ERROR_CODE.OK && counterConfig.second instanceof JSONObject) {
            errorCode = __CounterManager.parse((JSONObject) counterConfig.second);
            if (errorCode != E_ERROR_CODE.OK && errorCode != E_ERROR_CODE.ERROR_COUNTER_DISABLED) {
                return errorCode;
            }
        }
        // Mini games and cash-out both depend on the private config and the counters. Both must
        // parse, and the cash-out mode must resolve, or the start-up ends.
        __MiniGameManager = new CMiniGameManager(__CounterManager, __PrivateConfigManager);
        errorCode = __MiniGameManager.parseConfigData();
        if (errorCode != E_ERROR_CODE.OK) {
            return errorCode;
        }
        __CashOutManager = new CCashOutManager(__PrivateConfigManager, __CounterManager, __PayConfig, __UserAccountRecord, __NPCUser);
        errorCode = __CashOutManager.parseConfigData();
        if (errorCode != E_ERROR_CODE.OK) {
            return errorCode;
        }
        Pair<E_ERROR_CODE, ?> cashOutMode = __CashOutManager.getCashOutMode();
        if (cashOutMode.first != E_ERROR_CODE.OK) {
            return cashOutMode.first;
        }

        // Strategies
        __StrategyConfig = new CStrategyConfig();
        // The strategy section is optional; without it the empty CStrategyConfig stays in place.
        if (__AppConfig.optJSONObject(__FIELD_STRATEGY) != null) {
            errorCode = __StrategyConfig.parse(__AppConfig.getJSONObject(__FIELD_STRATEGY));
            if (errorCode != E_ERROR_CODE.OK) {
                return errorCode;
            }
        }
        JSONObject adStrategyConfig = __AppConfig.optJSONObject(CMoYoClientConst.STATIC_SERVICE_FIELD_MOYO_CONFIG);
        // Both ad strategy managers exist even without config, so they are non-null from here on.
        // Only the interstitial one is started with init, and only when its section is configured.
        __InterstitialAdStrategyManager = new CInterstitialAdStrategyManager(__Database, __DeviceId);
        __RewardAdStrategyManager = new CRewardAdStrategyManager(__Database, __DeviceId);
        if (adStrategyConfig != null && adStrategyConfig.optJSONObject(CMoYoClientConst.STATIC_SERVICE_FIELD_MOYO_CONFIG_INTERSTITIAL_AD_STRATEGY) != null) {
            errorCode = __InterstitialAdStrategyManager.parse(adStrategyConfig.getJSONObject(CMoYoClientConst.STATIC_SERVICE_FIELD_MOYO_CONFIG_INTERSTITIAL_AD_STRATEGY));
            if (errorCode != E_ERROR_CODE.OK) {
                return errorCode;
            }
            __InterstitialAdStrategyManager.init();
        }
        if (adStrategyConfig != null && adStrategyConfig.optJSONObject(CMoYoClientConst.STATIC_SERVICE_FIELD_MOYO_CONFIG_REWARD_AD_STRATEGY) != null) {
            errorCode = __RewardAdStrategyManager.parse(adStrategyConfig.getJSONObject(CMoYoClientConst.STATIC_SERVICE_FIELD_MOYO_CONFIG_REWARD_AD_STRATEGY));
            if (errorCode != E_ERROR_CODE.OK) {
                return errorCode;
            }
        }

        // Ads: the strategies are read once by CMaxClient's constructor, so it comes after them.
        // Its SDK callback needs a looper, so it starts on the UI thread.
        __MaxClient = new CMaxClient(__Activity, this, this);
        // The task's result is only logged, and the start-up does not wait for it.
        // __initEnvironment can return OK before this task has run.
        CTool.postUITask(__Activity, new Runnable() {
            @Override
            public void run() {
                E_ERROR_CODE maxCode = __MaxClient.init();
                if (maxCode != E_ERROR_CODE.OK) {
                    Log.e(MODULE_NAME, String.format("Init max client failed, error code:[%s].", maxCode));
                }
            }
        });
        // The H5 ad manager gets the country code in lower case; for example, "US" becomes "us".
        __H5AdManager = new CH5AdManager(__CountryCode.toLowerCase(), __Gaid);
        if (__AppConfig.optJSONObject(CMoYoClientConst.STATIC_SERVICE_FIELD_H5ADS) != null) {
            errorCode = __H5AdManager.parseConfig(__AppConfig.getJSONObject(CMoYoClientConst.STATIC_SERVICE_FIELD_H5ADS));
            if (errorCode != E_ERROR_CODE.OK) {
                return errorCode;
            }
        }
        Pair<E_ERROR_CODE, CPackageInformation> packageInformation =
                CTool.getPackageInformation(__Activity.getPackageName(), __Activity.getPackageManager());
        __MoYoAdManager = new CMoYoAdManager(__Activity, __LanguageCode, __DeviceId, packageInformation.second);
        if (__AppConfig.optJSONObject(CMoYoClientConst.STATIC_SERVICE_FIELD_MOYO_ADS) != null) {
            errorCode = __MoYoAdManager.parse(__AppConfig.getJSONObject(CMoYoClientConst.STATIC_SERVICE_FIELD_MOYO_ADS));
            if (errorCode != E_ERROR_CODE.OK) {
                return errorCode;
            }
        }

        // Language
        __LanguageManager = new CLanguageManager(__Activity, __ServiceUrl, __DeviceId, __Database);
        // The language section is optional. When present, a failing initLanguages ends the
        // start-up.
        if (__AppConfig.optJSONObject(__FIELD_LANGUAGE) != null) {
            errorCode = __LanguageManager.initLanguages(__AppConfig.getJSONObject(__FIELD_LANGUAGE));
            if (errorCode != E_ERROR_CODE.OK) {
                return errorCode;
            }
        }

        // Sign-in and analytics wrappers: a missing key or a failing outside SDK is logged, the game still starts.
        if (__GoogleLoginClient == null) {
            // getIdentifier returns 0 when the string resource is missing. The Google client then
            // stays null and loginUserGoogleAccount reports ERROR_GOOGLE_CLIENT_NOT_INIT. The
            // surrounding null check keeps a client built during an earlier start-up attempt.
            int clientIdResource = __Activity.getResources().getIdentifier(CGoogleLoginClient.GOOGLE_CLIENT_ID, "string", __Activity.getPackageName());
            if (clientIdResource == 0) {
                Log.e(MODULE_NAME, String.format("Google client id not configured, error code:[%s].", E_ERROR_CODE.ERROR_NOT_CONFIG_GOOGLE_CLIENT_ID));
            } else {
                CGoogleLoginClient googleLoginClient = new CGoogleLoginClient(__Activity, __Activity.getString(clientIdResource), this);
                E_ERROR_CODE googleCode = googleLoginClient.init();
                if (googleCode == E_ERROR_CODE.OK) {
                    __GoogleLoginClient = googleLoginClient;
                } else {
                    Log.e(MODULE_NAME, String.format("Init google login client failed, error code:[%s].", googleCode));
                }
            }
        }
        // The "key" object of appConfV2 carries the third-party app keys read below.
        JSONObject keys = __AppConfig.optJSONObject(CMoYoClientConst.STATIC_SERVICE_APP_CONF_V2_FIELD_KEY);
        if (keys != null && !TextUtils.isEmpty(keys.optString(CAppsFlyerClient.APP_NAME))) {
            __AppsFlyerClient = new CAppsFlyerClient(__Activity, keys.optString(CAppsFlyerClient.APP_NAME), this);
            // A failed AppsFlyer init is logged, but the client stays in the field, so logEvent
            // still calls it.
            E_ERROR_CODE appsFlyerCode = __AppsFlyerClient.init();
            if (appsFlyerCode != E_ERROR_CODE.OK) {
                Log.e(MODULE_NAME, String.format("Init apps flyer failed, error code:[%s].", appsFlyerCode));
            }
        } else {
            Log.e(MODULE_NAME, String.format("Key:[%s] not configured.", CAppsFlyerClient.APP_NAME));
        }
        // Firebase analytics is built unconditionally, so once start-up passes this point logEvent
        // has at least one client.
        __FirebaseAnalyticsClient = new CFirebaseAnalyticsClient(__Activity);
        if (keys != null && !TextUtils.isEmpty(keys.optString(CPollfishClient.APP_KEY))) {
            __PollfishClient = new CPollfishClient(__Activity, keys.optString(CPollfishClient.APP_KEY), __UserId, __DeviceId, this);
            // The Pollfish client is likewise kept after a failed init. doSurvey only checks
            // whether it is null.
            E_ERROR_CODE pollfishCode = __PollfishClient.init(__getPollfishParameters());
            if (pollfishCode != E_ERROR_CODE.OK) {
                Log.e(MODULE_NAME, String.format("Init pollfish failed, error code:[%s].", pollfishCode));
            }
        } else {
            Log.e(MODULE_NAME, String.format("Key:[%s] not configured.", CPollfishClient.APP_KEY));
        }

        // Records
        __AdRevenueManager = new CAdRevenueManager(__Database);
        // The ad revenue store must start; a failure ends the start-up.
        errorCode = __AdRevenueManager.init();
        if (errorCode != E_ERROR_CODE.OK) {
            return errorCode;
        }
        // Marks the user active for this start. A failure ends the start-up just before the
        // background tasks would begin.
        Pair<E_ERROR_CODE, Long> active = __UserActiveRecord.active(__UserId);
        if (active.first != E_ERROR_CODE.OK) {
            return active.first;
        }

        // The day's backup and the cash-out ticker run in the background.
        CTool.postTask(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker and makes at most one successful backup per day. saveBackupTime
                // runs only after a backup returned OK, so a failed backup is tried again on the
                // next start.
                Pair<E_ERROR_CODE, Boolean> backupComplete = __BackupAndRestoreManager.isDayBackupComplete();
                if (backupComplete.first == E_ERROR_CODE.OK && !backupComplete.second &&
                        __BackupAndRestoreManager.backup(__ServiceUrl, __CountryCode, __UserId, __DeviceId, __Token) == E_ERROR_CODE.OK) {
                    __BackupAndRestoreManager.saveBackupTime();
                }
            }
        });
        // The private config "broadcast" {flag, period} may turn the ticker off or set its period in seconds.
        Pair<E_ERROR_CODE, Object> broadcast = __PrivateConfigManager.getPrivateConfig(CMoYoClientConst.STATIC_PRIVATE_CONFIG_BROADCAST);
        // A missing or non-object "broadcast" config counts as {}: flag defaults to 1 (ticker on)
        // and period to 10 seconds. Example: {"flag":1,"period":30} polls every 30 seconds.
        // {"flag":0} builds no manager, so __CashOutMessageManager stays null.
        JSONObject broadcastConfig = broadcast.second instanceof JSONObject ? (JSONObject) broadcast.second : new JSONObject();
        if (broadcastConfig.optInt("flag", 1) == 1) {
            __CashOutMessageManager = new CCashOutMessageManager(this,
                    String.format("%s/%s", __ServiceUrl, CMoYoClientConst.STATIC_SERVICE_FUNCTION_CASH_USERS),
                    broadcastConfig.optInt("period", __CASH_OUT_MESSAGE_PERIOD_SECONDS), __UserId, __DeviceId, __Token);
            __CashOutMessageManager.startQueryCashOutMessageTask();
        }

        return E_ERROR_CODE.OK;
    }

    /**
     * Reads the saved login: user.dat first, else the device's last login record.
     */
    private void __loadLoginStatus() {
        // When user.dat is readable and holds valid JSON, it alone decides the login. The database
        // record is consulted only otherwise.
        Pair<E_ERROR_CODE, byte[]> content = CTool.readContentFromFile(__Activity, CMoYoClientConst.STATIC_USER_LOGIN_STATUS_DATA_FILE);
        if (content.first == E_ERROR_CODE.OK) {
            Pair<E_ERROR_CODE, JSONObject> loginStatus = CTool.convertStringToJSONObject(new String(content.second, StandardCharsets.UTF_8));
            if (loginStatus.first == E_ERROR_CODE.OK) {
                // Missing keys default to "" for user id and token and to ANONYMOUS for the type.
                __UserId = loginStatus.second.optString(CMoYoClientConst.STATIC_SERVICE_RESPONSE_FIELD_USER_ID, "");
                __Token = loginStatus.second.optString(CMoYoClientConst.STATIC_SERVICE_RESPONSE_FIELD_TOKEN, "");
                __UserType = loginStatus.second.optInt(__FIELD_USER_TYPE, E_USER_TYPE.ANONYMOUS);
                return;
            }
        }
        Pair<E_ERROR_CODE, CUserLoginRecord> loginRecord = __UserLoginRecord.getUserLoginRecord(__DeviceId);
        // When no record is found, the fields keep their values, which are null on a first run.
        if (loginRecord.first == E_ERROR_CODE.OK) {
            __UserId = __UserLoginRecord.UserId;
            __Token = __UserLoginRecord.Token;
            __UserType = __UserLoginRecord.UserType;
        }
    }

    /**
     * Start-up login: firstLogin tells whether the server knows this user, login (anonymous, found by
     * the saved user id or the device) gives the session.
     */
    private E_ERROR_CODE __login() throws Exception {
        JSONObject params = new JSONObject();
        // A first run with no saved user sends "" as the user id.
        params.put(CMoYoClientConst.STATIC_SERVICE_PARAMETER_USER_ID, __UserId == null ? "" : __UserId);
        Pair<E_ERROR_CODE, JSONObject> firstLogin = __requestObject(CMoYoClientConst.STATIC_SERVICE_FUNCTION_IS_NEW_USER, params);
        if (firstLogin.first != E_ERROR_CODE.OK) {
            return firstLogin.first;
        }
        // Registered means "not new". A missing flag counts as new, so the user counts as
        // unregistered.
        __IsUserRegistered = !firstLogin.second.optBoolean(__FIELD_IS_NEW_USER, true);

        // The same params object carries on into login, now with the gaid and the anonymous user
        // type. So start-up logs in anonymously whatever type was saved, while __UserType keeps
        // the loaded value.
        params.put("gaid", __Gaid);
        params.put(__FIELD_USER_TYPE, E_USER_TYPE.ANONYMOUS);
        Pair<E_ERROR_CODE, JSONObject> login = __requestObject(CMoYoClientConst.STATIC_SERVICE_FUNCTION_LOGIN, params);
        if (login.first != E_ERROR_CODE.OK) {
            return login.first;
        }
        JSONObject loginData = login.second;
        // getString throws when the user id or token is missing. initApplicationEnvironment turns
        // that into ERROR_SYSTEM_NOT_INIT.
        __UserId = loginData.getString(CMoYoClientConst.STATIC_SERVICE_RESPONSE_FIELD_USER_ID);
        __Token = loginData.getString(CMoYoClientConst.STATIC_SERVICE_RESPONSE_FIELD_TOKEN);
        __InviteCode = loginData.optString(CMoYoClientConst.STATIC_SERVICE_RESPONSE_FIELD_INVITE_CODE, "");
        // A non-empty interface key in the login answer redirects every later request, including
        // the config requests that follow.
        if (!TextUtils.isEmpty(loginData.optString(CMoYoClientConst.STATIC_SERVICE_INTERFACE_KEY))) {
            __ServiceUrl = loginData.getString(CMoYoClientConst.STATIC_SERVICE_INTERFACE_KEY);
        }
        return __saveLoginStatus();
    }

    /**
     * Saves the session (user.dat, a login record and the account record) so the next start is a
     * returning user.
     */
    private E_ERROR_CODE __saveLoginStatus() {
        try {
            JSONObject loginStatus = new JSONObject();
            loginStatus.put(CMoYoClientConst.STATIC_SERVICE_RESPONSE_FIELD_USER_ID, __UserId);
            loginStatus.put(CMoYoClientConst.STATIC_SERVICE_RESPONSE_FIELD_TOKEN, __Token);
            loginStatus.put(__FIELD_USER_TYPE, __UserType);
            // user.dat is written first. If that write fails, no database record is written.
            E_ERROR_CODE errorCode = CTool.writeToFile(__Activity, CMoYoClientConst.STATIC_USER_LOGIN_STATUS_DATA_FILE,
                    loginStatus.toString().getBytes(StandardCharsets.UTF_8));
            if (errorCode != E_ERROR_CODE.OK) {
                return errorCode;
            }

            CUserLoginRecord loginRecord = new CUserLoginRecord(__Database);
            // Each login adds a new row with a fresh id. LogoutTime stays 0 until logout() stamps
            // this row.
            loginRecord.Id = UUID.randomUUID().toString();
            loginRecord.LoginTime = System.currentTimeMillis();
            loginRecord.LogoutTime = 0L;
            loginRecord.UserType = __UserType;
            loginRecord.UserId = __UserId;
            loginRecord.DeviceId = __DeviceId;
            loginRecord.Gaid = __Gaid;
            loginRecord.PayAccount = "";
            loginRecord.Token = __Token;
            loginRecord.CountryCode = __CountryCode;
            loginRecord.AreaCode = "";
            // IsThirdLoginUser is true for every type except ANONYMOUS.
            loginRecord.IsThirdLoginUser = __UserType != E_USER_TYPE.ANONYMOUS;
            Pair<E_ERROR_CODE, Long> insertResult = loginRecord.insert();
            if (insertResult.first != E_ERROR_CODE.OK) {
                return insertResult.first;
            }
            // The new row becomes the current one, so logout() closes this login.
            __UserLoginRecord = loginRecord;

            // The account record is updated in place and saved. Its result code becomes this
            // method's result.
            __UserAccountRecord.DeviceId = __DeviceId;
            __UserAccountRecord.UserId = __UserId;
            __UserAccountRecord.Token = __Token;
            __UserAccountRecord.CountryCode = __CountryCode;
            __UserAccountRecord.LanguageCode = __LanguageCode;
            return __UserAccountRecord.save().first;
        } catch (Exception e) {
            // Any exception, such as a failed JSON put or insert, gives
            // ERROR_SAVE_USER_LOGIN_STATUS_FAILED.
            Log.e(MODULE_NAME, String.format("Save user login status failed, error message:[%s].", e));
            return E_ERROR_CODE.ERROR_SAVE_USER_LOGIN_STATUS_FAILED;
        }
    }

    /**
     * Loads the device's NPC friend, or creates it from appConfV2 sdk.npc.
     */
    private void __initNPCUser() {
        Pair<E_ERROR_CODE, CNPCUser> npcUser = __NPCUser.getNPCUser(__DeviceId);
        // An NPC already stored for this device is kept unchanged.
        if (npcUser.first == E_ERROR_CODE.OK) {
            return;
        }
        JSONObject sdk = __AppConfig.optJSONObject(CMoYoClientConst.STATIC_SERVICE_APP_CONF_V2_FIELD_SDK);
        // Without an sdk.npc section, the NPC gets an empty name and level 1.
        JSONObject npc = sdk == null ? null : sdk.optJSONObject(CMoYoClientConst.STATIC_SERVICE_APP_CONF_V2_FIELD_SDK_NPC);
        __NPCUser.DeviceId = __DeviceId;
        __NPCUser.UserId = __NPC_USER_ID;
        __NPCUser.UserName = npc == null ? "" : npc.optString(CMoYoClientConst.STATIC_SERVICE_APP_CONF_V2_FIELD_SDK_NPC_NAME, "");
        __NPCUser.Level = npc == null ? 1 : npc.optInt(CMoYoClientConst.STATIC_SERVICE_APP_CONF_V2_FIELD_SDK_NPC_LEVEL, 1);
        __NPCUser.IsStolen = false;
        __NPCUser.CreateTime = System.currentTimeMillis();
        __NPCUser.StolenTime = 0L;
        // A failed save is only logged; the start-up goes on with the NPC as it is in memory.
        Pair<E_ERROR_CODE, Long> saveResult = __NPCUser.save();
        if (saveResult.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Save npc user failed, error code:[%s].", saveResult.first));
        }
    }

    /**
     * Pollfish start parameters from the private config survey.pollfish {reward, releaseMode, offerWall}.
     */
    private HashMap<String, Object> __getPollfishParameters() {
        HashMap<String, Object> parameters = new HashMap<>();
        // Reward mode is set on every start, with or without survey config.
        parameters.put(CPollfishClient.INIT_PARAMETER_REWARD_MODE, true);
        Pair<E_ERROR_CODE, Object> survey = __PrivateConfigManager.getPrivateConfig(CMoYoClientConst.STATIC_PRIVATE_CONFIG_SURVEY);
        JSONObject pollfish = survey.second instanceof JSONObject ?
                ((JSONObject) survey.second).optJSONObject(CMoYoClientConst.STATIC_PRIVATE_CONFIG_SURVEY_POLLFISH) : null;
        if (pollfish != null) {
            if (pollfish.has(CMoYoClientConst.STATIC_PRIVATE_CONFIG_SURVEY_POLLFISH_REWARD)) {
                // The reward value is passed as text, whatever its JSON type.
                parameters.put(CPollfishClient.INIT_PARAMETER_REWARD_INFORMATION, pollfish.opt(CMoYoClientConst.STATIC_PRIVATE_CONFIG_SURVEY_POLLFISH_REWARD).toString());
            }
            // Both flags accept true or 1. optBoolean reads true or "true", and optInt reads 1, so
            // "releaseMode": 1 turns release mode on.
            parameters.put(CPollfishClient.INIT_PARAMETER_RELEASE_MODE, pollfish.optBoolean(CMoYoClientConst.STATIC_PRIVATE_CONFIG_SURVEY_POLLFISH_RELEASE_MODE, false) ||
                    pollfish.optInt(CMoYoClientConst.STATIC_PRIVATE_CONFIG_SURVEY_POLLFISH_RELEASE_MODE, 0) == 1);
            parameters.put(CPollfishClient.INIT_PARAMETER_OFFER_WALL_MODE, pollfish.optBoolean(CMoYoClientConst.STATIC_PRIVATE_CONFIG_SURVEY_POLLFISH_OFFER_WALL, false) ||
                    pollfish.optInt(CMoYoClientConst.STATIC_PRIVATE_CONFIG_SURVEY_POLLFISH_OFFER_WALL, 0) == 1);
        }
        return parameters;
    }

    /**
     * The bridges hand over the game server's port; the in-app pages load from the app's assets
     * (file:///android_asset), so the client needs no port.
     */
    public void setLocalWebServerPort(Integer port) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Google sign-in client receives activity results.
        if (__GoogleLoginClient != null) {
            __GoogleLoginClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    public E_ERROR_CODE hideSplashScreen() {
        // Returns OK even when no splash page is open; in that case closePage only logs.
        closePage(E_MOYO_WEB_VIEW_SOURCE_TYPE.SPLASH_SCREEN_PAGE);
        return E_ERROR_CODE.OK;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Push messages go straight to the listener.
        if (__Listener != null) {
            __Listener.onMessageReceived(remoteMessage);
        }
    }
    //endregion

    //region B. Ads

    public E_ERROR_CODE showBannerAd(String placement) {
        // The Max client is null until the start-up reaches the ad step. The same holds for the
        // other show methods.
        if (__MaxClient == null) {
            return E_ERROR_CODE.ERROR_MAX_CLIENT_NOT_INIT;
        }
        return __MaxClient.showBannerAd(placement);
    }

    public E_ERROR_CODE showMRECAd(String placement) {
        if (__MaxClient == null) {
            return E_ERROR_CODE.ERROR_MAX_CLIENT_NOT_INIT;
        }
        return __MaxClient.showMRECAd(placement);
    }

    public E_ERROR_CODE showInterstitialAd(String placement) {
        if (__MaxClient == null) {
            return E_ERROR_CODE.ERROR_MAX_CLIENT_NOT_INIT;
        }
        return __MaxClient.showInterstitialAd(placement);
    }

    /**
     * Shows a rewarded ad; when none can be shown and the reward-ad strategy allows it, an
     * interstitial takes its place.
     */
    public E_ERROR_CODE showRewardedAd(String placement) {
        if (__MaxClient == null) {
            return E_ERROR_CODE.ERROR_MAX_CLIENT_NOT_INIT;
        }
        // Example: for a rewarded placement with nothing to show, the first call returns a non-OK
        // code. If interstitial replacement is enabled, the same placement then tries an
        // interstitial, and that result is returned instead.
        E_ERROR_CODE errorCode = __MaxClient.showRewardedAd(placement);
        if (errorCode != E_ERROR_CODE.OK && __RewardAdStrategyManager != null && __RewardAdStrategyManager.getIsInterstitialReplace()) {
            return __MaxClient.showInterstitialAdReplaceRewardAd(placement);
        }
        return errorCode;
    }

    public void showRewardedAdOnUIThread(final String placement) {
        // Posted to the UI thread; the result is only logged.
        CTool.postUITask(__Activity, new Runnable() {
            @Override
            public void run() {
                E_ERROR_CODE errorCode = showRewardedAd(placement);
                if (errorCode != E_ERROR_CODE.OK) {
                    Log.e(MODULE_NAME, String.format("Show rewarded ad:[%s] failed, error code:[%s].", placement, errorCode));
                }
            }
        });
    }

    public void showInterstitialAdOnUIThread(final String placement) {
        CTool.postUITask(__Activity, new Runnable() {
            @Override
            public void run() {
                E_ERROR_CODE errorCode = showInterstitialAd(placement);
                if (errorCode != E_ERROR_CODE.OK) {
                    Log.e(MODULE_NAME, String.format("Show interstitial ad:[%s] failed, error code:[%s].", placement, errorCode));
                }
            }
        });
    }

    /**
     * Shows a rewarded ad; when none can be shown, a user who has not rated yet gets the Rate-Us page.
     */
    public void showRewardAdOrRateUs(final String placement) {
        CTool.postUITask(__Activity, new Runnable() {
            @Override
            public void run() {
                E_ERROR_CODE errorCode = showRewardedAd(placement);
                // Rate-Us opens only when the ad fails and the account record exists and is not
                // yet rated.
                if (errorCode != E_ERROR_CODE.OK && __UserAccountRecord != null && !__UserAccountRecord.IsRating) {
                    showPage(E_MOYO_WEB_VIEW_SOURCE_TYPE.RATE_US_PAGE, E_MOYO_WEB_VIEW_SOURCE_TYPE.UNKNOWN_PAGE, null);
                }
            }
        });
    }

    /**
     * "Ad for money" task: shows a rewarded ad for the channel; when its video completes the channel's
     * counter (an adsMoney counter) goes up by one.
     */
    public void showRewardAdGetMoney(final String adChannel) {
        // The set allows one pending task per channel. A second request while one is waiting is
        // dropped with a log.
        synchronized (__AdGetMoneyTasks) {
            if (!__AdGetMoneyTasks.add(adChannel)) {
                Log.e(MODULE_NAME, String.format("Show ad get money task:[%s] already exist, error code:[%s].",
                        adChannel, E_ERROR_CODE.ERROR_SHOW_AD_GET_MONEY_TASK_ALREADY_EXIST));
                return;
            }
        }
        CTool.postUITask(__Activity, new Runnable() {
            @Override
            public void run() {
                E_ERROR_CODE errorCode = showRewardedAd(adChannel);
                // A failed show removes the channel so it can be asked for again. A successful
                // show stays pending until the video completes or is reported not ready.
                if (errorCode != E_ERROR_CODE.OK) {
                    Log.e(MODULE_NAME, String.format("Show reward ad get money:[%s] failed, error code:[%s].", adChannel, errorCode));
                    synchronized (__AdGetMoneyTasks) {
                        __AdGetMoneyTasks.remove(adChannel);
                    }
                }
            }
        });
    }

    /**
     * Ad unit of a provider and ad type from appConfV2: the channels are ads.adsChannel (or a
     * top-level adsChannel), each {name, package, unit:[{type, unitid}]}.
     */
    public Pair<E_ERROR_CODE, String> getAdUnitId(String provider, String adType) {
        try {
            // If neither "ads" nor a top-level channel list exists, no ads are configured.
            if (__AppConfig == null || (!__AppConfig.has(CMoYoClientConst.STATIC_SERVICE_FIELD_ADS) &&
                    !__AppConfig.has(CMoYoClientConst.STATIC_SERVICE_FIELD_ADS_CHANNEL))) {
                return new Pair<>(E_ERROR_CODE.ERROR_NOT_CONFIG_ADS, null);
            }
            JSONObject ads = __AppConfig.optJSONObject(CMoYoClientConst.STATIC_SERVICE_FIELD_ADS);
            // When "ads" is an object, its channel list is used and a top-level list is ignored.
            JSONArray channels = ads != null ? ads.optJSONArray(CMoYoClientConst.STATIC_SERVICE_FIELD_ADS_CHANNEL) :
                    __AppConfig.optJSONArray(CMoYoClientConst.STATIC_SERVICE_FIELD_ADS_CHANNEL);
            if (channels == null) {
                return new Pair<>(E_ERROR_CODE.ERROR_NOT_CONFIG_ADS_CHANNEL, null);
            }
            for (int i = 0; i < channels.length(); i++) {
                JSONObject channel = channels.getJSONObject(i);
                // The first channel whose name equals provider decides the answer. Later channels
                // with the same name are not searched.
                if (!provider.equals(channel.optString(CMoYoClientConst.STATIC_SERVICE_FIELD_ADS_CHANNEL_NAME))) {
                    continue;
                }
                JSONArray units = channel.optJSONArray(CMoYoClientConst.STATIC_SERVICE_FIELD_ADS_CHANNEL_UNIT);
                if (units == null) {
                    return new Pair<>(E_ERROR_CODE.ERROR_ADS_PROVIDER_AD_TYPE_NOT_EXIST, null);
                }
                for (int j = 0; j < units.length(); j++) {
                    JSONObject unit = units.getJSONObject(j);
                    // Units are matched on the field named by the ..._UNIT_REWARD constant.
                    // Example: adType "inter" returns the unit id of the first unit holding
                    // "inter" there, or ERROR_ADS_AD_UNIT_NOT_EXIST when that id is empty.
                    if (adType.equals(unit.optString(CMoYoClientConst.STATIC_SERVICE_FIELD_ADS_CHANNEL_UNIT_REWARD))) {
                        String unitId = unit.optString(CMoYoClientConst.STATIC_SERVICE_FIELD_ADS_CHANNEL_UNIT_UNIT_ID);
                        return TextUtils.isEmpty(unitId) ? new Pair<>(E_ERROR_CODE.ERROR_ADS_AD_UNIT_NOT_EXIST, null) :
                                new Pair<>(E_ERROR_CODE.OK, unitId);
                    }
                }
                return new Pair<>(E_ERROR_CODE.ERROR_ADS_PROVIDER_AD_TYPE_NOT_EXIST, null);
            }
            return new Pair<>(E_ERROR_CODE.ERROR_ADS_PROVIDER_NOT_EXIST, null);
        } catch (Exception e) {
            // A channel or unit that is not an object makes getJSONObject throw, which gives
            // ERROR_GET_AD_UNIT_ID_FAILED.
            Log.e(MODULE_NAME, String.format("Get ad unit id:[%s,%s] failed, error message:[%s].", provider, adType, e));
            return new Pair<>(E_ERROR_CODE.ERROR_GET_AD_UNIT_ID_FAILED, null);
        }
    }

    public CInterstitialAdStrategyManager getInterstitialAdStrategyManager() {
        return __InterstitialAdStrategyManager;
    }

    public Pair<E_ERROR_CODE, String> getUserId() {
        // A null or empty user id, as before login, is reported as an error rather than returned
        // as "".
        if (TextUtils.isEmpty(__UserId)) {
            return new Pair<>(E_ERROR_CODE.ERROR_GET_USER_ID_FAILED, null);
        }
        return new Pair<>(E_ERROR_CODE.OK, __UserId);
    }

    /**
     * Shows one of the app's own ads (a package not installed yet) once the request count reaches the
     * configured threshold, in the ad page with its CMoYoAdJSBridge.
     */
    public E_ERROR_CODE showMoYoAD() {
        if (__MoYoAdManager == null) {
            return E_ERROR_CODE.ERROR_NOT_CONFIG_MOYO_ADS;
        }
        // The request count is raised and saved before the threshold check, so every call counts.
        // Example: with threshold 3, the first and second calls return
        // ERROR_MOYO_AD_REQUEST_NUMBER_LESS_THAN_THRESHOLD and the third shows an ad.
        __UserAccountRecord.MoYoAdRequestNumber += 1;
        __UserAccountRecord.save();
        if (__UserAccountRecord.MoYoAdRequestNumber < __MoYoAdManager.getAllowOpenThreshold()) {
            return E_ERROR_CODE.ERROR_MOYO_AD_REQUEST_NUMBER_LESS_THAN_THRESHOLD;
        }
        Pair<E_ERROR_CODE, CMoYoAd> moYoAd = __MoYoAdManager.selectMoYoAd();
        if (moYoAd.first != E_ERROR_CODE.OK) {
            return moYoAd.first;
        }
        Pair<E_ERROR_CODE, JSONObject> moYoAdData = moYoAd.second.toJSON();
        if (moYoAdData.first != E_ERROR_CODE.OK) {
            return moYoAdData.first;
        }
        // onReady here only logs. The ad's JSON becomes the page's parameter data, and the JS
        // bridge is registered on the new view.
        onReady(moYoAd.second);
        __showPage(E_MOYO_WEB_VIEW_SOURCE_TYPE.H5AD_PAGE, moYoAdData.second.toString(),
                new Pair<String, Object>(MOYO_AD_JS_BRIDGE_NAME, new CMoYoAdJSBridge(this, moYoAd.second)));
        return E_ERROR_CODE.OK;
    }

    // JS name of the CMoYoAdJSBridge on the ad page.
    public static final String MOYO_AD_JS_BRIDGE_NAME = "MoYoAdJSBridge";

    public void getDiversionData(final int callback) {
        CTool.postTask(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker. The answer reaches the pages under the caller's callback
                // number.
                if (__MoYoAdManager == null) {
                    __sendResultToPage(callback, E_ERROR_CODE.ERROR_NOT_CONFIG_MOYO_ADS, null);
                    return;
                }
                Pair<E_ERROR_CODE, JSONObject> diversionData = __MoYoAdManager.getDiversionData();
                __sendResultToPage(callback, diversionData.first, diversionData.second);
            }
        });
    }
    //endregion

    //region C. Pages, UI, device

    /**
     * Opens an entrance page. The argument is an entrance name ("cash", "invite", ...) or a page
     * number, or the page's JSON request carrying one of them under EntrancePage or PageType (and
     * optional ParameterData).
     */
    public E_ERROR_CODE showEntrancePage(String entrance) {
        if (TextUtils.isEmpty(entrance)) {
            return E_ERROR_CODE.ERROR_ENTRANCE_PAGE_NOT_FOUND;
        }
        String name = entrance.trim();
        String parameterData = null;
        // In the JSON form, EntrancePage is read first and PageType second. ParameterData is
        // passed on as text, so an object there arrives as its JSON string.
        if (name.startsWith("{")) {
            Pair<E_ERROR_CODE, JSONObject> request = CTool.convertStringToJSONObject(name);
            if (request.first != E_ERROR_CODE.OK) {
                return request.first;
            }
            name = request.second.optString(CMoYoClientConst.PARAMETER_FIELD_ENTRANCE_PAGE,
                    request.second.optString(CMoYoClientConst.MESSAGE_PARAMETER_PAGE_TYPE, ""));
            parameterData = request.second.has(CMoYoClientConst.PARAMETER_FIELD_PARAMETER_DATA) ?
                    request.second.optString(CMoYoClientConst.PARAMETER_FIELD_PARAMETER_DATA) : null;
        }
        // Example: "cash" maps to CASH_OUT_PAGE. "12" is not a name, so it is parsed as page 12.
        // "shop" is neither and fails.
        Integer pageType = __ENTRANCE_PAGES.get(name);
        if (pageType == null) {
            try {
                pageType = Integer.valueOf(name);
            } catch (Exception e) {
                Log.e(MODULE_NAME, String.format("Entrance page:[%s] not found.", name));
                return E_ERROR_CODE.ERROR_ENTRANCE_PAGE_NOT_FOUND;
            }
        }
        // The page must have a URL, so a number with no page fails here with a code rather than
        // silently in __showPage.
        if (__PageUrlManager.getPageUrl(pageType).first != E_ERROR_CODE.OK) {
            return E_ERROR_CODE.ERROR_ENTRANCE_PAGE_NOT_FOUND;
        }
        // The target is UNKNOWN_PAGE, so showPage shows pageType.
        showPage(pageType, E_MOYO_WEB_VIEW_SOURCE_TYPE.UNKNOWN_PAGE, parameterData);
        return E_ERROR_CODE.OK;
    }

    public Pair<E_ERROR_CODE, String> getEntrancePageName(Integer pageType) {
        for (Map.Entry<String, Integer> entrance : __ENTRANCE_PAGES.entrySet()) {
            if (entrance.getValue().equals(pageType)) {
                return new Pair<>(E_ERROR_CODE.OK, entrance.getKey());
            }
        }
        return new Pair<>(E_ERROR_CODE.ERROR_ENTRANCE_PAGE_NOT_FOUND, null);
    }

    /**
     * Opens an in-app page. The page shown is targetPageType when it names a page (not -1 or
     * 65535, the "no target" values the bridges use), otherwise sourcePageType. parameterData is
     * kept for that page and handed to it when it has loaded.
     */
    public void showPage(Integer sourcePageType, Integer targetPageType, String parameterData) {
        // Example: showPage(CASH_OUT_PAGE, -1, null) shows the cash page. showPage(FRIENDS_PAGE,
        // INVITE_PAGE, "x") shows the invite page with data "x".
        int pageType = (targetPageType == null || targetPageType < 0 || targetPageType == E_MOYO_WEB_VIEW_SOURCE_TYPE.UNKNOWN_PAGE) ?
                sourcePageType : targetPageType;
        __showPage(pageType, parameterData, null);
    }

    private void __showPage(final int pageType, String parameterData, final Pair<String, Object> javascriptInterface) {
        // Building the URL: an asset path such as "local/cash.html" for page 9 gets the
        // android_asset prefix and "?PageType=9". A URL already containing "://" gets only the
        // query.
        Pair<E_ERROR_CODE, String> pageUrl = __PageUrlManager.getPageUrl(pageType);
        if (pageUrl.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Show page:[%d] failed, error code:[%s].", pageType, pageUrl.first));
            return;
        }
        // Pages outside the local folder (the mini games) are asset paths too. The query names the
        // page type, since several types share one page.
        final String url = String.format("%s?PageType=%d", pageUrl.second.contains("://") ? pageUrl.second :
                String.format("file:///android_asset/%s", pageUrl.second), pageType);
        // Old data is dropped first, so a page reopened without data does not receive an earlier
        // call's data.
        __PageParameterDataManager.removePageParameterData(pageType);
        if (parameterData != null) {
            __PageParameterDataManager.addPageParameterData(pageType, parameterData);
        }
        // SHOW_PAGE goes out on the caller's thread before the view exists. BEFORE_SHOW_PAGE
        // follows later, on the UI thread.
        __sendBroadcast(CMoYoClientConst.BROADCAST_MESSAGE_SHOW_PAGE, CMoYoClientConst.PARAMETER_FIELD_PAGE_TYPE, String.valueOf(pageType));

        CTool.postUITask(__Activity, new Runnable() {
            @Override
            public void run() {
                try {
                    CMoYoWebView webView;
                    // The lock covers only the map access, never any view work.
                    synchronized (__WebViews) {
                        webView = __WebViews.get(pageType);
                    }
                    __sendBroadcast(CMoYoClientConst.BROADCAST_MESSAGE_BEFORE_SHOW_PAGE, CMoYoClientConst.PARAMETER_FIELD_SOURCE_PAGE_TYPE, String.valueOf(pageType));
                    if (webView != null) {
                        // Already open: bring it to the front and load it again with the new data.
                        webView.bringToFront();
                        // A reused view keeps the JS interface it was created with; an interface
                        // passed in this call is not added.
                        webView.loadLocalHtml(url);
                        return;
                    }
                    webView = new CMoYoWebView(__Activity);
                    // The page type is the view's identity in the callbacks: onPageFinished and
                    // onPageClose receive it.
                    webView.setMoYoWebViewListener(__Activity, CMoYoClient.this, CMoYoClient.this, pageType);
                    if (javascriptInterface != null) {
                        webView.registerJavascriptInterface(javascriptInterface);
                    }
                    FrameLayout content = __Activity.findViewById(android.R.id.content);
                    // Pages are stacked on android.R.id.content, above the game's view, and fill
                    // the screen.
                    content.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    synchronized (__WebViews) {
                        // The view is stored before its load starts, so onPageFinished and
                        // __sendMessageToPages can find it.
                        __WebViews.put(pageType, webView);
                    }
                    webView.loadLocalHtml(url);
                } catch (Exception e) {
                    Log.e(MODULE_NAME, String.format("Show page:[%d] failed, error message:[%s].", pageType, e));
                }
            }
        });
    }

    /**
     * Closes an in-app page: removes its view, drops its parameter data and broadcasts PAGE_CLOSED.
     */
    public void closePage(final Integer sourcePageType) {
        CTool.postUITask(__Activity, new Runnable() {
            @Override
            public void run() {
                CMoYoWebView webView;
                synchronized (__WebViews) {
                    // Removal happens on the UI thread under the lock. A second close of the same
                    // page finds nothing and only logs.
                    webView = __WebViews.remove(sourcePageType);
                }
                if (webView == null) {
                    Log.e(MODULE_NAME, String.format("Page:[%d] not open.", sourcePageType));
                    return;
                }
                try {
                    // The view is detached from its parent before it is destroyed.
                    if (webView.getParent() != null) {
                        ((ViewGroup) webView.getParent()).removeView(webView);
                    }
                    webView.destroy();
                } catch (Exception e) {
                    Log.e(MODULE_NAME, String.format("Close page:[%d] failed, error message:[%s].", sourcePageType, e));
                }
                // Both the data and the finished mark are dropped, so the next open of this page
                // type starts clean.
                __PageParameterDataManager.removePageParameterData(sourcePageType);
                __PageParameterDataManager.removeFinishedPage(sourcePageType);
                __sendBroadcast(CMoYoClientConst.BROADCAST_MESSAGE_PAGE_CLOSED, CMoYoClientConst.PARAMETER_FIELD_SOURCE_PAGE_TYPE, String.valueOf(sourcePageType));
                // The listener hears OK for every page that was open.
                if (__Listener != null) {
                    __Listener.onClosePageCallComplete(sourcePageType, E_ERROR_CODE.OK);
                }
            }
        });
    }

    public Pair<E_ERROR_CODE, CPageStyle> getPageStyle(String pageName) {
        return __PageStyleManager.getPageStyle(pageName);
    }

    public void showSoftKeyboard(final int height) {
        CTool.postUITask(__Activity, new Runnable() {
            @Override
            public void run() {
                // The requested height is only logged. showSoftInput needs a focused view, so
                // without one nothing is shown.
                View view = __Activity.getCurrentFocus();
                if (view == null) {
                    Log.e(MODULE_NAME, String.format("No focused view for soft keyboard, height:[%d].", height));
                    return;
                }
                InputMethodManager inputMethodManager = (InputMethodManager) __Activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    public void showToastMessage(String content, int duration) {
        CTool.showToastMessage(__Activity, content, duration);
    }

    public E_ERROR_CODE vibrate(Long milliseconds) {
        try {
            // A null milliseconds fails on unboxing and is caught below as ERROR_VIBRATOR_FAILED.
            Vibrator vibrator = (Vibrator) __Activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator == null) {
                return E_ERROR_CODE.ERROR_VIBRATOR_NOT_INIT;
            }
            if (!vibrator.hasVibrator()) {
                return E_ERROR_CODE.ERROR_VIBRATOR_NOT_SUPPORT;
            }
            // From Android O on, a one-shot VibrationEffect at default amplitude is used; before
            // that, the older vibrate(long).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(milliseconds);
            }
            return E_ERROR_CODE.OK;
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Vibrate:[%d] failed, error message:[%s].", milliseconds, e));
            return E_ERROR_CODE.ERROR_VIBRATOR_FAILED;
        }
    }

    public void openGooglePlay(String packageName) {
        try {
            // The market scheme opens the store app. If no activity resolves it, the store's web
            // page address is used instead.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(__Activity.getPackageManager()) == null) {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            }
            __Activity.startActivity(intent);
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Open google play:[%s] failed, error code:[%s], error message:[%s].",
                    packageName, E_ERROR_CODE.ERROR_OPEN_GOOGLE_PLAY_FAILED, e));
        }
    }

    public void openGooglePlayRate() {
        openGooglePlay(__Activity.getPackageName());
    }

    public E_ERROR_CODE openSystemBrowser(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // With no app for the URL, startActivity throws, and the method returns
            // ERROR_OPEN_SYSTEM_BROWSER_FAILED.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            __Activity.startActivity(intent);
            return E_ERROR_CODE.OK;
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Open system browser:[%s] failed, error message:[%s].", url, e));
            return E_ERROR_CODE.ERROR_OPEN_SYSTEM_BROWSER_FAILED;
        }
    }

    /**
     * Opens the store when appConfV2 sdk.update.google.versionCode is newer than the installed app.
     */
    public void update() {
        // Each level of sdk.update.google may be absent. Any missing level means "not configured".
        JSONObject sdk = __AppConfig == null ? null : __AppConfig.optJSONObject(CMoYoClientConst.STATIC_SERVICE_APP_CONF_V2_FIELD_SDK);
        JSONObject update = sdk == null ? null : sdk.optJSONObject(CMoYoClientConst.STATIC_SERVICE_APP_CONF_V2_FIELD_SDK_UPDATE);
        JSONObject google = update == null ? null : update.optJSONObject(CMoYoClientConst.STATIC_SERVICE_APP_CONF_V2_FIELD_SDK_UPDATE_GOOGLE);
        if (google == null || !google.has(CMoYoClientConst.STATIC_SERVICE_APP_CONF_V2_FIELD_SDK_UPDATE_GOOGLE_VERSION_CODE)) {
            Log.e(MODULE_NAME, String.format("Update not configured, error code:[%s].", E_ERROR_CODE.ERROR_NOT_CONFIG_GOOGLE_UPDATE));
            return;
        }
        Pair<E_ERROR_CODE, CPackageInformation> packageInformation = getPackageInformation(__Activity.getPackageName());
        if (packageInformation.first != E_ERROR_CODE.OK) {
            return;
        }
        // Example: a configured versionCode of 42 with 40 installed opens the store. A non-numeric
        // value reads as 0, so no update is offered.
        if (google.optInt(CMoYoClientConst.STATIC_SERVICE_APP_CONF_V2_FIELD_SDK_UPDATE_GOOGLE_VERSION_CODE, 0) > packageInformation.second.getVersionCode()) {
            Log.d(MODULE_NAME, String.format("App need update, error code:[%s].", E_ERROR_CODE.ERROR_APP_NEED_UPDATE));
            openGooglePlay(__Activity.getPackageName());
        }
    }

    public Pair<E_ERROR_CODE, CPackageInformation> getPackageInformation(String packageName) {
        return CTool.getPackageInformation(packageName, __Activity.getPackageManager());
    }

    public void switchMusicOnOrOff(boolean enable) {
        // The music and sound switches only go to the listener.
        if (__Listener != null) {
            __Listener.callMusicSwitch(enable);
        }
    }

    public void switchSoundOnOrOff(boolean enable) {
        if (__Listener != null) {
            __Listener.callSoundSwitch(enable);
        }
    }

    /**
     * Shares the invite: text and link of the userInfo share block, to its app when installed.
     */
    public void share() {
        // The userInfo request runs on the caller's thread, so share belongs off the UI thread.
        Pair<E_ERROR_CODE, JSONObject> userInformation = __requestObject(CMoYoClientConst.STATIC_SERVICE_FUNCTION_USER_INFO, null);
        if (userInformation.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Query share information failed, error code:[%s].", userInformation.first));
            return;
        }
        JSONObject shareData = userInformation.second.optJSONObject(CMoYoClientConst.STATIC_SERVICE_FUNCTION_USER_INFO_SHARE);
        if (shareData == null) {
            Log.e(MODULE_NAME, "Share information not exist.");
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Text and link are joined by a space; trim removes the space when one of them is
            // empty.
            intent.putExtra(Intent.EXTRA_TEXT, String.format("%s %s",
                    shareData.optString(CMoYoClientConst.STATIC_SERVICE_FUNCTION_USER_INFO_SHARE_TEXT),
                    shareData.optString(CMoYoClientConst.STATIC_SERVICE_FUNCTION_USER_INFO_SHARE_LINK)).trim());
            String packageName = shareData.optString(CMoYoClientConst.STATIC_SERVICE_FUNCTION_USER_INFO_SHARE_PACKAGE_NAME);
            // The share is limited to the named app only when that app is installed. The chooser
            // is shown either way.
            if (!TextUtils.isEmpty(packageName) && CTool.isPackageInstalled(packageName, __Activity.getPackageManager())) {
                intent.setPackage(packageName);
            }
            Intent chooser = Intent.createChooser(intent, null);
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            __Activity.startActivity(chooser);
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Share failed, error message:[%s].", e));
        }
    }
    //endregion

    //region Server, pages, broadcasts (shared helpers)

    /**
     * POSTs {"params": params + user_id, device_id, lang_code, country_code, "session_token"} to
     * "<service>/<function>". Returns (OK, data) where data is a JSONObject, a JSONArray or
     * JSONObject.NULL; status 11015 gives ERROR_TOKEN_INVALID, any other non-zero status
     * ERROR_SERVER_PROCESS_FAILED. params may be null and is not changed.
     */
    private Pair<E_ERROR_CODE, Object> __request(String function, JSONObject params) {
        String requestUrl = String.format("%s/%s", __ServiceUrl, function);
        JSONObject requestParam;
        try {
            // A user_id already in params wins, as in __login. Other calls get the current user
            // id.
            JSONObject jsonParams = params == null ? new JSONObject() : new JSONObject(params.toString());
            if (!jsonParams.has(CMoYoClientConst.STATIC_SERVICE_PARAMETER_USER_ID)) {
                jsonParams.put(CMoYoClientConst.STATIC_SERVICE_PARAMETER_USER_ID, __UserId == null ? "" : __UserId);
            }
            // Device id, language and country are always written and overwrite same-named fields
            // from the caller.
            jsonParams.put(CMoYoClientConst.STATIC_SERVICE_PARAMETER_DEVICE_ID, __DeviceId)
                    .put(CMoYoClientConst.STATIC_SERVICE_PARAMETER_LANG_CODE, __LanguageCode)
                    .put("country_code", __CountryCode);
            requestParam = new JSONObject();
            requestParam.put(CMoYoClientConst.STATIC_SERVICE_PARAMETER_PARAMS, jsonParams);
            // A missing token is sent as "".
            requestParam.put(CMoYoClientConst.STATIC_SERVICE_PARAMETER_SESSION_TOKEN, __Token == null ? "" : __Token);
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Create request parameter failed, error message:[%s].", e.getMessage()));
            return new Pair<>(E_ERROR_CODE.ERROR_CREATE_REQUEST_PARAMETER_FAILED, null);
        }
        HashMap<String, Object> resultMap = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // CTool.doHttpRequest puts the body bytes into resultMap under FIELD_RESULT_CONTENT.
        E_ERROR_CODE errorCode = CTool.doHttpRequest(requestUrl, requestParam.toString(), resultMap, headers);
        if (errorCode != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Execute request:[%s] failed, error code:[%s].", requestUrl, errorCode));
            return new Pair<>(errorCode, null);
        }
        if (!resultMap.containsKey(CTool.FIELD_RESULT_CONTENT)) {
            Log.e(MODULE_NAME, "Result content not include field data.");
            return new Pair<>(E_ERROR_CODE.ERROR_RESULT_CONTENT_NOT_INCLUDE_FIELD_DATA, null);
        }
        try {
            // The body is decoded as UTF-8. A body that is not JSON or lacks the status field
            // throws and gives ERROR_JSON_DECODE_FAILED.
            JSONObject response = new JSONObject(new String((byte[]) resultMap.get(CTool.FIELD_RESULT_CONTENT), StandardCharsets.UTF_8));
            int statusCode = response.getInt(CTool.FIELD_STATUS_CODE);
            if (statusCode == CMoYoClientConst.STATIC_TOKEN_INVALID_STATUS_CODE) {
                Log.e(MODULE_NAME, String.format("Request:[%s] token invalid.", function));
                return new Pair<>(E_ERROR_CODE.ERROR_TOKEN_INVALID, null);
            }
            // The stolen status has its own code, so steal callers can tell a friend already
            // stolen from other failures.
            if (statusCode == CMoYoClientConst.STATIC_HAS_STOLEN_STATUS_CODE) {
                Log.e(MODULE_NAME, String.format("Request:[%s] friend has been stolen.", function));
                return new Pair<>(E_ERROR_CODE.ERROR_HAS_STOLEN, null);
            }
            if (statusCode != 0) {
                Log.e(MODULE_NAME, String.format("Request:[%s] failed, status code:[%d], message:[%s].",
                        function, statusCode, response.optString(CTool.FIELD_MESSAGE)));
                return new Pair<>(E_ERROR_CODE.ERROR_SERVER_PROCESS_FAILED, null);
            }
            // Missing data becomes JSONObject.NULL, so an OK result never carries null.
            return new Pair<>(E_ERROR_CODE.OK, response.has(CTool.FIELD_DATA) ? response.get(CTool.FIELD_DATA) : JSONObject.NULL);
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Parse response of:[%s] failed, error message:[%s].", function, e.getMessage()));
            return new Pair<>(E_ERROR_CODE.ERROR_JSON_DECODE_FAILED, null);
        }
    }

    /**
     * Sends an asynchronous result to the in-app pages: a message whose Type is the page's callback
     * number and whose Result is {errorCode (ordinal), data}, encoded as every message to a page is
     * (CMessage.toJSON) and passed to window.MoYoClient.processMessage. The callback number names the
     * request, so a page that did not ask ignores it.
     */
    private void __sendResultToPage(int callback, E_ERROR_CODE code, Object data) {
        CMessage message = new CMessage();
        message.Id = UUID.randomUUID().toString();
        // The callback number goes in the Type field; the page matches the answer to its request
        // by that number.
        message.Type = callback;
        message.CallbackEvent = __JS_CALLBACK_EVENT;
        // The error code is sent as the enum's ordinal, so the order of E_ERROR_CODE's constants
        // is part of what pages read.
        message.Parameters.put(CResult.ERROR_CODE, code.ordinal());
        // With null data, the DATA key is left out.
        if (data != null) {
            message.Parameters.put(CResult.DATA, data);
        }
        __sendMessageToPages(null, message);
    }

    /**
     * Sends a message to one open page (pageType) or, with null, to all of them.
     */
    private void __sendMessageToPages(Integer pageType, CMessage message) {
        Pair<E_ERROR_CODE, String> encoded = message.toJSON();
        // A message that cannot be encoded is dropped with a log.
        if (encoded.second == null) {
            Log.e(MODULE_NAME, String.format("Encode message:[%d] failed.", message.Type));
            return;
        }
        // quote turns the JSON into a JS string literal. Example: encoded {"Type":5} becomes
        // window.MoYoClient.processMessage("{\"Type\":5}").
        String content = String.format("%s(%s)", __JS_CALLBACK_EVENT, JSONObject.quote(encoded.second));
        ArrayList<CMoYoWebView> webViews = new ArrayList<>();
        // The views are copied under the lock and sent to outside it. The lock is not held while
        // each view posts its script, and a page closing meanwhile cannot disturb the loop.
        synchronized (__WebViews) {
            if (pageType == null) {
                webViews.addAll(__WebViews.values());
            } else if (__WebViews.containsKey(pageType)) {
                webViews.add(__WebViews.get(pageType));
            }
        }
        for (CMoYoWebView webView : webViews) {
            webView.sendMessageToJSClient(content);
        }
    }

    /**
     * Local broadcast with String extras given as name, value, name, value, ...
     */
    private void __sendBroadcast(String action, String... extras) {
        Intent intent = new Intent(action);
        // Extras are read two at a time. A trailing name without a value is ignored, and null
        // values are skipped. Example: ("a","1","b",null) puts only a.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            if (extras[i + 1] != null) {
                intent.putExtra(extras[i], extras[i + 1]);
            }
        }
        // A local broadcast reaches only receivers registered in this app's process.
        LocalBroadcastManager.getInstance(__Activity).sendBroadcast(intent);
    }

    /**
     * Reports a finished ad to the server (adRecord) and returns the user's level_info, or null.
     */
    private JSONObject __reportAd(String adType, String placement, Double revenue) {
        try {
            JSONObject params = new JSONObject();
            params.put("ad_type", adType);
            // A null revenue is reported as 0, and a null placement as "".
            params.put("revenue", revenue == null ? 0 : revenue);
            params.put("placement", placement == null ? "" : placement);
            Pair<E_ERROR_CODE, JSONObject> result = __requestObject(CMoYoClientConst.STATIC_SERVICE_FUNCTION_AD_REPORT, params);
            if (result.first != E_ERROR_CODE.OK) {
                return null;
            }
            // Only level_info of the answer is returned. A failed request or a missing field gives
            // null.
            return result.second.optJSONObject(CMoYoClientConst.STATIC_SERVICE_FUNCTION_AD_REPORT_FIELD_LEVEL_INFO);
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Report ad:[%s] failed, error message:[%s].", placement, e));
            return null;
        }
    }

    private void __logAd(String adType, String adUnitId, String network, String creativeId, String placement) {
        // Before the database exists there is nowhere to write the log.
        if (__Database == null) {
            return;
        }
        CAdLog adLog = new CAdLog(__Database);
        adLog.Id = UUID.randomUUID().toString();
        // Start and end are the same moment: the display callback.
        adLog.StartTime = System.currentTimeMillis();
        adLog.EndTime = adLog.StartTime;
        adLog.UserId = __UserId == null ? "" : __UserId;
        adLog.DeviceId = __DeviceId;
        adLog.Gaid = __Gaid;
        adLog.AdUnitId = adUnitId == null ? "" : adUnitId;
        adLog.AdCreativeId = creativeId == null ? "" : creativeId;
        adLog.AdNetworkId = network == null ? "" : network;
        adLog.AdType = adType;
        adLog.CountryCode = __CountryCode;
        adLog.Placement = placement == null ? "" : placement;
        Pair<E_ERROR_CODE, Long> insertResult = adLog.insert();
        if (insertResult.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Insert ad log failed, error code:[%s].", insertResult.first));
        }
    }
    //endregion

    //region Listener interfaces

    // IMax
    @Override
    public void onSdkInitialized() {
        Log.d(MODULE_NAME, "Max sdk initialized.");
    }

    @Override
    public void onRevenueChanged(CAdRevenue currentAdRevenue) {
        // Revenue goes both to the revenue store and to the cash-out wallet. A wallet update error
        // is only logged.
        if (__AdRevenueManager != null) {
            __AdRevenueManager.addAdRevenue(currentAdRevenue);
        }
        if (__CashOutManager != null) {
            E_ERROR_CODE errorCode = __CashOutManager.updateAdRevenue(currentAdRevenue);
            if (errorCode != E_ERROR_CODE.OK) {
                Log.d(MODULE_NAME, String.format("Update ad revenue, error code:[%s].", errorCode));
            }
        }
    }

    @Override
    public void onRewardedADIsReady(String moYoPlacement) {
        if (__Listener != null) {
            __Listener.onRewardedADIsReady(moYoPlacement);
        }
    }

    @Override
    public void onRewardedADNotReady(String moYoPlacement) {
        // Not-ready ends any pending ad-for-money task on that placement, so it can be requested
        // again.
        synchronized (__AdGetMoneyTasks) {
            __AdGetMoneyTasks.remove(moYoPlacement);
        }
        // The broadcast reaches every bridge, the game's included, once; the listener's
        // onRewardedADNotReady would send the game page the same event again.
        __sendBroadcast(CMoYoClientConst.BROADCAST_MESSAGE_VIDEO_NOT_READY, CMoYoClientConst.MESSAGE_PARAMETER_PLACEMENT, moYoPlacement);
    }

    @Override
    public void onRewardedAdUserRewarded(String adUnitId, String network, String creativeId, String moYoPlacement, String precision, double revenue) {
        // Revenue is kept per placement until the video completes. A second reward before that
        // replaces the first.
        synchronized (__RewardedRevenue) {
            __RewardedRevenue.put(moYoPlacement, revenue);
        }
    }

    /**
     * The rewarded video was watched: the server records it (adRecord) and gives the level
     * information that goes with VIDEO_COMPLETE and onRewardedCompleted.
     */
    @Override
    public void onRewardedAdVideoCompleted(String adUnitId, String network, String creativeId, final String moYoPlacement) {
        // Posted to a worker because adRecord is a network request.
        CTool.postTask(new Runnable() {
            @Override
            public void run() {
                Double revenue;
                // The revenue is removed so it is reported once. Without an earlier reward
                // callback it is null and reported as 0.
                synchronized (__RewardedRevenue) {
                    revenue = __RewardedRevenue.remove(moYoPlacement);
                }
                JSONObject levelInfo = __reportAd(E_MAX_AD_TYPE.reward.toString(), moYoPlacement, revenue);
                boolean isAdGetMoneyTask;
                synchronized (__AdGetMoneyTasks) {
                    isAdGetMoneyTask = __AdGetMoneyTasks.remove(moYoPlacement);
                }
                // The counter is raised only for a placement that was a pending ad-for-money task;
                // the placement is used as the counter's name. Without level info, the broadcast
                // below leaves that extra out.
                if (isAdGetMoneyTask && __CounterManager != null) {
                    __CounterManager.updateCounter(moYoPlacement);
                }
                // Broadcast only, as for VIDEO_NOT_READY: onRewardedCompleted would reward the game twice.
                __sendBroadcast(CMoYoClientConst.BROADCAST_MESSAGE_VIDEO_COMPLETE, CMoYoClientConst.MESSAGE_PARAMETER_PLACEMENT, moYoPlacement,
                        CMoYoClientConst.MESSAGE_PARAMETER_USER_LEVEL_INFO, levelInfo == null ? null : levelInfo.toString());
            }
        });
    }

    @Override
    public void onInterstitialAdHidden(String adUnitId, String network, String creativeId, String moYoPlacement) {
        // An interstitial counts as completed when it is hidden.
        if (__Listener != null) {
            __Listener.onInterstitialAdCompleted(moYoPlacement);
        }
    }

    @Override
    public void onInterstitialAdDisplayed(String adUnitId, String network, String creativeId, String moYoPlacement) {
        // Displays and display failures feed the interstitial strategy's counts. Displays are also
        // logged in the database.
        if (__InterstitialAdStrategyManager != null) {
            __InterstitialAdStrategyManager.addShowNumber();
        }
        __logAd(E_MAX_AD_TYPE.inter.toString(), adUnitId, network, creativeId, moYoPlacement);
    }

    @Override
    public void onInterstitialAdDisplayFailed(String adUnitId, String network, String creativeId, String moYoPlacement, int errorCode, String errorMessage) {
        if (__InterstitialAdStrategyManager != null) {
            __InterstitialAdStrategyManager.addFailedNumber();
        }
        Log.e(MODULE_NAME, String.format("Interstitial ad:[%s] display failed:[%d,%s].", moYoPlacement, errorCode, errorMessage));
    }

    @Override
    public void onRewardedAdDisplayed(String adUnitId, String network, String creativeId, String moYoPlacement) {
        // Rewarded displays are logged the same way, without strategy counts.
        __logAd(E_MAX_AD_TYPE.reward.toString(), adUnitId, network, creativeId, moYoPlacement);
    }

    @Override
    public void onBannerAdLoadFailed(String moYoPlacement, String adUnitId, int errorCode, String errorMessage) {
        Log.e(MODULE_NAME, String.format("Banner ad:[%s] load failed:[%d,%s].", adUnitId, errorCode, errorMessage));
    }

    @Override
    public void onInterstitialAdLoadFailed(String moYoPlacement, String adUnitId, int errorCode, String errorMessage) {
        Log.e(MODULE_NAME, String.format("Interstitial ad:[%s] load failed:[%d,%s].", adUnitId, errorCode, errorMessage));
    }

    @Override
    public void onRewardedAdLoadFailed(String moYoPlacement, String adUnitId, int errorCode, String errorMessage) {
        Log.e(MODULE_NAME, String.format("Rewarded ad:[%s] load failed:[%d,%s].", adUnitId, errorCode, errorMessage));
    }

    @Override
    public void onRewardedAdDisplayFailed(String adUnitId, String network, String creativeId, String moYoPlacement, int errorCode, String errorMessage) {
        Log.e(MODULE_NAME, String.format("Rewarded ad:[%s] display failed:[%d,%s].", moYoPlacement, errorCode, errorMessage));
    }

    @Override
    public void onMRECAdLoadFailed(String moYoPlacement, String adUnitId, int errorCode, String errorMessage) {
        Log.e(MODULE_NAME, String.format("MREC ad:[%s] load failed:[%d,%s].", adUnitId, errorCode, errorMessage));
    }

    @Override
    public void onBannerAdDisplayFailed(String adUnitId, String network, String creativeId, String moYoPlacement, int errorCode, String errorMessage) {
        Log.e(MODULE_NAME, String.format("Banner ad:[%s] display failed:[%d,%s].", moYoPlacement, errorCode, errorMessage));
    }

    @Override
    public void onMRECAdDisplayFailed(String adUnitId, String network, String creativeId, String moYoPlacement, int errorCode, String errorMessage) {
        Log.e(MODULE_NAME, String.format("MREC ad:[%s] display failed:[%d,%s].", moYoPlacement, errorCode, errorMessage));
    }

    // Ad events with nothing to do beyond the wrappers' own handling.
    @Override public void onBannerAdLoaded(String adUnitId, String network, String creativeId, String moYoPlacement) { }
    @Override public void onBannerAdClicked(String adUnitId, String network, String creativeId, String moYoPlacement) { }
    @Override public void onBannerAdDisplayed(String adUnitId, String network, String creativeId, String moYoPlacement) { }
    @Override public void onBannerAdHidden(String adUnitId, String network, String creativeId, String moYoPlacement) { }
    @Override public void onBannerAdExpanded(String adUnitId, String network, String creativeId, String moYoPlacement) { }
    @Override public void onBannerAdCollapsed(String adUnitId, String network, String creativeId, String moYoPlacement) { }
    @Override public void onMRECAdLoaded(String adUnitId, String network, String creativeId, String moYoPlacement) { }
    @Override public void onMRECAdClicked(String adUnitId, String network, String creativeId, String moYoPlacement) { }
    @Override public void onMRECAdDisplayed(String adUnitId, String network, String creativeId, String moYoPlacement) { }
    @Override public void onMRECAdCollapsed(String adUnitId, String network, String creativeId, String moYoPlacement) { }
    @Override public void onMRECAdExpanded(String adUnitId, String network, String creativeId, String moYoPlacement) { }
    @Override public void onInterstitialAdLoaded(String adUnitId, String network, String creativeId) { }
    @Override public void onInterstitialAdClicked(String adUnitId, String network, String creativeId, String moYoPlacement) { }
    @Override public void onRewardedAdLoaded(String adUnitId, String network, String creativeId, String moYoPlacement) { }
    @Override public void onRewardedAdClicked(String adUnitId, String network, String creativeId, String moYoPlacement) { }
    @Override public void onRewardedAdHidden(String adUnitId, String network, String creativeId, String moYoPlacement) { }
    @Override public void onRewardedAdVideoStarted(String adUnitId, String network, String creativeId, String moYoPlacement) { }

    // IGoogleLogin: a Google sign-in is followed by the server login of the account (user type 2).
    @Override
    public void onGoogleLogin(boolean isLogin, final CUserAccount userAccount, int statusCode) {
        // A failed sign-in still reaches the listener, with ERROR_THIRD_LOGIN_FAILED and the
        // current registered flag.
        if (!isLogin || userAccount == null) {
            Log.e(MODULE_NAME, String.format("Google login failed, status code:[%d].", statusCode));
            if (__Listener != null) {
                __Listener.onThirdLoginCompleted(E_ERROR_CODE.ERROR_THIRD_LOGIN_FAILED, __IsUserRegistered, null);
            }
            return;
        }
        // The server login is a network request, so it moves off the callback's thread.
        CTool.postTask(new Runnable() {
            @Override
            public void run() {
                E_ERROR_CODE errorCode = __thirdLogin(userAccount);
                if (errorCode != E_ERROR_CODE.OK) {
                    Log.e(MODULE_NAME, String.format("Third login failed, error code:[%s].", errorCode));
                }
            }
        });
    }

    @Override
    public void onGoogleSignOut(CUserAccount userAccount) {
        Log.d(MODULE_NAME, "Google account signed out.");
    }

    // IAppsFlyerListener: attribution is only logged.
    @Override
    public void onConversionDataSuccess(final Map<String, Object> conversionData) {
        Log.d(MODULE_NAME, String.format("Conversion data:[%s].", conversionData));
    }

    @Override
    public void onConversionDataFail(final String errorMessage) {
        Log.e(MODULE_NAME, String.format("Conversion data failed:[%s].", errorMessage));
    }

    @Override
    public void onAppOpenAttribution(final Map<String, String> appOpenAttributionData) {
        Log.d(MODULE_NAME, String.format("App open attribution:[%s].", appOpenAttributionData));
    }

    @Override
    public void onAttributionFailure(final String errorMessage) {
        Log.e(MODULE_NAME, String.format("Attribution failed:[%s].", errorMessage));
    }

    // IPollfishClient: survey events are only logged.
    @Override public void OnPollfishSurveyClosed() { Log.d(MODULE_NAME, "Pollfish survey closed."); }
    @Override public void OnPollfishSurveyCompleted(SurveyInfo surveyInfo) { Log.d(MODULE_NAME, "Pollfish survey completed."); }
    @Override public void OnPollfishSurveyNotAvailable() { Log.d(MODULE_NAME, "Pollfish survey not available."); }
    @Override public void OnPollfishSurveyOpened() { Log.d(MODULE_NAME, "Pollfish survey opened."); }
    @Override public void OnPollfishSurveyReceived(SurveyInfo surveyInfo) { Log.d(MODULE_NAME, "Pollfish survey received."); }
    @Override public void OnPollfishUserNotEligible() { Log.d(MODULE_NAME, "Pollfish user not eligible."); }
    @Override public void OnPollfishUserRejectedSurvey() { Log.d(MODULE_NAME, "Pollfish user rejected survey."); }

    /**
     * ICounterManager: a counter moved. The change goes to every bridge, the game's included, once
     * (USER_DATA_CHANGED with the CNotifyUserData JSON array); onUserDataChanged would repeat it.
     */
    @Override
    public void onCounterValueChanged(String counterName, Long limit, Long oldValue, Long newValue) {
        try {
            // Example: counter "watch" with limit 5 going from 2 to 3 gives
            // {"name":"watch","limit":5,"oldValue":2,"newValue":3}. A null limit or value leaves
            // that key out, because JSONObject.put with null removes the key.
            JSONObject counter = new JSONObject();
            counter.put("name", counterName);
            counter.put("limit", limit);
            counter.put("oldValue", oldValue);
            counter.put("newValue", newValue);
            CNotifyUserData notifyUserData = new CNotifyUserData();
            // Every counter change is filed under the MONEY user data type.
            notifyUserData.addChangedRecord(E_USER_DATA_TYPE.MONEY, counter);
            Pair<E_ERROR_CODE, JSONArray> userData = notifyUserData.toJSON();
            if (userData.first == E_ERROR_CODE.OK) {
                __sendBroadcast(CMoYoClientConst.BROADCAST_MESSAGE_USER_DATA_CHANGED,
                        CMoYoClientConst.MESSAGE_PARAMETER_USER_DATA, userData.second.toString());
            }
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Notify counter:[%s] changed failed, error message:[%s].", counterName, e));
        }
    }

    // ICashOutMessageManager: the other users' cash-outs are only logged.
    @Override
    public E_ERROR_CODE sendCashOutMessage(JSONObject data) {
        // The ticker's data is only logged, and each message is answered OK.
        Log.d(MODULE_NAME, String.format("Cash out message:[%s].", data));
        return E_ERROR_CODE.OK;
    }

    // IMoYoADInterface: the ad page's events.
    @Override
    public void onReady(CMoYoAd moYoAdItem) {
        Log.d(MODULE_NAME, String.format("MoYo ad:[%s] ready.", moYoAdItem.PackageName));
    }

    @Override
    public void onPrepared(CMoYoAd moYoAdItem, Integer creativeId) {
        Log.d(MODULE_NAME, String.format("MoYo ad:[%s] prepared.", moYoAdItem.PackageName));
    }

    @Override
    public void onAdError(CMoYoAd moYoAdItem, Integer creativeId) {
        // Failure, completion and the close button all close the ad page.
        Log.e(MODULE_NAME, String.format("MoYo ad:[%s] play failed, error code:[%s].", moYoAdItem.PackageName, E_ERROR_CODE.ERROR_MOYO_AD_PLAY_FAILED));
        closePage(E_MOYO_WEB_VIEW_SOURCE_TYPE.H5AD_PAGE);
    }

    @Override
    public void onCompletion(CMoYoAd moYoAdItem, Integer creativeId) {
        closePage(E_MOYO_WEB_VIEW_SOURCE_TYPE.H5AD_PAGE);
    }

    @Override
    public void onCloseButtonClicked(CMoYoAd moYoAdItem, Integer creativeId) {
        closePage(E_MOYO_WEB_VIEW_SOURCE_TYPE.H5AD_PAGE);
    }

    @Override
    public void onAdClick(CMoYoAd moYoAdItem, Integer creativeId) {
        // A click opens the ad's package in the store.
        openGooglePlay(moYoAdItem.PackageName);
    }

    // IMoYoWebViewInterface: the in-app pages' load events.
    @Override
    public void onPageStarted(int WebViewSourceTypeContent) {
        Log.d(MODULE_NAME, String.format("Page:[%d] started.", WebViewSourceTypeContent));
    }

    /**
     * A page has loaded: it gets its parameter data (Type 7600 with {PageType, ParameterData}, to that
     * page only), then PAGE_FINISHED and onPageLoadFinished tell the bridges and the host.
     */
    @Override
    public void onPageFinished(int WebViewSourceTypeContent) {
        // The page is marked finished before its data is looked up.
        __PageParameterDataManager.addFinishedPage(WebViewSourceTypeContent);
        Pair<E_ERROR_CODE, String> parameterData = __PageParameterDataManager.getPageParameterData(WebViewSourceTypeContent);
        // Data is sent only when some was kept for this page. ErrorCode is OK's ordinal, and Data
        // carries PageType and ParameterData.
        if (parameterData.first == E_ERROR_CODE.OK && parameterData.second != null) {
            try {
                CMessage message = new CMessage();
                message.Id = UUID.randomUUID().toString();
                message.Type = MESSAGE_TYPE.ON_PAGE_FINISHED;
                message.PageType = WebViewSourceTypeContent;
                message.CallbackEvent = __JS_CALLBACK_EVENT;
                message.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
                message.Parameters.put(CResult.DATA, new JSONObject()
                        .put(CMoYoClientConst.PARAMETER_FIELD_PAGE_TYPE, WebViewSourceTypeContent)
                        .put(CMoYoClientConst.PARAMETER_FIELD_PARAMETER_DATA, parameterData.second));
                // Only that page receives the data.
                __sendMessageToPages(WebViewSourceTypeContent, message);
            } catch (Exception e) {
                Log.e(MODULE_NAME, String.format("Send page:[%d] parameter data failed, error message:[%s].", WebViewSourceTypeContent, e));
            }
        }
        // Broadcast only: onPageLoadFinished would send the game page a second 7600.
        __sendBroadcast(CMoYoClientConst.BROADCAST_MESSAGE_PAGE_FINISHED,
                CMoYoClientConst.PARAMETER_FIELD_SOURCE_PAGE_TYPE, String.valueOf(WebViewSourceTypeContent));
    }

    @Override
    public void onPageClose(int WebViewSourceTypeContent) {
        // A page asking to close goes through closePage like any other close.
        closePage(WebViewSourceTypeContent);
    }
    //endregion

    //region Server answers (groups D to L)

    /**
     * __request for functions whose data is an object.
     */
    private Pair<E_ERROR_CODE, JSONObject> __requestObject(String function, JSONObject params) {
        Pair<E_ERROR_CODE, Object> result = __request(function, params);
        if (result.first != E_ERROR_CODE.OK) {
            return new Pair<>(result.first, null);
        }
        // Arrays and JSONObject.NULL are refused here, so callers may use the object without a
        // type check.
        if (!(result.second instanceof JSONObject)) {
            Log.e(MODULE_NAME, String.format("Data of:[%s] is not an object:[%s].", function, result.second));
            return new Pair<>(E_ERROR_CODE.ERROR_JSON_DECODE_FAILED, null);
        }
        return new Pair<>(E_ERROR_CODE.OK, (JSONObject) result.second);
    }

    /**
     * __request whose data goes back as JSON text (the game bridge's replies carry text).
     */
    private Pair<E_ERROR_CODE, String> __requestText(String function, JSONObject params) {
        Pair<E_ERROR_CODE, Object> result = __request(function, params);
        // Example: an array answer becomes its JSON text, and missing data becomes "null", which
        // is String.valueOf of JSONObject.NULL.
        return new Pair<>(result.first, result.first == E_ERROR_CODE.OK ? String.valueOf(result.second) : null);
    }

    /**
     * A JSON object from name, value pairs (a null value leaves its name out); new JSONObject(Map)
     * throws no checked exception.
     */
    private static JSONObject __params(Object... namesAndValues) {
        HashMap<String, Object> params = new HashMap<>();
        // Example: __params("a", 1, "b", null) gives {"a":1}. Names must be Strings, and key order
        // follows the HashMap.
        for (int index = 0; index + 1 < namesAndValues.length; index += 2) {
            if (namesAndValues[index + 1] != null) {
                params.put((String) namesAndValues[index], namesAndValues[index + 1]);
            }
        }
        return new JSONObject(params);
    }

    /**
     * CTool.postTask for the members below: an exception of the work is logged, not left to end the
     * worker thread (which would end the app).
     */
    private void __runTask(final String name, final Runnable task) {
        // Only Exception is caught; an Error still ends the worker thread.
        CTool.postTask(() -> {
            try {
                task.run();
            } catch (Exception e) {
                Log.e(MODULE_NAME, String.format("Task:[%s] failed, error message:[%s].", name, e));
            }
        });
    }

    /**
     * Runs a server function off the caller's thread and sends its data to the page that asked.
     */
    private void __requestForPage(final int callback, final String function, final JSONObject params) {
        __runTask(function, () -> {
            // The data goes back unchanged (object, array or JSONObject.NULL), or null on failure.
            Pair<E_ERROR_CODE, Object> result = __request(function, params);
            __sendResultToPage(callback, result.first, result.second);
        });
    }
    //endregion

    //region D. Account, login, user data

    /**
     * Logs in on the server ("login") with the given user type and fields, keeps the new user id,
     * token and invite code (and the third-party account, if any) as the saved login, and raises
     * onThirdLoginCompleted. A client not yet started is started first. Runs on the caller's
     * thread, so call it off the UI thread.
     */
    private E_ERROR_CODE __loginAs(int userType, JSONObject params, CUserAccount account) {
        // If not yet started, the start-up runs here first on this thread. ERROR_SDK_ALREADY_INIT
        // also counts as started, in case another thread finished the start-up between the check
        // and the call.
        E_ERROR_CODE errorCode = __IsInit ? E_ERROR_CODE.OK : initApplicationEnvironment();
        Pair<E_ERROR_CODE, JSONObject> result = errorCode == E_ERROR_CODE.OK || errorCode == E_ERROR_CODE.ERROR_SDK_ALREADY_INIT
                ? __requestObject(CMoYoClientConst.STATIC_SERVICE_FUNCTION_LOGIN, params) : new Pair<>(errorCode, null);
        JSONObject data = result.second;
        errorCode = result.first;
        if (errorCode == E_ERROR_CODE.OK) {
            // Fields missing from the answer keep their old values.
            __UserId = data.optString(CMoYoClientConst.STATIC_SERVICE_RESPONSE_FIELD_USER_ID, __UserId);
            __Token = data.optString(CMoYoClientConst.STATIC_SERVICE_RESPONSE_FIELD_TOKEN, __Token);
            __InviteCode = data.optString(CMoYoClientConst.STATIC_SERVICE_RESPONSE_FIELD_INVITE_CODE, __InviteCode);
            // The new type is saved with the login by __saveLoginStatus below.
            __UserType = userType;
            if (!TextUtils.isEmpty(data.optString(CMoYoClientConst.STATIC_SERVICE_INTERFACE_KEY))) {
                __ServiceUrl = data.optString(CMoYoClientConst.STATIC_SERVICE_INTERFACE_KEY);
            }
            if (account != null) {
                // Null account fields are stored as "".
                __UserAccountRecord.Email = account.Email == null ? "" : account.Email;
                __UserAccountRecord.PhotoUrl = account.PhotoUrl == null ? "" : account.PhotoUrl;
                __UserAccountRecord.ServerAuthCode = account.ServerAuthCode == null ? "" : account.ServerAuthCode;
                __UserAccountRecord.GivenName = account.GivenName == null ? "" : account.GivenName;
                __UserAccountRecord.FamilyName = account.FamilyName == null ? "" : account.FamilyName;
                __UserAccountRecord.DisplayName = account.DisplayName == null ? "" : account.DisplayName;
            }
            errorCode = __saveLoginStatus();
        }
        if (errorCode != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Login of user type:[%d] failed, error code:[%s].", userType, errorCode));
        }
        // isNewUser comes from the login answer; without an answer it is false.
        Boolean isNewUser = data != null && data.optBoolean(__FIELD_IS_NEW_USER, false);
        // The token is removed from the answer object after it was saved, so the listener's data
        // does not carry it.
        if (data != null) {
            // The session token stays in the client.
            data.remove(CMoYoClientConst.STATIC_SERVICE_RESPONSE_FIELD_TOKEN);
        }
        if (__Listener != null) {
            // Data is passed only on success.
            __Listener.onThirdLoginCompleted(errorCode, isNewUser, errorCode == E_ERROR_CODE.OK ? data : null);
        }
        return errorCode;
    }

    /**
     * The Google account's server login (user_type 2), called after Google sign-in.
     */
    private E_ERROR_CODE __thirdLogin(CUserAccount account) {
        // Null fields of the account are left out of the request by __params.
        return __loginAs(E_USER_TYPE.GOOGLE, __params(__FIELD_USER_TYPE, E_USER_TYPE.GOOGLE, "gaid", __Gaid,
                "third_id", account.Id, "email", account.Email, "display_name", account.DisplayName,
                "photo_url", account.PhotoUrl, "server_auth_code", account.ServerAuthCode), account);
    }

    public E_ERROR_CODE loginByEmail(String email, String password) {
        return loginByEmail(E_USER_TYPE.PLATFORM, email, password);
    }

    /**
     * Email login (user_type 3 for the game's callers): the server login runs on a worker and ends
     * with onThirdLoginCompleted. Works before init.
     */
    public E_ERROR_CODE loginByEmail(final int loginType, final String email, final String password) {
        // The account carries only the type and the email; the password goes only into the server
        // request. The method returns OK at once, and the real result arrives through
        // onThirdLoginCompleted.
        final CUserAccount account = new CUserAccount();
        account.UserType = loginType;
        account.Email = email;
        __runTask("loginByEmail", () -> __loginAs(loginType, __params(__FIELD_USER_TYPE, loginType, "gaid", __Gaid,
                "email", email, "password", password), account));
        return E_ERROR_CODE.OK;
    }

    /**
     * Starts Google sign-in; its result arrives in onGoogleLogin.
     */
    public E_ERROR_CODE loginUserGoogleAccount() {
        // Read once into a local, so the posted task uses the same client that was checked.
        final CGoogleLoginClient googleLoginClient = __GoogleLoginClient;
        if (googleLoginClient == null) {
            Log.e(MODULE_NAME, "Google login client not init.");
            return E_ERROR_CODE.ERROR_GOOGLE_CLIENT_NOT_INIT;
        }
        CTool.postUITask(__Activity, () -> googleLoginClient.login());
        return E_ERROR_CODE.OK;
    }

    /**
     * Signs out of Google, stamps the logout on the current login row and makes the user
     * anonymous. The user id, token and user.dat are kept.
     */
    public void logout() {
        if (__GoogleLoginClient != null) {
            __GoogleLoginClient.signOut();
        }
        if (__UserLoginRecord != null && __UserLoginRecord.Id != null) {
            Pair<E_ERROR_CODE, Long> logoutResult = __UserLoginRecord.logout();
            if (logoutResult.first != E_ERROR_CODE.OK) {
                Log.e(MODULE_NAME, String.format("Logout failed, error code:[%s].", logoutResult.first));
            }
        }
        __UserType = E_USER_TYPE.ANONYMOUS;
    }

    /**
     * The page's view of the third-party login of loginType, pushed as MESSAGE_TYPE.ON_THIRD_LOGIN.
     */
    public void getUserThirdLoginConfigurationData(final int loginType) {
        __runTask("getUserThirdLoginConfigurationData", () -> {
            JSONObject thirdLoginUser = null;
            // Account details are included only when the current login is of the asked type;
            // otherwise the key is left out.
            if (__UserAccountRecord != null && __UserType == loginType) {
                thirdLoginUser = __params("email", __UserAccountRecord.Email,
                        "display_name", __UserAccountRecord.DisplayName, "photo_url", __UserAccountRecord.PhotoUrl);
            }
            // Sent to every open page under MESSAGE_TYPE.ON_THIRD_LOGIN rather than a caller's
            // callback number.
            __sendResultToPage(MESSAGE_TYPE.ON_THIRD_LOGIN, E_ERROR_CODE.OK,
                    __params(__FIELD_USER_TYPE, loginType, CMoYoClientConst.STATIC_SERVICE_USER_INFO_IS_THIRD_LOGIN, __UserType == loginType,
                            CMoYoClientConst.STATIC_SERVICE_RESPONSE_FIELD_THIRD_LOGIN_USER, thirdLoginUser));
        });
    }

    public Pair<E_ERROR_CODE, String> queryUserInformation() {
        return __requestText(CMoYoClientConst.STATIC_SERVICE_FUNCTION_USER_INFO, null);
    }

    public void getUserInformationData(int callback) {
        __requestForPage(callback, CMoYoClientConst.STATIC_SERVICE_FUNCTION_USER_INFO, null);
    }

    public Pair<E_ERROR_CODE, JSONObject> getUserLevelInformation() {
        return __requestObject(CMoYoClientConst.STATIC_SERVICE_FUNCTION_QUERY_USER_LEVEL_INFORMATION, null);
    }

    public Pair<E_ERROR_CODE, String> getDeviceId() {
        if (__DeviceId == null) {
            return new Pair<>(E_ERROR_CODE.ERROR_DEVICE_INFORMATION_NOT_INIT, null);
        }
        return new Pair<>(E_ERROR_CODE.OK, __DeviceId);
    }

    /**
     * Keeps the page's personal information locally and sends it to the server ("saveDemo").
     */
    public void submitPersonalInformation(final String personalInformation) {
        __runTask("submitPersonalInformation", () -> {
            // Stored locally first, so the data is kept even when the request fails. The submitted
            // flag is set only after the server accepts the data.
            __CounterManager.setKeyValue(CMoYoClientConst.LOCAL_COUNTER_PERSONAL_INFORMATION_DATA, personalInformation);
            Pair<E_ERROR_CODE, Object> result = __request(CMoYoClientConst.STATIC_SERVICE_FUNCTION_SAVE_PERSONAL_INFORMATION_DATA,
                    __params("data", personalInformation));
            if (result.first != E_ERROR_CODE.OK) {
                Log.e(MODULE_NAME, String.format("Submit personal information failed, error code:[%s].", result.first));
                return;
            }
            __CounterManager.setKeyValue(CMoYoClientConst.LOCAL_COUNTER_PERSONAL_INFORMATION_DATA_SUBMITTED, "1");
        });
    }

    public void getGroupConfig(final int callback) {
        __runTask("getGroupConfig", () -> {
            // The data is appConfV2's group config as stored, of whatever JSON type it has.
            JSONObject group = __AppConfig == null ? null : __AppConfig.optJSONObject(CMoYoClientConst.STATIC_SERVICE_APP_CONF_V2_FIELD_GROUP);
            if (group == null || !group.has(CMoYoClientConst.STATIC_SERVICE_APP_CONF_V2_FIELD_GROUP_GROUP_CONFIG)) {
                __sendResultToPage(callback, E_ERROR_CODE.ERROR_GROUP_CONFIG_NOT_EXIST, null);
                return;
            }
            __sendResultToPage(callback, E_ERROR_CODE.OK, group.opt(CMoYoClientConst.STATIC_SERVICE_APP_CONF_V2_FIELD_GROUP_GROUP_CONFIG));
        });
    }
    //endregion

    //region E. Invite, friends, steal

    public Pair<E_ERROR_CODE, String> getInviteCode() {
        Pair<E_ERROR_CODE, JSONObject> result = __requestObject(CMoYoClientConst.STATIC_SERVICE_FUNCTION_INVITE_CODE, null);
        if (result.first != E_ERROR_CODE.OK) {
            return new Pair<>(result.first, null);
        }
        // When the answer lacks a code, the last known one is returned.
        __InviteCode = result.second.optString(CMoYoClientConst.STATIC_SERVICE_RESPONSE_FIELD_INVITE_CODE, __InviteCode);
        return new Pair<>(E_ERROR_CODE.OK, __InviteCode);
    }

    public Pair<E_ERROR_CODE, String> validInvite(String inviteCode) {
        return __requestText(CMoYoClientConst.STATIC_SERVICE_FUNCTION_VALID_INVITE_CODE, __params("invite_code", inviteCode));
    }

    public void validInvite(int callback, String inviteCode) {
        __requestForPage(callback, CMoYoClientConst.STATIC_SERVICE_FUNCTION_VALID_INVITE_CODE, __params("invite_code", inviteCode));
    }

    /**
     * The server's invited friends plus the local NPC friend.
     */
    public Pair<E_ERROR_CODE, String> friendsList() {
        Pair<E_ERROR_CODE, JSONObject> result = __friendsList();
        return new Pair<>(result.first, result.second == null ? null : result.second.toString());
    }

    private Pair<E_ERROR_CODE, JSONObject> __friendsList() {
        // The NPC is appended to the server's invite user list inside the answer. Without that
        // list, the NPC is not added.
        Pair<E_ERROR_CODE, JSONObject> result = __requestObject(CMoYoClientConst.STATIC_SERVICE_FUNCTION_STEAL_USERS, null);
        if (result.first != E_ERROR_CODE.OK) {
            return result;
        }
        if (__NPCUser != null) {
            Pair<E_ERROR_CODE, JSONObject> npcUser = __NPCUser.toJSON();
            JSONArray friends = result.second.optJSONArray(CMoYoClientConst.STATIC_SERVICE_FUNCTION_STEAL_USERS_FIELD_INVITE_USERS);
            if (npcUser.first == E_ERROR_CODE.OK && friends != null) {
                friends.put(npcUser.second);
            }
        }
        return result;
    }

    /**
     * friendsList for an in-app page, pushed as MESSAGE_TYPE.ON_FRIEND_LIST_COMPLETE.
     */
    public void getFriendsList() {
        __runTask("getFriendsList", () -> {
            // Pushed to every open page as MESSAGE_TYPE.ON_FRIEND_LIST_COMPLETE.
            Pair<E_ERROR_CODE, JSONObject> result = __friendsList();
            __sendResultToPage(MESSAGE_TYPE.ON_FRIEND_LIST_COMPLETE, result.first, result.second);
        });
    }

    /**
     * Steals from a friend (server "stealUser") or from the local NPC; ends with callStealFriend.
     */
    public void steal(final String friendUserId) {
        __runTask("steal", () -> {
            Pair<E_ERROR_CODE, JSONObject> result;
            // The NPC's id selects the local steal, which answers status 0 on success. Any other
            // id goes to the server.
            if (__NPCUser != null && __NPCUser.UserId != null && __NPCUser.UserId.equals(friendUserId)) {
                E_ERROR_CODE errorCode = __NPCUser.steal();
                result = new Pair<>(errorCode, errorCode == E_ERROR_CODE.OK ? __params(CMoYoClientConst.STATIC_SERVICE_FUNCTION_STEAL_USER_RESPONSE_DATA_STATUS, 0) : null);
            } else {
                result = __requestObject(CMoYoClientConst.STATIC_SERVICE_FUNCTION_STEAL_USER, __params(CMoYoClientConst.STATIC_SERVICE_FUNCTION_STEAL_USER_PARAMETER_INVITE_USER_ID, friendUserId));
            }
            // The friend's id is added to the answer so the listener knows whose steal it was. On
            // failure the listener gets the code with null data.
            if (result.second != null) {
                try {
                    result.second.put(CMoYoClientConst.STATIC_SERVICE_FUNCTION_STEAL_USER_PARAMETER_INVITE_USER_ID, friendUserId);
                } catch (Exception e) {
                    Log.e(MODULE_NAME, String.format("Pack steal result failed, error message:[%s].", e));
                }
            }
            if (__Listener != null) {
                __Listener.callStealFriend(result);
            }
        });
    }

    /**
     * The friend pay config of CCashOutManager's friend cash-out (server "ftPayconf"), as text.
     */
    public Pair<E_ERROR_CODE, String> getFriendPayConf() {
        // The wrapper's parameter names differ from its callee's; the values go by the callee's
        // meaning: service prefix, country code, user id, device id, token.
        Pair<E_ERROR_CODE, JSONObject> result = __CashOutManager.getFriendPayConf(__ServiceUrl, __CountryCode,
                __UserId, __DeviceId, __Token);
        // Returned as text, or null on failure.
        return new Pair<>(result.first, result.second == null ? null : result.second.toString());
    }
    //endregion

    //region F. Language

    /**
     * The game page's language switch; a switch that took place is also raised as onLanguageChanged.
     */
    public Pair<E_ERROR_CODE, String> switchLanguage(String languageCode) {
        Pair<E_ERROR_CODE, JSONObject> result = __switchLanguage(languageCode);
        // The listener hears only of a switch that took place.
        if (result.first == E_ERROR_CODE.OK && __Listener != null) {
            __Listener.onLanguageChanged(result);
        }
        return new Pair<>(result.first, result.second == null ? null : result.second.toString());
    }

    /**
     * Loads the texts of languageCode and keeps it as the user's language.
     */
    private Pair<E_ERROR_CODE, JSONObject> __switchLanguage(String languageCode) {
        if (__LanguageManager == null) {
            return new Pair<>(E_ERROR_CODE.ERROR_LANGUAGE_MANAGER_NOT_INIT, null);
        }
        // The language must exist and load before anything changes, so on failure the current
        // language stays.
        if (!__LanguageManager.existLanguage(languageCode)) {
            Log.e(MODULE_NAME, String.format("Language:[%s] not exist.", languageCode));
            return new Pair<>(E_ERROR_CODE.ERROR_LANGUAGE_CODE_NO_LANGUAGE, null);
        }
        Pair<E_ERROR_CODE, JSONObject> result = __LanguageManager.getLanguage(languageCode);
        if (result.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Switch language:[%s] failed, error code:[%s].", languageCode, result.first));
            return new Pair<>(E_ERROR_CODE.ERROR_SWITCH_LANGUAGE_FAILED, null);
        }
        // On success the code is kept in memory and in the account record, which the next start
        // reads.
        __LanguageCode = languageCode;
        if (__UserAccountRecord != null) {
            __UserAccountRecord.LanguageCode = languageCode;
            __UserAccountRecord.save();
        }
        return result;
    }

    /**
     * An in-app page's language switch; data is the language code or {"languageCode": code}.
     * Ends with onLanguageChanged.
     */
    public void changeLanguage(final String data) {
        __runTask("changeLanguage", () -> {
            // Example: "fr" is used as given, and a JSON object gives its language-code field.
            // Text starting with "{" that parses to no object is used as the code itself. The
            // listener hears every outcome, failures included.
            JSONObject json = data != null && data.trim().startsWith("{") ? CTool.convertStringToJSONObject(data).second : null;
            String languageCode = json == null ? data : json.optString(CMoYoClientConst.MESSAGE_PARAMETER_LANGUAGE_CODE);
            Pair<E_ERROR_CODE, JSONObject> result = __switchLanguage(languageCode);
            if (__Listener != null) {
                __Listener.onLanguageChanged(result);
            }
        });
    }

    /**
     * The texts of the current language (the default one when none is set). Works before init.
     */
    public void getLanguage(final int callback) {
        __runTask("getLanguage", () -> {
            if (__LanguageManager == null) {
                __sendResultToPage(callback, E_ERROR_CODE.ERROR_LANGUAGE_MANAGER_NOT_INIT, null);
                return;
            }
            // A current code the manager does not know falls back to the default language.
            String languageCode = __LanguageManager.existLanguage(__LanguageCode)
                    ? __LanguageCode : __LanguageManager.getDefaultLanguage();
            Pair<E_ERROR_CODE, JSONObject> result = __LanguageManager.getLanguage(languageCode);
            __sendResultToPage(callback, result.first, result.second);
        });
    }
    //endregion

    //region G. Analytics

    public E_ERROR_CODE logEvent(String eventName, String eventValue) {
        // This code is returned only when neither client exists, which is the case before the
        // start-up reaches the wrappers.
        if (__AppsFlyerClient == null && __FirebaseAnalyticsClient == null) {
            return E_ERROR_CODE.ERROR_APPS_FLYER_NOT_INIT;
        }
        E_ERROR_CODE errorCode = E_ERROR_CODE.OK;
        // Both clients are called, and the first error wins. Example: if AppsFlyer fails and
        // Firebase succeeds, AppsFlyer's code is returned.
        if (__AppsFlyerClient != null) {
            errorCode = __AppsFlyerClient.logEvent(eventName, eventValue);
        }
        if (__FirebaseAnalyticsClient != null) {
            E_ERROR_CODE firebaseErrorCode = __FirebaseAnalyticsClient.logEvent(eventName, eventValue);
            errorCode = errorCode == E_ERROR_CODE.OK ? firebaseErrorCode : errorCode;
        }
        if (errorCode != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Log event:[%s,%s] failed, error code:[%s].", eventName, eventValue, errorCode));
        }
        return errorCode;
    }

    public void postLogEventTask(final String eventName, final String eventValue) {
        // Runs on a worker; failures are only logged.
        __runTask("logEvent", () -> logEvent(eventName, eventValue));
    }
    //endregion

    //region H. Key/value store, counters, tasks

    public Pair<E_ERROR_CODE, CKeyValue> getValue(String key) {
        return __CounterManager.getValue(key);
    }

    /**
     * Adds value to key and returns the new total read back.
     */
    public Pair<E_ERROR_CODE, Long> add(String key, Long value) {
        // The total is read back from the store after the change. Example: 5 plus 3 returns 8.
        E_ERROR_CODE errorCode = __CounterManager.add(key, value);
        return errorCode == E_ERROR_CODE.OK ? __readLong(key) : new Pair<>(errorCode, null);
    }

    /**
     * Takes value from key (a missing key is an error) and returns the new total read back.
     */
    public Pair<E_ERROR_CODE, Long> reduce(String key, Long value) {
        E_ERROR_CODE errorCode = __CounterManager.reduce(key, value);
        return errorCode == E_ERROR_CODE.OK ? __readLong(key) : new Pair<>(errorCode, null);
    }

    private Pair<E_ERROR_CODE, Long> __readLong(String key) {
        Pair<E_ERROR_CODE, CKeyValue> result = __CounterManager.getValue(key);
        if (result.first != E_ERROR_CODE.OK) {
            return new Pair<>(result.first, null);
        }
        // The stored value is text and is parsed with Long.valueOf.
        return new Pair<>(E_ERROR_CODE.OK, Long.valueOf(result.second.Value));
    }

    public E_ERROR_CODE setValue(String key, Long value) {
        return __CounterManager.setValue(key, value);
    }

    public E_ERROR_CODE updateCounter(String counterName) {
        return __CounterManager.updateCounter(counterName);
    }

    public E_ERROR_CODE updateTaskNum(String taskName) {
        // A task's counter has the task's name, so this is the same update as updateCounter.
        return __CounterManager.updateCounter(taskName);
    }

    /**
     * The task counters as JSON array text.
     */
    public Pair<E_ERROR_CODE, String> getTaskList() {
        // Only TASK counters are listed. One counter failing to encode fails the whole list.
        Pair<E_ERROR_CODE, List<CCounter>> result =
                __CounterManager.getCounterList(E_COUNTER_TYPE.TASK);
        if (result.first != E_ERROR_CODE.OK) {
            return new Pair<>(result.first, null);
        }
        JSONArray tasks = new JSONArray();
        for (CCounter counter : result.second) {
            Pair<E_ERROR_CODE, JSONObject> task = counter.toJSON();
            if (task.first != E_ERROR_CODE.OK) {
                return new Pair<>(task.first, null);
            }
            tasks.put(task.second);
        }
        return new Pair<>(E_ERROR_CODE.OK, tasks.toString());
    }
    //endregion

    //region I. Strategy, rewards, money

    /**
     * The server functions of the strategy types (check or fetch), null for other types.
     */
    private static String __strategyFunction(String strategyType, boolean isCheck) {
        // Example: STRATEGY_WHEEL with isCheck gives the check-wheel function, and without isCheck
        // the stra-wheel one. Other types, such as STRATEGY_DAILY, give null.
        switch (strategyType) {
            case E_STRATEGY_TYPE.STRATEGY_LEVEL:
                return isCheck ? CMoYoClientConst.STATIC_SERVICE_FUNCTION_CHECK_STRATEGY_LEVEL : CMoYoClientConst.STATIC_SERVICE_FUNCTION_STRA_LEVEL;
            case E_STRATEGY_TYPE.STRATEGY_STEAL:
                return isCheck ? CMoYoClientConst.STATIC_SERVICE_FUNCTION_CHECK_STRATEGY_STEAL : CMoYoClientConst.STATIC_SERVICE_FUNCTION_STRA_STEAL;
            case E_STRATEGY_TYPE.STRATEGY_WHEEL:
                return isCheck ? CMoYoClientConst.STATIC_SERVICE_FUNCTION_CHECK_STRATEGY_WHEEL : CMoYoClientConst.STATIC_SERVICE_FUNCTION_STRA_WHEEL;
            case E_STRATEGY_TYPE.STRATEGY_LOCATION:
                return isCheck ? CMoYoClientConst.STATIC_SERVICE_FUNCTION_CHECK_STRATEGY_LOCATION : CMoYoClientConst.STATIC_SERVICE_FUNCTION_STRA_LOC;
            case E_STRATEGY_TYPE.STRATEGY_FLOAT:
                return isCheck ? CMoYoClientConst.STATIC_SERVICE_FUNCTION_CHECK_STRATEGY_FLOAT : CMoYoClientConst.STATIC_SERVICE_FUNCTION_STRA_FALL;
            default:
                return null;
        }
    }

    /**
     * Whether strategies pay money: the cash-out wallet (strategy_new) checks them itself and its
     * cash-out mode is money. Otherwise the SDK strategies (coins, energy, tickets) or, with their
     * server check, the server's functions serve them.
     */
    private boolean __isMoneyStrategy() {
        // All three conditions must hold: a wallet exists, it does its own checking rather than
        // the server, and its mode is money.
        return __CashOutManager != null && !__CashOutManager.isServerCheck()
                && __CashOutManager.getCashOutMode().second == E_CASH_OUT_MODE.MONEY;
    }

    /**
     * Checks (claims) a strategy instance; parameters hold its "id" or "item_id" (and
     * "invite_user_id" for steal).
     */
    public Pair<E_ERROR_CODE, JSONObject> checkStrategy(String strategyType, HashMap<String, Object> parameters) {
        if (TextUtils.isEmpty(strategyType) || parameters == null) {
            return new Pair<>(E_ERROR_CODE.ERROR_PARAMETER_IS_NULL, null);
        }
        Pair<E_ERROR_CODE, JSONObject> result;
        // The source is chosen in order: the cash-out wallet, then the local strategy config, then
        // the server function of the type.
        if (__isMoneyStrategy()) {
            result = __CashOutManager.checkReward(__CountryCode, strategyType, parameters);
        } else if (__StrategyConfig != null && !__StrategyConfig.isServerCheck()) {
            result = __StrategyConfig.checkStrategyInstance(strategyType, parameters);
            // A daily claim on the local config also marks the daily reward as received on the
            // account record.
            if (result.first == E_ERROR_CODE.OK && E_STRATEGY_TYPE.STRATEGY_DAILY.equals(strategyType)) {
                __UserAccountRecord.receiveDailyRewardComplete();
            }
        } else {
            String function = __strategyFunction(strategyType, true);
            if (function == null) {
                Log.e(MODULE_NAME, String.format("Strategy type:[%s] unknown.", strategyType));
                return new Pair<>(E_ERROR_CODE.ERROR_UNKNOWN_STRATEGY_TYPE, null);
            }
            result = __requestObject(function, new JSONObject(parameters));
        }
        // A daily claim changes the account record's daily status in memory only.
        if (result.first == E_ERROR_CODE.OK && E_STRATEGY_TYPE.STRATEGY_DAILY.equals(strategyType)) {
            // The record is saved after any successful daily claim, whichever source served it.
            __UserAccountRecord.save();
        }
        return result;
    }

    /**
     * An in-app page's check; data is the instance's JSON object text. Ends with
     * onCheckStrategyComplete.
     */
    public void checkStrategy(final String strategyType, final String data) {
        __runTask("checkStrategy", () -> {
            Pair<E_ERROR_CODE, JSONObject> result;
            // The page's JSON text becomes a map. A parse failure goes to the listener with its
            // code.
            Pair<E_ERROR_CODE, JSONObject> json = CTool.convertStringToJSONObject(data);
            Pair<E_ERROR_CODE, HashMap<String, Object>> parameters = json.first == E_ERROR_CODE.OK
                    ? CTool.convertJSONObjectToMap(json.second) : new Pair<>(json.first, null);
            if (parameters.first != E_ERROR_CODE.OK) {
                result = new Pair<>(parameters.first, null);
            } else {
                result = checkStrategy(strategyType, parameters.second);
            }
            if (__Listener != null) {
                __Listener.onCheckStrategyComplete(result);
            }
        });
    }

    /**
     * Hands out an instance of the strategy, from the same source checkStrategy claims it from.
     */
    private Pair<E_ERROR_CODE, JSONObject> __getStrategy(String strategyType) {
        if (TextUtils.isEmpty(strategyType)) {
            return new Pair<>(E_ERROR_CODE.ERROR_PARAMETER_IS_NULL, null);
        }
        // Uses the same source order as checkStrategy, so an instance is handed out by the source
        // that also claims it.
        if (__isMoneyStrategy()) {
            return __CashOutManager.getStrategyInstance(__CountryCode, strategyType);
        }
        if (__StrategyConfig != null && !__StrategyConfig.isServerCheck()) {
            return __StrategyConfig.getStrategyInstance(strategyType);
        }
        String function = __strategyFunction(strategyType, false);
        if (function == null) {
            Log.e(MODULE_NAME, String.format("Strategy type:[%s] unknown.", strategyType));
            return new Pair<>(E_ERROR_CODE.ERROR_UNKNOWN_STRATEGY_TYPE, null);
        }
        return __requestObject(function, null);
    }

    public Pair<E_ERROR_CODE, String> getStrategy(String strategyType) {
        Pair<E_ERROR_CODE, JSONObject> result = __getStrategy(strategyType);
        return new Pair<>(result.first, result.second == null ? null : result.second.toString());
    }

    public void getStrategyInstance(final int callback, final String strategyType) {
        __runTask("getStrategyInstance", () -> {
            Pair<E_ERROR_CODE, JSONObject> result = __getStrategy(strategyType);
            __sendResultToPage(callback, result.first, result.second);
        });
    }

    /**
     * Whether today's daily reward is already received.
     */
    public Pair<E_ERROR_CODE, Boolean> getDailyStatus() {
        if (__UserAccountRecord == null) {
            return new Pair<>(E_ERROR_CODE.ERROR_GET_DAILY_REWARD_STATUS_FAILED, false);
        }
        // Read from the account record.
        return new Pair<>(E_ERROR_CODE.OK, __UserAccountRecord.isReceivedDailyReward());
    }

    /**
     * The cash-out wallet's balance in the user's local money.
     */
    public Pair<E_ERROR_CODE, Double> getMoney(String strategy) {
        if (__CashOutManager == null) {
            // The strategy argument only appears in the log. The balance is the wallet's, for the
            // user's country.
            Log.e(MODULE_NAME, String.format("Get money:[%s] failed, no cash out wallet.", strategy));
            return new Pair<>(E_ERROR_CODE.ERROR_CALL_GET_MONEY_FAILED, null);
        }
        return __CashOutManager.getBalance(__CountryCode);
    }

    public Pair<E_ERROR_CODE, JSONObject> rewards() {
        return __requestObject(CMoYoClientConst.STATIC_SERVICE_FUNCTION_REWARDS, null);
    }

    public Pair<E_ERROR_CODE, JSONObject> receiveReward(String rewardId) {
        return __requestObject(CMoYoClientConst.STATIC_SERVICE_FUNCTION_RECEIVE_REWARDS, __params("reward_id", rewardId));
    }

    public Pair<E_ERROR_CODE, JSONObject> benefit() {
        return __requestObject(CMoYoClientConst.STATIC_SERVICE_FUNCTION_BENEFIT, null);
    }
    //endregion

    //region J. Mini games

    /**
     * The mini game's name: the text itself, or its "name" when it is a JSON object.
     */
    private static String __miniGameName(String miniGame) {
        // Example: "slots" stays "slots", and {"name":"slots"} gives "slots". Text starting with
        // "{" that parses to no object stays as given.
        if (miniGame != null && miniGame.trim().startsWith("{")) {
            Pair<E_ERROR_CODE, JSONObject> json = CTool.convertStringToJSONObject(miniGame);
            return json.second == null ? miniGame : json.second.optString("name", miniGame);
        }
        return miniGame;
    }

    public Pair<E_ERROR_CODE, String> getMiniGameConfig(String miniGame) {
        // miniGame plays no part here; the whole mini-game config comes back.
        Pair<E_ERROR_CODE, JSONObject> result = __MiniGameManager.getMiniGameConfig();
        return new Pair<>(result.first, result.second == null ? null : result.second.toString());
    }

    /**
     * Counts a play of the mini game; a winning play gets the cash-out reward offer of
     * strategyType scaled by the game's rate, a losing one a count of 0.
     */
    public Pair<E_ERROR_CODE, String> getMiniGameReward(String strategyType, String miniGame) {
        String miniGameName = __miniGameName(miniGame);
        // The manager's configured probability decides a win or a loss for each play.
        Pair<E_ERROR_CODE, Boolean> isWin = __MiniGameManager.getMiniGameRewardProbability(miniGameName);
        if (isWin.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Get mini game:[%s] probability failed, error code:[%s].", miniGameName, isWin.first));
            return new Pair<>(isWin.first, null);
        }
        if (!isWin.second) {
            // Example: a losing play with strategyType "wheel" gives
            // {"name":"wheel","type":"money","count":0}.
            return new Pair<>(E_ERROR_CODE.OK, __params("name", strategyType, "type", "money", "count", 0).toString());
        }
        if (__CashOutManager == null) {
            return new Pair<>(E_ERROR_CODE.ERROR_GET_MINI_GAME_REWARD_FAILED, null);
        }
        Pair<E_ERROR_CODE, JSONObject> result = __CashOutManager.getMiniGameReward(__CountryCode, strategyType, miniGameName);
        return new Pair<>(result.first, result.second == null ? null : result.second.toString());
    }

    /**
     * Closes the open mini-game pages.
     */
    public void closeMiniGame(String miniGame) {
        int[] miniGamePages = {E_MOYO_WEB_VIEW_SOURCE_TYPE.MINI_GAME_PAGE,
                E_MOYO_WEB_VIEW_SOURCE_TYPE.LOTTE_PAGE,
                E_MOYO_WEB_VIEW_SOURCE_TYPE.PIGGY_PAGE,
                E_MOYO_WEB_VIEW_SOURCE_TYPE.SLOTS_PAGE};
        // Each of the four mini-game page types is closed if open. The check runs under the lock,
        // and the close is posted.
        for (int pageType : miniGamePages) {
            boolean isOpen;
            synchronized (__WebViews) {
                isOpen = __WebViews.containsKey(pageType);
            }
            if (isOpen) {
                closePage(pageType);
            }
        }
    }
    //endregion

    //region K. Cash-out, pay config, surveys

    public Pair<E_ERROR_CODE, String> queryCashConf() {
        return __requestText(CMoYoClientConst.STATIC_SERVICE_FUNCTION_CASH_CONF, null);
    }

    public void getPayConf(int callback) {
        __requestForPage(callback, CMoYoClientConst.STATIC_SERVICE_FUNCTION_PAY_CONF, null);
    }

    public void getSurveyPayConf(int callback) {
        __requestForPage(callback, CMoYoClientConst.STATIC_SERVICE_FUNCTION_SURVEY_PAY_CONF, null);
    }

    /**
     * Creates a cash-out order on the server (function cashOrder or pollCash). An order for a cash
     * id must pass withdrawCheck first, and the amount the server took (cash_count) is then
     * withdrawn from the wallet.
     */
    private Pair<E_ERROR_CODE, JSONObject> __createCashOrder(String function, int payType, String payAccount,
                                                            String payeeName, String cashId, String cashParams) {
        // An empty or null cash id skips the check. With a cash id, a failed check stops before
        // any order is sent.
        if (!TextUtils.isEmpty(cashId)) {
            Pair<E_ERROR_CODE, JSONObject> checkResult = __withdrawCheck(cashId);
            if (checkResult.first != E_ERROR_CODE.OK) {
                return new Pair<>(checkResult.first, null);
            }
        }
        // Null fields are left out, and cash_params is sent as JSON text.
        Pair<E_ERROR_CODE, JSONObject> result = __requestObject(function, __params("pay_type", payType,
                "pay_account", payAccount, "payee_name", payeeName, "cash_id", cashId, "cash_params", cashParams));
        // Example: an OK order with cash_count 5.0 withdraws 5.0 from the wallet for the user's
        // country; 0 or a missing count withdraws nothing. A failed withdraw is only logged, and
        // the order's answer is still returned.
        double cashCount = result.second == null ? 0 : result.second.optDouble(CMoYoClientConst.STATIC_CASH_ORDER_FIELD_CASH_COUNT, 0);
        if (result.first == E_ERROR_CODE.OK && cashCount > 0 && __CashOutManager != null) {
            Pair<E_ERROR_CODE, Double> withdrawResult = __CashOutManager.withdraw(cashCount, __CountryCode);
            if (withdrawResult.first != E_ERROR_CODE.OK) {
                Log.e(MODULE_NAME, String.format("Withdraw:[%.2f] failed, error code:[%s].", cashCount, withdrawResult.first));
            }
        }
        return result;
    }

    public Pair<E_ERROR_CODE, String> createCashOrder(Integer payType, String payAccount, String payeeName, String cashParams) {
        // This path passes no cash id, so no withdrawCheck runs.
        Pair<E_ERROR_CODE, JSONObject> result = __createCashOrder(CMoYoClientConst.STATIC_SERVICE_FUNCTION_CASH_ORDER,
                payType, payAccount, payeeName, null, cashParams);
        return new Pair<>(result.first, result.second == null ? null : result.second.toString());
    }

    /**
     * An in-app page's order; ends with onCreateCashOutOrderComplete.
     */
    public void createCashOrder(int isQueue, final int payType, final String payAccount, final String payeeName,
                                final String cashId, final JSONObject additionalInformation) {
        // This path sends additionalInformation as cash_params.
        __createCashOrderTask(CMoYoClientConst.STATIC_SERVICE_FUNCTION_CASH_ORDER, payType, payAccount, payeeName,
                cashId, additionalInformation);
    }

    /**
     * The "V2" order of an in-app page: {PayType, PayAccount, PayeeName, CashId, CashOrderType};
     * CashOrderType 1 is the queued (survey) order. Ends with onCreateCashOutOrderComplete.
     */
    public void createCashOrder(JSONObject cashOrderData) {
        // Example: CashOrderType 1 goes to pollCash; any other value, or none, goes to cashOrder.
        // The whole request object is sent as cash_params.
        __createCashOrderTask(cashOrderData.optInt(CMoYoClientConst.CASH_ORDER_DATA_FIELD_TYPE) == 1
                        ? CMoYoClientConst.STATIC_SERVICE_FUNCTION_POLLFISH_CASH_ORDER : CMoYoClientConst.STATIC_SERVICE_FUNCTION_CASH_ORDER,
                cashOrderData.optInt(CMoYoClientConst.CASH_ORDER_DATA_FIELD_PAY_TYPE),
                cashOrderData.optString(CMoYoClientConst.CASH_ORDER_DATA_FIELD_PAY_ACCOUNT),
                cashOrderData.optString(CMoYoClientConst.CASH_ORDER_DATA_FIELD_PAYEE_NAME),
                cashOrderData.optString(CMoYoClientConst.CASH_ORDER_DATA_FIELD_CASH_ID), cashOrderData);
    }

    /**
     * The queued (survey) cash-out order, server "pollCash"; ends with onCreateCashOutOrderComplete.
     */
    public void pollCash(int isQueue, final int payType, final String payAccount, final String payeeName,
                         final String cashId, final JSONObject additionalInformation) {
        __createCashOrderTask(CMoYoClientConst.STATIC_SERVICE_FUNCTION_POLLFISH_CASH_ORDER, payType, payAccount, payeeName,
                cashId, additionalInformation);
    }

    private void __createCashOrderTask(final String function, final int payType, final String payAccount,
                                       final String payeeName, final String cashId, final JSONObject cashParams) {
        // The listener gets the order's answer or its error code.
        __runTask(function, () -> {
            Pair<E_ERROR_CODE, JSONObject> result = __createCashOrder(function, payType, payAccount, payeeName,
                    cashId, cashParams == null ? null : cashParams.toString());
            if (__Listener != null) {
                __Listener.onCreateCashOutOrderComplete(result);
            }
        });
    }

    public Pair<E_ERROR_CODE, String> queryCashOrders() {
        return __requestText(CMoYoClientConst.STATIC_SERVICE_FUNCTION_QUERY_USER_CASH_ORDER, null);
    }

    public void queryCashOrders(int callback) {
        __requestForPage(callback, CMoYoClientConst.STATIC_SERVICE_FUNCTION_QUERY_USER_CASH_ORDER, null);
    }

    /**
     * Whether cashId can be cashed out: it must be in the country's cash config (cashConf), and the
     * wallet must hold its amount (count). Data is {"cashId", "cash_count", "balance"}.
     */
    private Pair<E_ERROR_CODE, JSONObject> __withdrawCheck(String cashId) {
        // cashConf is requested fresh on each check.
        Pair<E_ERROR_CODE, Object> cashConf = __request(CMoYoClientConst.STATIC_SERVICE_FUNCTION_CASH_CONF, null);
        if (cashConf.first != E_ERROR_CODE.OK) {
            return new Pair<>(cashConf.first, null);
        }
        JSONObject cashItem = null;
        // A non-array answer counts as empty, so no cash id matches.
        JSONArray cashItems = cashConf.second instanceof JSONArray ? (JSONArray) cashConf.second : new JSONArray();
        for (int index = 0; index < cashItems.length(); ++index) {
            JSONObject item = cashItems.optJSONObject(index);
            // The scan continues to the end, so the last item with that id wins.
            if (item != null && item.optString(CMoYoClientConst.STATIC_SERVICE_CASH_CONF_ID).equals(cashId)) {
                cashItem = item;
            }
        }
        if (cashItem == null) {
            Log.e(MODULE_NAME, String.format("Cash id:[%s] invalid.", cashId));
            return new Pair<>(E_ERROR_CODE.ERROR_CASH_ID_INVALID, null);
        }
        if (__CashOutManager == null) {
            return new Pair<>(E_ERROR_CODE.ERROR_WITHDRAW_CHECK_FAILED, null);
        }
        Pair<E_ERROR_CODE, Double> balance = __CashOutManager.getBalance(__CountryCode);
        if (balance.first != E_ERROR_CODE.OK) {
            return new Pair<>(balance.first, null);
        }
        // Example: an item count of 10 with a balance of 7.5 gives ERROR_INSUFFICIENT_BALANCE,
        // still with the data. A balance of 12 gives OK.
        double cashCount = cashItem.optDouble(CMoYoClientConst.STATIC_SERVICE_CASH_CONF_COUNT, 0);
        JSONObject data = __params("cashId", cashId, "cash_count", cashCount, "balance", balance.second);
        if (balance.second < cashCount) {
            Log.e(MODULE_NAME, String.format("Balance:[%.2f] less than cash out:[%.2f].", balance.second, cashCount));
            return new Pair<>(E_ERROR_CODE.ERROR_INSUFFICIENT_BALANCE, data);
        }
        return new Pair<>(E_ERROR_CODE.OK, data);
    }

    public Pair<E_ERROR_CODE, String> withdrawCheck(String cashId) {
        Pair<E_ERROR_CODE, JSONObject> result = __withdrawCheck(cashId);
        return new Pair<>(result.first, result.second == null ? null : result.second.toString());
    }

    public void withdrawCheck(final JSONObject request, final int callback) {
        __runTask("withdrawCheck", () -> {
            Pair<E_ERROR_CODE, JSONObject> result =
                    __withdrawCheck(request.optString(CMoYoClientConst.MESSAGE_PARAMETER_CASH_ID));
            __sendResultToPage(callback, result.first, result.second);
        });
    }

    /**
     * Shows the Pollfish survey that the client's start-up prepared.
     */
    public E_ERROR_CODE doSurvey() {
        if (__PollfishClient == null) {
            Log.e(MODULE_NAME, "Survey not configured.");
            return E_ERROR_CODE.ERROR_NO_SURVEY;
        }
        // Pollfish.show runs on the UI thread, and the method returns OK without waiting.
        CTool.postUITask(__Activity, () -> Pollfish.show());
        return E_ERROR_CODE.OK;
    }
    //endregion

    //region L. Inbox messages, rating

    public Pair<E_ERROR_CODE, String> queryMessage() {
        return __requestText(CMoYoClientConst.STATIC_SERVICE_FUNCTION_MESSAGE, null);
    }

    public void queryMessage(int callback) {
        __requestForPage(callback, CMoYoClientConst.STATIC_SERVICE_FUNCTION_MESSAGE, null);
    }

    public Pair<E_ERROR_CODE, String> readMessage(int messageId) {
        return __requestText(CMoYoClientConst.STATIC_SERVICE_FUNCTION_READ_MESSAGE, __params("message_id", messageId));
    }

    public void readMessage(int callback, int messageId) {
        __requestForPage(callback, CMoYoClientConst.STATIC_SERVICE_FUNCTION_READ_MESSAGE,
                __params("message_id", messageId));
    }

    /**
     * Sends the user's rating ("rating") and marks the account as rated.
     */
    public Pair<E_ERROR_CODE, String> rating(String email, int rate, String comment) {
        Pair<E_ERROR_CODE, String> result = __requestText(CMoYoClientConst.STATIC_SERVICE_FUNCTION_RATING,
                __params("email", email, "rate", rate, "comment", comment));
        // The account is marked rated only when the server accepted the rating. From then on,
        // showRewardAdOrRateUs stops offering Rate-Us.
        if (result.first == E_ERROR_CODE.OK && __UserAccountRecord != null) {
            __UserAccountRecord.IsRating = true;
            __UserAccountRecord.save();
        }
        return result;
    }

    /**
     * An in-app page's rating: the event is logged with the stars, and isRedirect 1 opens the
     * store's rating after the rating is sent.
     */
    public void rating(final int star, final String event, final int isRedirect, final String comment) {
        __runTask("rating", () -> {
            // The event log and the store redirect happen even when the rating failed.
            Pair<E_ERROR_CODE, String> result = rating(__UserAccountRecord == null ? "" : __UserAccountRecord.Email, star, comment);
            if (result.first != E_ERROR_CODE.OK) {
                Log.e(MODULE_NAME, String.format("Rate:[%d] failed, error code:[%s].", star, result.first));
            }
            if (event != null && !event.isEmpty()) {
                logEvent(event, String.valueOf(star));
            }
            if (isRedirect == 1) {
                openGooglePlayRate();
            }
        });
    }
    //endregion

}
