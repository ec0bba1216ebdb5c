/*
 * Redeems cached location strategy instances by id. checkStrategyInstance validates the parameters
 * and item_id, removes the matching record from the shared cache and hands it back, so the second
 * check for the same id reports ERROR_STRATEGY_INSTANCE_NOT_EXIST.
 */
package com.velnonor.moyo.MoYoClient.Strategy;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.E_ERROR_CODE;

import java.util.HashMap;

import org.json.JSONObject;

public class CLocationStrategy extends CStrategy {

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

        // A value under item_id that is not a String throws ClassCastException here, outside the
        // try block below.
        String itemId = (String) parameters.get("item_id");
        if (!__StrategyInstanceCacheTable.containsKey(itemId)) {
            Log.e(MODULE_NAME, String.format("Strategy:[%s] instance:[%s] not exist.", __Name, itemId));
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_STRATEGY_INSTANCE_NOT_EXIST, null);
        }

        try {
            // The removal consumes the record. Exceptions from it map to
            // ERROR_GET_STRATEGY_INSTANCE_FAILED, and unlike the earlier failures they are not
            // logged.
            JSONObject jstrategyItem = __StrategyInstanceCacheTable.remove(itemId);
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.OK, jstrategyItem);
        } catch (Exception e) {
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_GET_STRATEGY_INSTANCE_FAILED, null);
        }
    }

}
