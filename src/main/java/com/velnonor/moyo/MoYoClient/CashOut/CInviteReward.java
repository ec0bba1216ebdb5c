/*
 * Gives the reward for an invitation registration from configured numbers. parseConfig stores the
 * distinct values of a JSON array in order, and getInviteRewardValue turns them into one amount.
 * With one value it returns that value. With two or more it draws between the first and last
 * through CTool.getRandomValue. With none it returns an error code.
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
 * Invitation registration rewards
 */
public class CInviteReward {

    public final String MODULE_NAME = this.getClass().getSimpleName();

    private List<Double> __InviteRewardInterval = new ArrayList<>();

    public CInviteReward() {}

    /**
     * Invitation registration awards.
     */
    public Pair<E_ERROR_CODE, Double> getInviteRewardValue() {
        Integer inviteRewardIntervalLength = __InviteRewardInterval.size();
        // Only the first and last entries bound the draw, and middle entries are ignored. For
        // example, [10, 15, 20] draws between 10.0 and 20.0. Unlike the default reward, the result
        // is not rounded here.
        if (inviteRewardIntervalLength == 0) {
            // Invite reward config invalid.
            return new Pair<>(E_ERROR_CODE.ERROR_INVITE_REWARD_CONFIG_INVALID, null);
        } else if (inviteRewardIntervalLength == 1) {
            // Only one value.
            return new Pair<>(E_ERROR_CODE.OK, __InviteRewardInterval.get(inviteRewardIntervalLength - 1));
        } else {
            // Has interval.
            return new Pair<>(E_ERROR_CODE.OK, CTool.getRandomValue(__InviteRewardInterval.get(0), __InviteRewardInterval.get(inviteRewardIntervalLength - 1)));
        }
    }

    /**
     * Parse invite config data.
     *
     * @param itemArray Invite data.
     * @return OK success others failed.
     */
    public E_ERROR_CODE parseConfig(JSONArray itemArray) {
        if (itemArray == null) {
            // Parameter is null.
            Log.e(MODULE_NAME, "Parameter 'itemArray' is null.");
            return E_ERROR_CODE.ERROR_PARAMETER_IS_NULL;
        }

        try {
            for (int index = 0; index < itemArray.length(); index++) {
                // A value that is not numeric throws, so the method returns the parse error code
                // while the values already stored remain.
                Double itemValue = itemArray.getDouble(index);
                // Duplicates are compared by Double.equals, so [10, 10, 20] stores [10.0, 20.0].
                // Values from earlier calls also count, because the list is never cleared.
                if (__InviteRewardInterval.contains(itemValue)) {
                    // Interval already exist.
                    Log.e(MODULE_NAME, String.format("Interval value:[%.3f] already exist.", itemValue));
                    continue;
                }
                __InviteRewardInterval.add(itemValue);
            }

            return E_ERROR_CODE.OK;
        } catch (Exception e) {
            // Parse invite reward config data failed.
            Log.e(MODULE_NAME, String.format("Parse invite config data:[%s] failed, error message:[%s].", itemArray, e));
            return E_ERROR_CODE.ERROR_PARSE_INVITE_REWARD_CONFIG_DATA_FAILED;
        }
    }

}
