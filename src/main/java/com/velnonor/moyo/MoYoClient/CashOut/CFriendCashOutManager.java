package com.velnonor.moyo.MoYoClient.CashOut;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.CTool;
import com.velnonor.moyo.E_ERROR_CODE;
import com.velnonor.moyo.MoYoClient.CMoYoClientConst;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Manage friends cash out
 */
public class CFriendCashOutManager {
    public final String MODULE_NAME = this.getClass().getSimpleName();

    private static final String __PAY_CONF_INTERFACE_NAME = "ftPayconf";
    private static final String __CASH_OUT_CONF_INTERFACE_NAME = "friendCash";
    private static final String __FRIEND_CASH_INFO_INTERFACE_NAME = "friendCashInfo";

    // Last friend pay conf returned from server.
    private JSONObject __CachedFriendPayConf = null;

    /**
     * Every public request method overwrites these. getPayConfFromServer builds its request from
     * them, not from parameters.
     */
    private String __ServicePrefix = null;
    private String __CountryCode = null;
    private String __UserId = null;
    private String __DeviceId = null;
    private String __Token = null;

    /**
     * Query friend cash info.
     * The request method is HTTP POST.
     * @param servicePrefix Service url prefix.
     * @param countryCode Country code.
     * @param userId User id.
     * @param deviceId User device id.
     * @param token User token.
     * @return Friend cash info and success flag.
     */
    public Pair<E_ERROR_CODE, JSONObject> getFriendCashInfo(String servicePrefix, String countryCode, String userId, String deviceId, String token) {
        // Save user information.
        __ServicePrefix = servicePrefix;
        __CountryCode = countryCode;
        __UserId = userId;
        __DeviceId = deviceId;
        __Token = token;

        String jmUrl;
        JSONObject jmParameters;
        try {
            // Build request parameters.
            jmUrl = String.format("%s/%s", servicePrefix, __FRIEND_CASH_INFO_INTERFACE_NAME);
            jmParameters = new JSONObject();
            JSONObject jmRequestParams = new JSONObject();
            jmRequestParams.put("user_id", __UserId);
            jmRequestParams.put("country_code", __CountryCode);
            jmRequestParams.put("device_id", __DeviceId);
            jmParameters.put("params", jmRequestParams);
            jmParameters.put("session_token", __Token); // session_token string type
        } catch (Exception e) {
            // Create request parameters failed.
            Log.e(MODULE_NAME, String.format("Create request parameter failed, error message:[%s].", e.getMessage()));
            return new Pair<>(E_ERROR_CODE.ERROR_CREATE_REQUEST_PARAMETER_FAILED, null);
        }

        // create http headers
        HashMap<String, Object> resultMap = new HashMap<>();
        // The body is JSON text, so the request is labelled application/json.
        HashMap<String, String> httpHeaders = new HashMap<String, String>() {{ put("Content-Type", "application/json"); }};

        // Execute query friend cash info request.
        E_ERROR_CODE requestRetCode = CTool.doHttpRequest(jmUrl, jmParameters.toString(), resultMap, httpHeaders);
        // On a transport failure, the code from doHttpRequest is returned unchanged.
        if (requestRetCode != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Execute query friend cash info request:[%s] failed, error code:[%s].", jmUrl, requestRetCode.toString()));
            return new Pair<>(requestRetCode, null);
        }

        Log.d(MODULE_NAME, "Execute query friend cash info request success.");
        // After a successful request, the caller gets exactly the pair the parser produced.
        Pair<E_ERROR_CODE, JSONObject> parseRet = parseFriendCashInfoData(resultMap);
        requestRetCode = parseRet.first == E_ERROR_CODE.OK ? E_ERROR_CODE.OK : E_ERROR_CODE.ERROR_TOKEN_INVALID;

        return parseRet;
    }

