/*
 * Backs up the local counter store to a remote service, restores it from there, and keeps two
 * local counter entries: a run count and the day of year of the last backup. Both remote calls
 * build a JSON body of params plus session_token and send it through CTool.doHttpRequest. Each
 * then reads the response bytes from the result map and checks statusCode before using data.
 * backup uploads every counter, stamped with the current timestamp, URL-encoded and then
 * Base64-encoded. restore fetches the stored client_info string and hands it to the counter
 * manager.
 */
package com.velnonor.moyo.MoYoClient.BackAndRestoreManager;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.CTool;
import com.velnonor.moyo.E_ERROR_CODE;
import com.velnonor.moyo.MoYoClient.CMoYoClientConst;
import com.velnonor.moyo.MoYoClient.CBase64;
import com.velnonor.moyo.MoYoClient.CURLEncoder;
import com.velnonor.moyo.MoYoClient.MiniDatabase.CKeyValue;
import com.velnonor.moyo.MoYoClient.TaskManager.CCounterManager;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;

public class CBackupAndRestoreManager
{
    private final String MODULE_NAME = getClass().getSimpleName();
    private static final String     __KEY_RUNTIMES = "Runtimes";
    private static final String     __KEY_BACKUP_TIME = "BackupTime";
    // 远程备份接口
    private static final String FUNCTION_BACKUP = "bkClient";
    // 远程备份接口请求参数字段
    private static final String FUNCTION_BACKUP_PARAMETER_CLIENT_INFO = "str_client_info";
    // 远程备份恢复接口
    private static final String FUNCTION_RESTORE = "queryBkClient";
    // 远程备份恢复响应结果data字段中的client_info字段
    private static final String FUNCTION_RESTORE_RESULT_DATA_FIELD_CLIENT_INFO = "client_info";

    /**
     * Cached run count, filled by getRuntimes and advanced by addRuntimes; if getRuntimes has not
     * run first, counting starts from 0 rather than from the stored value.
     */
    private Integer __Runtimes = 0;
    private CCounterManager __CounterManager = null;

    private static CBackupAndRestoreManager __BackupAndRestoreManager = null;

    /**
     * Connection values from the latest remote call; restore overwrites all five before sending,
     * even if its request later fails, and backup overwrites them once the counters are read.
     */
    private String __ServicePrefix = null;
    private String __CountryCode = null;
    private String __UserId = null;
    private String __DeviceId = null;
    private String __Token = null;
    public CBackupAndRestoreManager(CCounterManager counterManager)
    {
        __CounterManager = counterManager;
    }

    /**
     * Lazily creates one shared instance under the class lock; the counter manager passed on later
     * calls is ignored, and the public constructor still allows separate, unshared instances.
     */
    public static synchronized CBackupAndRestoreManager getInstance(CCounterManager counterManager)
    {
        if (__BackupAndRestoreManager == null)
        {
            __BackupAndRestoreManager = new CBackupAndRestoreManager(counterManager);
        }

        return __BackupAndRestoreManager;
    }

    /**
     * Compares today's day of year with the one saveBackupTime stored: stored "45" on day 45 gives
     * (OK, true), on day 46 gives (OK, false). A missing record means no backup yet and returns
     * (OK, false); other read errors return that code with false. A non-numeric stored value makes
     * parseInt throw NumberFormatException out of this method.
     */
    public Pair<E_ERROR_CODE, Boolean> isDayBackupComplete()
    {
        Integer YearDay = CTool.getCurrentYearDay();
        Pair<E_ERROR_CODE, CKeyValue> pair = __CounterManager.getValue(__KEY_BACKUP_TIME);
        if (pair.first != E_ERROR_CODE.OK)
        {
            if (pair.first == E_ERROR_CODE.ERROR_NO_RECORDS)
            {
                return new Pair<>(E_ERROR_CODE.OK, false);
            }
            else
            {
                return new Pair<>(pair.first, false);
            }
        }

        Integer BackupTimeYearDay = Integer.parseInt(pair.second.Value);
        return new Pair<>(pair.first, YearDay.equals(BackupTimeYearDay));
    }

