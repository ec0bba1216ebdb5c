/*
 * Fetches ad diversion data for one device and language from the service's aggAd endpoint and
 * caches it on the instance. getDiversionData builds a JSON request body and sends it through
 * CTool.doHttpRequest. It then hands the output map to parseDiversionData, which decodes the UTF-8
 * response, checks statusCode and stores the data object. After one success, later calls return
 * the cache without a request; failures cache nothing, so the next call retries.
 */
package com.velnonor.moyo.MoYoClient.MoYoAD.Diversion;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.CTool;
import com.velnonor.moyo.E_ERROR_CODE;
import com.velnonor.moyo.MoYoClient.CMoYoClientConst;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;

public class CDiversion
{
    public final String MODULE_NAME = getClass().getSimpleName();
    private final String __ServiceUrl;
    private final Context __Context;
    private String __LanguageCode;
    private String __DeviceId;
    /**
     * Stays null until a response parses with statusCode 0; after that, every getDiversionData
     * call returns this same object.
     */
    private JSONObject __DiversionData;

    public CDiversion(Context moyoAdContext, String serviceUrl, String deviceId, String languageCode)
    {
        __Context = moyoAdContext;
        __ServiceUrl = serviceUrl;
        __LanguageCode = languageCode;
        __DeviceId = deviceId;
    }

    public Pair<E_ERROR_CODE, JSONObject> getDiversionData()
    {
        E_ERROR_CODE nRetCode;
        HashMap<String, Object> argumentsMapObject;
        String diversionCenterInterface;
        JSONObject requestParamsJSONObject;

        if(__DiversionData != null)
        {
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.OK, __DiversionData);
        }

        try {
            // The endpoint is the service URL plus "/aggAd", so a base of host/api yields
            // host/api/aggAd.
            diversionCenterInterface = String.format("%s/%s", __ServiceUrl, "aggAd");

            // The body has the shape {"params":{"lang_code":...,"device_id":...}}. A null code or
            // id leaves its key out, since org.json put removes a key whose value is null.
            JSONObject params = new JSONObject().
                    put("lang_code", __LanguageCode).
                    put("device_id", __DeviceId);
            requestParamsJSONObject = new JSONObject();
            requestParamsJSONObject.put("params", params);
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Create request parameter failed, error message:[%s].", e.getMessage()));
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_CREATE_REQUEST_PARAMETER_FAILED, null);
        }

        // Execute get diversion request
        argumentsMapObject = new HashMap<String, Object>();
        // argumentsMapObject is the output map from which parseDiversionData later reads the
        // RESULT_CONTENT entry.
        nRetCode = CTool.doHttpRequest(
                diversionCenterInterface,
                requestParamsJSONObject.toString(),
                argumentsMapObject,
                new HashMap<String, String>()
                {{
                    put("Content-Type", "application/json");
                }});
        if(nRetCode != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Execute get diversion request failed, error code:[%s].", nRetCode.toString()));
            return new Pair<E_ERROR_CODE, JSONObject>(nRetCode, null);
        }
        Log.d(MODULE_NAME, "Execute user benefit request success.");

        return parseDiversionData(argumentsMapObject);
    }

    private Pair<E_ERROR_CODE, JSONObject> parseDiversionData(HashMap<String, Object> argumentsMapObject)
    {
        // A missing RESULT_CONTENT key gets its own code. A value that is not a byte array fails
        // the cast below and returns the convert error.
        if(!argumentsMapObject.containsKey("RESULT_CONTENT"))
        {
            Log.e(MODULE_NAME, "Result content not include field data.");
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_RESULT_CONTENT_NOT_INCLUDE_FIELD_DATA, null);
        }

        String responseResultString;
        try
        {
            byte[] resultContentBytes = (byte[]) argumentsMapObject.get("RESULT_CONTENT");
            responseResultString = new String(resultContentBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Convert bytes to string failed, error message:[%s].", e));
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_CONVERT_BYTES_TO_STRING_FAILED, null);
        }

        Pair<E_ERROR_CODE, JSONObject> jsonDecodeRetObject = CTool.convertStringToJSONObject(responseResultString);
        if (jsonDecodeRetObject.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("JSON decode failed, error code:[%s].", jsonDecodeRetObject.first.toString()));
            return new Pair<E_ERROR_CODE, JSONObject>(jsonDecodeRetObject.first, null);
        }

        try
        {
            JSONObject jsonResultObject = jsonDecodeRetObject.second;

            // statusCode is required: a missing or non-integer value throws and maps to
            // PARSE_DIVERSION_RESULT_DATA_FAILED. 0 means success; any other value is a server
            // error.
            int nStatusCode = jsonResultObject.getInt("statusCode");
            if (nStatusCode != 0) {
                String strErrorMessage = "";
                if (jsonResultObject.has("message")) {
                    strErrorMessage = jsonResultObject.getString("message");
                }
                Log.e(MODULE_NAME, String.format("Server process failed, error code:<%d>, error message:[%s].", nStatusCode, strErrorMessage));
                // The token-invalid status maps to its own code, apart from other server failures.
                // message is optional and logs as empty when absent.
                if (nStatusCode == CMoYoClientConst.STATIC_TOKEN_INVALID_STATUS_CODE) {
                    return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_TOKEN_INVALID, null);
                }

                return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_SERVER_PROCESS_FAILED, null);
            }

            // The cache is set only here, after the status check; a missing or non-object data
            // field throws and leaves the cache null.
            __DiversionData = jsonResultObject.getJSONObject("data");

            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.OK, __DiversionData);
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Parse language data failed, error message:[%s].", e.getMessage()));
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_PARSE_DIVERSION_RESULT_DATA_FAILED, null);
        }
    }
}
