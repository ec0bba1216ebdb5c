/*
 * Reads the reward-ad strategy from a JSON config and keeps a single switch that says whether
 * interstitial replacement is on. Callers read that switch through getIsInterstitialReplace. The
 * constructor stores the database handle and device ID, and parse sets the flag, so the getter
 * returns false until a parse succeeds.
 */
package com.velnonor.moyo.MoYoClient.MaxAdStrategy.RewardAd;

import android.util.Log;

import com.velnonor.moyo.Database.CMoYoDatabase;
import com.velnonor.moyo.E_ERROR_CODE;

import org.json.JSONObject;

public class CRewardAdStrategyManager
{
    private static final String JSON_FIELD_INTERSTITIAL_REPLACE = "InterstitialReplace";
    private static final String JSON_FIELD_INTERSTITIAL_REPLACE_FLAG = "flag";

    public final String MODULE_NAME = getClass().getSimpleName();

    private final CMoYoDatabase __MoYoDatabase;
    private final String        __DeviceId;

    /**
     * Stays false until parse finds the flag; a parse that fails leaves the previous value
     * unchanged.
     */
    private boolean __IsInterstitialReplace = false;

    public boolean getIsInterstitialReplace()
    {
        return __IsInterstitialReplace;
    }

    /**
     * 构造函数
     * @param moYoDatabase MoYo 数据库对象
     * @param deviceId 设备 ID
     */
    public CRewardAdStrategyManager(final CMoYoDatabase moYoDatabase, final String deviceId)
    {
        this.__MoYoDatabase = moYoDatabase;
        this.__DeviceId     = deviceId;
    }

    public E_ERROR_CODE parse(final JSONObject jsonObject)
    {
        if (null == jsonObject)
        {
            Log.e(MODULE_NAME, String.format("Parameter [%s] is null.", "jsonObject"));
            return E_ERROR_CODE.ERROR_PARAMETER_IS_NULL;
        }

        try
        {
            if (!jsonObject.has(JSON_FIELD_INTERSTITIAL_REPLACE))
            {
                Log.e(MODULE_NAME, String.format("Not found config:[%s].", JSON_FIELD_INTERSTITIAL_REPLACE));
                return E_ERROR_CODE.ERROR_NOT_CONFIG_INTERSTITIAL_REPLACE;
            }

            // If InterstitialReplace is not an object or the flag is not an integer, the JSON
            // getters throw, and the catch below returns the parse-failure code.
            final JSONObject interstitialReplace = jsonObject.getJSONObject(JSON_FIELD_INTERSTITIAL_REPLACE);

            if (!interstitialReplace.has(JSON_FIELD_INTERSTITIAL_REPLACE_FLAG))
            {
                Log.e(MODULE_NAME, String.format("Not found config:[%s].", JSON_FIELD_INTERSTITIAL_REPLACE_FLAG));
                return E_ERROR_CODE.ERROR_NOT_CONFIG_INTERSTITIAL_REPLACE_FLAG;
            }

            // Only the exact integer 1 turns the flag on, so {"InterstitialReplace":{"flag":1}}
            // gives true, while a flag of 0 or 2 gives false.
            this.__IsInterstitialReplace = (1 == interstitialReplace.getInt(JSON_FIELD_INTERSTITIAL_REPLACE_FLAG));
            return E_ERROR_CODE.OK;
        }
        catch (Exception e)
        {
            Log.e(MODULE_NAME, String.format("Parse reward ad strategy:[%s] failed, error message:[%s].", jsonObject, e));
            return E_ERROR_CODE.ERROR_PARSE_REWARD_AD_STRATEGY_FAILED;
        }
    }
}
