/*
 * Maps mini-game names to reward rates parsed from a JSON array of objects with "name" and "rate"
 * keys. A ReentrantReadWriteLock guards the map. parse holds the write lock for the whole array,
 * so lookups in getMiniGameRewardRate wait until parsing ends. Those lookups take the read lock
 * and may run alongside each other.
 */
package com.velnonor.moyo.MoYoClient.CashOut;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.E_ERROR_CODE;

import java.util.HashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class CMiniGameReward
{
    public final String MODULE_NAME = getClass().getSimpleName();
    private static final String __FIELD_NAME = "name";
    private static final String __FIELD_RATE = "rate";
    private final ReadWriteLock __MiniGameRewardRateTableReadWriteLock = new ReentrantReadWriteLock();
    /**
     * Never cleared, so each parse call adds to the rates already held.
     */
    private HashMap<String, Double> __MiniGameRewardRateTable = new HashMap<>();

    public Pair<E_ERROR_CODE, Double> getMiniGameRewardRate(String MiniGameName)
    {
        try
        {
            __MiniGameRewardRateTableReadWriteLock.readLock().lock();

            // A name not in the map returns ERROR_MINI_GAME_NOT_EXIST with a null rate rather than
            // a default.
            if (__MiniGameRewardRateTable.containsKey(MiniGameName))
            {
                return new Pair<>(E_ERROR_CODE.OK, __MiniGameRewardRateTable.get(MiniGameName));
            }
            else
            {
                return new Pair<>(E_ERROR_CODE.ERROR_MINI_GAME_NOT_EXIST, null);
            }
        }
        catch (Exception e)
        {
            Log.e(MODULE_NAME,
                String.format("Get mini game reward rate:[%s] failed, error message:[%s].", MiniGameName, e));
            return new Pair<>(E_ERROR_CODE.ERROR_GET_MINI_GAME_REWARD_RATE_FAILED, null);
        }
        finally
        {
            // Unlocking in finally releases the read lock on both return paths and on the
            // exception path alike.
            __MiniGameRewardRateTableReadWriteLock.readLock().unlock();
        }
    }

    public E_ERROR_CODE parse(JSONArray JA)
    {
        // Starts as the failure code and becomes OK only after the whole array is read, so an
        // exception anywhere leaves the failure code.
        E_ERROR_CODE eErrorCode = E_ERROR_CODE.ERROR_PARSE_MINI_GAME_CONFIG_DATA_FAILED;

        try
        {
            __MiniGameRewardRateTableReadWriteLock.writeLock().lock();

            for (int MiniGameIdx = 0; MiniGameIdx < JA.length(); MiniGameIdx++)
            {
                JSONObject MiniGameItem = JA.getJSONObject(MiniGameIdx);
                String MiniGameName = MiniGameItem.getString(__FIELD_NAME);
                Double MiniGameRewardRate = MiniGameItem.getDouble(__FIELD_RATE);

                // The first rate listed for a name wins; later duplicates are logged and skipped.
                if (__MiniGameRewardRateTable.containsKey(MiniGameName))
                {
                    Log.e(MODULE_NAME, String.format("Mini game:[%s] already exist.", MiniGameName));
                    continue;
                }

                // Entries added before an exception stay in the map even though parse then returns
                // the failure code.
                __MiniGameRewardRateTable.put(MiniGameName, MiniGameRewardRate);
            }

            eErrorCode = E_ERROR_CODE.OK;
        }
        catch (Exception e)
        {
            Log.e(MODULE_NAME,
                String.format("Parse mini game reward config data:[%s] failed, error message:[%s].", JA, e));
        }
        finally
        {
            __MiniGameRewardRateTableReadWriteLock.writeLock().unlock();
        }

        return eErrorCode;
    }
}
