package com.velnonor.moyo.MoYoClient.CashOut;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.E_ERROR_CODE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Strategy configs keyed by name. Reads and writes of the table go through a read-write lock.
 */
public class CStrategyRewardRateConfigManager {
    public static final String BUFFER_STRATEGY_NAME="BUFF_STRATEGY";
    //module name
    public final String MODULE_NAME=getClass().getSimpleName();

    //strategy reward rate config table and locker
    private final ReadWriteLock __StrategyRewardRateConfigTableReadWriteLock=new ReentrantReadWriteLock();
    private final HashMap<String,CStrategyRewardRateConfig> __StrategyRewardRateConfigTable=new HashMap<>();

    /**
     * @brief Has strategy reward rate config data
     *
     * @return true if strategy reward rate config data exist, otherwise false
    */
    public Boolean hasStrategyRewardRateConfigData()
    {
        // The loop body runs at most once, returning true when at least one strategy is stored.
        while(true)
        {
            if(__StrategyRewardRateConfigTable.isEmpty())
            {
                break;
            }
            else
            {
                //Return not empty
                return true;
            }
        }
        return false;
    }

    /**
     * @brief Get strategies
     *
     * @return Returns a collection of strategy keys
     */
    public List<String> getStrategies()
    {
        List<String> __Strategies=null;
        try
        {
            //Lock
            __StrategyRewardRateConfigTableReadWriteLock.readLock().lock();
            //Get a collection of keys in the table
            __Strategies=new ArrayList<>(__StrategyRewardRateConfigTable.keySet());
            // A copy of the keys is returned so callers can iterate after the read lock is
            // released. The order follows the HashMap, not the configuration.
            return __Strategies;
        }
        catch(Exception exception)
        {
            Log.e(MODULE_NAME,String.format("Get strategies failed, error message:[%s].",exception));
            return __Strategies;
        }
        finally
        {
            //Unlock
            __StrategyRewardRateConfigTableReadWriteLock.readLock().unlock();
        }
    }

    /**
     * @brief Get strategy reward rate config
     *
     * @param strategyName          Strategy name
     *
     * @return First: error code
     *         Second: strategy reward rate config, if not exist, it is null
     */
    public Pair<E_ERROR_CODE,CStrategyRewardRateConfig> getStrategyRewardRateConfig(String strategyName)
    {
        try
        {
            //Lock
            __StrategyRewardRateConfigTableReadWriteLock.readLock().lock();
            //When querying is empty, return directly
            if(__StrategyRewardRateConfigTable.containsKey(strategyName))
            {
                return new Pair<E_ERROR_CODE, CStrategyRewardRateConfig>(E_ERROR_CODE.OK,
                        __StrategyRewardRateConfigTable.get(strategyName));
            }
            else
            {
                Log.e(MODULE_NAME,String.format("Strategy reward rate config:[%s] not exist.",strategyName));
                return new Pair<E_ERROR_CODE, CStrategyRewardRateConfig>(
                        E_ERROR_CODE.ERROR_STRATEGY_REWARD_RATE_NOT_EXIST,null);
            }
        }
        catch(Exception exception)
        {
            Log.e(MODULE_NAME,String.format("Get strategy:[%s] reward rate config failed, error message:[%s].",
                    strategyName,exception));
            return new Pair<E_ERROR_CODE, CStrategyRewardRateConfig>(
                    E_ERROR_CODE.ERROR_PARSE_STRATEGIES_REWARD_RATE_CONFIG_DATA_FAILED,null);
        }
        finally
        {
            //Unlock
            __StrategyRewardRateConfigTableReadWriteLock.readLock().unlock();
        }
    }

    /**
     * @brief Parse strategies reward rate configuration
     *
     * @param jsonArrayData        Strategies reward rate configuration data
     *
     * @return Error code
    */
    public E_ERROR_CODE parse(JSONArray jsonArrayData)
    {
        Integer __TotalRate=0;
        try
        {
            //Lock
            __StrategyRewardRateConfigTableReadWriteLock.writeLock().lock();
            //Add the strategies balance rate configuration to the table
            for(Integer i = 0; i < jsonArrayData.length(); i++)
            {
                // A non-object array element throws and aborts the whole parse, keeping entries
                // already stored.
                JSONObject __JSONObjectData=jsonArrayData.getJSONObject(i);
                CStrategyRewardRateConfig __StrategyRewardRateConfig=new CStrategyRewardRateConfig();
                //parse
                E_ERROR_CODE __ErrorCode=__StrategyRewardRateConfig.parse(__JSONObjectData);
                if(__ErrorCode==E_ERROR_CODE.OK)
                {
                    // The first entry with a given name wins. Later ones are logged and skipped,
                    // and their rate is not summed.
                    if(__StrategyRewardRateConfigTable.containsKey(__StrategyRewardRateConfig.getName()))
                    {
                        Log.e(MODULE_NAME,String.format("Strategy reward rate config:[%s] already exist.",
                                __JSONObjectData));
                    }
                    else
                    {
                        //Total add the rate
                        __TotalRate+=__StrategyRewardRateConfig.getRate();
                        //put to strategy reward rate config table
                        __StrategyRewardRateConfigTable.put(__StrategyRewardRateConfig.getName(),
                                __StrategyRewardRateConfig);
                    }
                }
                else
                {
                    //Ignore all the fail config data
                }
            }

            // OK is returned even if no entry was accepted. The table is not cleared, so repeated
            // calls merge.
            return E_ERROR_CODE.OK;
        }
        catch(Exception exception)
        {
            Log.e(MODULE_NAME,String.format("Parse strategy reward rate config data:[%s] failed, error message:[%s].",
                    jsonArrayData,exception));
            return E_ERROR_CODE.ERROR_PARSE_STRATEGIES_REWARD_RATE_CONFIG_DATA_FAILED;
        }
        finally
        {
            //Unlock
            __StrategyRewardRateConfigTableReadWriteLock.writeLock().unlock();
        }
    }
}
