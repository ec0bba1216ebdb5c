/*
 * Represents one language entry. parse fills its code, label and optional version from a JSON
 * descriptor, and getLanguageItem looks up text by key in Content. parse never sets Content, so it
 * must be assigned separately; until then every lookup returns ERROR_LANGUAGE_CONTENT_IS_NULL.
 * Both methods report problems as E_ERROR_CODE values instead of throwing.
 */
package com.velnonor.moyo.MoYoClient.Language;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.E_ERROR_CODE;

import org.json.JSONObject;

public class CLanguage {
    public final String MODULE_NAME = this.getClass().getSimpleName();

    // Common json field of language data
    public static final String __JSON_FIELD_LANGUAGE_CODE = "languageCode";
    public static final String __JSON_FIELD_LANGUAGE_LABEL = "label";
    public static final String __JSON_FIELD_LANGUAGE_VERSION = "version";

    public String LanguageCode;
    public String Label;
    public JSONObject Content;
    public Boolean IsOnline;
    /**
     * Keeps its earlier value when the descriptor has no version key.
     */
    public Integer Version = 1;

    public E_ERROR_CODE parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            Log.e(MODULE_NAME, String.format("Parameter:[%s] is null.", "jsonObject"));
            return E_ERROR_CODE.ERROR_PARAMETER_IS_NULL;
        }

        try {
            // getString throws when the key is missing, so languageCode and label are required;
            // "EN" is stored as "en". If label fails, LanguageCode has already been updated.
            this.LanguageCode = jsonObject.getString(__JSON_FIELD_LANGUAGE_CODE).toLowerCase();
            this.Label = jsonObject.getString(__JSON_FIELD_LANGUAGE_LABEL);

            if(jsonObject.has(__JSON_FIELD_LANGUAGE_VERSION)) {
                // A version that cannot be read as an int throws after code and label were already
                // stored.
                this.Version = jsonObject.getInt(__JSON_FIELD_LANGUAGE_VERSION);
            }

            return E_ERROR_CODE.OK;
        } catch (Exception exp) {
            Log.e(MODULE_NAME, String.format("Parse language item:[%s] failed, error message:[%s].", jsonObject, exp));
            return E_ERROR_CODE.ERROR_PARSE_LANGUAGE_ITEM_FAILED;
        }

    }

    public Pair<E_ERROR_CODE, String> getLanguageItem(String itemKey) {
        if (this.Content == null) {
            Log.e(MODULE_NAME, String.format("Language:[%s,%d] no content.", LanguageCode,Version));
            return new Pair<E_ERROR_CODE, String>(E_ERROR_CODE.ERROR_LANGUAGE_CONTENT_IS_NULL, null);
        }

        try {
            // Checking has first tells a missing key, ERROR_LANGUAGE_ITEM_NOT_EXIST, apart from a
            // present one.
            if (this.Content.has(itemKey)) {
                Log.d(MODULE_NAME,String.format("Language item key:[%s] exist.", itemKey));
                // optString turns non-string values such as numbers into text.
                String languageItemContent = this.Content.optString(itemKey,"");
                return new Pair<E_ERROR_CODE, String>(E_ERROR_CODE.OK, languageItemContent);
            }else{
                Log.e(MODULE_NAME,String.format("Language:[%s,%d] not found item key:[%s] exist.", LanguageCode,Version, itemKey));
                return new Pair<E_ERROR_CODE, String>(E_ERROR_CODE.ERROR_LANGUAGE_ITEM_NOT_EXIST, null);
            }

        } catch (Exception exp) {
            Log.e(MODULE_NAME, String.format("Get language:[%s,%d] item key:[%s] failed, error message:[%s].", LanguageCode,Version, itemKey, exp));
            return new Pair<E_ERROR_CODE, String>(E_ERROR_CODE.ERROR_GET_LANGUAGE_ITEM_FAILED, null);
        }

    }


}
