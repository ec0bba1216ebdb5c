/*
 * A named value that converts to and from a JSON object of the form {"Key":...,"Value":...}.
 * toJSON keeps the value's own type, but parse always reads it back as a string.
 */
package com.velnonor.moyo.MoYoClient;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.E_ERROR_CODE;

import org.json.JSONObject;

public class CKeyValuePair {
    public final String MODULE_NAME = this.getClass().getSimpleName();
    public static final String FIELD_KEY = "Key";
    public static final String FIELD_VALUE = "Value";

    public String Key;
    public Object Value;

    public CKeyValuePair() {

    }

    public CKeyValuePair(String key, Object value) {
        Key = key;
        Value = value;
    }

    public Pair<E_ERROR_CODE, JSONObject> toJSON() {
        try {
            JSONObject res = new JSONObject();
            res.put(FIELD_KEY, Key);
            // In org.json, putting a null value removes the key, so a null Value produces no
            // "Value" field, and parse then rejects that object.
            res.put(FIELD_VALUE, Value);

            return new Pair<>(E_ERROR_CODE.OK, res);
        } catch(Exception ex) {
            Log.e(MODULE_NAME, String.format("JSON encode failed, error message:[%s].", ex));

            return new Pair<>(E_ERROR_CODE.ERROR_JSON_ENCODE_FAILED, null);
        }
    }

    public E_ERROR_CODE parse(JSONObject kv) {
        try {
            Key = kv.getString(FIELD_KEY);
            // getString turns non-string values into text, so a Value of 5 comes back as "5". If
            // only "Value" is missing, Key has already been overwritten before the decode error is
            // returned.
            Value = kv.getString(FIELD_VALUE);
        } catch(Exception ex) {
            Log.e(MODULE_NAME, String.format("Parse key value:<%s> failed, error message:[%s].", kv.toString(), ex));

            return E_ERROR_CODE.ERROR_JSON_DECODE_FAILED;
        }

        return E_ERROR_CODE.OK;
    }
}
