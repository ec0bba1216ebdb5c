package com.velnonor.moyo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.os.ConfigurationCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.velnonor.moyo.MoYoClient.CPackageInformation;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class CTool {

    //Read buffer block size.
    public static final int BUFFER_READ_BLOCK_SIZE = 4096;
    private static final String EMULATOR_SIGN = "Android";
    public static final String MODULE_NAME = "CTOOL";
    public static final String FIELD_STATUS_CODE = "statusCode";
    public static final String FIELD_DATA = "data";
    public static final String FIELD_MESSAGE = "message";
    public static final String FIELD_RESULT_CONTENT = "RESULT_CONTENT";

    // Get the user country code.
    public static String getCountryCode(Context context) {

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = tm.getNetworkCountryIso();

        if (countryCode == null || countryCode.equals("")) {
            Configuration systemCfg = Resources.getSystem().getConfiguration();
            Locale lc = ConfigurationCompat.getLocales(systemCfg).get(0);
            countryCode = lc.getCountry();
        }

        return countryCode;
    }

    // Get language setting.
    public static String getLanguageCode() {

        Configuration systemCfg = Resources.getSystem().getConfiguration();
        Locale lc = ConfigurationCompat.getLocales(systemCfg).get(0);
        return lc.getLanguage();
    }

    //Judge is the emulator.
    public static boolean isEmulator(Context context) {

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operatorName = tm.getNetworkOperatorName();
        if(operatorName == null){
            return false;
        }else if(operatorName.toLowerCase(Locale.ROOT).equals(EMULATOR_SIGN.toLowerCase(Locale.ROOT))){
            return true;
        }else {
            return false;
        }
    }

    // Get google GAID.
    public static Pair<E_ERROR_CODE, String> getGoogleGAID(Context context) {

        try {
            AdvertisingIdClient.Info adIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return new Pair<>(E_ERROR_CODE.OK, adIdInfo.getId());
        }catch(Exception e){
            Log.e(MODULE_NAME, String.format("Get google GAID failed, error message:[%s].", e.getMessage()));
            return new Pair<>(E_ERROR_CODE.ERROR_GET_GOOGLE_GAID_FAILED, null);
        }
    }

    // Get device hardware ID.
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    /*
     * Description: Convert json string to json object.
     * Parameter json:Json format string.
     * Return value:
     * Error code.
     * JSON object.
     */
    public static Pair<E_ERROR_CODE, JSONObject> convertStringToJSONObject(String json) {

        try {
            JSONObject jsonObj = new JSONObject(json);
            return new Pair<>(E_ERROR_CODE.OK, jsonObj);
        }catch(Exception e){
            Log.e(MODULE_NAME, String.format("JSON decode content:<{%s> failed, error message:[%s].", json, e.getMessage()));
            return new Pair<>(E_ERROR_CODE.ERROR_JSON_DECODE_FAILED, null);
        }
    }

    /*
    * Description:Convert json string to json array.
    * Parameter json:Json format string.
    * Return value:
    * Error code.
    * JSON array.
    */
    public static Pair<E_ERROR_CODE, JSONArray> convertStringToJSONArray(String json) {

        try {
            JSONArray jsonArray = new JSONArray(json);
            return new Pair<>(E_ERROR_CODE.OK, jsonArray);
        }catch(Exception e){
            Log.e(MODULE_NAME, String.format("JSON decode content:<{%s> failed, error message:[%s].", json, e.getMessage()));
            return new Pair<>(E_ERROR_CODE.ERROR_JSON_DECODE_FAILED, null);
        }
    }

    /*
     * Description: Convert json object to map.
     * Parameter json:Json object.
     * Return value:
     * Error code.
     * Map of value.
     */
    public static Pair<E_ERROR_CODE, HashMap<String, Object>> convertJSONObjectToMap(JSONObject json) {

        Object value;
        Iterator<String> keyIterator;
        String key;
        HashMap<String, Object> result = null;

        try {
            result = new HashMap<>();
            keyIterator = json.keys();
            while (keyIterator.hasNext()) {
                key = keyIterator.next();
                value = json.get(key);
                result.put(key, value);
            }
            return new Pair<>(E_ERROR_CODE.OK, result);
        }catch(Exception e){
            Log.e(MODULE_NAME, String.format("Convert json object:<{%s> to map failed, error message:[%s].", json.toString(), e.getMessage()));
            return new Pair<>(E_ERROR_CODE.ERROR_CONVERT_JSON_OBJECT_TO_MAP_FAILED, result);
        }
    }

    /*
     * Description: Convert json array to list.
     * Parameter array:Json array.
     * Return value:
     * Error code.
     * List of array.
     */
    public static Pair<E_ERROR_CODE, List<Object>> convertJSONArrayToList(JSONArray array) {

        List<Object> list = null;

        try {
            Object innerVal;
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {

                innerVal = array.get(i);
                if (innerVal instanceof JSONArray) {
                    Pair<E_ERROR_CODE, List<Object>> pair = convertJSONArrayToList((JSONArray) innerVal);
                    if(pair.first == E_ERROR_CODE.OK) {
                        innerVal = pair.second;
                    }
                } else if (innerVal instanceof JSONObject) {
                    Pair<E_ERROR_CODE, HashMap<String, Object>> pair = CTool.convertJSONObjectToMap((JSONObject) innerVal);
                    //Skip the objects which can not be converted.
                    if(pair.first != E_ERROR_CODE.OK){
                        continue;
                    }
                    innerVal = pair.second;
                }
                list.add(innerVal);
            }

            return new Pair<>(E_ERROR_CODE.OK, list);
        }catch(Exception e){
            Log.e(MODULE_NAME, String.format("Convert json object:<{%s> to list failed, error message:[%s].", array.toString(), e.getMessage()));
            return new Pair<>(E_ERROR_CODE.ERROR_CONVERT_JSON_OBJECT_TO_LIST_FAILED, null);
        }
    }

    /*
     * Description: Parameter convert method.
     * Parameter parameters:The parameter collection which need converted.
     * Return value:
     * Error code.
     * Converted string parameters separated by ‘&’.
     */
    private static Pair<E_ERROR_CODE, String> formatParameters(HashMap<String, Object> parameters) {

        try {
            List<String> list = new ArrayList<>();
            for (HashMap.Entry<String, Object> entry : parameters.entrySet()) {
                list.add(String.format("%s=%s", entry.getKey(), entry.getValue()));
            }
            return new Pair<>(E_ERROR_CODE.OK, TextUtils.join("&", list));
        }catch(Exception e){
            Log.e(MODULE_NAME, String.format("Format request parameters failed, error message:[%s].", e));
            return new Pair<>(E_ERROR_CODE.ERROR_CREATE_REQUEST_PARAMETER_FAILED, null);
        }
    }

    /*
     * Description: Http request.
     * Parameter urlStr:Http request url.
     * Parameters:The map which describe the parameters.
     * result:Response of result.
     * headerParam:Http request header information.
     * Return value:
     * Error code.
     */
    public static E_ERROR_CODE doHttpRequest(String urlStr, HashMap<String, Object> parameters, HashMap<String, Object> result, HashMap<String, String> headerParam){

        Pair<E_ERROR_CODE, String> pair = formatParameters(parameters);
        if(pair.first != E_ERROR_CODE.OK){
            return pair.first;
        }

        return doHttpRequest(urlStr, pair.second, result, headerParam);
    }

    /*
     * Description: Http request.
     * Parameter urlStr:Http request url.
     * Parameter urlParameters:Parameter needed.
     * Parameters:The map which describe the parameters.
     * result:Response of result.
     * headerParam:Http request header information.
     * Return value:
     * Error code.
     */
    public static E_ERROR_CODE doHttpRequest(String urlStr, String urlParameters, HashMap<String, Object> result, HashMap<String, String> headerParam){

        URL                     url;
        HttpURLConnection       connection = null;
        DataOutputStream        request = null;
        InputStream             input = null;
        ByteArrayOutputStream   rspBuf = null;
        E_ERROR_CODE            errorCode;
        int                     responseCode;

        try {

            Log.d(MODULE_NAME, String.format("Request service:[%s], parameter content:[%s].", urlStr, urlParameters));

            if (urlStr == null || urlStr.trim().length() == 0) {
                Log.e(MODULE_NAME, "Parameter service url invalid.");
                return E_ERROR_CODE.ERROR_PARAMETER_SERVICE_URL_INVALID;
            }

            url = new URL(urlStr);

            connection = (HttpURLConnection) url.openConnection();
            //Using post request.
            connection.setRequestMethod(E_HTTP_REQUEST_METHOD.POST.toString());
            if (headerParam != null && headerParam.size() > 0) {
                for (HashMap.Entry<String, String> headerItem : headerParam.entrySet()) {
                    connection.setRequestProperty(headerItem.getKey(), headerItem.getValue());
                }
            }
            //Set to close tcp connection and header information.
            connection.setChunkedStreamingMode(0);
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/99.0.4844.82 Safari/537.36");

            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setInstanceFollowRedirects(false);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);

            //Write the url post parameters.
            request = new DataOutputStream(connection.getOutputStream());
            request.write(urlParameters.getBytes(StandardCharsets.UTF_8));
            request.flush();

            responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {

                //Get the content length.
                int contentLength = connection.getContentLength();
                if (contentLength == 0) {
                    Log.e(MODULE_NAME, String.format("No content length, read content length:<%s,%d>.", urlStr, contentLength));
                    return E_ERROR_CODE.ERROR_NO_CONTENT_LENGTH;
                }

                byte[] resultContent;
                //If the http header return content length.
                if (contentLength > 0) {
                    resultContent = new byte[contentLength];
                    input = connection.getInputStream();
                    int readCount = 0;
                    int readLengthOneTime = CTool.BUFFER_READ_BLOCK_SIZE;
                    if (contentLength < CTool.BUFFER_READ_BLOCK_SIZE) {
                        readLengthOneTime = contentLength;
                    }

                    int readLength;
                    while ((readLength = input.read(resultContent, readCount, readLengthOneTime)) != -1) {
                        readCount += readLength;
                        if (readCount == contentLength) {
                            break;
                        }
                        readLengthOneTime = contentLength - readCount;
                    }
                    if (readCount != contentLength)
                    {
                        Log.e(MODULE_NAME, String.format("Read content:[%s] failed, content length:<%d>, read length:<%d>.", urlStr, contentLength, readCount));
                        errorCode = E_ERROR_CODE.ERROR_READ_CONTENT_FAILED;
                    } else {
                        result.put(CTool.FIELD_RESULT_CONTENT, resultContent);
                        errorCode = E_ERROR_CODE.OK;
                        Log.d(MODULE_NAME, String.format("Request service:[%s], response content:[%s].", urlStr, new String(resultContent, StandardCharsets.UTF_8)));
                    }
                }
                //If http header not contain content length.
                else {
                    input = connection.getInputStream();
                    rspBuf = new ByteArrayOutputStream();
                    byte[] buff = new byte[1024];
                    int length;
                    while ((length = input.read(buff)) != -1) {
                        rspBuf.write(buff, 0, length);
                    }

                    result.put(CTool.FIELD_RESULT_CONTENT, rspBuf.toByteArray());
                    Log.d(MODULE_NAME, String.format("Request service:[%s], response content:[%s].", urlStr, new String(rspBuf.toByteArray(), StandardCharsets.UTF_8)));
                    errorCode = E_ERROR_CODE.OK;
                }
            } else {

                Log.e(MODULE_NAME, String.format("Request failed, error code:<%s,%d>.", urlStr, responseCode));
                errorCode = E_ERROR_CODE.ERROR_REQUEST_FAILED;
            }
        } catch (Exception e) {

            Log.e(MODULE_NAME, String.format("Execute http request failed, error message:[%s,%s].", urlStr, e));
            errorCode = E_ERROR_CODE.ERROR_EXECUTE_HTTP_REQUEST_FAILED;
        } finally {

            try {
                if (request != null)
                    request.close();
                if (rspBuf != null)
                    rspBuf.close();
                if (input != null)
                    input.close();
            } catch (Exception e) {
                Log.e(MODULE_NAME, String.format("Close request:[%s] failed, error message:[%s].", urlStr, e.getMessage()));
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return errorCode;
    }


    /*
     * Desrciption:Read file content.
     * fileName:File name which in assets directory.
     * context:Application context.
     * Return value:
     * error code.
     * File content.
     */
    public static Pair<E_ERROR_CODE, byte[]> readFileContent(String fileName, Context context) {

        byte[]                  result = null;
        int                     readLength;
        int                     readCount = 0;
        int                     readLengthOneTime = CTool.BUFFER_READ_BLOCK_SIZE;
        InputStream             inputStream = null;
        E_ERROR_CODE         errorCode;

        try {

            inputStream = context.getAssets().open(fileName);
            result = new byte[inputStream.available()];
            if (result.length < CTool.BUFFER_READ_BLOCK_SIZE) {
                readLengthOneTime = result.length;
            }
            while ((readLength = inputStream.read(result, readCount, readLengthOneTime)) != -1) {
                readCount += readLength;
                if (readCount == result.length) {
                    break;
                }
                readLengthOneTime = result.length - readCount;
            }
            if (readCount != result.length)
            {
                Log.e(CTool.MODULE_NAME, String.format("Read file:[%s] content failed, content length:<%d>, read length:<%d>.", fileName, result.length, readCount));
                errorCode = E_ERROR_CODE.ERROR_READ_CONTENT_FAILED;
            } else {

                return new Pair<>(E_ERROR_CODE.OK, result);
            }
        } catch (Exception e) {

            Log.e(CTool.MODULE_NAME, String.format("Read file:[%s] failed, error message:[%s].", fileName, e.getMessage()));
            return new Pair<>(E_ERROR_CODE.ERROR_READ_CONTENT_FAILED, result);
        } finally {

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    Log.e(CTool.MODULE_NAME, String.format("Close file file:[%s] failed, error message:[%s].", fileName, e.getMessage()));
                }
            }
        }

        return new Pair<>(errorCode, null);
    }

    public static E_ERROR_CODE writeToFile(Context context, String fileName, byte[] content){

        Pair<E_ERROR_CODE, String> pair;
        //If it is simulator, write the file directly.
        if(!CTool.isEmulator(context)){
            pair = getAbsolutePath(context);
            if(pair.first != E_ERROR_CODE.OK){
                return pair.first;
            }
            File externalDirectory = new File(pair.second);
            //Check the user data store path exist
            if(!externalDirectory.exists()){
                if(!externalDirectory.mkdirs()){
                    return E_ERROR_CODE.ERROR_CREATE_USER_DATA_STORE_PATH_FAILED;
                }
            }
        }
        FileOutputStream fos = null;
        try {
            //Write the content to the file.
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(content);
            //Flush the content into the file.
            fos.flush();
            return E_ERROR_CODE.OK;
        }catch(Exception e){
            Log.e(CTool.MODULE_NAME, String.format("Write content to file failed, error message:[%s].", e.getMessage()));
            return E_ERROR_CODE.ERROR_WRITE_CONTENT_TO_FILE_FAILED;
        }finally {

            if(fos != null){
                try{
                    fos.close();
                }catch(Exception e){
                    Log.e(CTool.MODULE_NAME, String.format("Close file:[%s] failed, error message:[%s].", fileName, e.getMessage()));
                }
            }
        }
    }


    /*
     * Description:Get the application data root path.
     * context:Application context.
     * Return value:
     * error code.
     * Absolute file path.
     */
    public static Pair<E_ERROR_CODE, String> getAbsolutePath(Context context){

        try{

            String absPath = context.getFilesDir().getAbsolutePath();
            return new Pair<>(E_ERROR_CODE.OK, absPath);
        }catch(Exception e){
            Log.e(CTool.MODULE_NAME, String.format("Get context root path failed, error message:[%s].", e.getMessage()));
            return new Pair<>(E_ERROR_CODE.ERROR_GET_ABSOLUTE_PATH_FAILED, null);
        }
    }


    /*
     * Description:Get package install path.
     * context:Application context.
     * Return value:
     * error code.
     * Absolute file path.
     */
    public static Pair<E_ERROR_CODE, String> getPackageInstallPath(Context context){

        try{

            String absPath = context.getPackageResourcePath();
            return new Pair<>(E_ERROR_CODE.OK, absPath);
        }catch(Exception e){
            Log.e(CTool.MODULE_NAME, String.format("Get package install path failed, error message:[%s].", e.getMessage()));
            return new Pair<>(E_ERROR_CODE.ERROR_GET_PACKAGE_INSTALL_PATH_FAILED, null);
        }
    }

    /*
     * Desrciption:Read file content.
     * context:Application context.
     * fileName:File name.
     * Return value:
     * error code:File content.
     */
    public static Pair<E_ERROR_CODE, byte[]> readFileFromAssets(Context context, String fileName){

        byte[]                  result = null;
        int                     readLength;
        int                     readCount = 0;
        int                     readLengthOneTime = CTool.BUFFER_READ_BLOCK_SIZE;
        InputStream             inputStream = null;

        try{

            inputStream = context.getAssets().open(fileName);
            result = new byte[inputStream.available()];
            if(result.length < CTool.BUFFER_READ_BLOCK_SIZE){
                readLengthOneTime = result.length;
            }
            while ((readLength = inputStream.read(result, readCount, readLengthOneTime)) != -1) {
                readCount += readLength;
                if (readCount == result.length) {
                    break;
                }
                readLengthOneTime = result.length - readCount;
            }
            if (readCount != result.length)
            {
                Log.e(CTool.MODULE_NAME, String.format("Read file:[%s] content failed, content length:<%d>, read length:<%d>.", fileName, result.length, readCount));
                return new Pair<>(E_ERROR_CODE.ERROR_READ_CONTENT_FAILED, null);
            }

            return new Pair<>(E_ERROR_CODE.OK, result);
        }catch(Exception e){

            Log.e(CTool.MODULE_NAME, String.format("Read content from file:[%s] failed, error message:[%s].", fileName, e));
            return new Pair<>(E_ERROR_CODE.ERROR_READ_CONTENT_FAILED, null);
        }
        finally {

            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    Log.e(CTool.MODULE_NAME, String.format("Close file:[%s] failed, error message:[%s].", fileName, e));
                }
            }
        }
    }

    /*
     * Desrciption:Read file content.
     * fileName:File name in the application files directory.
     * context:Application context.
     * Return value:
     * error code.
     * File content.
     */
    public static Pair<E_ERROR_CODE, byte[]> readContentFromFile(Context context, String fileName) {

        byte[]              result;
        int                 readLength;
        int                 readCount = 0;
        int                 readLengthOneTime = CTool.BUFFER_READ_BLOCK_SIZE;
        InputStream         inputStream = null;
        Pair<E_ERROR_CODE, String> pair;

        //If it is simulator, read the file directly.
        if(!CTool.isEmulator(context)) {

            pair = getAbsolutePath(context);
            if (pair.first != E_ERROR_CODE.OK) {
                return new Pair<>(pair.first, null);
            }

            File file = new File(pair.second, fileName);
            if(!file.exists()){
                return new Pair<>(E_ERROR_CODE.ERROR_FILE_NOT_EXIST, null);
            }
        }

        try {

            inputStream = context.openFileInput(fileName);
            result = new byte[inputStream.available()];
            if (result.length < CTool.BUFFER_READ_BLOCK_SIZE) {
                readLengthOneTime = result.length;
            }
            while ((readLength = inputStream.read(result, readCount, readLengthOneTime)) != -1) {
                readCount += readLength;
                if (readCount == result.length) {
                    break;
                }
                readLengthOneTime = result.length - readCount;
            }
            if (readCount != result.length)
            {
                Log.e(CTool.MODULE_NAME, String.format("Read file:[%s] content failed, content length:<%d>, read length:<%d>.", fileName, result.length, readCount));
                return new Pair<>(E_ERROR_CODE.ERROR_READ_CONTENT_FAILED, null);
            } else {

                return new Pair<>(E_ERROR_CODE.OK, result);
            }
        } catch (Exception e) {

            Log.e(CTool.MODULE_NAME, String.format("Read content from file:[%s] failed, error message:[%s].", fileName, e));
            return new Pair<>(E_ERROR_CODE.ERROR_READ_CONTENT_FAILED, null);
        } finally {

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    Log.e(CTool.MODULE_NAME, String.format("Close file:[%s] failed, error message:[%s].", fileName, e));
                }
            }
        }
    }

    /*
     * Description:Use the key to generate a secret key.
     *              The secret key length need 16 bytes.
     * keyText:The key text.
     * Return value:
     * secret key.
     */
    public static SecretKey generateKey(String keyText) {

        SecretKey key;
        byte[] keyArr;

        keyArr = keyText.getBytes();
        key = new SecretKeySpec(keyArr, "AES");

        return key;
    }

    /**
     * encrypt message
     * @param message message pending for encryption
     * @param key key
     * @return bytes after encrty
     * @throws NoSuchAlgorithmException no such algorithm
     */
    public static byte[] encryptMsg(String message, SecretKey key) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {

        byte[] result;
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        result = cipher.doFinal(message.getBytes(StandardCharsets.UTF_8));

        return result;
    }

    /**
     * decrypt byte array
     * @param message byte to decrypt
     * @param key secret key
     * @return byte after decrypt
     * @throws NoSuchPaddingException no such padding
     * @throws NoSuchAlgorithmException no such algorithm
     * @throws InvalidKeyException invalid key
     * @throws BadPaddingException bad padding
     * @throws IllegalBlockSizeException illegal block size
     */
    public static byte[] decryptMsg(byte[] message, SecretKey key) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {

        byte[] result;
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        result = cipher.doFinal(message);

        return result;
    }

    /**
     * sort json array
     * @param jsonArray json array
     * @param comparator comparator
     * @return data after sort
     */
    public static JSONArray sort(JSONArray jsonArray, Comparator comparator) {

        List<Object> jsonValues = new ArrayList<Object>(jsonArray.length());

        for (int i = 0; i < jsonArray.length(); i++) {
            jsonValues.add(jsonArray.opt(i));
        }

        Collections.sort(jsonValues, comparator);
        JSONArray sortedJsonArray = new JSONArray();

        for (Object jsonObj : jsonValues) {
            sortedJsonArray.put(jsonObj);
        }

        return sortedJsonArray;
    }

    /**
     * convert millisecond timestamp to local time string
     * @param date timestamp(ms)
     * @return local time in "yyyy-MM-dd HH:mm:ss" format
     */
    public static String convertUTC2Local(long date) {

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            java.util.Date utcDate = new java.util.Date(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(utcDate);
            return String.format("%04d-%02d-%02d %02d:%02d:%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
        }else {

            LocalDateTime localDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(date), ZoneId.systemDefault());
            return String.format("%04d-%02d-%02d %02d:%02d:%02d", localDateTime.getYear(), localDateTime.getMonthValue(), localDateTime.getDayOfMonth(), localDateTime.getHour(), localDateTime.getMinute(), localDateTime.getSecond());
        }
    }

    /**
     * get day of week(from 0 monday to 6 sun)
     * @param date date
     * @return int from 0 monday to 6 sun
     */
    public static int getWeekDay(long date) {

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            java.util.Date utcDate = new java.util.Date(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(utcDate);
            //Calendar counts from 1 on sunday.
            int weekDay = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            return weekDay;
        }else {

            LocalDateTime localDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(date), ZoneId.systemDefault());
            return localDateTime.getDayOfWeek().ordinal();
        }
    }

    /**
     * get the day in year
     * @param date date
     * @return day in year
     */
    public static int getDayOfYear(long date) {

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            java.util.Date utcDate = new java.util.Date(date);
            //Get current date.
            Calendar cal = Calendar.getInstance();
            cal.setTime(utcDate);
            return cal.get(Calendar.DAY_OF_YEAR);
        }else {

            LocalDateTime localDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(date), ZoneId.systemDefault());
            return localDateTime.getDayOfYear();
        }
    }

    /**
     * get the year
     * @param date date
     * @return year
     */
    public static int getYear(long date) {

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            java.util.Date utcDate = new java.util.Date(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(utcDate);
            return cal.get(Calendar.YEAR);
        }else {

            LocalDateTime localDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(date), ZoneId.systemDefault());
            return localDateTime.getYear();
        }
    }

    /**
     * convert string to primitive number
     * @param content string type content
     * @param cls target number class
     * @return the mapping number, as a raw Pair so each caller declares the type it asked cls for
     */
    public static Pair convertStringToNumber(String content, Class cls){

        try{
            Object result;

            switch (cls.getSimpleName()) {
                case "Double":
                    result = Double.valueOf(content);
                    break;
                case "Float":
                    result = Float.valueOf(content);
                    break;
                case "Long":
                    result = Long.valueOf(content);
                    break;
                case "Byte":
                    result = Byte.valueOf(content);
                    break;
                case "Short":
                    result = Short.valueOf(content);
                    break;
                default:
                    result = Integer.valueOf(content);
                    break;
            }
            return new Pair<>(E_ERROR_CODE.OK, result);
        }catch(Exception e){
            Log.e(CTool.MODULE_NAME, String.format("Parse string value:[%s] to number failed, error message:[%s].", content, e));
            return new Pair<>(E_ERROR_CODE.ERROR_CONVERT_STRING_TO_NUMBER_FAILED, null);
        }
    }

    /**
     * random integer value
     * @param floor floor limit
     * @param ceil ceil limit
     * @return random integer value
     */
    public static Integer getRandomValue(Integer floor, Integer ceil) {
        return (int)Math.floor((Math.random() * (double)(ceil - floor)) + (double)floor);
    }

    /**
     * random double value
     * @param floor floor limit
     * @param ceil ceil limit
     * @return random float value
     */
    public static Double getRandomValue(Double floor, Double ceil) {
        return Math.random() * (ceil - floor) + floor;
    }

    /**
     * check package is installed
     * @param packageName target package name
     * @param packageManager package manager
     * @return true installed
     */
    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageGids(packageName);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * get package information
     * @param packageName target package name
     * @param packageManager package manager
     * @return error code, CPackageInformation instance
     */
    public static Pair<E_ERROR_CODE, CPackageInformation> getPackageInformation(String packageName, PackageManager packageManager) {

        try {
            PackageInfo packageInfo;
            int intVal;
            String stringVal;

            packageInfo = packageManager.getPackageInfo(packageName, 0);

            intVal = packageInfo.versionCode;
            stringVal = packageInfo.versionName;
            CPackageInformation packageInformation = new CPackageInformation(packageName, intVal, stringVal);
            return new Pair<>(E_ERROR_CODE.OK, packageInformation);
        }catch(Exception e){
            Log.e(CTool.MODULE_NAME, String.format("Package:[%s] not installed, error message:[%s].", packageName, e));
            return new Pair<>(E_ERROR_CODE.ERROR_PACKAGE_NOT_INSTALLED, null);
        }
    }

    /**
     * post task after the delay time
     * @param task target task
     * @param millisecond delay time(ms)
     */
    public static void postTaskDelayed(final Runnable task, final long millisecond){

        Thread delayThread;
        final long postedTimestamp = System.currentTimeMillis();

        delayThread = new Thread(new Runnable(){

            @Override
            public void run() {

                while(true) {
                    try {

                        long waitingTime = (postedTimestamp + millisecond) - System.currentTimeMillis();
                        if(waitingTime > 0) {

                            Thread.sleep(waitingTime);
                        }
                        task.run();
                        break;
                    } catch (InterruptedException e) {
                        //Interrupted before the delay elapsed, wait again.
                    }
                }
            }
        });

        delayThread.start();
    }

    /**
     * post task in pending thread queue
     * @param task target task
     */
    public static void postTask(final Runnable task){

        Thread newThread = new Thread(new Runnable() {
            @Override
            public void run() {

                task.run();
            }
        });

        newThread.start();
    }

    /**
     * convert long value to bitset value
     * @param longValue long value
     * @return bitset value
     */
    public static BitSet convertToBitSet(long longValue) {

        BitSet result = new BitSet();

        int i = 0;
        while (longValue != 0L) {
            if (longValue % 2L != 0) {
                result.set(i);
            }
            ++i;
            longValue = longValue >>> 1;
        }

        return result;
    }

    public static long convertFromBitSet(BitSet bs) {

        long value = 0L;

        for (int i = 0; i < bs.length(); ++i) {
            value += bs.get(i) ? (1L << i) : 0L;
        }
        return value;
    }

    public static String toBinaryString(BitSet bs) {

        if (bs == null)
            return null;

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            StringBuilder s = new StringBuilder(bs.length());

            for (int i = bs.length() - 1; i >= 0; --i) {
                s.append(bs.get(i) ? 1 : 0);
            }
            return s.toString();
        }else {
           return IntStream.range(0, bs.length())
                    .mapToObj(i -> String.valueOf(bs.get(bs.length() - 1 - i) ? 1 : 0))
                    .collect(Collectors.joining());
        }
    }

    public static void postUITask(final Activity activity, final Runnable task){

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });

    }

    /*
     * Description: check is in debug mode or release mode.
     * context:application context.
     * return value:true mean is debug mode, otherwise is release mode.
     */
    public static boolean isDebugMode(Context context){
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    /*
     * Description: dp to px.
     * context:Application context.
     * dp:dp value.
     * Return value:Px value.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }

    /**
     * get the day in current year
     * @return the day in current year
     */
    public static int getCurrentYearDay() {
        long millSeconds;

        millSeconds = System.currentTimeMillis();
        return CTool.getDayOfYear(millSeconds);

    }

    /**
     * get current timestamp
     * @return current timestamp
     */
    public static long getCurrentTimestamp() {

        return System.currentTimeMillis();
    }

    /**
     * get current year
     * @return current year
     */
    public static int getCurrentYear() {
        long millSeconds;

        millSeconds = System.currentTimeMillis();
        return CTool.getYear(millSeconds);
    }

    /**
     * get the mime type of the file
     * @param url file url or path
     * @return mime type, null if the extension is unknown
     */
    public static String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension == null) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * fix the precision of the double type value
     * @param doubleVal double value
     * @param precision precision
     * @return the value after convert
     */
    public static double fixPrecision(double doubleVal, Integer precision) {
        BigDecimal bigDecimal = BigDecimal.valueOf(doubleVal);
        bigDecimal = bigDecimal.setScale(precision, BigDecimal.ROUND_FLOOR);

        return bigDecimal.doubleValue();
    }

    /**
     * get the scale
     * @param doubleVal source value
     * @return scale
     */
    public static Integer getScale(Double doubleVal) {
        BigDecimal bigDecimal = BigDecimal.valueOf(doubleVal);

        return bigDecimal.scale();
    }

    /**
     * get the first significant digit of the value
     * @param doubleVal source value
     * @return the count of decimal shifts and the integer part after shifting
     */
    public static Pair<Integer, Integer> getMostSignificantDigit(Double doubleVal) {
        Double absVal;
        Integer absScale;
        Integer firstSignificantDigit;

        absVal = Math.abs(doubleVal);
        absScale = 0;
        if(absVal == 0){
            return new Pair<>(0, 0);
        }
        while(absVal < 1){
            absScale++;
            absVal = absVal * 10;
        }
        firstSignificantDigit = new BigDecimal(absVal).intValue();
        return new Pair<>(absScale, firstSignificantDigit);
    }

    /**
     * set full screen mode
     * @param activity activity
     */
    public static void setFullScreenMode(Activity activity) {

        try{

            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            try {
                Field field= lp.getClass().getField("layoutInDisplayCutoutMode");
                Field field1= lp.getClass().getDeclaredField("LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
                field.setInt(lp,field1.getInt(null));
            } catch (Exception e) {
                Log.e(CTool.MODULE_NAME, String.format("Set display cutout mode failed, error message:[%s].", e));
            }

            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            Field field2= View.class.getDeclaredField("SYSTEM_UI_FLAG_IMMERSIVE_STICKY");
            flags=flags|field2.getInt(null);
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);

        }catch(Exception e){
            Log.e(CTool.MODULE_NAME, String.format("Set full screen mode failed, error message:[%s].", e));
        }
    }

    /**
     * show message on the UI thread.
     * @param activity applicaiton activity instance.
     * @param content message content.
     * @param duration showing duration time.
     */
    public static void showToastMessage(Activity activity, String content, Integer duration){

        CTool.postUITask(activity, new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity.getApplicationContext(), content, duration).show();
            }
        });
    }

    /**
     * Hands a web link outside the local web server to the system browser, so that no outside
     * site loads in a WebView that holds a bridge.
     * @param context context that starts the browser.
     * @param url the URL a WebView is about to load.
     * @return true when the URL was handed on and the WebView must not load it.
     */
    public static boolean openOutsideUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        if ((!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) || "127.0.0.1".equals(uri.getHost())) {
            return false;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            Log.e(CTool.MODULE_NAME, String.format("Open url:[%s] failed, error message:[%s].", url, e));
        }
        return true;
    }
}
