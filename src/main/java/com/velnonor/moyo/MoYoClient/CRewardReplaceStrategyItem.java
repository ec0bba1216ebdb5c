package com.velnonor.moyo.MoYoClient;

import android.util.Log;

import com.velnonor.moyo.CTool;
import com.velnonor.moyo.E_ERROR_CODE;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One group of the reward replace strategy: from showNum interstitial shows on, a rewarded ad
 * replaces the interstitial once the show count reaches a threshold drawn from interval.
 */
public class CRewardReplaceStrategyItem {
    public final String MODULE_NAME = getClass().getSimpleName();

    private static final String JSON_FIELD_SHOW_NUMBER = "showNum";
    private static final String JSON_FIELD_INTERVAL = "interval";

    private Integer __ShowNumber;
    private Integer __IntervalMax;
    private Integer __IntervalMin;

    /**
     * Both showNum and interval are required, and interval must be an array of exactly two ints,
     * min first.
     */
    public E_ERROR_CODE parse(JSONObject inRewardReplaceStrategyItem) {
        if (!inRewardReplaceStrategyItem.has(JSON_FIELD_SHOW_NUMBER)) {
            Log.e(this.MODULE_NAME, String.format("Not config:[%s].", JSON_FIELD_SHOW_NUMBER));
            return E_ERROR_CODE.ERROR_PARSE_REWARD_REPLACE_STRATEGY_ITEM_FAILED;
        } else if (!inRewardReplaceStrategyItem.has(JSON_FIELD_INTERVAL)) {
            Log.e(this.MODULE_NAME, String.format("Not config:[%s].", JSON_FIELD_INTERVAL));
            return E_ERROR_CODE.ERROR_NOT_CONFIG_INTERVAL;
        }

        try {
            JSONArray jsonArray = inRewardReplaceStrategyItem.getJSONArray(JSON_FIELD_INTERVAL);
            if (jsonArray.length() != 2) {
                Log.e(this.MODULE_NAME, String.format("Config:[%s] value:[%s] invalid.", JSON_FIELD_INTERVAL, jsonArray));
                return E_ERROR_CODE.ERROR_INTERVAL_INVALID;
            }

            this.__ShowNumber = inRewardReplaceStrategyItem.getInt(JSON_FIELD_SHOW_NUMBER);
            this.__IntervalMin = jsonArray.getInt(0);
            this.__IntervalMax = jsonArray.getInt(1);
            return E_ERROR_CODE.OK;
        } catch (Exception exception) {
            Log.e(this.MODULE_NAME, String.format("Parse reward replace strategy item:[%s] failed, error message:[%s].", inRewardReplaceStrategyItem, exception));
            return E_ERROR_CODE.ERROR_PARSE_REWARD_REPLACE_STRATEGY_ITEM_FAILED;
        }
    }

    /**
     * Draws a fresh value from the interval on every call, as the interstitial item does.
     */
    public Integer getThreshold() {
        return CTool.getRandomValue(this.__IntervalMin, this.__IntervalMax);
    }

    public Integer getShowNumber() {
        return this.__ShowNumber;
    }
}
