/*
 * Resolves which base service URL a device should use, from a built-in JSON table that holds
 * separate Debug and Release service lists. init() decodes that table into two country-code maps
 * and records one default service per mode. getBaseService(countryCode) then picks the Debug or
 * Release map according to CTool.isDebugMode, and falls back to that mode's default when the code
 * is not listed. init() must run before any lookup, because the maps and defaults stay empty until
 * then.
 */
package com.velnonor.moyo.MoYoClient;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.CTool;
import com.velnonor.moyo.E_ERROR_CODE;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CBaseServiceManager {
    /**
     * Log tag taken from the runtime class, so a subclass logs under its own name.
     */
    public final String MODULE_NAME = this.getClass().getSimpleName();
    public static final String STATIC_CONFIG_ITEM_DEFAULT = "Default";
    public static final String STATIC_CONFIG_ITEM_SERVICE = "Service";
    public static final String STATIC_CONFIG_ITEM_COUNTRY_CODES = "CountryCodes";
    public static final String STATIC_CONFIG_ITEM_DEBUG = "Debug";
    public static final String STATIC_CONFIG_ITEM_RELEASE = "Release";
    /**
     * Both stay null until an item with Default set to 1 is parsed, and a lookup that falls back
     * to a null default reports failure.
     */
    private String __DebugDefaultService = null;
    private String __ReleaseDefaultService = null;
    /**
     * Each of Debug and Release is an array of items, and each item needs Service and
     * CountryCodes, while "Default":1 marks the fallback service. In both arrays the second item
     * is the default, so "id", "cn" and every unlisted code resolve to the same service.
     */
    private static final String __BASE_SERVICE_DATA =
            "{\"Debug\":" +
                "[" +
                "{" +
                    "\"Service\":\"https://test.service.example/testurl\"," +
                    "\"CountryCodes\":[\"us\",\"br\"]}," +
                "{" +
                    "\"Default\":1," +
                    "\"Service\":\"https://test.service.example/testurl\"," +
                    "\"CountryCodes\":[\"id\",\"cn\"]}]," +
            "\"Release\":" +
                "[" +
                "{" +
                    "\"Service\":\"https://us.service.example/url\"," +
                    "\"CountryCodes\":[\"us\",\"br\"]}," +
                "{" +
                    "\"Default\":1," +
                    "\"Service\":\"https://main.service.example/url\"," +
                    "\"CountryCodes\":[\"id\",\"cn\"]}" +
                "]" +
            "}";
    private Context __Context;
    /**
     * Maps a lowercase country code to its service; both maps are filled only by init().
     */
    private HashMap<String, String> __DebugBaseServiceTable;
    private HashMap<String, String> __ReleaseBaseServiceTable;

    public CBaseServiceManager(Context context) {
        __Context = context;
        __DebugBaseServiceTable = new HashMap<>();
        __ReleaseBaseServiceTable = new HashMap<>();
    }

    /**
     * Without this call every lookup misses the empty map, finds a null default and returns
     * ERROR_GET_BASE_SERVICE_FAILED.
     */
    public E_ERROR_CODE init() {
        return parseBaseServiceData();
    }

    private E_ERROR_CODE parseBaseServiceData() {
        Pair<E_ERROR_CODE, JSONObject> pair = CTool.convertStringToJSONObject(__BASE_SERVICE_DATA);
        if(pair.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("JSON decode service config data:[%s] failed, error code:[%s].", __BASE_SERVICE_DATA, pair.first));

            return pair.first;
        }

        JSONObject baseServiceConfig = pair.second;
        // Debug is parsed first, and if it fails the method returns before the Release map is
        // touched.
        E_ERROR_CODE res = parseDebugServices(baseServiceConfig);
        if (res != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Parse debug service config data failed, error code:[%s].", res));

            return res;
        }

        return parseReleaseServices(baseServiceConfig);
    }

    private E_ERROR_CODE parseReleaseServices(JSONObject baseServiceConfig) {
        if(!baseServiceConfig.has(STATIC_CONFIG_ITEM_RELEASE)) {
            Log.e(MODULE_NAME, String.format("Config:[%s] not exist.", STATIC_CONFIG_ITEM_RELEASE));
            return E_ERROR_CODE.ERROR_STATIC_CONFIG_RELEASE_NOT_EXIST;
        }
        try {
            JSONArray baseServiceConfigArray = baseServiceConfig.getJSONArray(STATIC_CONFIG_ITEM_RELEASE);
            // An item that returns an error is logged and skipped, but an exception, such as an
            // element that is not an object, ends the loop with an error and leaves the entries of
            // earlier items in the map.
            for(int i = 0; i < baseServiceConfigArray.length(); i ++) {
                JSONObject serviceConfigItem = baseServiceConfigArray.getJSONObject(i);
                E_ERROR_CODE res = parseServiceItem(serviceConfigItem, __ReleaseBaseServiceTable, false);
                if(res != E_ERROR_CODE.OK) {
                    Log.e(MODULE_NAME, String.format("Parse service:[%s] failed, error code:[%s].", serviceConfigItem.toString(), res));
                }
            }
        } catch(Exception ex) {
            Log.e(MODULE_NAME, String.format("Process service items failed, error message:[%s].", ex.getMessage()));
            return E_ERROR_CODE.ERROR_PROCESS_SERVICE_ITEMS_FAILED;
        }

        return E_ERROR_CODE.OK;
    }

    private E_ERROR_CODE parseDebugServices(JSONObject baseServiceConfig) {
        if(!baseServiceConfig.has(STATIC_CONFIG_ITEM_DEBUG)) {
            Log.e(MODULE_NAME, String.format("Config:[%s] not exist.", STATIC_CONFIG_ITEM_DEBUG));
            return E_ERROR_CODE.ERROR_STATIC_CONFIG_DEBUG_NOT_EXIST;
        }
        try {
            JSONArray baseServiceConfigArray = baseServiceConfig.getJSONArray(STATIC_CONFIG_ITEM_DEBUG);
            // Same item handling as the Release pass, writing to the Debug map and the Debug
            // default.
            for(int i = 0; i < baseServiceConfigArray.length(); i ++) {
                JSONObject serviceConfigItem = baseServiceConfigArray.getJSONObject(i);
                E_ERROR_CODE res = parseServiceItem(serviceConfigItem, __DebugBaseServiceTable, true);
                if(res != E_ERROR_CODE.OK) {
                    Log.e(MODULE_NAME, String.format("Parse service:[%s] failed, error code:[%s].", serviceConfigItem.toString(), res));
                }
            }
        } catch(Exception ex) {
            Log.e(MODULE_NAME, String.format("Process service items failed, error message:[%s].", ex.getMessage()));
            return E_ERROR_CODE.ERROR_PROCESS_SERVICE_ITEMS_FAILED;
        }

        return E_ERROR_CODE.OK;
    }

    private E_ERROR_CODE parseServiceItem(JSONObject serviceConfigItem, HashMap<String, String> dstServiceTable, boolean isDebug) {
        if(serviceConfigItem == null) {
            return E_ERROR_CODE.ERROR_PARAMETER_IS_NULL;
        }

        String baseService = null;
        if(!serviceConfigItem.has(STATIC_CONFIG_ITEM_SERVICE)) {
            return E_ERROR_CODE.ERROR_STATIC_CONFIG_SERVICE_NOT_EXIST;
        }
        try {
            baseService = serviceConfigItem.getString(STATIC_CONFIG_ITEM_SERVICE);
        } catch(Exception ex) {
            Log.e(MODULE_NAME, String.format("Get service failed, error message:[%s].", ex.getMessage()));
            return E_ERROR_CODE.ERROR_GET_CONFIG_SERVICE_FAILED;
        }

        try {
            // The default is recorded before CountryCodes is checked, so an item without country
            // codes can still become the default. A later Default item replaces an earlier one,
            // other values are ignored, and a non-integer value throws.
            if(serviceConfigItem.has(STATIC_CONFIG_ITEM_DEFAULT) &&
                    serviceConfigItem.getInt(STATIC_CONFIG_ITEM_DEFAULT) == 1) {
                if (isDebug) {
                    __DebugDefaultService = baseService;
                } else {
                    __ReleaseDefaultService = baseService;
                }
            }
        } catch(Exception ex) {
            Log.e(MODULE_NAME, String.format("Get service default sign failed, error message:[%s].", ex.getMessage()));
            return E_ERROR_CODE.ERROR_GET_SERVICE_DEFAULT_SIGN_FAILED;
        }

        if(!serviceConfigItem.has(STATIC_CONFIG_ITEM_COUNTRY_CODES)) {
            Log.e(MODULE_NAME, String.format("Config:[%s] not exist.", STATIC_CONFIG_ITEM_COUNTRY_CODES));
            return E_ERROR_CODE.ERROR_STATIC_CONFIG_COUNTRY_CODES_NOT_EXIST;
        }

        try {
            JSONArray countryCodesArray = serviceConfigItem.getJSONArray(STATIC_CONFIG_ITEM_COUNTRY_CODES);
            for (int i = 0; i < countryCodesArray.length(); i++) {
                // Codes are lowercased, so a code that appears in several items ends up with the
                // last item's service; an exception partway through keeps the codes already
                // stored.
                String countryCode = countryCodesArray.getString(i).toLowerCase();
                if(dstServiceTable.containsKey(countryCode)) {
                    dstServiceTable.remove(countryCode);
                }
                dstServiceTable.put(countryCode, baseService);
            }
        } catch(Exception ex) {
            Log.e(MODULE_NAME, String.format("Parse service failed, error message:[%s].", ex.getMessage()));
            return E_ERROR_CODE.ERROR_GET_CONFIG_COUNTRY_CODES_FAILED;
        }

        return E_ERROR_CODE.OK;
    }

    private Pair<E_ERROR_CODE, String> getBaseService(String countryCode, HashMap<String, String> serviceTable, boolean isDebug) {
        try {
            String baseService = null;

            // Unknown country codes fall back to the default service
            if(serviceTable.containsKey(countryCode)) {
                baseService = serviceTable.get(countryCode);
            } else {
                if (isDebug) {
                    baseService = __DebugDefaultService;
                } else {
                    baseService = __ReleaseDefaultService;
                }
            }

            // A null service, which comes only from a missing default, yields an error code paired
            // with null.
            return new Pair<>(baseService != null ? E_ERROR_CODE.OK : E_ERROR_CODE.ERROR_GET_BASE_SERVICE_FAILED, baseService);
        } catch(Exception ex) {
            Log.e(MODULE_NAME, String.format("Get base service:[%s] failed, error message:[%s].",
                    countryCode, ex.getMessage()));
            return new Pair<>(E_ERROR_CODE.ERROR_NOT_FOUND_BASE_SERVICE, null);
        }
    }

    public Pair<E_ERROR_CODE, String> getBaseService(String countryCode) {
        // Null and "" are rejected before any map is chosen.
        if(TextUtils.isEmpty(countryCode)) {
            Log.e(MODULE_NAME, String.format("Parse country code:[%s] invalid.", countryCode));
            return new Pair<>(E_ERROR_CODE.ERROR_COUNTRY_CODE_INVALID, null);
        }

        // The mode is checked on every call, not cached. The code is used as given against
        // lowercase keys, so in Release "br" gets the first item's service, while "fr" and "BR"
        // both get the Default item's service.
        if (CTool.isDebugMode(__Context)) {
            return getBaseService(countryCode, __DebugBaseServiceTable, true);
        } else {
            return getBaseService(countryCode, __ReleaseBaseServiceTable, false);
        }
    }
}
