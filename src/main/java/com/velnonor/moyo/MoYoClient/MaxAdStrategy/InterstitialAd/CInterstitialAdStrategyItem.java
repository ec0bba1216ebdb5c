/*
 * Holds one interstitial strategy group: the request-number threshold "adReqNum" and an "interval"
 * pair [min, max]. getThreshold draws a random value between those bounds through
 * CTool.getRandomValue.
 */
package com.velnonor.moyo.MoYoClient.MaxAdStrategy.InterstitialAd;

import android.util.Log;

import com.velnonor.moyo.CTool;
import com.velnonor.moyo.E_ERROR_CODE;

import org.json.JSONArray;
import org.json.JSONObject;

public class CInterstitialAdStrategyItem {
    public final String MODULE_NAME = getClass().getSimpleName();

    private static final String JSON_FIELD_REQUEST_NUMBER = "adReqNum";
    private static final String JSON_FIELD_INTERVAL = "interval";

    /**
     * All three fields stay null until parse succeeds.
     */
    private Integer __RequestNumber;
    private Integer __IntervalMax;
    private Integer __IntervalMin;

    /**
     * Both keys must be present. The request number is stored before "interval" is validated, so a
     * failed parse can leave __RequestNumber set while the bounds stay unset. An interval such as
     * [3] or [3,5,7] returns ERROR_INTERVAL_INVALID.
     */
    public E_ERROR_CODE parse(JSONObject inInterstitialAdStrategyItem) {
        if (!inInterstitialAdStrategyItem.has(JSON_FIELD_REQUEST_NUMBER)) {
            Log.e(this.MODULE_NAME, String.format("Not config:[%s].", JSON_FIELD_REQUEST_NUMBER));
            return E_ERROR_CODE.ERROR_NOT_CONFIG_REQUEST_NUMBER;
        } else if (!inInterstitialAdStrategyItem.has(JSON_FIELD_INTERVAL)) {
            Log.e(this.MODULE_NAME, String.format("Not config:[%s].", JSON_FIELD_INTERVAL));
            return E_ERROR_CODE.ERROR_NOT_CONFIG_INTERVAL;
        }

        try {
            this.__RequestNumber = inInterstitialAdStrategyItem.getInt(JSON_FIELD_REQUEST_NUMBER);
            JSONArray jsonArray = inInterstitialAdStrategyItem.getJSONArray(JSON_FIELD_INTERVAL);
            if (jsonArray.length() != 2) {
                Log.e(this.MODULE_NAME, String.format("Config:[%s] value invalid.", JSON_FIELD_INTERVAL, jsonArray));
                return E_ERROR_CODE.ERROR_INTERVAL_INVALID;
            }

            // Index 0 is the lower bound and index 1 the upper. For example, [3,8] gives min 3 and
            // max 8, and the values are taken exactly as written.
            this.__IntervalMin = jsonArray.getInt(0);
            this.__IntervalMax = jsonArray.getInt(1);
            return E_ERROR_CODE.OK;
        } catch (Exception exception) {
            Log.e(this.MODULE_NAME, String.format("Parse interstitial ad strategy item:[%s] failed, error message:[%s].", inInterstitialAdStrategyItem, exception));
            return E_ERROR_CODE.ERROR_PARSE_INTERSTITIAL_AD_STRATEGY_ITEM_FAILED;
        }
    }

    /**
     * A fresh random value is drawn on each call. This needs a successful parse first, because the
     * bounds are null until then.
     */
    public Integer getThreshold() {
        return CTool.getRandomValue(this.__IntervalMin, this.__IntervalMax);
    }

    public Integer getRequestNumber() {
        return this.__RequestNumber;
    }
}
