/*
 * Parses a weighted group of strategy items from JSON and hands out one of them on request. parse
 * checks the name, weight and items fields, stores the name and weight, then has CStrategyItem
 * parse each array element and keeps only the elements that succeed. Both select methods return a
 * status paired with an item, and the item is null whenever the status is not OK. Items is only
 * ever appended to, so parsing the same instance twice keeps the items from both passes.
 */
package com.velnonor.moyo.MoYoClient.Strategy;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.CTool;
import com.velnonor.moyo.E_ERROR_CODE;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CStrategyGroup {
    private static final String __JSON_FIELD_NAME = "name";
    private static final String __JSON_FIELD_WEIGHT = "weight";
    private static final String __JSON_FIELD_ITEMS = "items";

    public final String MODULE_NAME = getClass().getSimpleName();
    public String Name;
    public Integer Weight;
    public List<CStrategyItem> Items = new ArrayList<>();

    /**
     * Picks an item at random. With one item the random call is skipped and index 0 is taken, and
     * an empty list yields an error with a null item.
     */
    public Pair<E_ERROR_CODE, CStrategyItem> selectRandomStrategyItem() {
        if(Items.isEmpty()) {
            return new Pair<>(E_ERROR_CODE.ERROR_NO_ANY_STRATEGY_ITEMS, null);
        }
        else {
            int nRandomIndex = 0;
            if (Items.size() != 1) {
                nRandomIndex = CTool.getRandomValue(0, Items.size());
            }

            return new Pair<>(E_ERROR_CODE.OK, Items.get(nRandomIndex));
        }
    }

    /**
     * Bounds-checks a caller's index before the lookup: with three items, index 3 gives
     * ERROR_STRATEGY_ITEM_INDEX_OVERFLOW, -1 gives the must-be-non-negative error, and 2 returns
     * the last item.
     */
    public Pair<E_ERROR_CODE, CStrategyItem> selectRandomStrategyItem(Integer nIndex){
        if(Items.isEmpty()) {
            return new Pair<>(E_ERROR_CODE.ERROR_NO_ANY_STRATEGY_ITEMS, null);
        }
        else if(nIndex < 0) {
            return new Pair<>(E_ERROR_CODE.ERROR_STRATEGY_ITEM_INDEX_MUST_GREATER_OR_EQUAL_ZERO, null);
        }
        else if(nIndex > Items.size() - 1) {
            return new Pair<>(E_ERROR_CODE.ERROR_STRATEGY_ITEM_INDEX_OVERFLOW, null);
        }
        else {
            return new Pair<>(E_ERROR_CODE.OK, Items.get(nIndex));
        }
    }

    public E_ERROR_CODE parse(JSONObject jsonData) {
        if (jsonData == null) {
            Log.e(MODULE_NAME, "Strategy group json object is null.");
            return E_ERROR_CODE.ERROR_STRATEGY_GROUP_JSON_DATA_IS_NULL;
        }

        if (!jsonData.has(__JSON_FIELD_NAME)) {
            Log.e(MODULE_NAME, String.format("Strategy group json object not found field:[%s].", __JSON_FIELD_NAME));
            return E_ERROR_CODE.ERROR_STRATEGY_GROUP_NAME_NOT_EXIST;
        }

        if (!jsonData.has(__JSON_FIELD_WEIGHT)) {
            Log.e(MODULE_NAME, String.format("Strategy group json object not found field:[%s].", __JSON_FIELD_WEIGHT));
            return E_ERROR_CODE.ERROR_STRATEGY_GROUP_WEIGHT_NOT_EXIST;
        }

        if (!jsonData.has(__JSON_FIELD_ITEMS)) {
            Log.e(MODULE_NAME, String.format("Strategy group json object not found field:[%s].", __JSON_FIELD_ITEMS));
            return E_ERROR_CODE.ERROR_STRATEGY_GROUP_ITEMS_NOT_EXIST;
        }

        // The presence checks above stop at the first missing field. Here a value of the wrong
        // kind, such as a non-numeric weight, throws and becomes
        // ERROR_PARSE_STRATEGY_GROUP_FAILED, and Name may already be set when that happens.
        try {
            Name = jsonData.getString(__JSON_FIELD_NAME);
            Weight = jsonData.getInt(__JSON_FIELD_WEIGHT);
            return parseStrategyItems(jsonData.getJSONArray(__JSON_FIELD_ITEMS));
        } catch (Exception ex) {
            Log.e(MODULE_NAME, String.format("Parse strategy group:[%s] failed, error message:[%s].", jsonData, ex));
            return E_ERROR_CODE.ERROR_PARSE_STRATEGY_GROUP_FAILED;
        }
    }

    private E_ERROR_CODE parseStrategyItems(JSONArray jsonArray) {
        if (jsonArray == null) {
            Log.e(MODULE_NAME, "Strategy group json object is null.");
            return E_ERROR_CODE.ERROR_STRATEGY_ITEMS_JSON_ARRAY_IS_NULL;
        }

        // An element that is not an object or fails its own parse is logged and skipped, so this
        // loop returns OK even when no item survives. That case shows up later as
        // ERROR_NO_ANY_STRATEGY_ITEMS from the select methods.
        for (int i = 0; i < jsonArray.length(); i++) {
            CStrategyItem item = new CStrategyItem();

            try {
                JSONObject jsonStrategyItem = jsonArray.getJSONObject(i);
                E_ERROR_CODE nStatus = item.parse(jsonStrategyItem);
                if(nStatus != E_ERROR_CODE.OK) {
                    Log.e(MODULE_NAME, String.format("Parse strategy item:[%s] failed, error code:[%s].", jsonStrategyItem, nStatus.toString()));
                }
                else {
                    addStrategyItem(item);
                }
            } catch (Exception ex) {
                Log.e(MODULE_NAME, String.format("Parse strategy item:<%d> failed, error code:[%s].", i, ex));
            }
        }

        return E_ERROR_CODE.OK;
    }

    private E_ERROR_CODE addStrategyItem(CStrategyItem strategyItem) {
        if (strategyItem == null) {
            return E_ERROR_CODE.ERROR_STRATEGY_ITEM_IS_NULL;
        }

        Items.add(strategyItem);
        return E_ERROR_CODE.OK;
    }
}