    /**
     * Loads the stored run count into the cache; no record counts as 0 with OK, while other errors
     * return the code and 0 but leave the cache unchanged.
     */
    public Pair<E_ERROR_CODE, Integer> getRuntimes()
    {
        Pair<E_ERROR_CODE, CKeyValue> pair = __CounterManager.getValue(__KEY_RUNTIMES);
        if (pair.first == E_ERROR_CODE.OK)
        {
            __Runtimes = Integer.parseInt(pair.second.Value);
            return new Pair<>(pair.first, __Runtimes);
        }
        else
        {
            if (pair.first == E_ERROR_CODE.ERROR_NO_RECORDS)
            {
                __Runtimes = 0;
                return new Pair<>(E_ERROR_CODE.OK, __Runtimes);
            }

            return new Pair<>(pair.first, 0);
        }
    }

    /**
     * Increments the cache and writes it; on a failed write the cache is stepped back so it keeps
     * matching the store, e.g. 4 becomes 5, the write fails, and the result is (error, 4).
     */
    public Pair<E_ERROR_CODE, Integer> addRuntimes()
    {
        ++__Runtimes;
        E_ERROR_CODE errorCode = __CounterManager.setKeyValue(__KEY_RUNTIMES, String.valueOf(__Runtimes));
        if (errorCode != E_ERROR_CODE.OK)
        {
            --__Runtimes;
        }

        return new Pair<>(errorCode, __Runtimes);
    }

    // 恢复
    public E_ERROR_CODE restore(String servicePrefix, String countryCode, String userId, String deviceId, String token)
    {
        __ServicePrefix = servicePrefix;
        __CountryCode = countryCode;
        __UserId = userId;
        __DeviceId = deviceId;
        __Token = token;

        // 执行接口
        String requestUrl = null;
        JSONObject requestParam = null;
        try
        {
            // Body takes the shape {"params":{user_id, country_code, device_id}, "session_token":
            // token}; any JSON building error returns ERROR_CREATE_REQUEST_PARAMETER_FAILED.
            requestUrl = String.format("%s/%s", servicePrefix, FUNCTION_RESTORE);
            JSONObject jsonParams = new JSONObject();
            jsonParams
                    .put("user_id", __UserId)
                    .put("country_code", __CountryCode)
                    .put("device_id", __DeviceId);
            requestParam = new JSONObject();
            requestParam.put("params", jsonParams);
            requestParam.put("session_token", __Token);
        }
        catch (Exception e)
        {
            Log.e(MODULE_NAME, String.format("Create request parameter failed, error message:[%s].", e.getMessage()));
            return E_ERROR_CODE.ERROR_CREATE_REQUEST_PARAMETER_FAILED;
        }
        HashMap<String, Object> resultMap = new HashMap<>();
        // The response body is expected in resultMap under RESULT_CONTENT, which
        // parseRestoreResultData reads.
        E_ERROR_CODE errorCode = CTool.doHttpRequest(requestUrl, requestParam.toString(), resultMap, new HashMap<String, String>()
        {{
            put("Content-Type", "application/json");
        }});
        if (errorCode != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Execute restore request:[%s] failed, error code:[%s].", requestUrl, errorCode.toString()));
            return errorCode;
        }

        Log.d(MODULE_NAME, "Execute restore request success.");
        // 解析数据
        Pair<E_ERROR_CODE, String> pair = parseRestoreResultData(resultMap);
        if (pair.first != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Parse restore response data failed, error code:[%s].", pair.first));
            return pair.first;
        }

        // 写入数据
        errorCode = __CounterManager.restore(pair.second);
        return errorCode;
    }

