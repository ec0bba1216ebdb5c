package com.velnonor.moyo.MoYoClient.LocalPageManager;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.E_ERROR_CODE;
import com.velnonor.moyo.MoYoWebView.E_MOYO_WEB_VIEW_SOURCE_TYPE;

import java.util.HashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CPageUrlManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static CPageUrlManager __PageUrlManager;

    private final String MODULE_NAME = getClass().getSimpleName();

    /**
     * The method is synchronized on the class, so two threads making the first call together still
     * end up with the same single instance.
     */
    public static synchronized CPageUrlManager getInstance() {
        if (__PageUrlManager != null) return __PageUrlManager;
        __PageUrlManager = new CPageUrlManager();
        return __PageUrlManager;
    }

    /**
     * Guards __PageUrlTable. Only initPageContentUrlTable takes the write side, and only
     * getPageUrl takes the read side.
     */
    private final ReadWriteLock __PageUrlTableReadWriteLock = new ReentrantReadWriteLock();
    private HashMap<Integer, String> __PageUrlTable = new HashMap<>();

    /**
     * The table is fully populated before the constructor returns, so a caller never sees an empty
     * or half-filled table through getInstance.
     */
    public CPageUrlManager() {
        // 初始化页面内容Url表
        initPageContentUrlTable();
    }

    /**
     * Returns (OK, url) when the ID is in the table and (ERROR_PAGE_NOT_EXIST, null) when it is
     * not. Any exception gives (ERROR_GET_PAGE_URL_FAILED, null). A null PageID is reported as not
     * existing, because no null key is ever put into the HashMap.
     */
    public Pair<E_ERROR_CODE, String> getPageUrl(Integer PageID) {
        try {
            this.__PageUrlTableReadWriteLock.readLock().lock();
            // containsKey is checked before get because get alone returns null for a missing ID.
            // Every stored value is a non-null literal, so an OK result always carries a URL.
            if (!this.__PageUrlTable.containsKey(PageID)) {
                Log.e(this.MODULE_NAME, String.format("Page:[%d] not exist.", PageID));
                return new Pair<>(E_ERROR_CODE.ERROR_PAGE_NOT_EXIST, null);
            }
            return new Pair<>(E_ERROR_CODE.OK, this.__PageUrlTable.get(PageID));
        } catch (Exception exception) {
            Log.e(this.MODULE_NAME, String.format("Get page:[%d] url failed, error message:[%s].", PageID, exception));
            return new Pair<>(E_ERROR_CODE.ERROR_GET_PAGE_URL_FAILED, null);
        } finally {
            // The finally block releases the read lock on every exit, including the early
            // not-exist return, so the writer can never be blocked by a leaked read lock.
            this.__PageUrlTableReadWriteLock.readLock().unlock();
        }
    }

    /**
     * Each put uses a constant from E_MOYO_WEB_VIEW_SOURCE_TYPE as its key. If two of those
     * constants share a value, the later put replaces the earlier one. Several IDs deliberately
     * share one asset: four cash-out variants all map to CashOutV2Page.html.
     */
    private void initPageContentUrlTable() {
        try {
            this.__PageUrlTableReadWriteLock.writeLock().lock();
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.DIVERSION_PAGE, "file:///android_asset/local/DiversionPage.html");
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.SURVEY_PAGE, "file:///android_asset/local/SurveyMainPage.html");
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.CASH_OUT_PAGE, "file:///android_asset/local/CashOut.html");
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.LOGIN_PAGE, "file:///android_asset/local/LoginPage.html");
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.CASH_ORDER_RECORD_PAGE, "file:///android_asset/local/CashOrderRecordPage.html");
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.POLLFISH_CASH_OUT_RULE_PAGE, "file:///android_asset/local/PollfishCashOutRulePage.html");
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.CASH_OUT_RULE_PAGE, "file:///android_asset/local/NormalCashOutRulePage.html");
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.JOIN_US_POPUP_PAGE, "file:///android_asset/local/JoinUsPopup.html");
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.SURVEY_ARRIVE_POPUP_PAGE, "file:///android_asset/local/SurveyArrive.html");
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.UPDATE_APP_POPUP_PAGE, "file:///android_asset/local/UpdatePage.html");
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.MESSAGE_PAGE, "file:///android_asset/local/MessagePage.html");
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.RATE_US_PAGE, "file:///android_asset/local/RateUsPage.html");
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.SPLASH_SCREEN_PAGE, "file:///android_asset/local/SplashScreen.html");
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.LEVEL_UP_HELP_PAGE, "file:///android_asset/local/LevelUpHelpV2.html");
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.SHARE_HELP_PAGE, "file:///android_asset/local/ShareHelpPage.html");
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.INVITE_PAGE, "file:///android_asset/local/InvitePage.html");
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.CONGRATULATION_PAGE, "file:///android_asset/local/CongratulationPage.html");
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.LEVEL_UP_PAGE, "file:///android_asset/local/LevelUpPage.html");
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.FRIENDS_PAGE, "file:///android_asset/local/FriendsPageV2.html");
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.FAILED_PAGE, "file:///android_asset/local/FailedPage.html");
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.ADS_MONEY_PAGE, "file:///android_asset/local/AdsMoneyPage.html");
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.GAME_FINISH_PAGE, "file:///android_asset/local/GameFinishPage.html");
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.SETTING_PAGE, "file:///android_asset/local/SettingPage.html");
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.TASK_PAGE, "file:///android_asset/local/TaskPage.html");
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.PERSONAL_INFORMATION_PAGE, "file:///android_asset/local/PersonalInformationPage.html");
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.H5AD_PAGE, "file:///android_asset/local/H5AdContainerPage.html");
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.SURVEY_CASH_OUT_PAGE, "file:///android_asset/local/CashOutV2Page.html");
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.CASH_OUT_PAGE_V2, "file:///android_asset/local/CashOutV2Page.html");
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.POPUP_CASH_OUT_PAGE, "file:///android_asset/local/CashOutV2Page.html");
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.FRIENDS_CASH_OUT_PAGE, "file:///android_asset/local/CashOutV2Page.html");
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.POPUP_CASH_OUT_POP_PAGE, "file:///android_asset/local/PopupCashOut.html");
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.POPUP_CASH_OUT_HELP_PAGE, "file:///android_asset/local/PopupCashOutHelpPage.html");

            // 小游戏
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.LOTTE_PAGE, "minigame/Ball/index.html");
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.PIGGY_PAGE, "minigame/piggy/index.html");
            this.__PageUrlTable.put(E_MOYO_WEB_VIEW_SOURCE_TYPE.SLOTS_PAGE, "minigame/slots/index.html");
        } catch (Exception exception) {
            // If a put throws, the entries added before it stay in place, and getPageUrl reports
            // the remaining IDs as not existing.
            Log.e(this.MODULE_NAME, String.format("Init page url table failed, error message:[%s].", exception));
        } finally {
            // Releasing the write lock in finally keeps getPageUrl from blocking forever, even
            // when the table fill fails.
            this.__PageUrlTableReadWriteLock.writeLock().unlock();
        }
    }
}
