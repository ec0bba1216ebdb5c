/*
 * Parses one JSON money-rate entry: the lowercased list of country codes it covers, plus
 * min_money, coin_rate and currency. CMoneyRateManager creates one instance per array element and
 * maps every listed country code to it. It later reads the min money and coin rate to convert
 * between money and coins.
 */
package com.velnonor.moyo.MoYoClient.CashOut;

import android.util.Log;

import com.velnonor.moyo.E_ERROR_CODE;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CMoneyRate
{
    public final String MODULE_NAME = getClass().getSimpleName();
    public static final String __CONFIG_ITEM_MONEY_RATE_ITEM_COUNTRY = "country";
    public static final String __CONFIG_ITEM_MONEY_RATE_ITEM_MIN_MONEY = "min_money";
    public static final String __CONFIG_ITEM_MONEY_RATE_ITEM_COIN_RATE = "coin_rate";
    public static final String __CONFIG_ITEM_MONEY_RATE_ITEM_CURRENCY = "currency";
    private List<String> __CountryCodes = new ArrayList<>();
    private Double __MinMoney;
    /**
     * Returned by getCoinFate; together with __MinMoney it sets the conversion ratio, e.g. min
     * money 0.5 and coin rate 1000 mean 1000 coins per 0.5 money.
     */
    private Integer __CoinRate;
    private String __Currency;

    public String getCurrency()
    {
        return __Currency;
    }

    public Double getMinMoney()
    {
        return __MinMoney;
    }

    public Integer getCoinFate()
    {
        return __CoinRate;
    }

    public Iterator<String> getCountryCodeIterator()
    {
        return __CountryCodes.iterator();
    }

    public E_ERROR_CODE parse(JSONObject Jcountry)
    {
        try
        {
            JSONArray JL = Jcountry.getJSONArray(__CONFIG_ITEM_MONEY_RATE_ITEM_COUNTRY);

            for (int CountryIdx = 0; CountryIdx < JL.length(); CountryIdx++)
            {
                // Lowercasing with Locale.ROOT gives the same result on any device locale,
                // matching the Locale.ROOT lowercasing that CMoneyRateManager applies to lookups.
                String CountryCode = JL.getString(CountryIdx).toLowerCase(Locale.ROOT);
                if (__CountryCodes.contains(CountryCode))
                {
                    Log.e(MODULE_NAME, String.format("Country code:[%s] already exist.", CountryCode));
                    continue;
                }

                __CountryCodes.add(CountryCode);
            }

            // These are read after the country codes, so a missing field returns the error with
            // codes already collected; the manager skips any entry whose parse does not return OK.
            __MinMoney = Jcountry.getDouble(__CONFIG_ITEM_MONEY_RATE_ITEM_MIN_MONEY);
            __CoinRate = Jcountry.getInt(__CONFIG_ITEM_MONEY_RATE_ITEM_COIN_RATE);
            __Currency = Jcountry.getString(__CONFIG_ITEM_MONEY_RATE_ITEM_CURRENCY);

            return E_ERROR_CODE.OK;
        }
        catch (Exception e)
        {
            Log.e(MODULE_NAME, String.format("Parse money rate:[%s] failed, error message:[%s].", Jcountry,
                e));
            return E_ERROR_CODE.ERROR_PARSE_MONEY_RATE_FAILED;
        }
    }

}