    // 响应结果示例：
    // {
    //     "statusCode": 0,
    //     "data" : {
    //             "client_info": "Base64(URL_ENCODE(JSON数据))"
    //     }
    // }
    private Pair<E_ERROR_CODE, String> parseRestoreResultData(HashMap<String, Object> resultMap)
    {
        // Turns the raw response into the client_info string. A missing RESULT_CONTENT, a value
        // that is not a byte array, text that does not convert to JSON, a non-zero statusCode, or
        // a missing data.client_info each end with its own error code and null.
        if (!resultMap.containsKey("RESULT_CONTENT"))
        {
            Log.e(MODULE_NAME, "Result content not include field data.");
            return new Pair<>(E_ERROR_CODE.ERROR_RESULT_CONTENT_NOT_INCLUDE_FIELD_DATA, null);
        }

        // 将结果内容转换为字符串
        byte[] value = null;
        String resultContent = null;
        try
        {
            value = (byte[]) resultMap.get("RESULT_CONTENT");
            resultContent = new String(value, StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            Log.e(MODULE_NAME, String.format("Convert bytes to string failed, error message:[%s].", e));
            return new Pair<>(E_ERROR_CODE.ERROR_CONVERT_BYTES_TO_STRING_FAILED, null);
        }

        Pair<E_ERROR_CODE, JSONObject> errorCode_jsonObject = CTool.convertStringToJSONObject(resultContent);
        if (errorCode_jsonObject.first != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("JSON decode failed, error code:[%s].", errorCode_jsonObject.first.toString()));
            return new Pair<>(errorCode_jsonObject.first, null);
        }

        try
        {
            JSONObject statusObject = errorCode_jsonObject.second;
            int statusCode = statusObject.getInt("statusCode");
            // A non-zero code equal to the token-invalid constant is reported as
            // ERROR_TOKEN_INVALID; any other non-zero code is reported as
            // ERROR_SERVER_PROCESS_FAILED.
            if (statusCode != 0)
            {
                Log.e(MODULE_NAME, String.format("Server process failed, error code:<%d>, error message:[%s].", statusCode, statusObject.has("message") ? statusObject.getString("message") : ""));
                return new Pair<>(statusCode == CMoYoClientConst.STATIC_TOKEN_INVALID_STATUS_CODE ? E_ERROR_CODE.ERROR_TOKEN_INVALID : E_ERROR_CODE.ERROR_SERVER_PROCESS_FAILED, null);
            }

            // The string is returned as received; this method does not decode it.
            String clientInfo = statusObject.getJSONObject("data").getString(FUNCTION_RESTORE_RESULT_DATA_FIELD_CLIENT_INFO);
            return new Pair<>(E_ERROR_CODE.OK, clientInfo);
        }
        catch (Exception e)
        {
            Log.e(MODULE_NAME, String.format("Parse restore response data:[%s] failed, error message:[%s].", resultContent, e.getMessage()));
            return new Pair<>(E_ERROR_CODE.ERROR_PARSE_RESTORE_RESPONSE_DATA_FAILED, null);
        }
    }

    // 备份
    // {
    //     "params": {
    //         "user_id":"用户id",
    //         "country_code":"国家代码",
    //         "str_client_info":"Base64(URL_ENCODE(JSON数据))",
    //         "device_id":"设备id"
    //     },
    //     "session_token": "token"
    // }
    public E_ERROR_CODE backup(String servicePrefix, String countryCode, String userId, String deviceId, String token)
    {
        // Reads all counters before touching the connection fields, so a failed read returns early
        // and leaves them unchanged. backup does not update the local backup day; saveBackupTime
        // does that separately.
        Pair<E_ERROR_CODE, JSONObject> pair = __CounterManager.getAllCounters();
        if (pair.first != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Get back data failed, error code:[%s].", pair.first));
            return pair.first;
        }

        __ServicePrefix = servicePrefix;
        __CountryCode = countryCode;
        __UserId = userId;
        __DeviceId = deviceId;
        __Token = token;

        // 创建请求参数
        String requestUrl = null;
        JSONObject requestParam = null;
        try
        {
            JSONObject jsonClientInfo = pair.second;
            // Adds BackupTime as the current timestamp to the uploaded JSON. It then URL-encodes
            // the JSON text and Base64-encodes the UTF-8 bytes of that, matching the
            // Base64(URL_ENCODE(JSON)) form expected for str_client_info.
            jsonClientInfo.put(__KEY_BACKUP_TIME, CTool.getCurrentTimestamp());
            String encodedStrClientInfo = CURLEncoder.encode(jsonClientInfo.toString(), StandardCharsets.UTF_8.name());
            String strClientInfo = CBase64.byteArrayToBase64(encodedStrClientInfo.getBytes(StandardCharsets.UTF_8));
            // Built from the field just set from servicePrefix, so a prefix p gives the URL
            // p/bkClient, the same form restore uses for p/queryBkClient.
            requestUrl = String.format("%s/%s", __ServicePrefix, FUNCTION_BACKUP);
            JSONObject jsonParams = new JSONObject();
            jsonParams
                    .put("user_id", __UserId)
                    .put("country_code", __CountryCode)
                    .put(FUNCTION_BACKUP_PARAMETER_CLIENT_INFO, strClientInfo)
                    .put("device_id", __DeviceId);
            requestParam = new JSONObject();
            requestParam.put("params", jsonParams);
            requestParam.put("session_token", __Token);
        }
        catch (Exception e)
        {
            Log.e(MODULE_NAME, String.format("Create request parameter failed, error message:[%s].", e.getMessage()));
            return E_ERROR_CODE.ERROR_CREATE_REQUEST_PARAMETER_FAILED;
        }
        HashMap<String, Object> resultMap = new HashMap<>();
        E_ERROR_CODE errorCode = CTool.doHttpRequest(requestUrl, requestParam.toString(), resultMap, new HashMap<String, String>()
        {{
            put("Content-Type", "application/json");
        }});
        if (errorCode != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Execute backup request:[%s] failed, error code:[%s].", requestUrl, errorCode.toString()));
            return errorCode;
        }

        Log.d(MODULE_NAME, "Execute backup request success.");
        return parseBackupResultData(resultMap);
    }

