/*
 * Holds a cash type configuration read from a JSON object. parse collects the distinct strings of
 * its "type" array, then takes the current cash type from its "flag" string, which
 * getCurrentCashType returns.
 */
package com.velnonor.moyo.MoYoClient.CashOut;

import android.util.Log;

import com.velnonor.moyo.E_ERROR_CODE;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cash type config.
 */
public class CCashTypeConfig {

    public final String MODULE_NAME = this.getClass().getSimpleName();

    public static final String __CONFIG_ITEM_CASH_TYPE_TYPE = "type";
    public static final String __CONFIG_ITEM_CASH_TYPE_FLAG = "flag";

    private List<String> __CashTypes = new ArrayList<String>();
    /**
     * Applies until a parse reaches the flag. Locale.ROOT lowercases MONEY to "money" whatever the
     * device locale is.
     */
    private String __CurrentCashType = E_CASH_OUT_MODE.MONEY.toString().toLowerCase(Locale.ROOT);

    public CCashTypeConfig() {}

    public String getCurrentCashType() {
        return __CurrentCashType;
    }

    /**
     * Parse cash type data.
     * @param configItem Cash type object.
     * @return E_ERROR_CODE.
     */
    public E_ERROR_CODE parse(JSONObject configItem) {
        try {

            JSONArray typeArray = configItem.getJSONArray(__CONFIG_ITEM_CASH_TYPE_TYPE);
            for (int index = 0; index < typeArray.length(); index++) {
                String type = typeArray.getString(index);
                // A duplicate is logged and skipped instead of failing the parse. The list
                // persists across calls, so a type added by an earlier parse also counts as a
                // duplicate.
                if (__CashTypes.contains(type)) {
                    // Already exist.
                    Log.e(MODULE_NAME, String.format("Cash type:[%s] already exist.", type));
                    continue;
                }
                __CashTypes.add(type);
            }

            // Read after the array, so a missing or malformed "type" field keeps the previous
            // current type, while types added before the exception stay in the list.
            __CurrentCashType = configItem.getString(__CONFIG_ITEM_CASH_TYPE_FLAG);

        } catch (Exception e) {
            // Parse cash type config failed.
            Log.e(MODULE_NAME, String.format("Parse cash type:[%s] data failed, error message:[%s].", configItem, e));
            return E_ERROR_CODE.ERROR_PARSE_CASH_TYPE_CONFIG_FAILED;
        }
        return E_ERROR_CODE.OK;
    }

}
