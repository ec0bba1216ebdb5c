/*
 * Supplies a random default reward from a two-number interval. parse appends each number of a JSON
 * array to a list, and getReward draws a value between the first and second entries with
 * CTool.getRandomValue. getReward only succeeds when the list holds exactly two numbers.
 */
package com.velnonor.moyo.MoYoClient.CashOut;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.CTool;
import com.velnonor.moyo.E_ERROR_CODE;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Default reward interval.
 */
public class CDefaultReward {
    public final String MODULE_NAME = this.getClass().getSimpleName();

    public static final String DEFAULT_REWARD = "DEFAULT_REWARD";

    private static final Integer __DOUBLE_PRECISION = 2;

    private List<Double> __DefaultRewards = new ArrayList<>();

    public CDefaultReward() {}

    /**
     * Get default reward value from interval.
     * It does not support the case of multiple intervals configuration.
     * @return Default reward value.
     */
    public Pair<E_ERROR_CODE, Double> getReward() {
        // Any other count fails, including empty, one or three entries. parse appends without
        // clearing, so parsing [1, 5] twice leaves four entries and fails here.
        if (__DefaultRewards.size() != 2) {
            // Not config default reward config data.
            Log.e(MODULE_NAME, "Not config default reward data.");
            return new Pair<>(E_ERROR_CODE.ERROR_NOT_CONFIG_DEFAULT_REWARD, null);
        }

        Double rewardValue = CTool.getRandomValue(__DefaultRewards.get(0),__DefaultRewards.get(1));
        // CTool.fixPrecision brings the draw to __DOUBLE_PRECISION, which is 2 decimal places.
        rewardValue = CTool.fixPrecision(rewardValue, __DOUBLE_PRECISION);
        return new Pair<>(E_ERROR_CODE.OK, rewardValue);
    }

    public E_ERROR_CODE parse(JSONArray rewardIntervalArray) {
        try {
            for (int index = 0; index < rewardIntervalArray.length(); index++) {
                // getDouble throws on an element that is not numeric, which returns the parse
                // error code but keeps the numbers already appended.
                Double rewardInterval = rewardIntervalArray.getDouble(index);
                __DefaultRewards.add(rewardInterval);
            }

            return E_ERROR_CODE.OK;
        } catch (Exception e) {
            // Parse default reward config data failed.
            Log.e(MODULE_NAME, String.format("Parse default reward config data:[%s], error message:[%s].", rewardIntervalArray, e));
            return E_ERROR_CODE.ERROR_PARSE_DEFAULT_REWARD_CONFIG_DATA_FAILED;
        }
    }
}
