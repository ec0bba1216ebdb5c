package com.velnonor.moyo.MoYoClient.CashOut;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.CTool;
import com.velnonor.moyo.E_ERROR_CODE;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds balance limit percentages, kept sorted descending, and the new user reward interval. Both
 * lists are only filled by parse.
 */
public class CRewardRateConfig {
    //config item
    public static final String __CONFIG_ITEM_REWARD_RATE_NEW_USER="new_user";                          //Definition of new user reward
    public static final String __CONFIG_ITEM_REWARD_RATE_BALANCE_LIMIT="balance_limit";                 //Balance limit configuration item definition

    //module name
    public final String MODULE_NAME=getClass().getSimpleName();

    //member field
    private List<Double> __BalanceLimit=new ArrayList<>();                                              //Balance limit configuration item
    private List<Double> __NewUserReward=new ArrayList<>();                                             //New user reward

    /**
     * @brief Get delta scale
     *
     * @param balance           Current balance
     * @param initBalance       Init balance
     *
     * @return First: error code
     *         Second: delta scale, when scale plus current level is the returned value, if error, second is null
    **/
    public Pair<E_ERROR_CODE,Integer> getDeltaScale(Double balance,Double initBalance)
    {
        //Get balance limit size
        Integer __BalanceLimitSize=__BalanceLimit.size();
        // An empty limit list is reported as an error rather than as a delta of zero.
        if(__BalanceLimitSize==0)
        {
            //Not config balance limit
            Log.e(MODULE_NAME,String.format("Not config:[%s].",__CONFIG_ITEM_REWARD_RATE_BALANCE_LIMIT));
            return new Pair<E_ERROR_CODE, Integer>(
                    E_ERROR_CODE.ERROR_NOT_CONFIG_BALANCE_LIMIT,null);
        }
        else
        {
            //Process every balance limit configuration
            for(Integer i=0;i<__BalanceLimitSize;i++)
            {
                //Get the balance limit configuration
                Double __BalanceLimitConfiguration= __BalanceLimit.get(i);
                //Calculate the limit fact value
                Double __BalanceLimitValue= CTool.fixPrecision(
                        initBalance*__BalanceLimitConfiguration/100.0,
                        CCashOutRecord.__DOUBLE_PRECISION);
                //Compare balance and limit value
                if((Double.compare(balance,__BalanceLimitValue)==1)||(Double.compare(balance,__BalanceLimitValue)==0))
                {
                    // Example: limits [80,50,20], init balance 100, balance 60. 80 fails and 50
                    // matches at i=1, giving 3-1=2. A balance of 90 gives 3, and one below 20
                    // falls through to 0.
                    return new Pair<E_ERROR_CODE, Integer>(E_ERROR_CODE.OK,__BalanceLimitSize-i);
                }
            }
            //Delta scale is zero
            return new Pair<E_ERROR_CODE, Integer>(E_ERROR_CODE.OK,0);
        }
    }

    /**
     * @brief Get new user reward
     *
     * @return First: error code
     *         Second: new user reward, if error, second is null
     */
    public Pair<E_ERROR_CODE,Double> getNewUserRewardRate()
    {
        // At least two items are needed because the first and the last are the interval ends. Any
        // middle items are ignored.
        if(__NewUserReward.size()<2)
        {
            Log.e(MODULE_NAME,"New user reward interval invalid.");
            return new Pair<E_ERROR_CODE, Double>(E_ERROR_CODE.ERROR_NEW_REWARD_INTERVAL_INVALID,null);
        }
        else
        {
            try
            {
                //Get start value and end value
                Double __StartValue= __NewUserReward.get(0);
                // The list keeps insertion order, so this is the last configured value, not the
                // largest.
                Double __EndValue= __NewUserReward.get(__NewUserReward.size()-1);
                //Calculate the value
                return new Pair<E_ERROR_CODE,Double>(E_ERROR_CODE.OK, CTool.getRandomValue(__StartValue,__EndValue));
            }
            catch(Exception exception)
            {
                Log.e(MODULE_NAME,String.format("Init balance failed, error message:[%s].",exception));
                return new Pair<E_ERROR_CODE, Double>(E_ERROR_CODE.ERROR_INIT_BALANCE_FAILED,null);
            }
        }
    }

    /**
     * @brief Parse reward rate configuration
     *
     * @param configData        Reward rate configuration data
     *
     * @return Error code
    */
    public E_ERROR_CODE parse(JSONObject configData)
    {
        // A missing key or a non-numeric item ends parsing with an error, but items added before
        // the failure stay in the lists.
        try
        {
            //Parse balance limit
            JSONArray __JSONArray_BalanceLimit=configData.getJSONArray(__CONFIG_ITEM_REWARD_RATE_BALANCE_LIMIT);
            for(Integer i=0;i<__JSONArray_BalanceLimit.length();i++)
            {
                Double __Item=__JSONArray_BalanceLimit.getDouble(i);
                // Duplicates are matched by Double equality and skipped. Lists are never cleared,
                // so a second parse merges into the earlier entries.
                if(__BalanceLimit.contains(__Item))
                {
                    Log.e(MODULE_NAME,String.format("Balance limit item:[%s] already exist.",__Item));
                }
                else
                {
                    __BalanceLimit.add(__Item);
                    //Sort descending
                    Collections.sort(__BalanceLimit);
                    Collections.reverse(__BalanceLimit);
                }
            }

            //Parse new user reward
            JSONArray __JSONArray_NewUser=configData.getJSONArray(__CONFIG_ITEM_REWARD_RATE_NEW_USER);
            for(Integer i=0;i<__JSONArray_NewUser.length();i++)
            {
                Double __Item=__JSONArray_NewUser.getDouble(i);
                if(__NewUserReward.contains(__Item))
                {
                    Log.e(MODULE_NAME,String.format("new user reward item:[%s] already exist.",__Item));
                }
                else
                {
                    __NewUserReward.add(__Item);
                }
            }
            return E_ERROR_CODE.OK;
        }
        catch(Exception exception)
        {
            Log.e(MODULE_NAME, String.format("Parse reward rate config data:[%s] failed, error message:[%s].",
                    configData,exception));
            return E_ERROR_CODE.ERROR_PARSE_REWARD_RATE_CONFIG_DATA_FAILED;
        }
    }
}
