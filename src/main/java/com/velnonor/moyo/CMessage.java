/*
 * Holds one message's fields. parse fills them from a JSON object with Id, Type, optional
 * PageType, CallbackEvent and a Parameters array of key/value objects read through CKeyValuePair.
 * toJSON writes the fields back but puts the parameter map under Result, then URL-encodes the JSON
 * text and Base64-encodes it. getParameterData exposes only the map as a JSONObject. The
 * Parameters map is reused and cleared by each parse.
 */
package com.velnonor.moyo;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.MoYoClient.CBase64;
import com.velnonor.moyo.MoYoClient.CKeyValuePair;
import com.velnonor.moyo.MoYoClient.CURLEncoder;
import com.velnonor.moyo.MoYoWebView.E_MOYO_WEB_VIEW_SOURCE_TYPE;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CMessage {
    private static final String FIELD_ID = "Id";
    private static final String FIELD_TYPE = "Type";
    private static final String FIELD_PAGE_TYPE = "PageType";
    private static final String FIELD_CALLBACK_EVENT = "CallbackEvent";
    private static final String FIELD_PARAMETERS = "Parameters";
    private static final String FIELD_RESULT = "Result";
    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    public final String MODULE_NAME = this.getClass().getSimpleName();

    public String Id;
    public Integer Type;
    public Integer PageType;
    public String CallbackEvent;
    public HashMap<String, Object> Parameters = new HashMap<>();

    public E_ERROR_CODE parse(JSONObject jsonObject) {
        try {
            // A missing or mistyped required field throws here and parse returns
            // ERROR_JSON_DECODE_FAILED. Fields assigned before the failure keep their new values;
            // with no CallbackEvent, for example, Id, Type and PageType are already overwritten.
            Id = jsonObject.getString(FIELD_ID);
            Type = jsonObject.getInt(FIELD_TYPE);
            if (jsonObject.has(FIELD_PAGE_TYPE)) {
                //有些不需要PageType的，例如Game
                PageType = jsonObject.getInt(FIELD_PAGE_TYPE);
            } else {
                PageType = E_MOYO_WEB_VIEW_SOURCE_TYPE.UNKNOWN_PAGE;
            }
            CallbackEvent = jsonObject.getString(FIELD_CALLBACK_EVENT);
            if (Parameters == null) {
                Parameters = new HashMap<>();
            }
            // Clearing stops entries from an earlier parse carrying over. It runs before the
            // Parameters array is read, so a missing array leaves the map empty and the call
            // failed.
            Parameters.clear();
            parseParameters(jsonObject.getJSONArray(FIELD_PARAMETERS));
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Parse parameters failed, error message:[%s].", e));
            return E_ERROR_CODE.ERROR_JSON_DECODE_FAILED;
        }
        return E_ERROR_CODE.OK;
    }

    private void parseParameters(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CKeyValuePair keyValuePair = new CKeyValuePair();
                // Pairs that fail to parse are skipped, and a repeated key keeps its last value.
                // If an element is not an object, the loop stops and earlier entries stay, yet
                // parse still reports OK.
                if (keyValuePair.parse(jsonObject) == E_ERROR_CODE.OK) {
                    Parameters.put(keyValuePair.Key, keyValuePair.Value);
                }
            }
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Parse parameters failed, error message:[%s].", e));
        }
    }

    public Pair<E_ERROR_CODE, String> toJSON() {
        String messageString = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(FIELD_ID, Id);
            jsonObject.put(FIELD_TYPE, Type);
            jsonObject.put(FIELD_PAGE_TYPE, PageType);
            jsonObject.put(FIELD_CALLBACK_EVENT, CallbackEvent);
            JSONObject resultObject = new JSONObject();
            // Written under Result, not Parameters, so this output cannot be fed back to parse
            // unchanged.
            for (Map.Entry<String, Object> entry : Parameters.entrySet()) {
                resultObject.put(entry.getKey(), entry.getValue());
            }
            jsonObject.put(FIELD_RESULT, resultObject);
            String bodyString = jsonObject.toString();
            // The JSON text goes through CURLEncoder.encode with UTF-8, and the UTF-8 bytes of
            // that go through CBase64.byteArrayToBase64. Any exception yields
            // ERROR_JSON_ENCODE_FAILED and a null string.
            String encodeString =
                    CURLEncoder.encode(bodyString, StandardCharsets.UTF_8.name());

            messageString = CBase64.byteArrayToBase64(encodeString.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("JSON encode failed, error message:[%s].", e));
            return new Pair<>(E_ERROR_CODE.ERROR_JSON_ENCODE_FAILED, null);
        }
        return new Pair<>(E_ERROR_CODE.OK, messageString);
    }

    public Pair<E_ERROR_CODE, JSONObject> getParameterData() {
        JSONObject resultObject = null;
        try {
            resultObject = new JSONObject();
            for (Map.Entry<String, Object> entry : Parameters.entrySet()) {
                resultObject.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("JSON encode failed, error message:[%s].", e));
            resultObject = null;
        }
        // The status is OK on every path, so a failed build shows only as a null JSONObject.
        return new Pair<>(E_ERROR_CODE.OK, resultObject);
    }
}
