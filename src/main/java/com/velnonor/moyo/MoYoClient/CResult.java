/*
 * Builds a result as a string-keyed map that is serialized to JSON. Every new instance starts with
 * errorCode, message and data, and page fields and custom fields are added on top. getEncodedData
 * packs this result into a second CResult. It serializes the map to a JSON string, URL-encodes
 * that as UTF-8 and Base64-encodes the bytes, then places the text in the new result's data with
 * an OK code. If a step fails, it returns the new result with that step's error code and a message
 * instead.
 */
package com.velnonor.moyo.MoYoClient;

import android.util.Log;

import com.velnonor.moyo.E_ERROR_CODE;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;

// 返回结果集合类
public class CResult {

    public final String MODULE_NAME = getClass().getSimpleName();

    public CResult() {
        __ItemTable = new HashMap<String, Object>();
        initBaseProperties();
    }

    /**
     * The page size, page index and record number keys are absent until their setters run, so
     * their getters return null before that.
     */
    public void setPageSize(int pageSize) {
        __ItemTable.put(PAGE_SIZE, pageSize);
    }

    public Object getPageSize() {
        return __ItemTable.get(PAGE_SIZE);
    }

    public void setPageIndex(int pageIndex) {
        __ItemTable.put(PAGE_INDEX, pageIndex);
    }

    public Object getPageIndex() {
        return __ItemTable.get(PAGE_INDEX);
    }

    public void setRecordNumber(long recordNumber) {
        __ItemTable.put(RECORD_NUMBER, recordNumber);
    }

    public Object getRecordNumber() {
        return __ItemTable.get(RECORD_NUMBER);
    }

    /**
     * The value is stored as an int, while the constructor stores the E_ERROR_CODE constant
     * itself, so the type of errorCode depends on whether this setter ran.
     */
    public void setErrorCode(int errorCode) {
        __ItemTable.put(ERROR_CODE, errorCode);
    }

    public Object getErrorCode() {
        return __ItemTable.get(ERROR_CODE);
    }

    public void setMessage(String message) {
        __ItemTable.put(MESSAGE, message);
    }

    public Object getMessage() {
        return __ItemTable.get(MESSAGE);
    }

    public void setData(Object data) {
        __ItemTable.put(DATA, data);
    }

    public Object getData() {
        return __ItemTable.get(DATA);
    }

    /**
     * Refuses to overwrite an existing key. Because errorCode, message and data exist from
     * construction, those three can only be changed through their setters.
     */
    public E_ERROR_CODE addResultField(String fieldName, Object object) {
        if (__ItemTable.containsKey(fieldName)) {
            return E_ERROR_CODE.ERROR_FIELD_ALREADY_EXIST;
        }

        __ItemTable.put(fieldName, object);
        return E_ERROR_CODE.OK;
    }

    public E_ERROR_CODE removeResultField(String fieldName) {
        if (__ItemTable.containsKey(fieldName)) {
            __ItemTable.remove(fieldName);

            return E_ERROR_CODE.OK;
        }
        else {
            return E_ERROR_CODE.ERROR_FIELD_NOT_EXIST;
        }
    }

    /**
     * Defaults to a failure state, so a result that never receives setErrorCode still reports
     * ERROR.
     */
    private void initBaseProperties() {
        __ItemTable.put(ERROR_CODE, E_ERROR_CODE.ERROR);
        __ItemTable.put(DATA, new Object(){});
        __ItemTable.put(MESSAGE, "");
    }

    public JSONObject toJson() {
        // Convert result to json
        return new JSONObject(__ItemTable);
    }

    // The bridges return getEncodedData().toString() as the result text.
    @Override
    public String toString() {
        return toJson().toString();
    }

    /**
     * Returns a new result and leaves this one unchanged. A reader has to reverse the steps in
     * order: Base64-decode, URL-decode as UTF-8, then parse the JSON.
     */
    public CResult getEncodedData() {
        CResult response = new CResult();

        JSONObject PackageJson = null;
        String JsonString = null;
        try {
            // Pack response to json
            PackageJson = toJson();
        }
        catch (Exception e) {
            String ErrorMessage = String.format("Pack object to json failed, error message:[%s].", e);
            Log.e(MODULE_NAME, ErrorMessage);

            // Error codes are sent as the enum's ordinal, so the ordinal of every constant has to
            // stay stable for the client.
            response.setErrorCode(E_ERROR_CODE.ERROR_PACK_TO_JSON_FAILED.ordinal());
            response.setMessage(ErrorMessage);

            return response;
        }

        // Url encode
        String UrlEncodeString = null;
        try {
            JsonString = PackageJson.toString();
            UrlEncodeString = CURLEncoder.encode(JsonString, StandardCharsets.UTF_8.name());
        }
        catch (Exception e) {
            String ErrorMessage = String.format("Url encode data:[%s] failed, error message:[%s].", JsonString, e);
            Log.e(MODULE_NAME, ErrorMessage);

            response.setErrorCode(E_ERROR_CODE.ERROR_URL_ENCODE_FAILED.ordinal());
            response.setMessage(ErrorMessage);

            return response;
        }

        // Base64 encode
        String Result = null;
        try {
            // The URL-encoded text is turned into UTF-8 bytes before the Base64 step, because that
            // step takes a byte array.
            Result = CBase64.byteArrayToBase64(UrlEncodeString.getBytes(StandardCharsets.UTF_8));
        }
        catch (Exception e) {
            String ErrorMessage = String.format("Base64 encode data:[%s] failed, error message:[%s].",
                    UrlEncodeString, e);
            Log.e(MODULE_NAME, ErrorMessage);

            response.setErrorCode(E_ERROR_CODE.ERROR_BASE64_ENCODE_FAILED.ordinal());
            response.setMessage(ErrorMessage);

            return response;
        }

        // Set result
        response.setErrorCode(E_ERROR_CODE.OK.ordinal());
        response.setData(Result);

        return response;
    }

    public static String ERROR_CODE = "errorCode";
    public static String MESSAGE = "message";
    public static String DATA = "data";
    private static String PAGE_SIZE = "pageSize";
    private static String PAGE_INDEX = "pageIndex";
    private static String RECORD_NUMBER = "recordNumber";
    public static String RESULT_TYPE = "resultType";
    private HashMap<String, Object> __ItemTable = null;
}
