/*
 * Parses an interstitial ad config that holds an enable flag and a "groups" array. Each group is
 * parsed into a CInterstitialAdStrategyItem and indexed by its request number in a map sorted from
 * highest to lowest. getInterstitialAdStrategyItem then picks the group with the largest request
 * number that does not exceed the given count. Until parse has stored at least one group, every
 * lookup returns the not-found error.
 */
package com.velnonor.moyo.MoYoClient.MaxAdStrategy.InterstitialAd;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.E_ERROR_CODE;

import java.util.Collections;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CInterstitialAdStrategy {
    public final String MODULE_NAME = getClass().getSimpleName();

    private static final String JSON_FIELD_FLAG = "flag";
    private static final String JSON_FIELD_GROUPS = "groups";

    /**
     * True only when "flag" is exactly 1. Any other integer disables the strategy.
     */
    private Boolean __IsEnable = false;
    /**
     * The reverse ordering makes iteration run from the highest request number down, which the
     * lookup relies on. Parse never clears the map: a group with the same request number replaces
     * the earlier one, and other groups from earlier parses remain.
     */
    private SortedMap<Integer, CInterstitialAdStrategyItem> __InterstitialAdStrategyItemTable = new TreeMap<>(Collections.reverseOrder());;

    public CInterstitialAdStrategy() {
    }

    public Boolean isEnable() {
        return this.__IsEnable;
    }

    /**
     * "flag" is assigned before the groups are parsed, so the enable state is updated even when
     * the groups step fails. A non-numeric flag or a non-array "groups" makes the JSON getters
     * throw, and the method then returns ERROR_PARSE_INTERSTITIAL_AD_STRATEGY_FAILED.
     */
    public E_ERROR_CODE parse(JSONObject inInterstitialAdStrategyItem) {
        if (!inInterstitialAdStrategyItem.has(JSON_FIELD_FLAG)) {
            Log.e(this.MODULE_NAME, String.format("Not config:[%s].", JSON_FIELD_FLAG));
            return E_ERROR_CODE.ERROR_CONFIG_FLAG_NOT_EXIST;
        } else if (!inInterstitialAdStrategyItem.has(JSON_FIELD_GROUPS)) {
            Log.e(this.MODULE_NAME, String.format("Not config:[%s].", JSON_FIELD_GROUPS));
            return E_ERROR_CODE.ERROR_CONFIG_GROUPS_NOT_EXIST;
        }

        try {
            this.__IsEnable = inInterstitialAdStrategyItem.getInt(JSON_FIELD_FLAG) == 1;
            return this.parseInterstitialAdStrategyItems(inInterstitialAdStrategyItem.getJSONArray(JSON_FIELD_GROUPS));
        } catch (Exception exception) {
            Log.e(this.MODULE_NAME, String.format("Parse interstitial ad strategy:[%s] failed, error message:[%s].", inInterstitialAdStrategyItem, exception));
        }

        return E_ERROR_CODE.ERROR_PARSE_INTERSTITIAL_AD_STRATEGY_FAILED;
    }

    /**
     * Entries that are not objects, or that fail to parse as items, are logged and skipped. A
     * non-null array therefore always returns OK, even when no group was stored.
     */
    private E_ERROR_CODE parseInterstitialAdStrategyItems(JSONArray inJsonArray) {
        if (inJsonArray == null) {
            Log.e(this.MODULE_NAME, String.format("Parameter [%s] is null.", "jsonArray"));
            return E_ERROR_CODE.ERROR_PARAMETER_IS_NULL;
        }

        for(int index = 0; index < inJsonArray.length(); ++index) {
            JSONObject jsonObject = null;

            try {
                jsonObject = inJsonArray.getJSONObject(index);
            } catch (Exception exception) {
                Log.e(this.MODULE_NAME, String.format("Get interstitial ad strategy item:[%d] failed, error message:[%s].", index, exception));
                continue;
            }

            CInterstitialAdStrategyItem interstitialAdStrategyItem = new CInterstitialAdStrategyItem();
            E_ERROR_CODE errorCode = interstitialAdStrategyItem.parse(jsonObject);
            if (errorCode != E_ERROR_CODE.OK) {
                Log.e(this.MODULE_NAME, String.format("Parse interstitial ad strategy item:[%s] failed, error code:[%s].", jsonObject, errorCode));
                continue;
            }

            this.__InterstitialAdStrategyItemTable.put(interstitialAdStrategyItem.getRequestNumber(), interstitialAdStrategyItem);
        }

        return E_ERROR_CODE.OK;
    }

    /**
     * Example with stored keys 10, 5 and 0: a request number of 7 skips 10 and matches 5, and 12
     * matches 10. A negative value matches nothing and returns
     * ERROR_NOT_FOUND_INTERSTITIAL_AD_STRATEGY_ITEM, as does any value when the table is empty.
     */
    public Pair<E_ERROR_CODE, CInterstitialAdStrategyItem> getInterstitialAdStrategyItem(Integer inRequestNumber) {
        Iterator<CInterstitialAdStrategyItem> iterator = this.__InterstitialAdStrategyItemTable.values().iterator();
        while (iterator.hasNext()) {
            CInterstitialAdStrategyItem interstitialAdStrategyItem = iterator.next();
            if (inRequestNumber >= interstitialAdStrategyItem.getRequestNumber()) {
                return new Pair<>(E_ERROR_CODE.OK, interstitialAdStrategyItem);
            }
        }

        Log.e(this.MODULE_NAME, String.format("Can't find interstitial ad strategyItem by request number:[%d].", inRequestNumber));
        return new Pair<>(E_ERROR_CODE.ERROR_NOT_FOUND_INTERSTITIAL_AD_STRATEGY_ITEM, null);
    }
}
