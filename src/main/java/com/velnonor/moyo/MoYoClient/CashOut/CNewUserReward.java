/*
 * Holds the configured reward interval for new users and draws a reward value from it. parseConfig
 * appends deduplicated numbers from a JSON array. getRewardValue then uses the first and last of
 * them as the range passed to CTool.getRandomValue.
 */
package com.velnonor.moyo.MoYoClient.CashOut;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.CTool;
import com.velnonor.moyo.E_ERROR_CODE;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CNewUserReward
{
    public final String MODULE_NAME = getClass().getSimpleName();
    /**
     * Kept in config order rather than sorted, so the range ends are the first and last values as
     * listed.
     */
    private List<Double> __RewardInterval = new ArrayList<>();

    public Pair<E_ERROR_CODE, Double> getRewardValue()
    {
        Integer Count = __RewardInterval.size();
        if (0 == Count)
        {
            return new Pair<>(E_ERROR_CODE.ERROR_INVITE_REWARD_CONFIG_INVALID, null);
        }

        // A single value is returned as it is, e.g. [5.0] always yields 5.0.
        if (1 == Count)
        {
            return new Pair<>(E_ERROR_CODE.OK, __RewardInterval.get(Count - 1));
        }

        // For [0.5, 1.0, 2.0] the range runs from 0.5 to 2.0; the middle value plays no part.
        Double RewardValue = CTool.getRandomValue(__RewardInterval.get(0), __RewardInterval.get(Count - 1));
        return new Pair<>(E_ERROR_CODE.OK, RewardValue);
    }

    public E_ERROR_CODE parseConfig(JSONArray itemArray)
    {
        if (null == itemArray)
        {
            Log.e(MODULE_NAME, "Parameter 'itemArray' is null.");
            return E_ERROR_CODE.ERROR_PARAMETER_IS_NULL;
        }

        try
        {

            for (int ItemIdx = 0; ItemIdx < itemArray.length(); ItemIdx++)
            {
                Double IntervalValue = itemArray.getDouble(ItemIdx);
                // Duplicates are compared by Double value and skipped; values keep adding up
                // across calls since the list is never cleared.
                if (__RewardInterval.contains(IntervalValue))
                {
                    Log.e(MODULE_NAME, String.format("Interval value:[%.3f] already exist.",
                        IntervalValue));
                    continue;
                }

                __RewardInterval.add(IntervalValue);
            }
            return E_ERROR_CODE.OK;
        }
        catch (Exception e)
        {
            Log.e(MODULE_NAME,
                String.format("Parse new user reward config data:[%s] failed, error message:[%s].", itemArray.toString(), e));
            return E_ERROR_CODE.ERROR_PARSE_NEW_USER_REWARD_CONFIG_DATA_FAILED;
        }
    }
}
