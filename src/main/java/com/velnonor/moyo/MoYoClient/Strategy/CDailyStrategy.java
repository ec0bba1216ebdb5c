/*
 * Issues strategy instances tied to the current weekday and lets each one be redeemed by id.
 * getStrategyInstance picks a strategy group and then an item for today's weekday. It packs the
 * result into a JSON record with id, name, type and count, and stores that record in the shared
 * instance cache under its id. checkStrategyInstance later removes and returns that record when
 * given the matching item_id.
 */
package com.velnonor.moyo.MoYoClient.Strategy;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.CTool;
import com.velnonor.moyo.E_ERROR_CODE;

import java.util.HashMap;

import org.json.JSONObject;

public class CDailyStrategy extends CStrategy {

    /**
     * The checks run in a fixed order: a null map, then a missing item_id key, then an id with no
     * cached record. Each failure is logged and returns its own error code with a null JSON
     * object.
     */
    @Override
    protected Pair<E_ERROR_CODE, JSONObject> checkStrategyInstance(HashMap<String, Object> parameters) {
        if (null == parameters) {
            Log.e(MODULE_NAME, "Parameter 'parameters' is null.");
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_PARAMETER_IS_NULL, null);
        }

        if (!parameters.containsKey("item_id")) {
            Log.e(MODULE_NAME, String.format("Parameter:[%s] not exist.", "item_id"));
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_PARAMETER_ITEM_ID_NOT_EXIST, null);
        }

        // A value that is not a String throws ClassCastException here, outside the try, so it
        // reaches the caller instead of becoming an error code.
        String itemId = (String) parameters.get("item_id");
        if (!__StrategyInstanceCacheTable.containsKey(itemId)) {
            Log.e(MODULE_NAME, String.format("Strategy:[%s] instance:[%s] not exist.", __Name, itemId));
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_STRATEGY_INSTANCE_NOT_EXIST, null);
        }

        try {
            // Removing, rather than reading, consumes the instance. For example, after
            // getStrategyInstance caches id X, the first check with item_id X returns its record,
            // and a second check gets ERROR_STRATEGY_INSTANCE_NOT_EXIST.
            JSONObject jstrategyItem = __StrategyInstanceCacheTable.remove(itemId);
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.OK, jstrategyItem);
        } catch (Exception e) {
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_GET_STRATEGY_INSTANCE_FAILED, null);
        }
    }

    @Override
    protected Pair<E_ERROR_CODE, JSONObject> getStrategyInstance() {
        Pair<E_ERROR_CODE, CStrategyGroup> selectStrategyGroupResult = selectStrategyGroup();
        if (selectStrategyGroupResult.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Select strategy group failed, error code:[%s].", selectStrategyGroupResult.first.toString()));
            return new Pair<E_ERROR_CODE, JSONObject>(selectStrategyGroupResult.first, null);
        }

        long timestamp = System.currentTimeMillis();
        // The weekday derived from the current time is what is passed to the group's item
        // selection.
        int weekDay = CTool.getWeekDay(timestamp);

        Pair<E_ERROR_CODE, CStrategyItem> selectStrategyItemResult = selectStrategyGroupResult.second.selectRandomStrategyItem(weekDay);
        if (selectStrategyItemResult.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Select strategy item failed, error code:[%s].", selectStrategyItemResult.first.toString()));
            return new Pair<E_ERROR_CODE, JSONObject>(selectStrategyItemResult.first, null);
        }

        Integer valueOfStrategy;
        // With __IsRandom set, the count is drawn by CTool.getRandomValue from the item's Min and
        // Max; otherwise it is the item's fixed Count.
        if (__IsRandom) {
            valueOfStrategy = CTool.getRandomValue(selectStrategyItemResult.second.Min, selectStrategyItemResult.second.Max);
        } else {
            valueOfStrategy = selectStrategyItemResult.second.Count;
        }

        try {
            String itemId = getStrategyInstanceId();
            JSONObject jstrategyItem = new JSONObject();
            jstrategyItem.put("id", itemId);
            jstrategyItem.put("name", __Name);
            jstrategyItem.put("type", selectStrategyItemResult.second.Type);
            jstrategyItem.put("count", valueOfStrategy);

            // The record is cached only after every field is packed, so a packing failure leaves
            // no entry. The cached object is the same one returned, so changes a caller makes to
            // it appear in the record that checkStrategyInstance later removes.
            __StrategyInstanceCacheTable.put(itemId, jstrategyItem);
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.OK, jstrategyItem);
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Pack strategy item failed, error code:[%s].", e));
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_PACK_TO_JSON_FAILED, null);
        }
    }

}
