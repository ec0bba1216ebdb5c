/*
 * Holds settings for the cash-out popup page from a JSON object: an ads limit from "ads", an
 * interval from "iterTime" and a pair of tomorrow reward amounts from "tomorrow". parseConfig
 * fills them, and getTomorrowMoney draws a random amount between the two stored values through
 * CTool.
 */
package com.velnonor.moyo.MoYoClient.CashOut;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.CTool;
import com.velnonor.moyo.E_ERROR_CODE;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CPopupCashOutPageConfig
{
    public final String MODULE_NAME = getClass().getSimpleName();
    public static final String __CONFIG_ITEM_INTER_TIME = "iterTime";
    public static final String __CONFIG_ITEM_TOMORROW = "tomorrow";
    public static final String __CONFIG_ITEM_ADS = "ads";

    private Integer __PopupCashOutHelpPageAdsLimit = 0;
    private Integer __IterTime = 0;
    /**
     * Sorted ascending after parsing, so index 0 is the lower bound and index 1 the upper.
     */
    private List<Integer> __TomorrowRewardMoney = new ArrayList<>();

    public Integer getPopupCashOutHelpPageAdsLimit()
    {
        return __PopupCashOutHelpPageAdsLimit;
    }

    public Pair<E_ERROR_CODE, Integer> getTomorrowMoney()
    {
        // Exactly two distinct values are needed: [10, 10] dedupes to one and [10, 20, 30] keeps
        // three, and both return ERROR_NOT_CONFIG_TOMORROW_MONEY. The list is never cleared, so a
        // second parse with new values also grows it past two.
        if (2 != __TomorrowRewardMoney.size())
        {
            return new Pair<>(E_ERROR_CODE.ERROR_NOT_CONFIG_TOMORROW_MONEY, null);
        }

        Integer TomorrowMoney = CTool.getRandomValue(__TomorrowRewardMoney.get(0), __TomorrowRewardMoney.get(1));
        return new Pair<>(E_ERROR_CODE.OK, TomorrowMoney);
    }

    public Integer getIterTime()
    {
        return __IterTime;
    }

    public E_ERROR_CODE parseConfig(JSONObject config)
    {
        if (null == config)
        {
            return E_ERROR_CODE.ERROR_PARAMETER_IS_NULL;
        }

        try
        {
            // The ads limit and interval are assigned before the tomorrow array is read, so a
            // failure there still leaves them updated.
            __PopupCashOutHelpPageAdsLimit = config.getInt(__CONFIG_ITEM_ADS);
            __IterTime = config.getInt(__CONFIG_ITEM_INTER_TIME);

            JSONArray JL = config.getJSONArray(__CONFIG_ITEM_TOMORROW);
            for (int JLIdx = 0; JLIdx < JL.length(); JLIdx++)
            {
                Integer RewardMoney = JL.getInt(JLIdx);
                if (__TomorrowRewardMoney.contains(RewardMoney))
                {
                    Log.e(MODULE_NAME, String.format("Item:[%d] already exist.", RewardMoney));
                    continue;
                }
                __TomorrowRewardMoney.add(RewardMoney);
            }

            // Sorting lets the config list the bounds in either order: [50, 10] becomes [10, 50].
            Collections.sort(__TomorrowRewardMoney);

            return E_ERROR_CODE.OK;
        }
        catch (Exception e)
        {
            Log.e(MODULE_NAME, String.format("Parse popup cash out page config:[%s] failed, error message:[%s].",
                config.toString(), e));
        }

        return E_ERROR_CODE.ERROR_PARSE_POPUP_CASH_OUT_PAGE_CONFIG_FAILED;
    }
}
