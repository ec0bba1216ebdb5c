/*
 * Runs the cash-out side of a started game page and checks the reply codes together with the data
 * the server sends back. data() parses the data member, which these jobs send as JSON text.
 * Several tests also work outside the page. post talks to the server over HTTP as a second player.
 * CMoYoDatabase and CAdRevenueManager read the ad log database directly. The analytics libraries
 * are asked for the events they logged. AppLovinSdk.setTestRevenue sets the revenue that a shown
 * ad reports, and the After method puts it back to 0 so that one test's revenue cannot reach the
 * next.
 */
package com.velnonor.moyo;

import static com.velnonor.moyo.CGamePage.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Pair;

import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velnonor.moyo.AdRevenueManager.CAdRevenue;
import com.velnonor.moyo.AdRevenueManager.CAdRevenueManager;
import com.velnonor.moyo.Database.CMoYoDatabase;
import com.velnonor.moyo.MoYoClient.CMoYoClientConst;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Cash-out jobs of the game page: config, orders, withdraw check, friend pay config, rating, store,
 * share, log event, friends list, and the ad revenue that feeds the cash-out wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class CCashOutJobsTest {
    private static final int OK = E_ERROR_CODE.OK.ordinal();

    @After
    public void resetStandIns() {
        AppLovinSdk.setTestRevenue(0);
    }

    /**
     * Parses the data member as JSON text; callers that get an array parse it themselves.
     */
    private static JSONObject data(JSONObject result) throws Exception {
        return new JSONObject(result.getString("data"));
    }

    @Test
    public void createdOrderShowsUpInTheOrderList() throws Exception {
        CGamePage page = new CGamePage();
        page.init();
        // The cash config of job 900 is a JSON array; its first entry is cash id "1" for 0.5.
        JSONArray cashConf = new JSONArray(page.call(900, 901).getString("data"));
        assertEquals("1", cashConf.getJSONObject(0).getString("id"));
        assertEquals(0.5, cashConf.getJSONObject(0).getDouble("count"), 0);

        // A random account keeps the orders of different runs apart.
        String account = "t-cash-" + UUID.randomUUID() + "@example.com";
        // payType is passed as text and cashParams as a JSON string; the reply's data holds the
        // new order_id.
        JSONObject created = page.call(1000, 1001, "payType", "1", "payAccount", account,
                "payeeName", "Ann Lee", "cashParams", "{\"note\":\"first\"}");
        assertEquals(OK, code(created));
        String orderId = data(created).getString("order_id");

        // The new order is expected at index 0 of order_info.
        JSONArray orders = data(page.call(1100, 1101)).getJSONArray("order_info");
        JSONObject order = orders.getJSONObject(0);
        assertEquals(orderId, order.getString("order_id"));
        assertEquals(account, order.getString("pay_account"));
        assertEquals("Ann Lee", order.getString("payee_name"));
        assertEquals(1, order.getInt("pay_type"));

        // The friend pay config of job 3400 is expected to report pay_type 1, and a second cash_id
        // entry named "3".
        JSONObject friendPayConf = data(page.call(3400, 3401));
        assertEquals(1, friendPayConf.getInt("pay_type"));
        assertEquals("3", friendPayConf.getJSONArray("cash_id").getJSONObject(1).getString("name"));
    }

    @Test
    public void createOrderRefusesMissingOrInvalidParameters() throws Exception {
        CGamePage page = new CGamePage();
        page.init();
        // Each gap gets its own code: no payType, a payType that is not a number, no cashParams.
        // An empty cashParams passes the local checks.
        assertEquals(E_ERROR_CODE.ERROR_PAY_TYPE_NOT_EXIST.ordinal(),
                code(page.call(1000, 1001, "payAccount", "a@example.com", "payeeName", "A", "cashParams", "")));
        assertEquals(E_ERROR_CODE.ERROR_CONVERT_STRING_TO_NUMBER_FAILED.ordinal(),
                code(page.call(1000, 1001, "payType", "paypal", "payAccount", "a@example.com", "payeeName", "A", "cashParams", "")));
        assertEquals(E_ERROR_CODE.ERROR_CASH_PARAMS_NOT_EXIST.ordinal(),
                code(page.call(1000, 1001, "payType", "1", "payAccount", "a@example.com", "payeeName", "A")));
        // The server takes no order without an account, and none is listed.
        assertEquals(E_ERROR_CODE.ERROR_SERVER_PROCESS_FAILED.ordinal(),
                code(page.call(1000, 1001, "payType", "1", "payAccount", "", "payeeName", "A", "cashParams", "")));
        // The refused order is not stored, and this page's user has no order at all.
        assertEquals(0, data(page.call(1100, 1101)).getJSONArray("order_info").length());
    }

    @Test
    public void withdrawCheckNeedsAKnownCashIdAndEnoughBalance() throws Exception {
        CGamePage page = new CGamePage();
        page.init();
        // A missing cash id, an id that is not in the config, and a balance below the amount give
        // three different codes.
        assertEquals(E_ERROR_CODE.ERROR_CASH_ID_NOT_EXIST.ordinal(), code(page.call(1300, 1301)));
        assertEquals(E_ERROR_CODE.ERROR_CASH_ID_INVALID.ordinal(), code(page.call(1300, 1301, "cashId", "99")));
        // A new wallet holds less than the 0.5 of cash id 1.
        assertEquals(E_ERROR_CODE.ERROR_INSUFFICIENT_BALANCE.ordinal(), code(page.call(1300, 1301, "cashId", "1")));

        // The new-user reward (1 to 2) covers cash id 1 but not the 10 of cash id 2.
        String newUser = data(page.call(1500, 1501, "strategyType", "newUser")).getString("id");
        assertEquals(OK, code(page.call(1700, 1701, "strategyType", "newUser",
                "parameters", new JSONArray().put(new JSONObject().put("Key", "id").put("Value", newUser)).toString())));
        double money = page.call(21000, 21001, "Strategy", "newUser").getDouble("data");
        JSONObject check = page.call(1300, 1301, "cashId", "1");
        assertEquals(OK, code(check));
        // The check echoes the amount of cash id 1 and a balance exactly equal to the money read
        // above.
        assertEquals(0.5, data(check).getDouble("cash_count"), 0);
        assertEquals(money, data(check).getDouble("balance"), 0);
        assertEquals(E_ERROR_CODE.ERROR_INSUFFICIENT_BALANCE.ordinal(), code(page.call(1300, 1301, "cashId", "2")));
    }

    @Test
    public void jobsBeforeInitAreRefused() throws Exception {
        CGamePage page = new CGamePage();
        int notInit = E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal();
        // The cash config, and jobs 12000 and 11000 even with a parameter, are all refused before
        // init.
        assertEquals(notInit, code(page.call(900, 901)));
        assertEquals(notInit, code(page.call(12000, 12001)));
        assertEquals(notInit, code(page.call(11000, 11001, "DailyReward", "{}")));
    }

    @Test
    public void ratingIsSentAndTheStoreOpens() throws Exception {
        CGamePage page = new CGamePage();
        page.init();
        // Rating uses 1200 for both request and reply. A rate of 4 is echoed back; 9 is refused by
        // the server, while "four" fails number parsing before any request.
        JSONObject rated = page.call(1200, 1200, "email", "ann@example.com", "rate", "4", "comment", "Nice");
        assertEquals(OK, code(rated));
        assertEquals(4, data(rated).getInt("rate"));
        assertEquals(E_ERROR_CODE.ERROR_SERVER_PROCESS_FAILED.ordinal(),
                code(page.call(1200, 1200, "email", "ann@example.com", "rate", "9", "comment", "")));
        assertEquals(E_ERROR_CODE.ERROR_CONVERT_STRING_TO_NUMBER_FAILED.ordinal(),
                code(page.call(1200, 1200, "email", "ann@example.com", "rate", "four", "comment", "")));

        // Job 2800 starts a VIEW intent whose id query parameter is the app's package name.
        assertEquals(OK, code(page.call(2800, 2801)));
        Intent store = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(page.activity.getPackageName(), store.getData().getQueryParameter("id"));
    }

    @Test
    public void shareStartsAChooserWithTheInviteCode() throws Exception {
        CGamePage page = new CGamePage();
        page.init();
        // The invite code from job 200 must appear as referrer=<code> in the text of the SEND
        // intent inside the chooser.
        String inviteCode = page.call(200, 201).getString("data");
        assertEquals(OK, code(page.call(2600, 2601)));
        Intent chooser = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("referrer=" + inviteCode));
    }

    @Test
    public void logEventReachesTheAnalytics() throws Exception {
        CGamePage page = new CGamePage();
        page.init();
        // A random suffix lets the test find its own event among those logged by earlier tests.
        String name = "level_end_" + UUID.randomUUID().toString().substring(0, 8);
        // The event has to be found in both analytics libraries' logs; |= keeps each flag true
        // once found.
        assertEquals(OK, code(page.call(2700, 2701, "eventName", name, "eventValue", "7")));
        boolean inFirebase = false;
        for (Pair<String, android.os.Bundle> event : FirebaseAnalytics.getInstance(page.activity).getLoggedEvents()) {
            inFirebase |= event.first.equals(name);
        }
        boolean inAppsFlyer = false;
        for (Pair<String, Map<String, Object>> event : AppsFlyerLib.getInstance().getLoggedEvents()) {
            inAppsFlyer |= event.first.equals(name);
        }
        assertTrue(inFirebase && inAppsFlyer);

        // A missing eventValue and an empty eventName are refused before anything is logged.
        assertEquals(E_ERROR_CODE.ERROR_EVENT_VALUE_NOT_EXIST.ordinal(), code(page.call(2700, 2701, "eventName", name)));
        assertEquals(E_ERROR_CODE.ERROR_PARAMETER_IS_NULL.ordinal(),
                code(page.call(2700, 2701, "eventName", "", "eventValue", "7")));
    }

    @Test
    public void friendsListHoldsTheInvitedUserAndTheNpc() throws Exception {
        CGamePage page = new CGamePage();
        page.init();
        String inviteCode = page.call(200, 201).getString("data");
        // Another player signs up on the server and enters this player's code.
        JSONObject friend = post("login", new JSONObject().put("device_id", "friend-" + UUID.randomUUID()), "");
        post("validInvite", new JSONObject().put("user_id", friend.getString("user_id")).put("invite_code", inviteCode),
                friend.getString("token"));

        // The list must hold exactly two distinct user ids: the friend and an entry named Lucky
        // Bot.
        JSONArray friends = data(page.call(1800, 1801)).getJSONArray("invite_users");
        Map<String, String> names = new HashMap<>();
        for (int index = 0; index < friends.length(); ++index) {
            names.put(friends.getJSONObject(index).getString("user_id"), friends.getJSONObject(index).getString("user_name"));
        }
        assertEquals(2, names.size());
        assertTrue(names.toString(), names.containsKey(friend.getString("user_id")));
        assertTrue(names.toString(), names.containsValue("Lucky Bot"));
    }

    @Test
    public void rewardedAdRevenueIsRecordedAndFillsTheWallet() throws Exception {
        CGamePage page = new CGamePage();
        page.init();
        // With empty bonus slots an offer is paid from the default reward.
        assertTrue(data(page.call(1500, 1501, "strategyType", "wheel")).getString("id").startsWith("DEFAULT_REWARD@"));

        // Each shown ad now reports 0.02 of revenue.
        AppLovinSdk.setTestRevenue(0.02);
        shadowOf(Looper.getMainLooper()).idle(); // the ad SDK starts and loads on the UI thread
        // The main looper was idled above, so a rewarded ad is ready; the test waits for reward
        // event 2002 of placement cash_boost.
        assertEquals(OK, code(page.call(2000, 2001, "placement", "cash_boost")));
        assertEquals("cash_boost", page.await(2002).getJSONObject("Result").getJSONObject("data").getString("placement"));

        // Reads the ad log database directly; the REWARDED total equals the 0.02 of the one shown
        // ad, compared within 1e-9 because totals are doubles.
        CMoYoDatabase database = new CMoYoDatabase(page.activity, CMoYoClientConst.__AD_LOG_DB, null,
                CMoYoClientConst.__AD_LOG_DB_VERSION, new HashMap<>());
        CAdRevenueManager records = new CAdRevenueManager(database);
        assertEquals(E_ERROR_CODE.OK, records.init());
        assertEquals(0.02, records.getTotalRevenue("REWARDED").second, 1e-9);
        database.close();
        // The revenue went into the strategy slots: the wheel offer is now paid from its own slot.
        JSONObject offer = data(page.call(1500, 1501, "strategyType", "wheel"));
        // After the revenue, the wheel offer comes from its own slot: its id starts with wheel@
        // and its count is positive.
        assertTrue(offer.toString(), offer.getString("id").startsWith("wheel@") && offer.getDouble("count") > 0);
    }

    @Test
    public void revenueRecordsOfTwoFormatsInOneMillisecondBothSurviveAReload() throws Exception {
        CMoYoDatabase database = new CMoYoDatabase(RuntimeEnvironment.getApplication(), CMoYoClientConst.__AD_LOG_DB, null,
                CMoYoClientConst.__AD_LOG_DB_VERSION, new HashMap<>());
        CAdRevenueManager records = new CAdRevenueManager(database);
        assertEquals(E_ERROR_CODE.OK, records.init());
        // mrec copies banner's Timestamp, so both records share one millisecond and differ only by
        // format and revenue.
        CAdRevenue banner = new CAdRevenue();
        banner.AdFormat = "BANNER";
        banner.Revenue = 0.01;
        CAdRevenue mrec = new CAdRevenue();
        mrec.AdFormat = "MREC";
        mrec.Revenue = 0.02;
        mrec.Timestamp = banner.Timestamp;
        assertEquals(E_ERROR_CODE.OK, records.addAdRevenue(banner));
        assertEquals(E_ERROR_CODE.OK, records.addAdRevenue(mrec));

        // A second manager on the same database loads from storage, so the totals 0.01 and 0.02
        // show that both saved rows survived.
        CAdRevenueManager reloaded = new CAdRevenueManager(database);
        assertEquals(E_ERROR_CODE.OK, reloaded.init());
        assertEquals(0.01, reloaded.getTotalRevenue("BANNER").second, 1e-9);
        assertEquals(0.02, reloaded.getTotalRevenue("MREC").second, 1e-9);
        database.close();

        // A field that the ad network left empty is stored and read back empty.
        CAdRevenue stored = new CAdRevenue();
        // encode returns a pair whose second is the encoded form; decoding it into a new object
        // leaves DspName null, because banner never set it.
        assertEquals(E_ERROR_CODE.OK, stored.decode(banner.encode().second));
        assertNull(stored.DspName);
    }

    @Test
    public void moneyIsCutToItsPrecisionWithoutLosingACent() {
        // fixPrecision(0.3, 2) must return exactly 0.3 (delta 0), and getScale(0.1) must report 1
        // decimal place.
        assertEquals(0.3, CTool.fixPrecision(0.3, 2), 0);
        assertEquals(1, (int) CTool.getScale(0.1));
    }

    @Test
    public void tickerHandsOnTheLatestCashOut() throws Exception {
        CGamePage page = new CGamePage();
        page.init();
        // Creates an order so that this user has a cash-out record; the user_id is taken from the
        // order list.
        assertEquals(OK, code(page.call(1000, 1001, "payType", "1", "payAccount", "ticker@example.com",
                "payeeName", "Ann Lee", "cashParams", "")));
        String userId = data(page.call(1100, 1101)).getJSONArray("order_info").getJSONObject(0).getString("user_id");
        // The private config "broadcast" sets the period (5 s): one tick fetches cashUsers, the next hands on
        // the newest record.
        long end = System.currentTimeMillis() + 20000;
        // Polls the CMoYoClient log every 100 ms for up to 20 seconds, room for several 5 s ticks,
        // until a "Cash out message:" line holds this user's id.
        while (System.currentTimeMillis() < end) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CMoYoClient")) {
                if (item.msg.startsWith("Cash out message:") && item.msg.contains("\"user_id\":\"" + userId + "\"")) {
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No cash-out message of user " + userId);
    }

    /** POSTs to the server stand-in as another client would and returns its data. */
    private static JSONObject post(String function, JSONObject params, String token) throws Exception {
        // Opens serverUrl()/function directly, without going through the client.
        HttpURLConnection connection = (HttpURLConnection) new URL(CGamePage.serverUrl() + "/" + function).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // The body is {"params": ..., "session_token": ...}; the login call passes an empty
            // token.
            out.write(new JSONObject().put("params", params).put("session_token", token).toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // Any statusCode but 0 fails, with the whole answer as the message.
            assertEquals(answer.toString(), 0, answer.getInt("statusCode"));
            return answer.getJSONObject("data");
        }
    }
}
