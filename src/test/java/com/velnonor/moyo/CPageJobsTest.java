/*
 * Tests the in-app pages end to end. The game page asks for a page by type, by name or through a
 * shortcut request, and the page then appears as a CMoYoWebView in the activity's content. The
 * page's own CMoYoInternalJSBridge is then called directly, as its script would. Replies meant for
 * the page are read back from the last JavaScript its WebView evaluated, while events for the game
 * page arrive through CGamePage.await. awaitInPage keeps the last returned evaluation in a static
 * field shared by all tests. Two tests build objects directly to check mini-game rules and
 * refusals before init.
 */
package com.velnonor.moyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pollfish.Pollfish;
import com.velnonor.moyo.Database.CMoYoDatabase;
import com.velnonor.moyo.MoYoClient.CMoYoClient;
import com.velnonor.moyo.MoYoClient.CMoYoClientConst;
import com.velnonor.moyo.MoYoClient.CNPCUser;
import com.velnonor.moyo.MoYoClient.CPrivateConfigManager;
import com.velnonor.moyo.MoYoClient.MiniGame.CMiniGameManager;
import com.velnonor.moyo.MoYoClient.TaskManager.CCounterManager;
import com.velnonor.moyo.MoYoClient.LocalPageManager.CPageUrlManager;
import com.velnonor.moyo.MoYoWebView.CMoYoInternalJSBridge;
import com.velnonor.moyo.MoYoWebView.CMoYoWebView;
import com.velnonor.moyo.MoYoWebView.E_MOYO_WEB_VIEW_SOURCE_TYPE;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The in-app pages: the game page opens them (page shortcuts, entrance page, hide splash) and hears
 * their events; each page calls CMoYoInternalJSBridge as its script does and gets its results
 * evaluated in its own WebView.
 */
@RunWith(RobolectricTestRunner.class)
public class CPageJobsTest {
    /**
     * OK's ordinal, the errorCode of each successful reply.
     */
    private static final int OK = E_ERROR_CODE.OK.ordinal();
    // The evaluated message awaitInPage returned last, so that it is not returned again.
    private static String __Returned;

