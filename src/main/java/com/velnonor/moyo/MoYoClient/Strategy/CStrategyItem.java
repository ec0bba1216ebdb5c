/*
 * Reads one strategy item from JSON: type, count, min and max must all be present and are checked
 * in that order, with the first missing one deciding the returned error code, while id is
 * optional. Values are read only after every check passes. A wrong-typed value throws and returns
 * ERROR_PARSE_STRATEGY_ITEM_FAILED, possibly after some fields have already been assigned.
 */
package com.velnonor.moyo.MoYoClient.Strategy;

import android.util.Log;

import com.velnonor.moyo.E_ERROR_CODE;

import org.json.JSONObject;

public class CStrategyItem {
    public  static final String __JSON_FIELD_TYPE = "type";
    public  static final String __JSON_FIELD_COUNT = "count";
    private static final String __JSON_FIELD_MIN = "min";
    private static final String __JSON_FIELD_MAX = "max";
    private static final String __JSON_FIELD_ID = "id";

    public  final String MODULE_NAME = getClass().getSimpleName();
    public  String Type;
    public  Integer Count;
    /**
     * Stays null when the JSON has no id field, since only a present id is read.
     */
    public  String Id;
    public  Integer Min;
    public  Integer Max;


    public E_ERROR_CODE parse(JSONObject jsonData) {
        if(jsonData == null) {
            Log.e(MODULE_NAME, "Strategy item json object is null.");
            return E_ERROR_CODE.ERROR_STRATEGY_ITEM_JSON_DATA_IS_NULL;
        }

        if(!jsonData.has(__JSON_FIELD_TYPE)) {
            Log.e(MODULE_NAME, String.format("Strategy item json object not found field:[%s].", __JSON_FIELD_TYPE));
            return E_ERROR_CODE.ERROR_STRATEGY_ITEM_TYPE_NOT_EXIST;
        }

        if(!jsonData.has(__JSON_FIELD_COUNT)) {
            Log.e(MODULE_NAME, String.format("Strategy item json object not found field:[%s].", __JSON_FIELD_COUNT));
            return E_ERROR_CODE.ERROR_STRATEGY_ITEM_COUNT_NOT_EXIST;
        }

        if(!jsonData.has(__JSON_FIELD_MIN)) {
            Log.e(MODULE_NAME, String.format("Strategy item json object not found field:[%s].", __JSON_FIELD_MIN));
            return E_ERROR_CODE.ERROR_STRATEGY_ITEM_MIN_NOT_EXIST;
        }

        if(!jsonData.has(__JSON_FIELD_MAX)) {
            Log.e(MODULE_NAME, String.format("Strategy item json object not found field:[%s].", __JSON_FIELD_MAX));
            return E_ERROR_CODE.ERROR_STRATEGY_ITEM_MAX_NOT_EXIST;
        }

        try{
            // Fields are assigned one at a time, so if min is not a number, Id, Type and Count
            // already hold the new values when the error code is returned.
            if(jsonData.has(__JSON_FIELD_ID)) {
                Id = jsonData.getString(__JSON_FIELD_ID);
            }
            Type = jsonData.getString(__JSON_FIELD_TYPE);
            Count = jsonData.getInt(__JSON_FIELD_COUNT);
            Min  = jsonData.getInt(__JSON_FIELD_MIN);
            Max  = jsonData.getInt(__JSON_FIELD_MAX);
            return E_ERROR_CODE.OK;
        }
        catch (Exception ex) {
            Log.e(MODULE_NAME, String.format("Parse strategy item:[%s] failed, error message:[%s].", jsonData, ex));
            return E_ERROR_CODE.ERROR_PARSE_STRATEGY_ITEM_FAILED;
        }
    }
}
