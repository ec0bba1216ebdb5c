/*
 * Builds a wheel-style strategy on top of CStrategy: parse reads the name, the random flag, a list
 * of wheel item names and the strategy groups. getStrategyInstance picks a group, then a random
 * item in it, and works out a count. It packs the result into a JSON object under a fresh instance
 * id and stores that object in the shared instance cache. checkStrategyInstance later looks the
 * object up by the item_id parameter and removes it, so each instance can be redeemed only once,
 * and only after getStrategyInstance produced it.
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

public class CWheelStrategy extends CStrategy{
    public static final String __JSON_FIELD_STOP_ITEM_ID = "stop_item_id";
    public static final String __JSON_FIELD_WHEEL_ITEMS = "wheelItems";

    private List<String> __WheelItems = new ArrayList<>();

    /**
     * Returns a copy, so callers can change the returned list without touching the parsed wheel
     * items.
     */
    public Pair<E_ERROR_CODE , List<String>> getWheelItems() {
        return new Pair<>(E_ERROR_CODE.OK, new ArrayList<>(__WheelItems));
    }

    @Override
    protected Pair<E_ERROR_CODE, JSONObject> checkStrategyInstance(HashMap<String, Object> parameters) {
        if(parameters == null) {
            Log.e(MODULE_NAME, "Parameter 'parameters' is null.");
            return new Pair<>(E_ERROR_CODE.ERROR_PARAMETER_IS_NULL, null);
        }
        else if(!parameters.containsKey("item_id")) {
            Log.e(MODULE_NAME, String.format("Parameter:[%s] not exist.", "item_id"));
            return new Pair<>(E_ERROR_CODE.ERROR_PARAMETER_ITEM_ID_NOT_EXIST, null);
        }
        else {
            // This must be the value that getStrategyInstance stored under the id key; an unknown
            // or already-redeemed id gives ERROR_STRATEGY_INSTANCE_NOT_EXIST.
            String sParameterId = (String)parameters.get("item_id");
            if(!__StrategyInstanceCacheTable.containsKey(sParameterId)) {
                Log.e(MODULE_NAME, String.format("Strategy:[%s] instance:[%s] not exist.", __Name, sParameterId));
                return new Pair<>(E_ERROR_CODE.ERROR_STRATEGY_INSTANCE_NOT_EXIST, null);
            }
            else {
                try {
                    // An instance can be checked only once; it is taken out of the cache.
                    JSONObject jsonStrategyInstance = __StrategyInstanceCacheTable.remove(sParameterId);
                    return new Pair<>(E_ERROR_CODE.OK, jsonStrategyInstance);
                }
                catch (Exception ex) {
                    return new Pair<>(E_ERROR_CODE.ERROR_GET_STRATEGY_INSTANCE_FAILED, null);
                }
            }
        }
    }

    @Override
    protected E_ERROR_CODE parse(JSONObject jsonData) {
        if(jsonData == null) {
            Log.e(MODULE_NAME, "Strategy json object is null.");
            return E_ERROR_CODE.ERROR_STRATEGY_JSON_DATA_IS_NULL;
        }

        if(!jsonData.has("name")) {
            Log.e(MODULE_NAME, String.format("Strategy json object not found field:[%s].", "name"));
            return E_ERROR_CODE.ERROR_STRATEGY_NAME_NOT_EXIST;
        }

        if(!jsonData.has("isRandom")) {
            Log.e(MODULE_NAME, String.format("Strategy json object not found field:[%s].", "isRandom"));
            return E_ERROR_CODE.ERROR_STRATEGY_IS_RANDOM_NOT_EXIST;
        }

        if(!jsonData.has(__JSON_FIELD_WHEEL_ITEMS)) {
            Log.e(MODULE_NAME, String.format("Strategy json object not found field:[%s].", __JSON_FIELD_WHEEL_ITEMS));
            return E_ERROR_CODE.ERROR_WHEEL_ITEMS_NOT_EXIST;
        }

        if(!jsonData.has("group")) {
            Log.e(MODULE_NAME, String.format("Strategy json object not found field:[%s].", "group"));
            return E_ERROR_CODE.ERROR_STRATEGY_GROUP_NOT_EXIST;
        }

        // Wheel items are parsed before groups, and a wheel-item failure returns its own code
        // without reading the groups. __Name and __IsRandom are already set by then.
        try{
            __Name = jsonData.getString("name");
            __IsRandom = jsonData.getBoolean("isRandom");

            E_ERROR_CODE nStatus = parseWheelItems(jsonData.getJSONArray(__JSON_FIELD_WHEEL_ITEMS));
            if(nStatus != E_ERROR_CODE.OK) {
                return nStatus;
            }

            return parseStrategyGroups(jsonData.getJSONArray("group"));
        }
        catch (Exception ex) {
            Log.e(MODULE_NAME, String.format("Parse strategy group:[%s] failed, error message:[%s].", jsonData, ex));
            return E_ERROR_CODE.ERROR_PARSE_STRATEGY_FAILED;
        }
    }

    private E_ERROR_CODE parseWheelItems(JSONArray jsonArray) {
        if(jsonArray == null){
            Log.e(MODULE_NAME, "Parameter jsonArray is null.");
            return E_ERROR_CODE.ERROR_PARAMETER_IS_NULL;
        }

        try {
            // Names are appended one at a time, so a failure partway keeps the names read before
            // it, and repeated parses add to the same list.
            for(int i = 0; i < jsonArray.length(); i++) {
                String sName = jsonArray.getString(i);
                __WheelItems.add(sName);
            }

            return E_ERROR_CODE.OK;
        }
        catch (Exception ex) {
            Log.e(MODULE_NAME, String.format("Parse wheel items:[%s] failed, error message:[%s].", jsonArray, ex));
            return E_ERROR_CODE.ERROR_PARSE_WHEEL_ITEMS_FAILED;
        }
    }

    @Override
    protected Pair<E_ERROR_CODE, JSONObject> getStrategyInstance() {
        Pair<E_ERROR_CODE, CStrategyGroup> strategyGroup = selectStrategyGroup();
        if(strategyGroup.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Select strategy group failed, error code:[%s].", strategyGroup.first.toString()));
            return new Pair<>(strategyGroup.first, null);
        }


        Pair<E_ERROR_CODE, CStrategyItem> strategyItem = strategyGroup.second.selectRandomStrategyItem();
        if(strategyItem.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Select strategy item failed, error code:[%s].", strategyItem.first.toString()));
            return new Pair<>(strategyItem.first, null);
        }

        // With isRandom on, an item with min 10 and max 50 gets a count drawn by CTool between
        // those bounds. With it off, the fixed count is used and min and max are ignored.
        Integer nCount;
        if(__IsRandom) {
            nCount = CTool.getRandomValue(strategyItem.second.Min, strategyItem.second.Max);
        }
        else {
            nCount = strategyItem.second.Count;
        }

        try {
            String sId = getStrategyInstanceId();
            JSONObject jsonData = new JSONObject();
            // The item's id becomes stop_item_id. When the item had no id this value is null, and
            // org.json drops the key instead of storing it.
            jsonData.put(__JSON_FIELD_STOP_ITEM_ID ,strategyItem.second.Id);
            jsonData.put("id"   , sId);
            jsonData.put("name" , __Name);
            jsonData.put("type" , strategyItem.second.Type);
            jsonData.put("count", nCount);

            // Caching under the same id that goes into the returned object lets
            // checkStrategyInstance find this instance when the caller passes that id back as
            // item_id.
            __StrategyInstanceCacheTable.put(sId, jsonData);
            Log.d(MODULE_NAME, String.format("Get strategy:[%s] instance:[%s] success.", __Name, jsonData));
            return new Pair<>(E_ERROR_CODE.OK, jsonData);
        }
        catch (Exception ex) {
            Log.e(MODULE_NAME, String.format("Pack strategy item failed, error code:[%s].", ex));
            return new Pair<>(E_ERROR_CODE.ERROR_PACK_TO_JSON_FAILED, null);
        }
    }

}