    // 响应结果示例：
    // {
    //     "statusCode": 0,
    //     "data" : {
    //         "status": true
    //     }
    // }
    private E_ERROR_CODE parseBackupResultData(HashMap<String, Object> resultMap)
    {
        // Runs the same checks as parseRestoreResultData, but success also requires data.status to
        // be true. false gives ERROR_BACKUP_FAILED, and a missing field gives
        // ERROR_PARSE_BACKUP_RESPONSE_DATA_FAILED.
        if (!resultMap.containsKey("RESULT_CONTENT"))
        {
            Log.e(MODULE_NAME, "Result content not include field data.");
            return E_ERROR_CODE.ERROR_RESULT_CONTENT_NOT_INCLUDE_FIELD_DATA;
        }

        // 将结果内容转换为字符串
        byte[] value = null;
        String resultContent = null;
        try
        {
            value = (byte[]) resultMap.get("RESULT_CONTENT");
            resultContent = new String(value, StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            Log.e(MODULE_NAME, String.format("Convert bytes to string failed, error message:[%s].", e));
            return E_ERROR_CODE.ERROR_CONVERT_BYTES_TO_STRING_FAILED;
        }

        Pair<E_ERROR_CODE, JSONObject> errorCode_jsonObject = CTool.convertStringToJSONObject(resultContent);
        if (errorCode_jsonObject.first != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("JSON decode failed, error code:[%s].", errorCode_jsonObject.first.toString()));
            return errorCode_jsonObject.first;
        }

        try
        {
            JSONObject statusObject = errorCode_jsonObject.second;
            int statusCode = statusObject.getInt("statusCode");
            if (statusCode != 0)
            {
                Log.e(MODULE_NAME, String.format("Server process failed, error code:<%d>, error message:[%s].", statusCode, statusObject.has("message") ? statusObject.getString("message") : ""));
                return statusCode == CMoYoClientConst.STATIC_TOKEN_INVALID_STATUS_CODE ? E_ERROR_CODE.ERROR_TOKEN_INVALID : E_ERROR_CODE.ERROR_SERVER_PROCESS_FAILED;
            }

            boolean bRet = statusObject.getJSONObject("data").getBoolean("status");
            return bRet ? E_ERROR_CODE.OK : E_ERROR_CODE.ERROR_BACKUP_FAILED;
        }
        catch (Exception e)
        {
            Log.e(MODULE_NAME, String.format("Parse backup response data:[%s] failed, error message:[%s].", resultContent, e.getMessage()));
            return E_ERROR_CODE.ERROR_PARSE_BACKUP_RESPONSE_DATA_FAILED;
        }
    }

    /**
     * Records today's day of year as the marker isDayBackupComplete compares against; the day
     * number is returned alongside the write result even when the write fails.
     */
    public Pair<E_ERROR_CODE, Integer> saveBackupTime()
    {
        Integer value = CTool.getCurrentYearDay();
        E_ERROR_CODE errorCode = __CounterManager.setKeyValue(__KEY_BACKUP_TIME, String.valueOf(value));
        return new Pair<>(errorCode, value);
    }
}
