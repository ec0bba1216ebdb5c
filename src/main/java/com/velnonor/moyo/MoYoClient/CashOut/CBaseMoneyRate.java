/*
 * Reads a money-to-coin rate (min_money, coin_rate) from a JSON config and converts amounts with
 * it; parse must succeed before exchange is called.
 */
package com.velnonor.moyo.MoYoClient.CashOut;

import android.util.Log;

import com.velnonor.moyo.E_ERROR_CODE;

import org.json.JSONObject;

public class CBaseMoneyRate
{
    public final String MODULE_NAME = getClass().getSimpleName();
    public static final String __CONFIG_ITEM_BASE_MONEY_RATE_MIN_MONEY = "min_money";
    public static final String __CONFIG_ITEM_BASE_MONEY_RATE_COIN_RATE = "coin_rate";

    public Double   __MinMoney = null;
    private Integer __CoinRate = null;

    public E_ERROR_CODE parse(JSONObject jsonObject)
    {
        try
        {
            __MinMoney = jsonObject.getDouble(__CONFIG_ITEM_BASE_MONEY_RATE_MIN_MONEY);
            // If min_money parses but coin_rate fails, __MinMoney stays set while __CoinRate keeps
            // its previous value.
            __CoinRate = jsonObject.getInt(__CONFIG_ITEM_BASE_MONEY_RATE_COIN_RATE);
            return E_ERROR_CODE.OK;
        }
        catch(Exception e)
        {
            Log.e(MODULE_NAME, String.format("Parse base money rate config data:[%s] failed, error message:[%s].", jsonObject, e));
            return E_ERROR_CODE.ERROR_PARSE_BASE_MONEY_RATE_FAILED;
        }
    }

    /**
     * Scales by coins per min_money unit: with min_money 0.5 and coin_rate 100, 2.0 gives 2.0 /
     * 0.5 * 100 = 400.0; a null field throws NullPointerException on unboxing.
     */
    public Double exchange(Double money)
    {
        return money / __MinMoney * (double) __CoinRate;
    }
}