    /** Waits until the page of this type is open in the activity's content; null after a while. */
    private static CMoYoWebView view(CGamePage page, int pageType) throws Exception {
        // Polls up to 200 times with 10 ms sleeps, idling the main looper each time so a page
        // added by a posted task becomes visible; the first child with the matching page type is
        // returned.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            FrameLayout content = page.activity.findViewById(android.R.id.content);
            for (int j = 0; j < content.getChildCount(); j++) {
                View child = content.getChildAt(j);
                if (child instanceof CMoYoWebView && ((CMoYoWebView) child).getPageType() == pageType) {
                    return (CMoYoWebView) child;
                }
            }
            Thread.sleep(10);
        }
        // Returning null instead of failing lets callers assert with their own message.
        return null;
    }

    /** Opens a page as the game page does (entrance page by name or number) and returns its view. */
    private static CMoYoWebView open(CGamePage page, String entrance, int pageType) throws Exception {
        // The entrance page job (50000) takes a name or a number as text; an OK reply only means
        // the request was taken, so the view is then awaited.
        assertEquals(OK, CGamePage.code(page.call(50000, 50001, "PageType", entrance)));
        CMoYoWebView view = view(page, pageType);
        assertNotNull("page " + entrance, view);
        return view;
    }

    private static CMoYoInternalJSBridge bridge(CMoYoWebView view) {
        // Fetches the bridge object registered on the view under the name its script uses.
        return (CMoYoInternalJSBridge) shadowOf(view).getJavascriptInterface("MoYoInternalJSBridge");
    }

    /**
     * Bridge methods answer at once with a JSON string that holds errorCode.
     */
    private static int code(String result) throws Exception {
        return new JSONObject(result).getInt("errorCode");
    }

    /**
     * Waits for the page's script to be handed a message of this Type and returns its Result. The
     * UI tasks run one at a time, as each evaluates one message.
     */
    private static JSONObject awaitInPage(CMoYoWebView view, int type) throws Exception {
        // The main looper is stepped one task at a time, so each evaluated script can be seen
        // before the next one replaces it as the last evaluated.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            String js = shadowOf(view).getLastEvaluatedJavascript();
            // The reference comparison skips only the exact string returned last; a new evaluation
            // is a new string object even when its text is the same.
            if (js != null && js != __Returned) {
                // The call's argument is the text between the first '(' and the last ')', a quoted
                // JSON string; wrapping it in an array lets JSONArray unquote it, and decode then
                // reads it as Base64 of URL-encoded JSON.
                String argument = new JSONArray("[" + js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')) + "]").getString(0);
                JSONObject message = CGamePage.decode("(\"" + argument + "\")");
                // Messages of other types are passed over, and the loop goes on stepping tasks
                // until one of this type appears or 20 seconds pass.
                if (message.getInt("Type") == type) {
                    __Returned = js;
                    return message.getJSONObject("Result");
                }
            }
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
        }
        throw new AssertionError("No message of type " + type + " reached page " + view.getPageType());
    }

    /**
     * Builds a message in the shape the game page sends, with the Id fixed to m plus the type, for
     * example m7700.
     */
    private static String message(int type, String... keyValues) throws Exception {
        JSONArray parameters = new JSONArray();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            parameters.put(new JSONObject().put("Key", keyValues[i]).put("Value", keyValues[i + 1]));
        }
        return new JSONObject().put("Id", "m" + type).put("Type", type)
                .put("CallbackEvent", "window.MoYoClient.processMessage").put("Parameters", parameters).toString();
    }

    /**
     * A fresh page with the SDK started; fails unless init reports OK.
     */
    private static CGamePage started() throws Exception {
        CGamePage page = new CGamePage();
        assertEquals(OK, CGamePage.code(page.init()));
        return page;
    }

    @Test
    public void everyMappedPageOpensAnAssetFile() throws Exception {
        CGamePage page = started();
        int opened = 0;
        // Each public field of the page type constants holds a page type; every one is requested,
        // and those with no URL must fail.
        for (Field field : E_MOYO_WEB_VIEW_SOURCE_TYPE.class.getFields()) {
            int pageType = field.getInt(null);
            // The pair's second value is the page's URL, null for a type that has no page.
            String url = CPageUrlManager.getInstance().getPageUrl(pageType).second;
            JSONObject result = page.call(50000, 50001, "PageType", String.valueOf(pageType));
            if (url == null) {
                assertEquals(field.getName(), E_ERROR_CODE.ERROR_ENTRANCE_PAGE_NOT_FOUND.ordinal(), CGamePage.code(result));
                continue;
            }
            assertEquals(field.getName(), OK, CGamePage.code(result));
            String loaded = shadowOf(view(page, pageType)).getLastLoadedUrl();
            assertEquals((url.contains("://") ? url : "file:///android_asset/" + url) + "?PageType=" + pageType, loaded);
            // The asset path lies between the prefix and the query; opening it proves the file
            // ships with the app.
            String asset = loaded.substring("file:///android_asset/".length(), loaded.indexOf('?'));
            page.activity.getAssets().open(asset).close();
            opened++;
        }
        // 35 types map to an asset file, so adding or dropping a mapping changes this count.
        assertEquals(35, opened);
        // A page, or the game, that fails to load shows the error page.
        page.activity.getAssets().open("error_handle.html").close();
        for (WebView failed : new WebView[] {view(page, 10), page.webView()}) {
            // A load error on the page of type 10 or on the game view makes that view load the
            // error page asset.
            shadowOf(failed).getWebViewClient().onReceivedError(failed, WebViewClient.ERROR_FILE_NOT_FOUND, "missing", "x.html");
            assertEquals("file:///android_asset/error_handle.html", shadowOf(failed).getLastLoadedUrl());
        }
        // A link to an outside site opens in the browser, not in a view that holds a bridge.
        for (WebView linked : new WebView[] {view(page, 10), page.webView()}) {
            WebViewClient client = shadowOf(linked).getWebViewClient();
            // A view's own URL stays in the view, while an outside https link is taken over and
            // sent to another activity whose data is the link.
            assertFalse(client.shouldOverrideUrlLoading(linked, shadowOf(linked).getLastLoadedUrl()));
            assertTrue(client.shouldOverrideUrlLoading(linked, "https://elsewhere.example/"));
            assertEquals(Uri.parse("https://elsewhere.example/"), shadowOf(page.activity).getNextStartedActivity().getData());
        }
        // An unknown entrance name and a request without the PageType key each fail.
        assertEquals(E_ERROR_CODE.ERROR_ENTRANCE_PAGE_NOT_FOUND.ordinal(), CGamePage.code(page.call(50000, 50001, "PageType", "nowhere")));
        assertEquals(E_ERROR_CODE.ERROR_PARAMETER_KEY_NOT_EXIST.ordinal(), CGamePage.code(page.call(50000, 50001)));
    }

    @Test
    public void gamePageShortcutsOpenTheirPages() throws Exception {
        // Not started, so shortcuts are refused before init, checked here on two of them.
        CGamePage page = new CGamePage();
        assertEquals(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal(), CGamePage.code(page.call(6000, 6001)));
        assertEquals(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal(), CGamePage.code(page.call(5200, 5201)));
        assertEquals(OK, CGamePage.code(page.init()));
        // Each row holds the request type, the page type and the asset name; each reply comes on
        // the request type plus one, so 5200 is answered on 5201 and opens CashOut as page type 2.
        Object[][] shortcuts = {{5000, 7, "JoinUsPopup"}, {5100, 1, "SurveyMainPage"}, {5200, 2, "CashOut"},
                {6000, 10, "MessagePage"}, {6100, 11, "RateUsPage"}, {6300, 13, "LevelUpHelpV2"},
                {6400, 14, "ShareHelpPage"}, {6500, 15, "InvitePage"}, {6600, 16, "CongratulationPage"},
                {6800, 18, "FriendsPageV2"}, {6900, 19, "FailedPage"}};
        for (Object[] shortcut : shortcuts) {
            int type = (Integer) shortcut[0];
            assertEquals("type " + type, OK, CGamePage.code(page.call(type, type + 1)));
            CMoYoWebView view = view(page, (Integer) shortcut[1]);
            assertNotNull("type " + type, view);
            // Each shortcut loads local/<name>.html from the assets, with the page type as the
            // query.
            assertEquals(String.format("file:///android_asset/local/%s.html?PageType=%d", shortcut[2], shortcut[1]),
                    shadowOf(view).getLastLoadedUrl());
        }
    }

    @Test
    public void pageEventsReachTheGamePageAndThePageCloses() throws Exception {
        CGamePage page = started();
        // LocalBroadcastManager's private receiver map is read through reflection to count
        // receivers before and after the page's life.
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        Map<?, ?> registered = (Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(page.activity));
        int registeredBefore = registered.size();
        // Showing the failed page (6900) with a PageParameter leads to a 7601 event that gives
        // page 19 and its entrance as text, then a 50002 event for the shown page.
        assertEquals(OK, CGamePage.code(page.call(6900, 6901, "PageParameter", "{\"score\":42}")));
        JSONObject needShow = page.await(7601).getJSONObject("Result").getJSONObject("data");
        assertEquals(19, needShow.getInt("PageType"));
        assertEquals("19", needShow.getString("EntrancePage"));
        assertEquals(19, page.await(50002).getJSONObject("Result").getJSONObject("data").getInt("PageType"));

        CMoYoWebView view = view(page, 19);
        // The page has loaded, as the WebView tells its client.
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        JSONObject parameter = awaitInPage(view, 7600).getJSONObject("data");
        assertEquals(42, new JSONObject(parameter.getString("ParameterData")).getInt("score"));
        assertEquals(19, page.await(7600).getJSONObject("Result").getJSONObject("data").getInt("PageType"));

        CMoYoInternalJSBridge bridge = bridge(view);
        // closePage needs SourcePageType: an empty object has no source page, text that is not
        // JSON fails the call, and a valid type closes the page.
        assertEquals(E_ERROR_CODE.ERROR_NO_SOURCE_PAGE.ordinal(), code(bridge.closePage("{}")));
        assertEquals(E_ERROR_CODE.ERROR_CALL_CLOSE_PAGE_FAILED.ordinal(), code(bridge.closePage("not json")));
        assertEquals(OK, code(bridge.closePage("{\"SourcePageType\":19}")));
        // The game page hears 60000 with the closed page's type, and the view is detached from its
        // parent.
        assertEquals(19, page.await(60000).getJSONObject("Result").getJSONObject("data").getInt("PageType"));
        assertNull(view.getParent());
        // The closed page's bridge no longer listens for broadcasts.
        assertEquals(registeredBefore, registered.size());
    }

    @Test
    public void hideSplashClosesTheSplashPage() throws Exception {
        // Not started, so hide splash (4200) is refused before init.
        CGamePage page = new CGamePage();
        assertEquals(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal(), CGamePage.code(page.call(4200, 4201)));
        assertEquals(OK, CGamePage.code(page.init()));
        // Page 12, opened through the entrance page job, is the splash page that hide splash then
        // closes.
        CMoYoWebView splash = open(page, "12", E_MOYO_WEB_VIEW_SOURCE_TYPE.SPLASH_SCREEN_PAGE);
        assertEquals(OK, CGamePage.code(page.call(4200, 4201)));
        assertEquals(12, page.await(60000).getJSONObject("Result").getJSONObject("data").getInt("PageType"));
        assertNull(splash.getParent());
    }

    @Test
    public void pageCallsBeforeInitAreRefused() throws Exception {
        CGamePage page = new CGamePage();
        // A page's bridge as the client builds it, on the client the game page created.
        CMoYoInternalJSBridge bridge = new CMoYoInternalJSBridge(CMoYoClient.getInstance(page.activity, null), null);
        int notInit = E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal();
        // Each bridge method checked here, from closing a page to opening a link, answers
        // not-init, and no outside activity starts.
        assertEquals(notInit, code(bridge.closePage("{\"SourcePageType\":2}")));
        assertEquals(notInit, code(bridge.getPayConf(1)));
        assertEquals(notInit, code(bridge.switchMusicOnOrOff(true)));
        assertEquals(notInit, code(bridge.steal("npc")));
        assertEquals(notInit, code(bridge.openGameCommunity("https://community.example/")));
        assertNull(shadowOf(page.activity).getNextStartedActivity());
    }

    @Test
    public void miniGamePageGetsItsConfigAndRewardAndCloses() throws Exception {
        CGamePage page = started();
        // 20003 opens the slots page; 7700 asks for the named mini game's config, which the script
        // gets on 7701 as a JSON string in data.
        CMoYoWebView view = open(page, "20003", E_MOYO_WEB_VIEW_SOURCE_TYPE.SLOTS_PAGE);
        CMoYoInternalJSBridge bridge = bridge(view);
        assertEquals(OK, code(bridge.processMessageAsync(message(7700, "MinGame", "slots"))));
        JSONObject config = new JSONObject(awaitInPage(view, 7701).getString("data"));
        // The config gives 3 for miniGameChance and 1 for miniGamePerAd.
        assertEquals(3, config.getInt("miniGameChance"));
        assertEquals(1, config.getInt("miniGamePerAd"));

        // A game without a reward rate never wins: its reward is 0 for the strategy asked.
        bridge.processMessageAsync(message(7800, "MinGame", "piggy", "strategyType", "wheel"));
        // The reward names the strategy that was asked for, with a count of 0.
        JSONObject reward = new JSONObject(awaitInPage(view, 7801).getString("data"));
        assertEquals("wheel", reward.getString("name"));
        assertEquals(0, reward.getInt("count"));
        // Without MinGame, the 7801 reply carries the missing-game error in its errorCode.
        bridge.processMessageAsync(message(7800, "strategyType", "wheel"));
        assertEquals(E_ERROR_CODE.ERROR_PARAMETER_MINI_GAME_NOT_EXIST.ordinal(), awaitInPage(view, 7801).getInt("errorCode"));

        // 7500 with the game name closes the page, and the game page hears 60000 for 20003.
        bridge.processMessageAsync(message(7500, "MinGame", "slots"));
        assertEquals(20003, page.await(60000).getJSONObject("Result").getJSONObject("data").getInt("PageType"));
        assertNull(view.getParent());
    }

    @Test
    public void aWinOnTheLastPlayOfASectionLeavesTheNextSectionOpen() throws Exception {
        // Built without a page: a mini_game config with miniGameChance 3, miniGamePerAd 1 and two
        // strategies with reward rates 1 and 0.5, parsed straight into the config manager.
        CPrivateConfigManager config = new CPrivateConfigManager();
        config.parse(new JSONObject().put("mini_game", new JSONObject().put("miniGameChance", 3).put("miniGamePerAd", 1)
                .put("strageties", new JSONArray().put(new JSONObject().put("name", "dice").put("reward_rate", 1))
                .put(new JSONObject().put("name", "coin").put("reward_rate", 0.5)))));
        // The counters need a database; the ad log database is opened with its name and version
        // constants and an empty map.
        CMoYoDatabase database = new CMoYoDatabase(RuntimeEnvironment.getApplication(), CMoYoClientConst.__AD_LOG_DB, null,
                CMoYoClientConst.__AD_LOG_DB_VERSION, new HashMap<>());
        // The counter manager gets null as its second argument; parseConfigData has to report OK
        // before any probability is asked for.
        CMiniGameManager games = new CMiniGameManager(new CCounterManager(database, null), config);
        assertEquals(E_ERROR_CODE.OK, games.parseConfigData());
        // With sections of one play, every play is the last of its section and is sure to win.
        for (int play = 1; play <= 3; ++play) {
            // The pair's second value tells whether this play wins, checked over three plays for
            // each strategy.
            assertTrue("play " + play, games.getMiniGameRewardProbability("dice").second);
            // A rate below one play is a section of one play as well.
            assertTrue("play " + play, games.getMiniGameRewardProbability("coin").second);
        }
        // Closes the database opened for this test.
        database.close();
    }

    @Test
    public void cashOutPageGetsPayConfigAndOrders() throws Exception {
        CGamePage page = started();
        // Opened by the name cash; getPayConf answers OK at once and then sends the pay config to
        // the script as 9001.
        CMoYoWebView view = open(page, "cash", E_MOYO_WEB_VIEW_SOURCE_TYPE.CASH_OUT_PAGE);
        CMoYoInternalJSBridge bridge = bridge(view);
        assertEquals(OK, code(bridge.getPayConf(9001)));
        JSONObject payConf = awaitInPage(view, 9001);
        assertEquals(OK, payConf.getInt("errorCode"));
        // data lists pay types, each with cash_id options; the second option of the first pay type
        // is named 10.
        assertEquals("10", payConf.getJSONArray("data").getJSONObject(0).getJSONArray("cash_id").getJSONObject(1).getString("name"));

        // The withdraw check for cash id 1 is taken at once, then reports insufficient balance on
        // 9002, with the balance of 0.5 in cash_count.
        assertEquals(OK, code(bridge.withdrawCheck("{\"cashId\":\"1\"}", 9002)));
        JSONObject check = awaitInPage(view, 9002);
        assertEquals(E_ERROR_CODE.ERROR_INSUFFICIENT_BALANCE.ordinal(), check.getInt("errorCode"));
        assertEquals(0.5, check.getJSONObject("data").getDouble("cash_count"), 0);

        // An order with cash id 99 is refused as invalid on 1001, while one with a null cash id is
        // accepted; V2 takes a single JSON text and refuses an empty one at once.
        bridge.createCashOrder(0, 1, "ann@pay.example", "Ann", "99");
        assertEquals(E_ERROR_CODE.ERROR_CASH_ID_INVALID.ordinal(), CGamePage.code(page.await(1001).getJSONObject("Result")));
        bridge.createCashOrder(0, 1, "ann@pay.example", "Ann", null);
        assertEquals(OK, CGamePage.code(page.await(1001).getJSONObject("Result")));
        assertEquals(E_ERROR_CODE.ERROR_PARAMETER_IS_NULL.ordinal(), code(bridge.createCashOrderV2("")));
        bridge.createCashOrderV2("{\"PayType\":1,\"PayAccount\":\"bob@pay.example\",\"CashOrderType\":1}");
        assertEquals(OK, CGamePage.code(page.await(1001).getJSONObject("Result")));

        // Both accepted orders come back, the V2 order first, with an order id starting with
        // pollCash.
        bridge.queryCashOrders(9003);
        JSONArray orders = awaitInPage(view, 9003).getJSONObject("data").getJSONArray("order_info");
        assertEquals(2, orders.length());
        assertEquals("bob@pay.example", orders.getJSONObject(0).getString("pay_account"));
        assertTrue(orders.getJSONObject(0).getString("order_id").startsWith("pollCash"));
        assertEquals("ann@pay.example", orders.getJSONObject(1).getString("pay_account"));

        // The popup cash-out page needs ParameterData as a JSON object; plain text fails, and an
        // object opens the popup page.
        assertEquals(E_ERROR_CODE.ERROR_CALL_SHOW_PAGE_FAILED.ordinal(),
                code(bridge.showPopupCashOutPage("{\"SourcePageType\":29,\"ParameterData\":\"text\"}")));
        assertEquals(OK, code(bridge.showPopupCashOutPage("{\"SourcePageType\":29,\"ParameterData\":{\"cash\":1}}")));
        assertNotNull(view(page, E_MOYO_WEB_VIEW_SOURCE_TYPE.POPUP_CASH_OUT_PAGE));
    }

    @Test
    public void surveyPageGetsItsPayConfigAndShowsTheSurvey() throws Exception {
        CGamePage page = started();
        CMoYoWebView view = open(page, "survey", E_MOYO_WEB_VIEW_SOURCE_TYPE.SURVEY_PAGE);
        CMoYoInternalJSBridge bridge = bridge(view);
        // The survey pay config arrives as 9101; the second option of the first pay type is named
        // 5.
        bridge.getSurveyPayConf(9101);
        JSONObject payConf = awaitInPage(view, 9101);
        assertEquals("5", payConf.getJSONArray("data").getJSONObject(0).getJSONArray("cash_id").getJSONObject(1).getString("name"));
        // The survey library's show count is read before and after, since doSurvey shows the
        // survey through the main looper, which is idled first.
        int shown = Pollfish.getShowCount();
        assertEquals(OK, code(bridge.doSurvey()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown + 1, Pollfish.getShowCount());
    }

    @Test
    public void stealFromTheNpcFriendOncePerDay() throws Exception {
        CGamePage page = started();
        CMoYoInternalJSBridge bridge = bridge(open(page, "friends", E_MOYO_WEB_VIEW_SOURCE_TYPE.FRIENDS_PAGE));
        // steal answers OK at once; the outcome reaches the game page on 4005 and names the NPC as
        // invite_user_id.
        assertEquals(OK, code(bridge.steal("npc")));
        JSONObject stolen = page.await(4005).getJSONObject("Result");
        assertEquals(OK, CGamePage.code(stolen));
        assertEquals("npc", stolen.getJSONObject("data").getString("invite_user_id"));
        // A second steal on the same day is refused as already stolen.
        bridge.steal("npc");
        assertEquals(E_ERROR_CODE.ERROR_NPC_USER_ALREADY_STOLEN.ordinal(), CGamePage.code(page.await(4005).getJSONObject("Result")));

        // Stolen on the last day of last year, it can be stolen again this year.
        Field npcField = CMoYoClient.class.getDeclaredField("__NPCUser");
        // The client's NPC user is reached through reflection, and its StolenTime is set to noon
        // on December 31 of last year.
        npcField.setAccessible(true);
        Calendar lastYear = Calendar.getInstance();
        lastYear.set(lastYear.get(Calendar.YEAR) - 1, Calendar.DECEMBER, 31, 12, 0);
        ((CNPCUser) npcField.get(CMoYoClient.getInstance(page.activity, null))).StolenTime = lastYear.getTimeInMillis();
        bridge.steal("npc");
        assertEquals(OK, CGamePage.code(page.await(4005).getJSONObject("Result")));
    }

    @Test
    public void musicAndSoundSwitchesReachTheGamePage() throws Exception {
        CGamePage page = started();
        CMoYoInternalJSBridge bridge = bridge(open(page, "24", E_MOYO_WEB_VIEW_SOURCE_TYPE.SETTING_PAGE));
        // Music on reaches the game page as 41001 with true, and sound off as 41002 with false.
        assertEquals(OK, code(bridge.switchMusicOnOrOff(true)));
        assertTrue(page.await(41001).getJSONObject("Result").getBoolean("data"));
        assertEquals(OK, code(bridge.switchSoundOnOrOff(false)));
        assertEquals(false, page.await(41002).getJSONObject("Result").getBoolean("data"));
    }

    @Test
    public void personalInformationIsKeptAndSent() throws Exception {
        CGamePage page = started();
        CMoYoInternalJSBridge bridge = bridge(open(page, "26", E_MOYO_WEB_VIEW_SOURCE_TYPE.PERSONAL_INFORMATION_PAGE));
        // The information is stored at once under PersonalInformation;
        // PersonalInformationSubmitted appears only after the server takes it, so it is polled up
        // to 100 times, 20 ms apart.
        assertEquals(OK, code(bridge.submitPersonalInformation("{\"age\":30}")));
        // Kept locally at once; marked submitted once the server took it.
        JSONObject submitted = null;
        for (int i = 0; i < 100 && submitted == null; i++) {
            JSONObject result = page.call(23300, 23301, "Key", "PersonalInformationSubmitted");
            // Reading a key that is not stored yet fails, which leaves submitted null so the loop
            // tries again.
            submitted = CGamePage.code(result) == OK ? result.getJSONObject("data") : null;
            Thread.sleep(20);
        }
        assertNotNull(submitted);
        assertEquals("1", submitted.getString("Value"));
        assertEquals("{\"age\":30}", page.call(23300, 23301, "Key", "PersonalInformation").getJSONObject("data").getString("Value"));
    }

    @Test
    public void diversionPageGetsTheServersApps() throws Exception {
        CGamePage page = started();
        // Page type 0, given as a number, opens the diversion page; its 9201 reply lists the
        // server's apps with their package names.
        CMoYoWebView view = open(page, "0", E_MOYO_WEB_VIEW_SOURCE_TYPE.DIVERSION_PAGE);
        assertEquals(OK, code(bridge(view).getDiversionData(9201)));
        JSONObject diversion = awaitInPage(view, 9201);
        assertEquals(OK, diversion.getInt("errorCode"));
        assertEquals("com.example.promo.puzzle", diversion.getJSONObject("data").getJSONArray("apps").getJSONObject(0).getString("package"));
    }

    @Test
    public void updateAndCommunityOpenOutsideApps() throws Exception {
        CGamePage page = started();
        CMoYoInternalJSBridge bridge = bridge(open(page, "9", E_MOYO_WEB_VIEW_SOURCE_TYPE.UPDATE_APP_POPUP_PAGE));
        // update opens an outside app whose data ends with id= followed by this app's package
        // name.
        assertEquals(OK, code(bridge.update()));
        Intent store = shadowOf(page.activity).getNextStartedActivity();
        assertNotNull(store);
        assertTrue(store.getDataString(), store.getDataString().endsWith("id=" + page.activity.getPackageName()));

        // A community link opens as ACTION_VIEW, with the link as its data.
        assertEquals(OK, code(bridge.openGameCommunity("https://community.example/lucky")));
        Intent browser = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://community.example/lucky"), browser.getData());
    }

    @Test
    public void pageStyleAndLanguageTextsLoadFromAssets() throws Exception {
        CGamePage page = started();
        // The CashOut style is read as in the device jobs test, here checked on amount and title.
        JSONArray style = page.call(3300, 3301, "payType", "CashOut").getJSONArray("data");
        JSONObject colors = new JSONObject();
        for (int i = 0; i < style.length(); i++) {
            colors.put(style.getJSONObject(i).getString("Key"), style.getJSONObject(i).getString("Value"));
        }
        assertEquals(4, colors.length());
        assertEquals("#FF039BE5", colors.getString("amount"));
        assertEquals("#FF000000", colors.getString("title"));
        assertEquals(E_ERROR_CODE.ERROR_PAGE_STYLE_NOT_EXIST.ordinal(), CGamePage.code(page.call(3300, 3301, "payType", "NoSuchPage")));

        CMoYoWebView view = open(page, "24", E_MOYO_WEB_VIEW_SOURCE_TYPE.SETTING_PAGE);
        // getLanguage sends the current texts to the settings page as 9301.
        bridge(view).getLanguage(9301);
        JSONObject texts = awaitInPage(view, 9301).getJSONObject("data");
        assertEquals("Close", texts.getString("close"));
    }
}
