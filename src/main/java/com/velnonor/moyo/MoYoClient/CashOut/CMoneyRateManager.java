/*
 * Converts between money and coins per country using CMoneyRate entries kept in a map keyed by
 * lowercased country code. parse builds the map from a JSON array under a write lock. getCurrency
 * and both exchange overloads go through getMoneyRate, which takes the read lock, lowercases the
 * code and falls back to the DEFAULT entry when the country has none. Each public method pairs its
 * result with an E_ERROR_CODE and passes a lookup failure code through with a null value.
 */
package com.velnonor.moyo.MoYoClient.CashOut;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.E_ERROR_CODE;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class CMoneyRateManager
{
    public final String MODULE_NAME = getClass().getSimpleName();
    /**
     * Lookups lowercase this to "default", and config country codes are lowercased too, so a
     * config entry listing DEFAULT in any case serves as the fallback.
     */
    public static final String DEFAULT_COUNTRY_CODE = "DEFAULT";
    private final ReadWriteLock __MoneyRateTableReadWriteLock = new ReentrantReadWriteLock();
    /**
     * Several keys can point to the same CMoneyRate when one config entry lists several countries.
     */
    private final HashMap<String, CMoneyRate> __MoneyRateTable = new HashMap<>();

    public Pair<E_ERROR_CODE, String> getCurrency(String CountryCode)
    {
        Pair<E_ERROR_CODE, CMoneyRate> MoneyRateResult = getMoneyRate(CountryCode);
        if (MoneyRateResult.first != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Get country:[%s] money rate failed, error code:[%s].", CountryCode,
                MoneyRateResult.first));
            return new Pair<>(MoneyRateResult.first, null);
        }

        CMoneyRate MoneyRate = MoneyRateResult.second;
        return new Pair<>(MoneyRateResult.first, MoneyRate.getCurrency());
    }

    /**
     * Money to coins; this is told apart from the coin-to-money overload only by parameter order,
     * with the Double first here.
     */
    public Pair<E_ERROR_CODE, Double> exchange(Double Money, String CountryCode)
    {
        Double Coin = 0d;
        Pair<E_ERROR_CODE, CMoneyRate> MoneyRateResult = getMoneyRate(CountryCode);
        if (MoneyRateResult.first != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Get country:[%s] money rate failed, error code:[%s].", CountryCode,
                MoneyRateResult.first));
            return new Pair<>(MoneyRateResult.first, null);
        }

        CMoneyRate MoneyRate = MoneyRateResult.second;
        // Worked example: money 2.0 with min money 0.5 and coin rate 1000 gives (2.0 / 0.5) * 1000
        // = 4000. This is double arithmetic, so a min money of 0 yields Infinity or NaN instead of
        // an exception.
        Coin = (Money / MoneyRate.getMinMoney()) * MoneyRate.getCoinFate();

        return new Pair<>(E_ERROR_CODE.OK, Coin);
    }

    /**
     * Coins to money; the String comes first here, the reverse of the money-to-coin overload.
     */
    public Pair<E_ERROR_CODE, Double> exchange(String CountryCode, Double Coin)
    {
        Double Money = 0d;
        Pair<E_ERROR_CODE, CMoneyRate> MoneyRateResult = getMoneyRate(CountryCode);
        if (MoneyRateResult.first != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Get country:[%s] money rate failed, error code:[%s].", CountryCode,
                MoneyRateResult.first));
            return new Pair<>(MoneyRateResult.first, null);
        }

        CMoneyRate MoneyRate = MoneyRateResult.second;
        // Inverse of the other exchange: 4000 coins with coin rate 1000 and min money 0.5 gives
        // (4000 / 1000) * 0.5 = 2.0. Coin is a Double, so dividing by the Integer rate is not
        // integer division.
        Money = (Coin / MoneyRate.getCoinFate()) * MoneyRate.getMinMoney();

        return new Pair<>(E_ERROR_CODE.OK, Money);
    }

    private Pair<E_ERROR_CODE, CMoneyRate> getMoneyRate(String CountryCode)
    {
        try
        {
            this.__MoneyRateTableReadWriteLock.readLock().lock();

            // Lowercasing matches how CMoneyRate stores codes, so "US" and "us" find the same
            // entry.
            CountryCode = CountryCode.toLowerCase(Locale.ROOT);
            if (__MoneyRateTable.containsKey(CountryCode))
            {
                return new Pair<>(E_ERROR_CODE.OK, this.__MoneyRateTable.get(CountryCode));
            }
            else
            {
                Log.w(MODULE_NAME, String.format("Country:[%s] not config money rate,use default.", CountryCode));

                // An unknown country uses the default entry; only when that is also missing does
                // the caller get ERROR_COUNTRY_NOT_EXIST.
                CountryCode = DEFAULT_COUNTRY_CODE.toLowerCase(Locale.ROOT);
                if (__MoneyRateTable.containsKey(CountryCode))
                {
                    return new Pair<>(E_ERROR_CODE.OK, this.__MoneyRateTable.get(CountryCode));
                }
                else
                {
                    Log.e(MODULE_NAME,
                        String.format("Default country code:[%s] not config money rate.", CountryCode));
                    return new Pair<>(E_ERROR_CODE.ERROR_COUNTRY_NOT_EXIST, null);
                }
            }
        }
        catch (Exception e)
        {
            // Reached for example with a null CountryCode, where toLowerCase throws; the method
            // then falls through to ERROR_GET_COUNTRY_MONEY_RATE_FAILED.
            Log.e(MODULE_NAME,
                String.format("Get country:[%s] money rate config data failed, error message:[%s].", CountryCode, e));
        }
        finally
        {
            this.__MoneyRateTableReadWriteLock.readLock().unlock();
        }

        return new Pair<>(E_ERROR_CODE.ERROR_GET_COUNTRY_MONEY_RATE_FAILED, null);
    }

    public E_ERROR_CODE parse(JSONArray JL)
    {
        E_ERROR_CODE eErrorCode = E_ERROR_CODE.ERROR_PARSE_COUNTRY_MONEY_RATE_CONFIG_DATA_FAILED;
        try
        {
            this.__MoneyRateTableReadWriteLock.writeLock().lock();
            for (int JLIdx = 0; JLIdx < JL.length(); JLIdx++)
            {
                JSONObject Jcountry = JL.getJSONObject(JLIdx);
                CMoneyRate MoneyRate = new CMoneyRate();
                // An entry that fails to parse is skipped without failing the whole array;
                // CMoneyRate logs its own error.
                if (MoneyRate.parse(Jcountry) == E_ERROR_CODE.OK)
                {
                    Iterator<String> CountryCodeIter = MoneyRate.getCountryCodeIterator();
                    while (CountryCodeIter.hasNext())
                    {
                        String CountryCode = CountryCodeIter.next();
                        // A country already mapped keeps its first rate; later entries only add
                        // the codes not yet present.
                        if (__MoneyRateTable.containsKey(CountryCode))
                        {
                            Log.e(MODULE_NAME,
                                String.format("Country:[%s] money rate already exist.", CountryCode));
                            continue;
                        }

                        this.__MoneyRateTable.put(CountryCode, MoneyRate);
                    }
                }
            }

            // Reached only when the loop finishes without an exception; otherwise earlier entries
            // stay in the map but the failure code is returned.
            eErrorCode = E_ERROR_CODE.OK;
        }
        catch (Exception e)
        {
            Log.e(MODULE_NAME,
                String.format("Parse money rate config data:[%s] failed, error message:[%s].", JL, e));
        }
        finally
        {
            this.__MoneyRateTableReadWriteLock.writeLock().unlock();
        }

        return eErrorCode;
    }

}
