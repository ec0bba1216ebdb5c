/*
 * Holds level-up help settings read from a JSON object: an integer from the "Ads_internal" key and
 * a deduplicated list of notice strings. parseConfig fills both fields, and getNotice then picks
 * one notice at random through CTool, so a parse must succeed before any notice can be returned.
 */
package com.velnonor.moyo.MoYoClient.CashOut;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.CTool;
import com.velnonor.moyo.E_ERROR_CODE;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CLevelUpHelpConfig
{
    public final String MODULE_NAME = getClass().getSimpleName();
    private static final String __CONFIG_ITEM_NOTICE = "notice";
    private static final String __CONFIG_ITEM_ADS_INTERNAL = "Ads_internal";
    private List<String> __Notices = new ArrayList<>();
    /**
     * Stays 90 until parseConfig reads the key; a parse that fails on that key leaves this value
     * unchanged.
     */
    private Integer __AdsInternal = 90;

    public Integer getAdsInternal()
    {
        return __AdsInternal;
    }

    public Pair<E_ERROR_CODE, String> getNotice()
    {
        Integer NoticeCount = 0;
        NoticeCount = __Notices.size();
        // With no parsed notices there is nothing to pick from, so the error code comes back with
        // a null string.
        if (0 == NoticeCount)
        {
            return new Pair<>(E_ERROR_CODE.ERROR_NO_NOTICE_DATA, null);
        }

        // getRandomValue excludes its upper bound, so 0 and NoticeCount span exactly the valid indexes.
        Integer RndIndex = CTool.getRandomValue(0, NoticeCount);
        return new Pair<>(E_ERROR_CODE.OK, __Notices.get(RndIndex));
    }

    public E_ERROR_CODE parseConfig(JSONObject itemJsonObject)
    {
        try
        {
            // This is read before the notice array, so a parse that fails on the notices still
            // keeps this new value.
            __AdsInternal = itemJsonObject.getInt(__CONFIG_ITEM_ADS_INTERNAL);

            JSONArray JL = itemJsonObject.getJSONArray(__CONFIG_ITEM_NOTICE);
            for (int JLIdx = 0; JLIdx < JL.length(); JLIdx++)
            {
                String Name = JL.getString(JLIdx);
                // Notices add up across calls because the list is never cleared; a repeated string
                // is logged and skipped, so it appears in the list only once.
                if (__Notices.contains(Name))
                {
                    Log.w(MODULE_NAME, String.format("Item:[%s] already exist.", Name));
                }
                else
                {
                    __Notices.add(Name);
                }
            }

            return E_ERROR_CODE.OK;
        }
        catch (Exception e)
        {
            Log.e(MODULE_NAME, String.format("Parse level up config data:[%s] failed, error message:[%s].", itemJsonObject,
                e));
        }

        return E_ERROR_CODE.ERROR_PARSE_LEVEL_UP_CONFIG_DATA_FAILED;
    }
}
