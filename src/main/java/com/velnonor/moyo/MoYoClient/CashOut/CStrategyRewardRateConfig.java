package com.velnonor.moyo.MoYoClient.CashOut;

import android.util.Log;

import com.velnonor.moyo.E_ERROR_CODE;

import org.json.JSONObject;

/**
 * One strategy entry: a name and an integer rate.
 */
public class CStrategyRewardRateConfig {
    //config item
    public static final String __CONFIG_ITEM_STRATEGY_NAME="name";                                     //Strategy name configuration item definition
    public static final String __CONFIG_ITEM_STRATEGY_RATE="rate";                                     //Strategy rate configuration item definition

    public final String MODULE_NAME=getClass().getSimpleName();

    //member field
    private String __Name;
    private Integer __Rate;

    /**
     * @brief Constructor
    */
    public CStrategyRewardRateConfig(){}

    /**
     * @brief Constructor, support initialize member field
     *
     * @param name              Name
     * @param rate              Rate
    */
    public CStrategyRewardRateConfig(String name,Integer rate)
    {
        //Initialize member field
        __Name=name;
        __Rate=rate;
    }

    /**
     * @brief Get strategy name
     *
     * @return Strategy name
    */
    public String getName(){return __Name;}

    /**
     * @brief get strategy rate
     *
     * @return Strategy rate
    */
    public Integer getRate(){return __Rate;}

    /**
     * @brief Parse strategies level rate configuration
     *
     * @param configData        Strategies level rate configuration data
     *
     * @return Error code
    */
    public E_ERROR_CODE parse(JSONObject configData)
    {
        try
        {
            //Parse strategy information
            __Name=configData.getString(__CONFIG_ITEM_STRATEGY_NAME);
            // Both keys are required. If only the rate fails, the name has already been
            // overwritten when the error code is returned.
            __Rate=configData.getInt(__CONFIG_ITEM_STRATEGY_RATE);

            return E_ERROR_CODE.OK;
        }
        catch(Exception exception)
        {
            Log.e(MODULE_NAME, String.format("Parse strategy reward rate config data:[%s] failed, error message:[%s].",
                    configData,exception));
            return E_ERROR_CODE.ERROR_PARSE_STRATEGY_REWARD_RATE_CONFIG_DATA_FAILED;
        }
    }
}
