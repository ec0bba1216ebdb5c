package com.velnonor.moyo.MoYoClient.CashOut;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.CTool;
import com.velnonor.moyo.E_ERROR_CODE;

import java.util.HashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Day reward integral data.
 */
public class CDayReward {
    public final String MODULE_NAME = this.getClass().getSimpleName();
    // Json field names.
    private static final String __FIELD_DAY_OF_YEAR = "DayOfYear";
    private static final String __FIELD_REWARDS = "Rewards";
    /**
     * Set by parse from the JSON; null until then.
     */
    public Integer DayOfYear;
    // Reward table lock.
    private ReadWriteLock __RewardTableReadWriteLock = new ReentrantReadWriteLock();
    // Reward table.
    private HashMap<Long, CReward> __RewardTable = new HashMap<>();

    public CDayReward() {}

    /**
     * Add reward, keyed by reward time.
     * @param reward Reward item.
     * @return OK success,others failed.
     */
    public E_ERROR_CODE addReward(CReward reward) {
        E_ERROR_CODE ret = E_ERROR_CODE.OK;
        try {
            // Time is the key, so only one reward per Time can be stored. A second one gets
            // ERROR_REWARD_ALREADY_EXIST and the first is kept.
            __RewardTableReadWriteLock.writeLock().lock();
            // Reward time is long type, use it as the key to store in hashMap
            if (__RewardTable.containsKey(reward.Time)) {
                // Reward has been added.
                ret = E_ERROR_CODE.ERROR_REWARD_ALREADY_EXIST;
            } else {
                // Reward not exist, append.
                __RewardTable.put(reward.Time, reward);
            }
        } catch (Exception e) {
            // Add reward failed.
            Log.e(MODULE_NAME, String.format("Add reward:[%d,%.2f] failed, error message:[%s].", reward.Time, reward.Amount, e));
            ret = E_ERROR_CODE.ERROR_ADD_REWARD_FAILED;
        } finally {
            __RewardTableReadWriteLock.writeLock().unlock();
        }
        return ret;
    }

    /**
     * Get total reward this day.
     * @param decreaseExpenditure Whether to subtract expenditure.
     * @return Reward detail data and success flag.
     */
    public Pair<E_ERROR_CODE, Double> getDayTotalReward(boolean decreaseExpenditure) {
        Double totalReward = 0.0;
        Pair<E_ERROR_CODE, Double> ret = null;
        try {
            // Sum up all reward.
            __RewardTableReadWriteLock.readLock().lock();
            // OUT rewards are subtracted only when decreaseExpenditure is set and are otherwise
            // ignored. Any other direction counts as income. Example: incomes 1.50 and 2.25 with
            // an outgoing 0.75 give 3.00 when subtracting and 3.75 when not.
            for (CReward reward : __RewardTable.values()) {
                // Add to reward.
                if (reward.InOut == E_CASH_OUT_DIRECTION.OUT) {
                    if (decreaseExpenditure) {
                        // Decrease expenditure data.
                        totalReward -= reward.Amount;
                    }
                } else {
                    // Earning direction.
                    totalReward += reward.Amount;
                }
            }

            // The success result is rounded to two decimals. The error path instead returns the
            // unrounded partial sum gathered so far.
            ret = new Pair<>(E_ERROR_CODE.OK,
                    CTool.fixPrecision(totalReward, CCashOutRecord.__DOUBLE_PRECISION));

        } catch (Exception e) {
            // Get day total reward failed.
            Log.e(MODULE_NAME, String.format("Get total reward failed, error message:[%s].", e));
            ret = new Pair<>(E_ERROR_CODE.ERROR_GET_DAY_REWARD_FAILED, totalReward);
        } finally {
            __RewardTableReadWriteLock.readLock().unlock();
        }
        return ret;
    }

    /**
     * CDayReward -> Json format data.
     * @return Json object data.
     */
    public Pair<E_ERROR_CODE, JSONObject> toJSON() {
        try {
            // Save data to json objects.
            __RewardTableReadWriteLock.readLock().lock();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(__FIELD_DAY_OF_YEAR, this.DayOfYear);
            JSONArray rewardArray = new JSONArray();
            // The array is attached before it is filled. The object holds that same array, so
            // rewards put afterwards still appear in the output.
            jsonObject.put(__FIELD_REWARDS, rewardArray);
            // Output order follows HashMap iteration, not reward time.
            for (CReward reward : __RewardTable.values()) {
                JSONObject jsonReward = reward.toJSON().second;
                rewardArray.put(jsonReward);
            }
            return new Pair<>(E_ERROR_CODE.OK, jsonObject);
        } catch (Exception e) {
            // Json encode failed.
            Log.e(MODULE_NAME, String.format("Day reward json encode failed, error message:[%s].", e));
            return new Pair<>(E_ERROR_CODE.ERROR_JSON_ENCODE_FAILED, null);
        } finally {
            __RewardTableReadWriteLock.readLock().unlock();
        }
    }

    /**
     * Json decode day reward json object.
     * @param jsonObject Day reward json object.
     * @return E_ERROR_CODE.
     */
    public E_ERROR_CODE parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            // Parameter is null.
            Log.e(MODULE_NAME, String.format("Parameter 'jsonObject' is null."));
            return E_ERROR_CODE.ERROR_PARAMETER_IS_NULL;
        }
        try {
            // DayOfYear is set before any reward is read. Rewards are added to the existing table,
            // not swapped in for it, so a failure partway keeps both the new DayOfYear and the
            // rewards added so far.
            this.DayOfYear = jsonObject.getInt(__FIELD_DAY_OF_YEAR);
            JSONArray rewardArray = jsonObject.getJSONArray(__FIELD_REWARDS);
            for (int index = 0; index < rewardArray.length(); index++) {
                JSONObject jsonObjectOfReward = rewardArray.getJSONObject(index);
                // Decode reward json object.
                CReward reward = new CReward();
                E_ERROR_CODE jsonDecodeRet = reward.parse(jsonObjectOfReward);
                // A reward that fails to decode, or whose Time is already in the table, is logged
                // and skipped. The method still returns OK.
                if (jsonDecodeRet != E_ERROR_CODE.OK) {
                    // Decode reward failed.
                    Log.e(MODULE_NAME, String.format("Parse reward:[%s] failed, error code:[%s].", jsonObjectOfReward, jsonDecodeRet));
                } else {
                    E_ERROR_CODE addRewardRet = addReward(reward);
                    if (addRewardRet != E_ERROR_CODE.OK) {
                        // Add reward failed.
                        Log.e(MODULE_NAME, String.format("Add reward:[%s] failed, error code:[%s].", jsonObjectOfReward, addRewardRet));
                    }
                }
            }
            return E_ERROR_CODE.OK;
        } catch (Exception e) {
            // Json decode failed.
            Log.e(MODULE_NAME, String.format("JSON decode day reward json object:[%s] failed, error code:[%s].", jsonObject, e));
            return E_ERROR_CODE.ERROR_JSON_DECODE_FAILED;
        }
    }

}
