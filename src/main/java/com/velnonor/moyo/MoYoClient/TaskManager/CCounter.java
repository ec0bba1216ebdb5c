/*
 * Holds one counter's configuration and progress and converts it to and from JSON. parse fills
 * name and limit, which are required, plus the optional count and reward type from a record. The
 * counter type and completion value are not read from the record; they are set separately through
 * setType and setComplete. toJSON writes name, reward type, limit, count and complete but not the
 * type, so parsing that output restores everything except type and complete.
 */
package com.velnonor.moyo.MoYoClient.TaskManager;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.E_ERROR_CODE;

import org.json.JSONObject;

public class CCounter {
    public final String MODULE_NAME = this.getClass().getSimpleName();

    private static String JSON_FIELD_NAME = "name";
    // A record's "type" is its reward type; the counter type (task/rate/adsMoney) is set by the
    // manager from the enclosing group and is not written out.
    private static String JSON_FIELD_REWARD_TYPE = "type";
    private static String JSON_FIELD_LIMIT = "limit";
    private static String JSON_FIELD_COUNT = "count";
    private static String JSON_FIELD_COMPLETE = "complete";

    private String name;
    private String type;
    /**
     * Null until parse reads it.
     */
    private Long limit;
    private String rewardType = "";
    /**
     * Exposed through getRewardCount. It stays 0 when no record has supplied a count.
     */
    private Integer count = 0;
    private Long complete = 0L;

    /**
     * Android's JSONObject.put removes a key whose value is null. Calling this before parse
     * therefore yields an object without name and limit rather than a failure.
     */
    public Pair<E_ERROR_CODE, JSONObject> toJSON() {
        JSONObject counterJSONObject = null;
        try {
            counterJSONObject = new JSONObject();
            counterJSONObject.put(JSON_FIELD_NAME, name);
            counterJSONObject.put(JSON_FIELD_REWARD_TYPE, rewardType);
            counterJSONObject.put(JSON_FIELD_LIMIT, limit);
            counterJSONObject.put(JSON_FIELD_COUNT, count);
            counterJSONObject.put(JSON_FIELD_COMPLETE, complete);
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("JSON encode counter failed, error message:[%s].", e));
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_JSON_ENCODE_FAILED, null);
        }
        return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.OK, counterJSONObject);
    }

    /**
     * Name and limit are checked for presence up front so that each gets its own error code. A
     * wrongly typed value in either still lands in the generic parse-failure code.
     */
    public E_ERROR_CODE parse(JSONObject counterJSONObject) {
        if (null == counterJSONObject) {
            Log.e(MODULE_NAME, "Parameter 'counterJSONObject' is null.");
            return E_ERROR_CODE.ERROR_PARAMETER_IS_NULL;
        }

        try {
            if (!counterJSONObject.has(JSON_FIELD_NAME)) {
                Log.e(MODULE_NAME, String.format("Not config:[%s].", JSON_FIELD_NAME));
                return E_ERROR_CODE.ERROR_COUNTER_NOT_CONFIG_NAME;
            }

            if (!counterJSONObject.has(JSON_FIELD_LIMIT)) {
                Log.e(MODULE_NAME, String.format("Not config:[%s].", JSON_FIELD_LIMIT));
                return E_ERROR_CODE.ERROR_COUNTER_NOT_CONFIG_LIMIT;
            }

            // Fields are assigned one at a time, so if getLong throws on a non-numeric limit, name
            // has already been overwritten even though the call reports failure.
            name = counterJSONObject.getString(JSON_FIELD_NAME);
            limit = counterJSONObject.getLong(JSON_FIELD_LIMIT);
            if (counterJSONObject.has(JSON_FIELD_COUNT)) {
                // optInt falls back to 0 when the value cannot be read as a number. For example,
                // "count":"abc" gives 0 instead of a parse error.
                count = counterJSONObject.optInt(JSON_FIELD_COUNT, 0);
            }
            // When count or type is absent, the previous value stays, so a reused instance keeps
            // its old values rather than reverting to the defaults.
            if (counterJSONObject.has(JSON_FIELD_REWARD_TYPE)) {
                rewardType = counterJSONObject.getString(JSON_FIELD_REWARD_TYPE);
            }
            return E_ERROR_CODE.OK;
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Parse counter:[%s] failed, error meesage:[%s].", counterJSONObject, e));
            return E_ERROR_CODE.ERROR_PARSE_COUNTER_FAILED;
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setComplete(Long complete) {
        this.complete = complete;
    }

    public Long getComplete() {
        return complete;
    }

    public Long getLimit() {
        return limit;
    }

    public String getRewardType() {
        return rewardType;
    }

    public Integer getRewardCount() {
        return count;
    }

    public String getName() {
        return name;
    }
}
