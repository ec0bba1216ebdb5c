package com.velnonor.moyo.MoYoClient;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.E_ERROR_CODE;

import java.util.Collections;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Config "rewardReplace": {"flag":1, "groups":[{"showNum":int, "interval":[min,max]}]}. Only a flag
 * of 1 enables it. Items are keyed by the total show count at which each starts to apply.
 */
public class CRewardReplaceStrategy {
    public final String MODULE_NAME = getClass().getSimpleName();

    private static final String JSON_FIELD_FLAG = "flag";
    private static final String JSON_FIELD_GROUPS = "groups";

    private Boolean __IsEnable = false;
    // Reverse order: iteration runs from the largest show number down.
    private SortedMap<Integer, CRewardReplaceStrategyItem> __RewardReplaceStrategyItemTable = new TreeMap<>(Collections.reverseOrder());

    public CRewardReplaceStrategy() {
    }

    public Boolean isEnable() {
        return this.__IsEnable;
    }

    /**
     * Entries that are not objects or fail their own parse are logged and skipped.
     */
    public E_ERROR_CODE parse(JSONObject inRewardReplaceStrategy) {
        if (!inRewardReplaceStrategy.has(JSON_FIELD_FLAG)) {
            Log.e(this.MODULE_NAME, String.format("Not config:[%s].", JSON_FIELD_FLAG));
            return E_ERROR_CODE.ERROR_CONFIG_FLAG_NOT_EXIST;
        } else if (!inRewardReplaceStrategy.has(JSON_FIELD_GROUPS)) {
            Log.e(this.MODULE_NAME, String.format("Not config:[%s].", JSON_FIELD_GROUPS));
            return E_ERROR_CODE.ERROR_CONFIG_GROUPS_NOT_EXIST;
        }

        try {
            this.__IsEnable = inRewardReplaceStrategy.getInt(JSON_FIELD_FLAG) == 1;
            JSONArray jsonArray = inRewardReplaceStrategy.getJSONArray(JSON_FIELD_GROUPS);
            for (int index = 0; index < jsonArray.length(); ++index) {
                JSONObject jsonObject = jsonArray.optJSONObject(index);
                if (jsonObject == null) {
                    Log.e(this.MODULE_NAME, String.format("Reward replace strategy item:[%d] is not an object.", index));
                    continue;
                }

                CRewardReplaceStrategyItem rewardReplaceStrategyItem = new CRewardReplaceStrategyItem();
                E_ERROR_CODE errorCode = rewardReplaceStrategyItem.parse(jsonObject);
                if (errorCode != E_ERROR_CODE.OK) {
                    Log.e(this.MODULE_NAME, String.format("Parse reward replace strategy item:[%s] failed, error code:[%s].", jsonObject, errorCode));
                    continue;
                }

                this.__RewardReplaceStrategyItemTable.put(rewardReplaceStrategyItem.getShowNumber(), rewardReplaceStrategyItem);
            }

            return E_ERROR_CODE.OK;
        } catch (Exception exception) {
            Log.e(this.MODULE_NAME, String.format("Parse reward replace strategy:[%s] failed, error message:[%s].", inRewardReplaceStrategy, exception));
            return E_ERROR_CODE.ERROR_PARSE_REWARD_REPLACE_STRATEGY_ITEM_FAILED;
        }
    }

    /**
     * Returns the item with the largest show number not above inTotalShowNumber.
     */
    public Pair<E_ERROR_CODE, CRewardReplaceStrategyItem> getRewardReplaceStrategyItem(Integer inTotalShowNumber) {
        for (CRewardReplaceStrategyItem rewardReplaceStrategyItem : this.__RewardReplaceStrategyItemTable.values()) {
            if (inTotalShowNumber >= rewardReplaceStrategyItem.getShowNumber()) {
                return new Pair<>(E_ERROR_CODE.OK, rewardReplaceStrategyItem);
            }
        }

        Log.e(this.MODULE_NAME, String.format("Can't find reward replace strategy item by show number:[%d].", inTotalShowNumber));
        return new Pair<>(E_ERROR_CODE.ERROR_NOT_FOUND_REWARD_REPLACE_STRATEGY_ITEM, null);
    }
}
