/*
 * Holds piggy bank settings parsed from a JSON object: an on/off flag, an integer rate and a list
 * of strategy names. isNeedDepositPiggyBank reports whether a given level name appears in that
 * strategy list.
 */
package com.velnonor.moyo.MoYoClient.CashOut;

import android.util.Log;

import com.velnonor.moyo.E_ERROR_CODE;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CPiggyBankConfig
{
    public final String MODULE_NAME = getClass().getSimpleName();
    public static final String __CONFIG_ITEM_PIGGY_BANK_FLAG = "flag";
    public static final String __CONFIG_ITEM_PIGGY_BANK_RATE = "rate";
    public static final String __CONFIG_ITEM_PIGGY_BANK_STRATEGIES = "strategies";

    /**
     * Disabled until parse reads the flag; __Rate stays null until then.
     */
    private Boolean __IsEnabled = false;
    private Integer __Rate;
    private List<String> __EnabledStrategies = new ArrayList<>();

    public CPiggyBankConfig()
    {

    }

    public E_ERROR_CODE parse(JSONObject Jitem)
    {
        try
        {
            // Only the value 1 enables; 0, 2 or any other integer disables.
            __IsEnabled = (1 == Jitem.getInt(__CONFIG_ITEM_PIGGY_BANK_FLAG));
            __Rate = Jitem.getInt(__CONFIG_ITEM_PIGGY_BANK_RATE);

            // The flag and rate are set before this array is read, so a parse failing here keeps
            // their new values while returning the failure code.
            JSONArray JL = Jitem.getJSONArray(__CONFIG_ITEM_PIGGY_BANK_STRATEGIES);
            for (int StrategieIdx = 0; StrategieIdx < JL.length(); StrategieIdx++)
            {
                String Stratege = JL.getString(StrategieIdx);
                if (__EnabledStrategies.contains(Stratege))
                {
                    Log.e(MODULE_NAME, String.format("Strategy:[%s] already exist.", Stratege));
                    continue;
                }
                __EnabledStrategies.add(Stratege);
            }

            return E_ERROR_CODE.OK;
        }
        catch (Exception e)
        {
            Log.e(MODULE_NAME, String.format("Parse piggy bank config data:[%s] failed, error message:[%s].", Jitem,
                e));
        }

        return E_ERROR_CODE.ERROR_PARSE_PIGGY_BANK_CONFIG_DATA_FAILED;
    }

    public Integer getRate()
    {
        return this.__Rate;
    }

    public Boolean isEnabled()
    {
        return this.__IsEnabled;
    }

    public Boolean isNeedDepositPiggyBank(String LevelName)
    {
        // Exact, case-sensitive match against the parsed strategy names; this does not look at
        // __IsEnabled.
        return this.__EnabledStrategies.contains(LevelName);
    }
}
