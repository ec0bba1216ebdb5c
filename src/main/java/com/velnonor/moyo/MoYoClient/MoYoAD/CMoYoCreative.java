/*
 * Holds one ad creative: an integer type, a URL and an optional poster. parse fills it from a JSON
 * object and reports problems as an E_ERROR_CODE instead of throwing. toJSON writes it back out as
 * a Pair of code and object, with a null object on failure. Each setter returns the value it just
 * stored.
 */
package com.velnonor.moyo.MoYoClient.MoYoAD;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.E_ERROR_CODE;
import com.velnonor.moyo.MoYoClient.CURLEncoder;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class CMoYoCreative
{
    public final String MODULE_NAME = getClass().getSimpleName();
    private Integer __Type;
    private String __Url;
    private String __Poster;

    public Integer getType()
    {
        return __Type;
    }

    public String getUrl()
    {
        return __Url;
    }

    public String getPoster(){
        return __Poster;
    }

    public Integer setType(Integer value)
    {
        __Type = value;
        return __Type;
    }

    public String setUrl(String value)
    {
        __Url = value;
        return __Url;
    }

    public String setPoster(String value){
        __Poster = value;
        return __Poster;
    }

    /**
     * True only when a poster string is set and non-empty, so an empty poster from parse counts as
     * absent.
     */
    public boolean hasPoster()
    {
        return !TextUtils.isEmpty(__Poster);
    }

    /**
     * Fields are assigned as they are read, so after a failure the type and url may already hold
     * the new values while the poster keeps its old one. A missing type or url key throws, and
     * that ends in the catch.
     */
    public E_ERROR_CODE parse(JSONObject jsonCreativeObject)
    {
        if(jsonCreativeObject == null)
        {
            return E_ERROR_CODE.ERROR_PARAMETER_IS_NULL;
        }

        try
        {
            __Type = jsonCreativeObject.getInt("type");
            __Url = jsonCreativeObject.getString("url");
            if(TextUtils.isEmpty(__Url))
            {
                Log.e(MODULE_NAME, String.format("MoYo ad item creative:[%s] url is empty.", jsonCreativeObject));
                return E_ERROR_CODE.ERROR_MOYO_AD_ITEM_CREATIVE_URL_IS_EMPTY;
            }

            // A missing or JSON-null poster leaves the previous __Poster untouched rather than
            // clearing it.
            if(jsonCreativeObject.has("poster") && !jsonCreativeObject.isNull("poster")){
                __Poster = jsonCreativeObject.optString("poster", null);
            }

            return E_ERROR_CODE.OK;
        }catch (Exception e){
            Log.e(MODULE_NAME, String.format("Parse MoYo ad item creative:[%s] failed, error message:[%s].", jsonCreativeObject, e));
            return E_ERROR_CODE.ERROR_PARSE_MOYO_AD_CREATIVE_ITEM_FAILED;
        }
    }

    public Pair<E_ERROR_CODE, JSONObject> toJSON()
    {
        try {
            JSONObject jsonResultObject = new JSONObject();
            jsonResultObject.put("type", __Type);
            // url and poster are passed through CURLEncoder with UTF-8 on the way out. Any
            // exception yields the TO_JSON_FAILED code with a null object.
            jsonResultObject.put("url", CURLEncoder.encode(__Url, StandardCharsets.UTF_8.name()));
            if(__Poster != null)
            {
                jsonResultObject.put("poster", CURLEncoder.encode(__Poster, StandardCharsets.UTF_8.name()));
            }

            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.OK, jsonResultObject);
        }catch (Exception e){
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_MOYO_AD_CREATIVE_TO_JSON_FAILED, null);
        }
    }
}
