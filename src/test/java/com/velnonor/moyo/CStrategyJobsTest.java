/*
 * Exercises the game page's strategy requests under Robolectric by sending request codes through
 * CGamePage.call and comparing the returned codes and wallet totals. Each test builds its own page
 * and calls init before any request. The wallet is read with request 21000 for the wheel strategy.
 * Offers from 1500 feed the 1700 check and the 11000 daily claim. The tests also check error codes
 * for bad input, that repeat claims pay nothing, that daily state survives a new page, and
 * CStrategy's weighted group pick.
 */
package com.velnonor.moyo;

import static com.velnonor.moyo.CGamePage.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.velnonor.moyo.MoYoClient.Strategy.CStrategy;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/**
 * Strategy jobs of the game page: get 1500, check 1700, money 21000, daily reward 11000 and
 * daily status 12000, all paid from the cash-out wallet (strategy_new, cash type money).
 */
@RunWith(RobolectricTestRunner.class)
public class CStrategyJobsTest {
    /**
     * code(...) returns an int, so the enum is compared by its ordinal.
     */
    private static final int OK = E_ERROR_CODE.OK.ordinal();

    /**
     * The response's data field is itself a JSON string, so it is parsed a second time to reach
     * the offer's name, count and id.
     */
    private static JSONObject offer(CGamePage page, String strategyType) throws Exception {
        JSONObject result = page.call(1500, 1501, "strategyType", strategyType);
        assertEquals(OK, code(result));
        return new JSONObject(result.getString("data"));
    }

    /**
     * Builds the Key/Value array form the 1700 request reads, e.g.
     * [{"Key":"id","Value":"wheel@1"}]. A bare "id=wheel@1" fails to decode, and "[]" decodes but
     * has no id.
     */
    private static String idParameter(String id) throws Exception {
        return new JSONArray().put(new JSONObject().put("Key", "id").put("Value", id)).toString();
    }

    private static double money(CGamePage page) throws Exception {
        return page.call(21000, 21001, "Strategy", "wheel").getDouble("data");
    }

    @Test
    public void checkedStrategyRewardAddsToTheMoney() throws Exception {
        CGamePage page = new CGamePage();
        page.init();
        double before = money(page);
        JSONObject offer = offer(page, "wheel");
        assertEquals("wheel", offer.getString("name"));
        assertTrue(offer.getDouble("count") > 0);

        JSONObject checked = page.call(1700, 1701, "strategyType", "wheel", "parameters", idParameter(offer.getString("id")));
        assertEquals(OK, code(checked));
        double after = money(page);
        // The wallet also counts the piggy-bank share of the reward, so it rises by at least the offer.
        assertTrue(after - before >= offer.getDouble("count") - 0.005);
        assertEquals(after, checked.getJSONObject("data").getDouble("count"), 0.005);

        // An offer is paid once.
        assertEquals(E_ERROR_CODE.ERROR_REWARD_NOT_EXIST.ordinal(),
                code(page.call(1700, 1701, "strategyType", "wheel", "parameters", idParameter(offer.getString("id")))));
        // A zero delta requires the refused repeat to leave the balance exactly unchanged.
        assertEquals(after, money(page), 0);
    }

    @Test
    public void strategyJobsRefuseMissingOrInvalidParameters() throws Exception {
        CGamePage page = new CGamePage();
        page.init();
        assertEquals(E_ERROR_CODE.ERROR_STRATEGY_TYPE_NOT_EXIST.ordinal(), code(page.call(1500, 1501)));
        assertEquals(E_ERROR_CODE.ERROR_STRATEGY_TYPE_NOT_EXIST.ordinal(),
                code(page.call(1700, 1701, "parameters", idParameter("wheel@1"))));
        assertEquals(E_ERROR_CODE.ERROR_STRATEGY_PARAMETERS_NOT_EXIST.ordinal(),
                code(page.call(1700, 1701, "strategyType", "wheel")));
        assertEquals(E_ERROR_CODE.ERROR_JSON_DECODE_FAILED.ordinal(),
                code(page.call(1700, 1701, "strategyType", "wheel", "parameters", "id=wheel@1")));
        assertEquals(E_ERROR_CODE.ERROR_STRATEGY_INSTANCE_ID_NOT_EXIST.ordinal(),
                code(page.call(1700, 1701, "strategyType", "wheel", "parameters", "[]")));
        assertEquals(E_ERROR_CODE.ERROR_REWARD_NOT_EXIST.ordinal(),
                code(page.call(1700, 1701, "strategyType", "wheel", "parameters", idParameter("wheel@made-up"))));
        assertEquals(E_ERROR_CODE.ERROR_PARAMETER_STRATEGY_NOT_EXIST.ordinal(), code(page.call(21000, 21001)));
        assertEquals(E_ERROR_CODE.ERROR_DAILY_REWARD_STRATEGY_INSTANCE_NOT_EXIST.ordinal(), code(page.call(11000, 11001)));
        assertEquals(E_ERROR_CODE.ERROR_JSON_DECODE_FAILED.ordinal(), code(page.call(11000, 11001, "DailyReward", "daily")));
    }

    @Test
    public void dailyRewardIsPaidOncePerDay() throws Exception {
        // The account record is kept by device id, which Robolectric leaves unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "t-cash-" + UUID.randomUUID());
        CGamePage page = new CGamePage();
        page.init();
        JSONObject status = page.call(12000, 12001);
        assertEquals(OK, code(status));
        // The random device id set above starts a fresh account record, so no claim exists yet.
        assertFalse(status.getBoolean("data"));
        double before = money(page);

        JSONObject daily = offer(page, "daily");
        JSONObject claimed = page.call(11000, 11001, "DailyReward", daily.toString());
        assertEquals(OK, code(claimed));
        assertTrue(claimed.getBoolean("data"));
        assertTrue(page.call(12000, 12001).getBoolean("data"));
        assertTrue(money(page) - before >= daily.getDouble("count") - 0.005);

        // A second claim the same day is refused and pays nothing.
        double after = money(page);
        // A fresh offer is fetched for the repeat, so the refusal comes from the day's claim and
        // not from reusing an offer.
        assertEquals(E_ERROR_CODE.ERROR_ALREADY_RECEIVED_DAILY_REWARD.ordinal(),
                code(page.call(11000, 11001, "DailyReward", offer(page, "daily").toString())));
        assertEquals(after, money(page), 0);

        // The claim and the wallet outlive a restart of the app.
        CGamePage restarted = new CGamePage();
        // A new page after init must read the claim and the balance back from stored state rather
        // than from the first page.
        restarted.init();
        assertTrue(restarted.call(12000, 12001).getBoolean("data"));
        assertEquals(after, money(restarted), 0);
    }

    @Test
    public void strategyGroupsAreChosenByTheirWeight() throws Exception {
        CStrategy strategy = new CStrategy();
        // Groups with empty item lists are accepted; only the weights, 1 against 99, matter for
        // selection.
        assertEquals(E_ERROR_CODE.OK, strategy.parseStrategyGroups(new JSONArray()
                .put(new JSONObject().put("name", "rare").put("weight", 1).put("items", new JSONArray()))
                .put(new JSONObject().put("name", "common").put("weight", 99).put("items", new JSONArray()))));
        int common = 0;
        for (int i = 0; i < 100; ++i) {
            if ("common".equals(strategy.selectStrategyGroup().second.Name)) {
                ++common;
            }
        }
        // About 99 of 100 picks are expected; the 80 threshold leaves room for random variation,
        // and the count is shown if the assertion fails.
        assertTrue(String.valueOf(common), common > 80);
    }
}
