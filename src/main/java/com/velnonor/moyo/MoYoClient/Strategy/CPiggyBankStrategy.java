/*
 * Parses a piggy-bank strategy configuration and produces counts and instances from it without
 * touching the instance cache. parse reads the name, the isRandom flag, a list of strategy names
 * and the groups; isNeedPiggyBank then tests a name against that list. getStrategyInstance and
 * getStrategyInstanceValue share one selection: pick a group, pick a random item, then either draw
 * a count between the item's bounds or use its fixed Count. Instance ids are built from the
 * strategy name and the caller's string, so equal inputs give equal ids.
 */
package com.velnonor.moyo.MoYoClient.Strategy;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.CTool;
import com.velnonor.moyo.E_ERROR_CODE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CPiggyBankStrategy extends CStrategy {
    /**
     * JSON key of the array of strategy names read by parseStrategyNames.
     */
    public static final String __JSON_FIELD_STRATEGY_NAMES = "stgNames";
    /**
     * Only ever appended to, so names keep their array order, duplicates stay, and a second parse
     * adds to the names from the first.
     */
    private List<String> __StrategyNames = new ArrayList<>();

    /**
     * Exact match against the parsed names; while the list is empty, every query returns false.
     */
    public Boolean isNeedPiggyBank(String params) {
        return __StrategyNames.contains(params);
    }

    /**
     * All four required fields are checked for presence before any is read, so a missing field
     * returns its own code and changes nothing. A missing stgNames array returns
     * ERROR_WHEEL_ITEMS_NOT_EXIST.
     */
    @Override
    protected E_ERROR_CODE parse(JSONObject json) {
        if (null == json) {
            Log.e(MODULE_NAME, "Strategy json object is null.");
            return E_ERROR_CODE.ERROR_STRATEGY_JSON_DATA_IS_NULL;
        }

        if (!json.has("name")) {
            Log.e(MODULE_NAME, String.format("Strategy json object not found field:[%s].", "name"));
            return E_ERROR_CODE.ERROR_STRATEGY_NAME_NOT_EXIST;
        }

        if (!json.has("isRandom")) {
            Log.e(MODULE_NAME, String.format("Strategy json object not found field:[%s].", "isRandom"));
            return E_ERROR_CODE.ERROR_STRATEGY_IS_RANDOM_NOT_EXIST;
        }

        if (!json.has(CPiggyBankStrategy.__JSON_FIELD_STRATEGY_NAMES)) {
            Log.e(MODULE_NAME, String.format("Strategy json object not found field:[%s].", CPiggyBankStrategy.__JSON_FIELD_STRATEGY_NAMES));
            return E_ERROR_CODE.ERROR_WHEEL_ITEMS_NOT_EXIST;
        }

        if (!json.has("group")) {
            Log.e(MODULE_NAME, String.format("Strategy json object not found field:[%s].", "group"));
            return E_ERROR_CODE.ERROR_STRATEGY_GROUP_NOT_EXIST;
        }

        try {
            // Fields are set one at a time from here. A later failure, for example a non-boolean
            // isRandom, leaves __Name already updated while ERROR_PARSE_STRATEGY_FAILED is
            // returned.
            __Name = json.getString("name");
            __IsRandom = json.getBoolean("isRandom");

            // Names are parsed before groups, and a failure there returns at once, so the groups
            // are not parsed.
            E_ERROR_CODE parseStrategyNamesResult = parseStrategyNames(json.getJSONArray(CPiggyBankStrategy.__JSON_FIELD_STRATEGY_NAMES));
            if (parseStrategyNamesResult != E_ERROR_CODE.OK)
                return parseStrategyNamesResult;

            // The inherited group parser's result becomes the result of the whole parse.
            return parseStrategyGroups(json.getJSONArray("group"));
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Parse strategy group:[%s] failed, error message:[%s].", json, e));
            return E_ERROR_CODE.ERROR_PARSE_STRATEGY_FAILED;
        }
    }

    /**
     * Appends each element as a string. If an element fails part-way, the names read before it
     * stay in the list and ERROR_PARSE_STRATEGY_NAMES_FAILED is returned.
     */
    private E_ERROR_CODE parseStrategyNames(JSONArray jstrategyNames) {
        if (null == jstrategyNames) {
            Log.e(MODULE_NAME, "Parameter jsonArray is null.");
            return E_ERROR_CODE.ERROR_PARAMETER_IS_NULL;
        }

        try {
            for (int i = 0; i < jstrategyNames.length(); i++) {
                String strategyName = jstrategyNames.getString(i);
                __StrategyNames.add(strategyName);
            }
            return E_ERROR_CODE.OK;
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Parse strategy names:[%s] failed, error message:[%s].", jstrategyNames, e));
            return E_ERROR_CODE.ERROR_PARSE_STRATEGY_NAMES_FAILED;
        }
    }

    public Pair<E_ERROR_CODE, JSONObject> getStrategyInstance(String params) {
        Pair<E_ERROR_CODE, CStrategyGroup> selectStrategyGroupResult = selectStrategyGroup();
        if (selectStrategyGroupResult.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Select strategy group failed, error code:[%s].", selectStrategyGroupResult.first.toString()));
            return new Pair<E_ERROR_CODE, JSONObject>(selectStrategyGroupResult.first, null);
        }

        // No weekday is passed here, unlike the daily strategy's selection.
        Pair<E_ERROR_CODE, CStrategyItem> selectStrategyItemResult = selectStrategyGroupResult.second.selectRandomStrategyItem();
        if (selectStrategyItemResult.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Select strategy item failed, error code:[%s].", selectStrategyItemResult.first.toString()));
            return new Pair<E_ERROR_CODE, JSONObject>(selectStrategyItemResult.first, null);
        }

        Integer valueOfStrategy;
        if (__IsRandom) {
            valueOfStrategy = CTool.getRandomValue(selectStrategyItemResult.second.Min, selectStrategyItemResult.second.Max);
        } else {
            valueOfStrategy = selectStrategyItemResult.second.Count;
        }

        // Worked example: name "piggy" with params "42" gives id "piggy@42", and a null params
        // gives "piggy@null", since String.format prints null as that text.
        try {
            // Instance id is "<strategy name>@<params>"
            String itemId = String.format("%s%s%s", __Name, "@", params);
            JSONObject jstrategyItem = new JSONObject();
            jstrategyItem.put("id", itemId);
            jstrategyItem.put("name", __Name);
            jstrategyItem.put("type", selectStrategyItemResult.second.Type);
            jstrategyItem.put("count", valueOfStrategy);

            // The record is returned without being stored in __StrategyInstanceCacheTable.
            Log.d(MODULE_NAME, String.format("Get strategy:[%s] instance:[%s] success.", __Name, jstrategyItem));
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.OK, jstrategyItem);
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Pack strategy item failed, error code:[%s].", e));
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_PACK_TO_JSON_FAILED, null);
        }
    }

    /**
     * Runs the same group and item selection as getStrategyInstance but returns only the count,
     * with no id or JSON packing, so ERROR_PACK_TO_JSON_FAILED cannot occur.
     */
    public Pair<E_ERROR_CODE, Integer> getStrategyInstanceValue() {
        Pair<E_ERROR_CODE, CStrategyGroup> selectStrategyGroupResult = selectStrategyGroup();
        if (selectStrategyGroupResult.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Select strategy group failed, error code:[%s].", selectStrategyGroupResult.first.toString()));
            return new Pair<E_ERROR_CODE, Integer>(selectStrategyGroupResult.first, null);
        }

        Pair<E_ERROR_CODE, CStrategyItem> selectStrategyItemResult = selectStrategyGroupResult.second.selectRandomStrategyItem();
        if (selectStrategyItemResult.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Select strategy item failed, error code:[%s].", selectStrategyItemResult.first.toString()));
            return new Pair<E_ERROR_CODE, Integer>(selectStrategyItemResult.first, null);
        }

        Integer valueOfStrategy;
        if (__IsRandom) {
            valueOfStrategy = CTool.getRandomValue(selectStrategyItemResult.second.Min, selectStrategyItemResult.second.Max);
        } else {
            valueOfStrategy = selectStrategyItemResult.second.Count;
        }

        return new Pair<E_ERROR_CODE, Integer>(E_ERROR_CODE.OK, valueOfStrategy);
    }

    /**
     * An overload, not an override: it takes the id separately and returns only an error code. It
     * checks only that the map is non-null and has an item_id key. The item_id value is never
     * compared with itemId and the cache is not consulted, so a map with item_id "x" and itemId
     * "piggy@42" still returns OK.
     */
    public E_ERROR_CODE checkStrategyInstance(HashMap<String, Object> parameters, String itemId) {
        if (null == parameters) {
            Log.e(MODULE_NAME, "Parameter 'parameters' is null.");
            return E_ERROR_CODE.ERROR_PARAMETER_IS_NULL;
        }

        if (!parameters.containsKey("item_id")) {
            Log.e(MODULE_NAME, String.format("Parameter:[%s] not exist.", "item_id"));
            return E_ERROR_CODE.ERROR_PARAMETER_ITEM_ID_NOT_EXIST;
        }

        Log.d(MODULE_NAME, String.format("Strategy:[%s] instance:[%s] valid.", __Name, itemId));
        return E_ERROR_CODE.OK;
    }
}
