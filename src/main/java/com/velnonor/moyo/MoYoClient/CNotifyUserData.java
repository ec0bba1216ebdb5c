/*
 * Collects the latest changed value for each user data type and turns the collection into a JSON
 * array of objects holding "Key" and "Value". Adding a second value for a type replaces the first,
 * so each type appears once in the array. The array follows HashMap iteration order, not the order
 * in which values were added.
 */
package com.velnonor.moyo.MoYoClient;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.E_ERROR_CODE;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CNotifyUserData {

    public final String MODULE_NAME = getClass().getSimpleName();

    /**
     * Records value as the latest change for DataType; any exception is logged and returned as
     * ERROR_ADD_CHANGED_RECORD_FAILED.
     */
    public E_ERROR_CODE addChangedRecord(E_USER_DATA_TYPE DataType, Object value) {
        try {
            // Will remove same record
            if (__ChangedRecord.containsKey(DataType)) {
                __ChangedRecord.remove(DataType);
            }

            __ChangedRecord.put(DataType, value);
        }
        catch (Exception e) {
            String ErrorMessage = String.format("Add changed record:[%s,%s] failed, error message:[%s].",
                    DataType, value, e);
            Log.e(MODULE_NAME, ErrorMessage);

            return E_ERROR_CODE.ERROR_ADD_CHANGED_RECORD_FAILED;
        }

        return E_ERROR_CODE.OK;
    }

    public Pair<E_ERROR_CODE, JSONArray> toJSON() {
        try {
            JSONArray ChangedArray = new JSONArray();
            for (Map.Entry<E_USER_DATA_TYPE, Object> KeyValuePair : __ChangedRecord.entrySet()) {
                JSONObject Tuple = new JSONObject();
                // The key is written as the enum constant's name, so the receiver sees strings
                // such as the constant name and not an ordinal.
                Tuple.put("Key", KeyValuePair.getKey().toString());
                Tuple.put("Value", KeyValuePair.getValue());

                ChangedArray.put(Tuple);
            }

            return new Pair<E_ERROR_CODE, JSONArray>(E_ERROR_CODE.OK, ChangedArray);
        }
        catch (Exception e) {
            String ErrorMessage = String.format("Convert to json failed, error message:[%s].", e);
            Log.e(MODULE_NAME, ErrorMessage);

            return new Pair<E_ERROR_CODE, JSONArray>(E_ERROR_CODE.ERROR_PACK_TO_JSON_FAILED, null);
        }
    }

    private HashMap<E_USER_DATA_TYPE, Object> __ChangedRecord = new HashMap<>();
}
