/*
 * Keeps two tables of languages: one built from a JSON config that names a default code plus
 * "local" and "online" entries, and one cache of loaded string content seeded from database
 * records. initLanguages must run first, since it fills the config table and then loads stored
 * records into the cache. getLanguage serves cached content when its version is at least the
 * configured one. Otherwise it fetches a string array from a bundled asset file or from the
 * "langConf" HTTP endpoint, saves an encoded record to the database, and caches the array turned
 * into a key-to-text JSON object. getLanguages and existLanguage read only the config table.
 */
package com.velnonor.moyo.MoYoClient.Language;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.CTool;
import com.velnonor.moyo.Database.CMoYoDatabase;
import com.velnonor.moyo.E_ERROR_CODE;
import com.velnonor.moyo.MoYoClient.CMoYoClientConst;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CLanguageManager
{
    /**
     * Log tag for every message in this class, taken from the runtime class, so it reads
     * "CLanguageManager" unless a subclass is used.
     */
    public final String MODULE_NAME = getClass().getSimpleName();

    public static final String __JSON_FIELD_LOCAL = "local";
    /**
     * Both keys must be present in an asset language file, but only the content array is used; the
     * language_code value is never compared with the requested code.
     */
    private static final String __LOCAL_FILE_JSON_FIELD_LANGUAGE_CODE = "language_code";
    private static final String __LOCAL_FILE_JSON_FIELD_CONTENT = "content";

    /**
     * Keyed by language code and holding the loaded content; entries made from database records
     * have IsOnline false whatever the config says.
     */
    private final HashMap<String, CLanguage> __LanguageCacheTable;
    /**
     * Keyed by the code that CLanguage.parse produces; getLanguage and existLanguage look it up
     * with the caller's string exactly as given, with no lowercasing.
     */
    private final HashMap<String, CLanguage> __ConfigLanguageTable;
    private final Context __Context;
    private final String __ServiceUrl;
    private final CMoYoDatabase __MoYoDatabase;
    private String __DeviceId;
    /**
     * Set by parse and lowercased there; stays null until initLanguages gets past the
     * default-language checks.
     */
    private String __Default;

    public String getDefaultLanguage()
    {
        return __Default;
    }


    public final static String __JSON_FIELD_DEFAULT = "default";
    public final static String __JSON_FIELD_ONLINE = "online";

    /**
     * Only stores the dependencies; both tables stay empty until initLanguages is called.
     */
    public CLanguageManager(Context context, String serviceUrl, String deviceId, CMoYoDatabase moYoDatabase)
    {
        __Context = context;
        __ServiceUrl = serviceUrl;
        __DeviceId = deviceId;
        __MoYoDatabase = moYoDatabase;

        __LanguageCacheTable = new HashMap<>();
        __ConfigLanguageTable = new HashMap<>();
    }

    /**
     * The config is parsed before the database is read, so if the database load fails the config
     * table is already filled. If parse fails partway, entries added before the error stay in the
     * config table. Calling this twice does not clear either table.
     */
    public E_ERROR_CODE initLanguages(final JSONObject jsonObject)
    {
        if(null == jsonObject)
        {
            Log.e(MODULE_NAME, String.format("Parameter:[%s] is null.", "jsonObject"));
            return E_ERROR_CODE.ERROR_PARAMETER_IS_NULL;
        }

        E_ERROR_CODE err = parse(jsonObject);
        if(err != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Parse language config data:[%s] failed, error code:[%s].", jsonObject, err));
            return err;
        }

        // 加载数据库的文件预先加载到内存
        List<CLanguageRecord> languages = new ArrayList<>();
        // loadLanguages fills the list; on failure its error code is returned unchanged and the
        // cache keeps whatever it held before.
        err = new CLanguageRecord(__MoYoDatabase).loadLanguages(languages);
        if(err != E_ERROR_CODE.OK)
        {
            return err;
        }

        for(int i = 0; i < languages.size(); i ++)
        {
            CLanguageRecord languageRecord = languages.get(i);
            // The lookup uses the record's code as stored, while a new entry is keyed by the
            // lowercased code. For a second record with the same lowercase code, only Content is
            // replaced; Label and Version stay those of the first record.
            if(__LanguageCacheTable.containsKey(languageRecord.LanguageCode))
            {
                CLanguage language = __LanguageCacheTable.get(languageRecord.LanguageCode);
                // Only the second element of the pair returned by decode is used as the content.
                language.Content = languageRecord.decode().second;
            }
            else
            {
                CLanguage language = new CLanguage();
                language.LanguageCode = languageRecord.LanguageCode.toLowerCase();
                language.Label = languageRecord.Label;
                language.Version = languageRecord.Version;
                language.IsOnline = false;
                language.Content = languageRecord.decode().second;
                __LanguageCacheTable.put(language.LanguageCode, language);
            }
        }

        return E_ERROR_CODE.OK;
    }

    /**
     * Builds [{"languageCode":..,"label":..}, ...] from the config table in HashMap iteration
     * order, not config order. An entry that fails to serialize is logged and left out, and the
     * result code is always OK.
     */
    public Pair<E_ERROR_CODE, JSONArray> getLanguages()
    {
        JSONArray jsonArray = new JSONArray();
        for(Map.Entry<String, CLanguage> entry : __ConfigLanguageTable.entrySet())
        {
            try
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("languageCode", entry.getValue().LanguageCode);
                jsonObject.put("label", entry.getValue().Label);

                jsonArray.put(jsonObject);
            }
            catch(Exception e)
            {
                Log.e(MODULE_NAME, String.format("Pack language:[%s,%s] to json failed, error message:[%s].", entry.getValue().LanguageCode, entry.getValue().Label, e));
            }
        }

        return new Pair<>(E_ERROR_CODE.OK, jsonArray);
    }

    /**
     * Exact, case-sensitive match against config table keys.
     */
    public boolean existLanguage(String languageCode)
    {
        return __ConfigLanguageTable.containsKey(languageCode);
    }

    /**
     * The default field is required and must be non-empty. Local entries are added before online
     * ones, and the duplicate check runs before insertion. A code listed in both arrays therefore
     * stays local, because the first occurrence wins. Entries that CLanguage.parse rejects are
     * skipped without a log here. Any JSON exception, such as "local" not being an array, returns
     * ERROR_PARSE_LANGUAGE_CONFIG_DATA_FAILED.
     */
    private E_ERROR_CODE parse(final JSONObject languageConfigJSONObject)
    {
        if(null == languageConfigJSONObject)
        {
            Log.e(MODULE_NAME, String.format("Parameter:[%s] is null.", "languageConfigJSONObject"));
            return E_ERROR_CODE.ERROR_PARAMETER_IS_NULL;
        }

        try
        {
            // 默认语言配置字段
            if(!languageConfigJSONObject.has(__JSON_FIELD_DEFAULT))
            {
                Log.e(MODULE_NAME, String.format("Not config:[%s] language.", __JSON_FIELD_DEFAULT));
                return E_ERROR_CODE.ERROR_NOT_CONFIG_DEFAULT_LANGUAGE;
            }

            __Default = languageConfigJSONObject.getString(__JSON_FIELD_DEFAULT);
            if(TextUtils.isEmpty(__Default))
            {
                Log.e(MODULE_NAME, String.format("Config default language:[%s] invalid.", __Default));
                return E_ERROR_CODE.ERROR_CONFIG_DEFAULT_LANGUAGE_INVALID;
            }
            // Lowercased only after the emptiness check, so "EN" is stored as "en".
            __Default = __Default.toLowerCase();

            // 设置本地语言
            if(languageConfigJSONObject.has(__JSON_FIELD_LOCAL))
            {
                JSONArray jsonArray = languageConfigJSONObject.getJSONArray(__JSON_FIELD_LOCAL);
                for(int i = 0; i < jsonArray.length(); ++ i)
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    CLanguage language = new CLanguage();
                    E_ERROR_CODE err = language.parse(jsonObject);
                    if(err != E_ERROR_CODE.OK)
                    {
                        continue;
                    }

                    if(__ConfigLanguageTable.containsKey(language.LanguageCode))
                    {
                        Log.e(MODULE_NAME, String.format("Language:[%s] already exist.", language.LanguageCode));
                        continue;
                    }

                    // This flag decides later whether getLanguage reads an asset file or
                    // downloads.
                    language.IsOnline = false;
                    __ConfigLanguageTable.put(language.LanguageCode, language);
                }
            }

            // 设置在线语言
            if(languageConfigJSONObject.has(__JSON_FIELD_ONLINE))
            {
                JSONArray jsonArray = languageConfigJSONObject.getJSONArray(__JSON_FIELD_ONLINE);
                for(int i = 0; i < jsonArray.length(); ++ i)
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    CLanguage language = new CLanguage();
                    E_ERROR_CODE err = language.parse(jsonObject);
                    if(err != E_ERROR_CODE.OK)
                    {
                        continue;
                    }

                    if(__ConfigLanguageTable.containsKey(language.LanguageCode))
                    {
                        Log.e(MODULE_NAME, String.format("Language:[%s] already exist.", language.LanguageCode));
                        continue;
                    }

                    // Marks the entry so getLanguage fetches it over HTTP instead of from assets.
                    language.IsOnline = true;
                    __ConfigLanguageTable.put(language.LanguageCode, language);
                }
            }

        }
        catch(Exception e)
        {
            Log.e(MODULE_NAME, String.format("Parse language config data:[%s] failed, error message:[%s].", languageConfigJSONObject, e));
            return E_ERROR_CODE.ERROR_PARSE_LANGUAGE_CONFIG_DATA_FAILED;
        }

        return E_ERROR_CODE.OK;
    }

    /**
     * POSTs {"params":{"lang_code":<code>,"device_id":<id>}} to "<serviceUrl>/langConf" and
     * returns the response's "data" array. The code is sent exactly as the caller passed it.
     */
    private Pair<E_ERROR_CODE, JSONArray> downloadLanguage(final String languageCode)
    {
        JSONObject postData;
        String url;
        try
        {
            url = String.format("%s/%s", __ServiceUrl, "langConf");
            postData = new JSONObject();
            JSONObject paramJSONObject = new JSONObject();
            paramJSONObject.put("lang_code", languageCode);
            paramJSONObject.put("device_id", __DeviceId);

            postData.put("params", paramJSONObject);
        }
        catch(Exception e)
        {
            Log.e(MODULE_NAME, String.format("Create request parameter failed, error message:[%s].", e.getMessage()));
            return new Pair<>(E_ERROR_CODE.ERROR_CREATE_REQUEST_PARAMETER_FAILED, null);
        }

        HashMap<String, Object> resultMap = new HashMap<>();
        // doHttpRequest fills resultMap; parseLanguageData expects the response body as raw bytes
        // under "RESULT_CONTENT". The header map is an anonymous HashMap subclass filled in its
        // initializer block.
        E_ERROR_CODE err = CTool.doHttpRequest(url, postData.toString(), resultMap, new HashMap<String, String>(){{
            put("Content-Type", "application/json");
        }});

        if(err != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Execute download language request failed, error code:[%s].", err.toString()));
            return new Pair<>(err, null);
        }

        Log.d(MODULE_NAME, "Execute user benefit request success.");
        return parseLanguageData(resultMap);
    }

    /**
     * Expects a response shaped like {"statusCode":0,"data":[...]}. A missing body, a body that is
     * not bytes, or invalid JSON each map to their own error code. A missing statusCode or data
     * field is caught below.
     */
    private Pair<E_ERROR_CODE, JSONArray> parseLanguageData(HashMap<String, Object> resultMap)
    {
        if(!resultMap.containsKey("RESULT_CONTENT"))
        {
            Log.e(MODULE_NAME, "Result content not include field data.");
            return new Pair<>(E_ERROR_CODE.ERROR_RESULT_CONTENT_NOT_INCLUDE_FIELD_DATA, null);
        }

        String result;
        try
        {
            // A value that is not a byte array makes the cast throw, which is reported as a
            // conversion failure.
            byte[] resultBytes = (byte[]) resultMap.get("RESULT_CONTENT");
            result = new String(resultBytes, StandardCharsets.UTF_8);
        }
        catch(Exception e)
        {
            Log.e(MODULE_NAME, String.format("Convert bytes to string failed, error message:[%s].", e));
            return new Pair<>(E_ERROR_CODE.ERROR_CONVERT_BYTES_TO_STRING_FAILED, null);
        }

        Pair<E_ERROR_CODE, JSONObject> respondResult = CTool.convertStringToJSONObject(result);
        if(respondResult.first != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("JSON decode failed, error code:[%s].", respondResult.first.toString()));
            return new Pair<>(respondResult.first, null);
        }

        try
        {
            JSONObject jsonObject = respondResult.second;
            int resultCode = jsonObject.getInt("statusCode");
            // Any nonzero status is a failure. The token-invalid code is reported separately from
            // every other server error.
            if(0 != resultCode)
            {
                Log.e(MODULE_NAME, String.format("Server process failed, error code:<%d>, error message:[%s].", resultCode, jsonObject.has("message") ? jsonObject.getString("message") : ""));
                // 服务端返回的令牌失效状态码
                if(CMoYoClientConst.STATIC_TOKEN_INVALID_STATUS_CODE == resultCode)
                {
                    return new Pair<>(E_ERROR_CODE.ERROR_TOKEN_INVALID, null);
                }

                return new Pair<>(E_ERROR_CODE.ERROR_SERVER_PROCESS_FAILED, null);
            }

            // The array is passed on without checking its shape; convertLanguageArrayToJSONObject
            // validates each item later.
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            return new Pair<>(E_ERROR_CODE.OK, jsonArray);
        }
        catch(Exception e)
        {
            Log.e(MODULE_NAME, String.format("Parse language data failed, error message:[%s].", e.getMessage()));
            return new Pair<>(E_ERROR_CODE.ERROR_PARSE_USER_BENEFIT_RESULT_DATA_FAILED, null);
        }
    }

    private Pair<E_ERROR_CODE, JSONArray> readLocalLanguage(final String languageCode)
    {
        // Asset path built from the lowercased code, so "EN" reads "language/en.json".
        String path = String.format("%s/%s.json", "language", languageCode.toLowerCase());
        Pair<E_ERROR_CODE, byte[]> result = CTool.readFileFromAssets(__Context, path);

        if(result.first != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Read language file:[%s] failed, error code:[%s].", path, result.first));
            return new Pair<>(result.first, null);
        }

        String languageTextInfo;
        try
        {
            languageTextInfo = new String(result.second, StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            Log.e(MODULE_NAME, String.format("Convert bytes to string failed, error message:[%s].", e));
            return new Pair<>(E_ERROR_CODE.ERROR_CONVERT_BYTES_TO_STRING_FAILED, null);
        }

        try
        {
            JSONObject jsonObject = new JSONObject(languageTextInfo);
            if(!jsonObject.has(__LOCAL_FILE_JSON_FIELD_LANGUAGE_CODE))
            {
                Log.e(MODULE_NAME, String.format("File:[%s] content has field:[%s].", path, __LOCAL_FILE_JSON_FIELD_LANGUAGE_CODE));
                return new Pair<>(E_ERROR_CODE.ERROR_LOCAL_LANGUAGE_FILE_FORMAT_INVALID, null);
            }

            if(!jsonObject.has(__LOCAL_FILE_JSON_FIELD_CONTENT))
            {
                Log.e(MODULE_NAME, String.format("File:[%s] content has field:[%s].", path, __LOCAL_FILE_JSON_FIELD_CONTENT));
                return new Pair<>(E_ERROR_CODE.ERROR_LOCAL_LANGUAGE_FILE_FORMAT_INVALID, null);
            }

            // If "content" is not an array, getJSONArray throws and the result is
            // ERROR_JSON_DECODE_FAILED.
            JSONArray jsonArray = jsonObject.getJSONArray(__LOCAL_FILE_JSON_FIELD_CONTENT);
            return new Pair<>(E_ERROR_CODE.OK, jsonArray);
        }
        catch (Exception e)
        {
            Log.e(MODULE_NAME, String.format("JSON decode failed, error message:[%s].", e));
            return new Pair<>(E_ERROR_CODE.ERROR_JSON_DECODE_FAILED, null);
        }
    }

    /**
     * Returns an object mapping string keys to text for a configured code. A cached copy is served
     * while its version is not below the config version. For example, cached 4 with config 3 is
     * served, but cached 3 with config 4 is fetched again. On a fetch, the source follows
     * IsOnline, and the result is saved to the database before the cache is updated.
     */
    public Pair<E_ERROR_CODE, JSONObject> getLanguage(final String languageCode)
    {
        if(!__ConfigLanguageTable.containsKey(languageCode))
        {
            Log.e(MODULE_NAME, String.format("Language code:[%s] no language.", languageCode));
            return new Pair<>(E_ERROR_CODE.ERROR_LANGUAGE_CODE_NO_LANGUAGE, null);
        }

        CLanguage configLanguage = __ConfigLanguageTable.get(languageCode);
        // Stays null when the cache has no entry for this code. An existing entry is reused below,
        // and only its Content is replaced.
        CLanguage language = null;

        if(__LanguageCacheTable.containsKey(languageCode))
        {
            language = __LanguageCacheTable.get(languageCode);
            // A cache entry with null Content is always fetched again, whatever its version.
            if((null != language.Content) && (language.Version >= configLanguage.Version))
            {
                return new Pair<>(E_ERROR_CODE.OK, language.Content);
            }
        }

        Pair<E_ERROR_CODE, JSONArray> languages;
        if(configLanguage.IsOnline)
        {
            // 如果配置的是在线的,就从网络上下载
            languages = downloadLanguage(languageCode);
            if(languages.first != E_ERROR_CODE.OK)
            {
                Log.e(MODULE_NAME, String.format("Download language:[%s] package from server:[%s] failed, error code:[%s].", languageCode, __ServiceUrl, languages.first));
                return new Pair<>(languages.first, null);
            }
        }
        else
        {
            // 如果配置的是本地的,就读取本地
            languages = readLocalLanguage(languageCode);
            if(languages.first != E_ERROR_CODE.OK)
            {
                Log.e(MODULE_NAME, String.format("Read language:[%s] package from local storage failed, error code:[%s].", languageCode, languages.first));
                return new Pair<>(languages.first, null);
            }
        }

        // The record takes its code, label and version from the config entry, not from the old
        // cache entry.
        CLanguageRecord languageRecord = new CLanguageRecord(__MoYoDatabase);
        languageRecord.LanguageCode = configLanguage.LanguageCode;
        languageRecord.Label = configLanguage.Label;
        languageRecord.Version = configLanguage.Version;

        // The raw downloaded or read array is what gets encoded and stored, not the converted
        // key-to-text object.
        Pair<E_ERROR_CODE, String> err = languageRecord.encode(languages.second);
        if(err.first != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Encode download language content:[%s] failed, error code:[%s].", languages.second, err.first));
            return new Pair<>(err.first, null);
        }

        languageRecord.Content = err.second;

        // 保存数据到数据库
        Pair<E_ERROR_CODE, Long> saveRet = languageRecord.save();
        // A failed save returns before the cache is touched, so the next call fetches again.
        if(saveRet.first != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Save download language content:[%s] failed, error code:[%s].", languages.second, saveRet.first));
            return new Pair<>(saveRet.first, null);
        }

        // A new cache entry is added before conversion. If conversion fails, it keeps null
        // Content, so the next call fetches again.
        if(null == language)
        {
            language = new CLanguage();
            language.LanguageCode = configLanguage.LanguageCode;
            language.Version = configLanguage.Version;
            language.Label = configLanguage.Label;
            language.IsOnline = configLanguage.IsOnline;

            __LanguageCacheTable.put(language.LanguageCode, language);
        }

        // The conversion result becomes the content served and cached for this code.
        Pair<E_ERROR_CODE, JSONObject> ret = convertLanguageArrayToJSONObject(languages.second);
        if(ret.first != E_ERROR_CODE.OK)
        {
            return new Pair<>(ret.first, null);
        }

        language.Content = ret.second;
        return new Pair<>(E_ERROR_CODE.OK, language.Content);
    }

    /**
     * Each item must be a two-element array [key, text]; items with another length are logged and
     * skipped. A repeated key keeps the last text: [["ok","OK"],["x"],["ok","Okay"]] gives
     * {"ok":"Okay"}. An item that is not an array makes getJSONArray throw, which fails the whole
     * conversion.
     */
    private Pair<E_ERROR_CODE, JSONObject> convertLanguageArrayToJSONObject(final JSONArray languageJSONArray)
    {
        try
        {
            JSONObject languageJSONObject = new JSONObject();
            for(int i = 0; i < languageJSONArray.length(); ++ i)
            {
                JSONArray itemJSONArray = languageJSONArray.getJSONArray(i);
                if((null == itemJSONArray) || (2 != itemJSONArray.length()))
                {
                    Log.e(MODULE_NAME, String.format("Item:[%s] format invalid.", itemJSONArray));
                    continue;
                }

                languageJSONObject.put(itemJSONArray.getString(0), itemJSONArray.getString(1));
            }

            return new Pair<>(E_ERROR_CODE.OK, languageJSONObject);
        }
        catch (Exception e)
        {
            Log.e(MODULE_NAME, String.format("Convert language json array:[%s] to json object failed, error message:[%s].", languageJSONArray, e));
            return new Pair<>(E_ERROR_CODE.ERROR_LANGUAGE_ARRAY_TO_JSON_OBJECT_FAILED, null);
        }
    }
}