    /**
     * Turns the raw response into its 'data' object. The body must be a byte[] under
     * RESULT_CONTENT and is decoded as UTF-8. A missing key gives its own code. A null or
     * non-byte[] value gives ERROR_CONVERT_BYTES_TO_STRING_FAILED.
     */
    private Pair<E_ERROR_CODE, JSONObject> parseFriendCashInfoData(HashMap<String, Object> responseMap) {
        if (!responseMap.containsKey("RESULT_CONTENT")) {
            // HashMap not contain server content.
            Log.e(MODULE_NAME, "Result content not include field data.");
            return new Pair<>(E_ERROR_CODE.ERROR_RESULT_CONTENT_NOT_INCLUDE_FIELD_DATA, null);
        }

        // Try read string from bytes.
        String pcData;
        try {
            byte[] pcDataBytes = (byte[])responseMap.get("RESULT_CONTENT");
            pcData = new String(pcDataBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Convert bytes to string failed.
            Log.e(MODULE_NAME, String.format("Convert bytes to string failed, error message:[%s].", e));
            return new Pair<>(E_ERROR_CODE.ERROR_CONVERT_BYTES_TO_STRING_FAILED, null);
        }

        // Json decode.
        Pair<E_ERROR_CODE, JSONObject> jsonDecodeRet = CTool.convertStringToJSONObject(pcData);
        if (jsonDecodeRet.first != E_ERROR_CODE.OK) {
            // Json decode failed.
            Log.e(MODULE_NAME, String.format("JSON decode failed, error code:[%s].", jsonDecodeRet.first.toString()));
            return new Pair<>(jsonDecodeRet.first, null);
        }

        try {
            // Get status code and data json object.
            JSONObject jsonResult = jsonDecodeRet.second;
            int statusCode = jsonResult.getInt("statusCode");
            // statusCode 0 means success. Nonzero 11015 is reported as ERROR_TOKEN_INVALID, and
            // every other nonzero value as ERROR_SERVER_PROCESS_FAILED. 'message' is optional and
            // logs as empty when absent. A missing statusCode throws and yields the parse-failed
            // code.
            if (statusCode != 0) {
                // statusCode not equal 0, server process request failed.
                Log.e(MODULE_NAME, String.format("Server process failed, error code:<%d>, error message:[%s].",
                        statusCode, jsonResult.has("message")?jsonResult.getString("message"):""));
                return (statusCode== CMoYoClientConst.STATIC_TOKEN_INVALID_STATUS_CODE) ?
                        new Pair<>(E_ERROR_CODE.ERROR_TOKEN_INVALID, null) :
                        new Pair<>(E_ERROR_CODE.ERROR_SERVER_PROCESS_FAILED, null);
            }
            // 'data' must be an object. A missing or non-object value throws and gives
            // ERROR_PARSE_FRIEND_CASH_INFO_DATA_FAILED.
            JSONObject jsonData = jsonResult.getJSONObject("data");

            // Successfully execute the post request.
            return new Pair<>(E_ERROR_CODE.OK, jsonData);
        } catch (Exception e) {
            // Parse friend cash info data failed.
            Log.e(MODULE_NAME, String.format("Parse friend cash info data:[%s] failed, error message:[%s].", pcData, e.getMessage()));
            return new Pair<>(E_ERROR_CODE.ERROR_PARSE_FRIEND_CASH_INFO_DATA_FAILED, null);
        }

    }

    /**
     * Create friend cash order
     * The request method is HTTP POST.
     * @param servicePrefix Service url prefix.
     * @param countryCode Country code.
     * @param userId User id.
     * @param deviceId User device id.
     * @param token User token.
     * @param cashOutType Cash out pay type.
     * @param cashInfo Pay account.
     * @param payeeName Payee name.
     * @param cashParams Cash params.
     * @return E_ERROR_CODE.
     */
    public Pair<E_ERROR_CODE, JSONObject> createCashOrder(
            String servicePrefix, String countryCode, String userId, String deviceId, String token,
            int cashOutType, String cashInfo, String payeeName, String cashParams)
    {
        // Save user information.
        __ServicePrefix = servicePrefix;
        __CountryCode = countryCode;
        __UserId = userId;
        __DeviceId = deviceId;
        __Token = token;

        String jmUrl;
        JSONObject jmParameters;
        try {
            // Build request parameters.
            jmUrl = String.format("%s/%s", servicePrefix, __CASH_OUT_CONF_INTERFACE_NAME);
            jmParameters = new JSONObject();
            JSONObject jmRequestParams = new JSONObject();
            jmRequestParams.put("user_id", __UserId);
            jmRequestParams.put("device_id", __DeviceId);
            jmRequestParams.put("pay_type", cashOutType);
            jmRequestParams.put("pay_account", cashInfo);
            jmRequestParams.put("payee_name", payeeName);
            jmRequestParams.put("cash_params", cashParams);
            jmParameters.put("params", jmRequestParams);
            jmParameters.put("session_token", __Token); // session_token string type
        } catch (Exception e) {
            // Create request parameters failed.
            Log.e(MODULE_NAME, String.format("Create request parameter failed, error message:[%s].", e.getMessage()));
            return new Pair<>(E_ERROR_CODE.ERROR_CREATE_REQUEST_PARAMETER_FAILED, null);
        }

        // create http headers
        HashMap<String, Object> resultMap = new HashMap<>();
        HashMap<String, String> httpHeaders = new HashMap<String, String>() {{ put("Content-Type", "application/json"); }};

        // Execute post cash out request.
        E_ERROR_CODE requestRetCode = CTool.doHttpRequest(jmUrl, jmParameters.toString(), resultMap, httpHeaders);
        // On a transport failure, the code from doHttpRequest is returned unchanged.
        if (requestRetCode != E_ERROR_CODE.OK) {
            // Log only the request params, never the session token.
            Log.e(MODULE_NAME, String.format("Execute create cash order request,parameter:[%s] failed, error code:[%s].", jmParameters.optJSONObject("params"), requestRetCode.toString()));
            return new Pair<>(requestRetCode, null);
        }

        Log.d(MODULE_NAME, "Execute create cash order request success.");
        Pair<E_ERROR_CODE, JSONObject> parseRet = parseCreateCashOrder(resultMap, cashInfo, cashParams);
        requestRetCode = parseRet.first == E_ERROR_CODE.OK ? E_ERROR_CODE.ERROR_TOKEN_INVALID : E_ERROR_CODE.ERROR_TOKEN_INVALID;

        return parseRet;
    }


    /**
     * Handles the response the same way as the cash info reply: byte[] body under RESULT_CONTENT,
     * UTF-8, statusCode 0 for success, 11015 as token invalid, and 'data' as an object.
     */
    private Pair<E_ERROR_CODE, JSONObject> parseCreateCashOrder(HashMap<String, Object> responseMap, String cashInfo, String cashParams) {
        if (!responseMap.containsKey("RESULT_CONTENT")) {
            // HashMap not contain server content.
            Log.e(MODULE_NAME, "Result content not include field data.");
            return new Pair<>(E_ERROR_CODE.ERROR_RESULT_CONTENT_NOT_INCLUDE_FIELD_DATA, null);
        }

        // Try read string from bytes.
        String pcData;
        try {
            byte[] pcDataBytes = (byte[])responseMap.get("RESULT_CONTENT");
            pcData = new String(pcDataBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Convert bytes to string failed.
            Log.e(MODULE_NAME, String.format("Convert bytes to string failed, error message:[%s].", e));
            return new Pair<>(E_ERROR_CODE.ERROR_CONVERT_BYTES_TO_STRING_FAILED, null);
        }

        // Json decode.
        Pair<E_ERROR_CODE, JSONObject> jsonDecodeRet = CTool.convertStringToJSONObject(pcData);
        if (jsonDecodeRet.first != E_ERROR_CODE.OK) {
            // Json decode failed.
            Log.e(MODULE_NAME, String.format("JSON decode failed, error code:[%s].", jsonDecodeRet.first.toString()));
            return new Pair<>(jsonDecodeRet.first, null);
        }

        try {
            // Get status code and data json object.
            JSONObject jsonResult = jsonDecodeRet.second;
            int statusCode = jsonResult.getInt("statusCode");
            if (statusCode != 0) {
                // statusCode not equal 0, server process request failed.
                Log.e(MODULE_NAME, String.format("Server process failed, error code:<%d>, error message:[%s].",
                        statusCode, jsonResult.has("message")?jsonResult.getString("message"):""));
                return (statusCode== CMoYoClientConst.STATIC_TOKEN_INVALID_STATUS_CODE) ?
                        new Pair<>(E_ERROR_CODE.ERROR_TOKEN_INVALID, null) :
                        new Pair<>(E_ERROR_CODE.ERROR_SERVER_PROCESS_FAILED, null);
            }

            // A missing or non-object 'data' throws and gives ERROR_PARSE_CASH_ORDER_FAILED. That
            // failure log leaves out the response body.
            JSONObject jsonData = jsonResult.getJSONObject("data");

            // Successfully execute the post request.
            return new Pair<>(E_ERROR_CODE.OK, jsonData);
        } catch (Exception e) {
            // Parse cash order content failed.
            Log.e(MODULE_NAME, String.format("Parse cash order content failed, error message:[%s].", e.getMessage()));
            return new Pair<>(E_ERROR_CODE.ERROR_PARSE_CASH_ORDER_FAILED, null);
        }
    }

    /**
     * Get friend pay conf from server.
     * @param servicePrefix Service url prefix.
     * @param countryCode Country code.
     * @param userId User id.
     * @param deviceId User device id.
     * @param token User token.
     * @return Friend pay conf and success flag.
     */
    public Pair<E_ERROR_CODE, JSONObject> getFriendPayConf(String servicePrefix, String countryCode, String userId, String deviceId, String token) {
        // Save user information.
        __ServicePrefix = servicePrefix;
        __CountryCode = countryCode;
        __UserId = userId;
        __DeviceId = deviceId;
        __Token = token;

        // Read from server.
        Pair<E_ERROR_CODE, JSONObject> getConfRetCode = getPayConfFromServer();
        // A failure is only logged. The result is returned as received, and the cached conf keeps
        // its previous value.
        if (getConfRetCode.first != E_ERROR_CODE.OK) {
            // Query server failed.
            Log.e(MODULE_NAME, String.format("Get friend pay conf from server failed, error code:[%s].", getConfRetCode.first));
        }
        return getConfRetCode;
    }

    /**
     * Get friend pay conf data from server.
     * The request method is HTTP POST.
     * @return Friend pay conf and success flag.
     */
    private Pair<E_ERROR_CODE, JSONObject> getPayConfFromServer() {
        // The URL and body come from the saved fields, so the caller must store the user
        // information before calling this.
        String jmUrl;
        JSONObject jmParameters;
        try {
            // Build request parameters.
            jmUrl = String.format("%s/%s", __ServicePrefix, __PAY_CONF_INTERFACE_NAME);
            jmParameters = new JSONObject();
            JSONObject jmRequestParams = new JSONObject();
            jmRequestParams.put("user_id", __UserId);
            jmRequestParams.put("country_code", __CountryCode);
            jmRequestParams.put("device_id", __DeviceId);
            jmParameters.put("params", jmRequestParams);
            jmParameters.put("session_token", __Token); // session_token string type
        } catch (Exception e) {
            // Create request parameters failed.
            Log.e(MODULE_NAME, String.format("Create request parameter failed, error message:[%s].", e.getMessage()));
            return new Pair<>(E_ERROR_CODE.ERROR_CREATE_REQUEST_PARAMETER_FAILED, null);
        }

        // create http headers
        HashMap<String, Object> resultMap = new HashMap<>();
        HashMap<String, String> httpHeaders = new HashMap<String, String>() {{ put("Content-Type", "application/json"); }};

        // Execute query friend pay conf request.
        E_ERROR_CODE requestRetCode = CTool.doHttpRequest(jmUrl, jmParameters.toString(), resultMap, httpHeaders);
        if (requestRetCode != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Execute query friend pay conf request:[%s] failed, error code:[%s].", jmUrl, requestRetCode.toString()));
            return new Pair<>(requestRetCode, null);
        }

        Log.d(MODULE_NAME, "Execute query friend pay conf request success.");
        Pair<E_ERROR_CODE, JSONObject> parseRet = parsePayConfData(resultMap);
        requestRetCode = parseRet.first == E_ERROR_CODE.OK ? E_ERROR_CODE.OK : E_ERROR_CODE.ERROR_TOKEN_INVALID;

        return parseRet;
    }

    /**
     * Same checks as the other parsers, except that 'data' here is an array.
     */
    private Pair<E_ERROR_CODE, JSONObject> parsePayConfData(HashMap<String, Object> responseMap) {
        if (!responseMap.containsKey("RESULT_CONTENT")) {
            // HashMap not contain server content.
            Log.e(MODULE_NAME, "Result content not include field data.");
            return new Pair<>(E_ERROR_CODE.ERROR_RESULT_CONTENT_NOT_INCLUDE_FIELD_DATA, null);
        }

        // Try read string from bytes.
        String pcData;
        try {
            byte[] pcDataBytes = (byte[])responseMap.get("RESULT_CONTENT");
            pcData = new String(pcDataBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Convert bytes to string failed.
            Log.e(MODULE_NAME, String.format("Convert bytes to string failed, error message:[%s].", e));
            return new Pair<>(E_ERROR_CODE.ERROR_CONVERT_BYTES_TO_STRING_FAILED, null);
        }

        // Json decode.
        Pair<E_ERROR_CODE, JSONObject> jsonDecodeRet = CTool.convertStringToJSONObject(pcData);
        if (jsonDecodeRet.first != E_ERROR_CODE.OK) {
            // Json decode failed.
            Log.e(MODULE_NAME, String.format("JSON decode failed, error code:[%s].", jsonDecodeRet.first.toString()));
            return new Pair<>(jsonDecodeRet.first, null);
        }

        try {
            // Get status code and data json array.
            JSONObject jsonResult = jsonDecodeRet.second;
            int statusCode = jsonResult.getInt("statusCode");
            if (statusCode != 0) {
                // statusCode not equal 0, server process request failed.
                Log.e(MODULE_NAME, String.format("Server process failed, error code:<%d>, error message:[%s].",
                        statusCode, jsonResult.has("message")?jsonResult.getString("message"):""));
                return (statusCode== CMoYoClientConst.STATIC_TOKEN_INVALID_STATUS_CODE) ?
                        new Pair<>(E_ERROR_CODE.ERROR_TOKEN_INVALID, null) :
                        new Pair<>(E_ERROR_CODE.ERROR_SERVER_PROCESS_FAILED, null);
            }
            // 'data' must be an array, and only its first element is used. An empty array gives
            // ERROR_NO_FRIEND_PAY_DATA and leaves the earlier cache untouched.
            JSONArray payConfDataArray = jsonResult.getJSONArray("data");
            if (payConfDataArray.length() == 0) {
                // Friend pay conf data is empty.
                Log.e(MODULE_NAME, String.format("Friend pay conf data is empty, original data:[%s].", jsonResult));
                return new Pair<>(E_ERROR_CODE.ERROR_NO_FRIEND_PAY_DATA, null);
            }
            // The cached object is the same instance handed to the caller, so changes the caller
            // makes also show in the cache.
            __CachedFriendPayConf = payConfDataArray.getJSONObject(0);
            // Successfully execute the post request.
            return new Pair<>(E_ERROR_CODE.OK, __CachedFriendPayConf);
        } catch (Exception e) {
            // Parse friend pay conf data failed.
            Log.e(MODULE_NAME, String.format("Parse friend pay conf data:[%s] failed, error message:[%s].", pcData, e.getMessage()));
            return new Pair<>(E_ERROR_CODE.ERROR_PARSE_FRIEND_PAY_CONF_DATA_FAILED, null);
        }
    }

}
