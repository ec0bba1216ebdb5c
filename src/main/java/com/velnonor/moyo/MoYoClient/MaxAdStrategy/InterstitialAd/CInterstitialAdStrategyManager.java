/*
 * Reads the "inter" and "rewardReplace" sections of a config into a CInterstitialAdStrategy and a
 * CRewardReplaceStrategy. It also keeps request, show and failed counters in a CAdShowRecord keyed
 * by this device, provider "max" and the inter ad type. Each counter method first calls init,
 * which loads or creates that record once and then reuses the cached object. The add methods
 * increment the counter in memory and then save the record to the database.
 */
package com.velnonor.moyo.MoYoClient.MaxAdStrategy.InterstitialAd;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.Database.CMoYoDatabase;
import com.velnonor.moyo.E_ERROR_CODE;
import com.velnonor.moyo.E_MAX_AD_TYPE;
import com.velnonor.moyo.MoYoClient.CAdShowRecord;
import com.velnonor.moyo.MoYoClient.CRewardReplaceStrategy;

import org.json.JSONObject;

public class CInterstitialAdStrategyManager {
    public final String MODULE_NAME = getClass().getSimpleName();

    /**
     * Null until parse reaches the "inter" section, so the getter can return null before that.
     */
    private CInterstitialAdStrategy __InterstitialAdStrategy;

    private static final String JSON_FIELD_INTERSTITIAL_AD_STRATEGY = "inter";
    private static final String JSON_FIELD_REWARD_REPLACE = "rewardReplace";

    private final CMoYoDatabase __MoYoDatabase;
    private final String __DeviceId;
    private CRewardReplaceStrategy __RewardReplaceStrategy;
    /**
     * Cache for the persisted counters. Init assigns it before trying to load, so after a failed
     * first init the field is still set, and later init calls return OK and use the in-memory
     * values.
     */
    private CAdShowRecord __InterstitialAdShowRecord = null;

    public CInterstitialAdStrategyManager(CMoYoDatabase inMoYoDatabase, String inDeviceId) {
        this.__MoYoDatabase = inMoYoDatabase;
        this.__DeviceId = inDeviceId;
    }

    /**
     * On init failure this returns (error, 0). Otherwise the counter stays incremented in memory
     * even if the save fails, and the new value is returned with the save's error code.
     */
    public Pair<E_ERROR_CODE, Integer> addRequestNumber() {
        E_ERROR_CODE errorCode = this.init();
        if (errorCode != E_ERROR_CODE.OK) return new Pair<>(errorCode, 0);

        ++this.__InterstitialAdShowRecord.RequestNumber;
        Pair<E_ERROR_CODE, Long> dataPair = this.__InterstitialAdShowRecord.save();
        if (dataPair.first != E_ERROR_CODE.OK) {
            Log.e(this.MODULE_NAME, String.format("Save ad show record failed, error code:[%s].", dataPair.first));
            return new Pair<>(dataPair.first, this.__InterstitialAdShowRecord.RequestNumber);
        }

        return new Pair<>(dataPair.first, this.__InterstitialAdShowRecord.RequestNumber);
    }

    /**
     * Returns 0 when init fails, which callers cannot tell apart from a real count of zero.
     */
    public Integer getRequestNumber() {
        E_ERROR_CODE errorCode = this.init();
        if (errorCode != E_ERROR_CODE.OK) {
            Log.e(this.MODULE_NAME, String.format("Init show ad show record failed, error code:[%s].", errorCode));
            return 0;
        }

        return this.__InterstitialAdShowRecord.RequestNumber;
    }

    /**
     * Follows the same increment-then-save pattern as addRequestNumber, applied to ShowNumber.
     */
    public Pair<E_ERROR_CODE, Integer> addShowNumber() {
        E_ERROR_CODE errorCode = this.init();
        if (errorCode != E_ERROR_CODE.OK) return new Pair<>(errorCode, 0);

        ++this.__InterstitialAdShowRecord.ShowNumber;
        Pair<E_ERROR_CODE, Long> dataPair = this.__InterstitialAdShowRecord.save();
        if (dataPair.first != E_ERROR_CODE.OK) {
            Log.e(this.MODULE_NAME, String.format("Save ad show record failed, error code:[%s].", dataPair.first));
            return new Pair<>(dataPair.first, this.__InterstitialAdShowRecord.ShowNumber);
        }

        return new Pair<>(dataPair.first, this.__InterstitialAdShowRecord.ShowNumber);
    }

    public Integer getShowNumber() {
        E_ERROR_CODE errorCode = this.init();
        if (errorCode != E_ERROR_CODE.OK) {
            Log.e(this.MODULE_NAME, String.format("Init show ad show record failed, error code:[%s].", errorCode));
            return 0;
        }

        return this.__InterstitialAdShowRecord.ShowNumber;
    }

    /**
     * Follows the same increment-then-save pattern as addRequestNumber, applied to FailedNumber.
     */
    public Pair<E_ERROR_CODE, Integer> addFailedNumber() {
        E_ERROR_CODE errorCode = this.init();
        if (errorCode != E_ERROR_CODE.OK) return new Pair<>(errorCode, 0);

        ++this.__InterstitialAdShowRecord.FailedNumber;
        Pair<E_ERROR_CODE, Long> dataPair = this.__InterstitialAdShowRecord.save();
        if (dataPair.first != E_ERROR_CODE.OK) {
            Log.e(this.MODULE_NAME, String.format("Save ad show record failed, error code:[%s].", dataPair.first));
            return new Pair<>(dataPair.first, this.__InterstitialAdShowRecord.FailedNumber);
        }

        return new Pair<>(dataPair.first, this.__InterstitialAdShowRecord.FailedNumber);
    }

    public Integer getFailedNumber() {
        E_ERROR_CODE errorCode = this.init();
        if (errorCode != E_ERROR_CODE.OK) {
            Log.e(this.MODULE_NAME, String.format("Init show ad show record failed, error code:[%s].", errorCode));
            return 0;
        }

        return this.__InterstitialAdShowRecord.FailedNumber;
    }

    public CInterstitialAdStrategy getInterstitialAdStrategy() {
        return this.__InterstitialAdStrategy;
    }

    public CRewardReplaceStrategy getRewardReplaceStrategy() {
        return this.__RewardReplaceStrategy;
    }

    /**
     * Looks up the record by device ID, "max" and the inter ordinal. Any non-OK lookup result is
     * treated as "no record yet", and a zeroed record is written, so the method returns the save's
     * code in that case.
     */
    public E_ERROR_CODE init() {
        if (this.__InterstitialAdShowRecord != null) return E_ERROR_CODE.OK;

        this.__InterstitialAdShowRecord = new CAdShowRecord(this.__MoYoDatabase);

        Pair<E_ERROR_CODE, CAdShowRecord> dataPair = this.__InterstitialAdShowRecord.getAdShowRecord(this.__DeviceId, "max", E_MAX_AD_TYPE.inter.ordinal());
        if (dataPair.first != E_ERROR_CODE.OK) {
            this.__InterstitialAdShowRecord.DeviceId = this.__DeviceId;
            // The enum ordinal is what gets stored as the ad type, so reordering E_MAX_AD_TYPE
            // would change which stored records match.
            this.__InterstitialAdShowRecord.AdType = E_MAX_AD_TYPE.inter.ordinal();
            this.__InterstitialAdShowRecord.Provider = "max";
            this.__InterstitialAdShowRecord.RequestNumber = 0;
            this.__InterstitialAdShowRecord.ShowNumber = 0;
            this.__InterstitialAdShowRecord.FailedNumber = 0;

            Pair<E_ERROR_CODE, Long> saveDataPair = this.__InterstitialAdShowRecord.save();
            if (saveDataPair.first != E_ERROR_CODE.OK) {
                Log.e(this.MODULE_NAME, String.format("Init ad show record failed, error code:[%s].", saveDataPair.first));
            }

            return saveDataPair.first;
        }

        return dataPair.first;
    }

    /**
     * Both sections must exist before anything is parsed. The "inter" section is parsed first, and
     * "rewardReplace" is parsed only if that succeeds. A section that is not a JSON object throws
     * and yields ERROR_PARSE_INTERSTITIAL_AD_STRATEGY_CONFIG_DATA_FAILED.
     */
    public E_ERROR_CODE parse(JSONObject inInterstitialAdStrategyConfigData) {
        if (!inInterstitialAdStrategyConfigData.has(JSON_FIELD_INTERSTITIAL_AD_STRATEGY)) {
            Log.e(this.MODULE_NAME, String.format("Not config:[%s].", JSON_FIELD_INTERSTITIAL_AD_STRATEGY));
            return E_ERROR_CODE.ERROR_NOT_CONFIG_INTERSTITIAL_AD_STRATEGY;
        } else if (!inInterstitialAdStrategyConfigData.has(JSON_FIELD_REWARD_REPLACE)) {
            Log.e(this.MODULE_NAME, String.format("Not config:[%s].", JSON_FIELD_REWARD_REPLACE));
            return E_ERROR_CODE.ERROR_NOT_CONFIG_REWARD_REPLACE;
        }

        try {
            E_ERROR_CODE errorCode = this.parseInterstitialAdStrategy(inInterstitialAdStrategyConfigData.getJSONObject(JSON_FIELD_INTERSTITIAL_AD_STRATEGY));
            if (errorCode != E_ERROR_CODE.OK) {
                // The section is fetched again only for the log message. It already parsed as an
                // object above, so this fetch does not throw.
                Log.e(this.MODULE_NAME, String.format("Parse interstitial ad strategy:[%s] failed, error code:[%s].", inInterstitialAdStrategyConfigData.getJSONObject(JSON_FIELD_INTERSTITIAL_AD_STRATEGY), errorCode));
                return errorCode;
            }

            return this.parseRewardReplaceStrategy(inInterstitialAdStrategyConfigData.getJSONObject(JSON_FIELD_REWARD_REPLACE));
        } catch (Exception exception) {
            Log.e(this.MODULE_NAME, String.format("Parse interstitial ad strategy config data:[%s] failed, error message:[%s].", inInterstitialAdStrategyConfigData, exception));
        }

        return E_ERROR_CODE.ERROR_PARSE_INTERSTITIAL_AD_STRATEGY_CONFIG_DATA_FAILED;
    }

    /**
     * Created on the first parse and reused afterwards, so later configs are parsed into the same
     * object.
     */
    private E_ERROR_CODE parseRewardReplaceStrategy(JSONObject inRewardReplaceJsonObject) {
        if (this.__RewardReplaceStrategy == null) {
            this.__RewardReplaceStrategy = new CRewardReplaceStrategy();
        }

        return this.__RewardReplaceStrategy.parse(inRewardReplaceJsonObject);
    }

    // 解析插页广告策略
    private E_ERROR_CODE parseInterstitialAdStrategy(JSONObject inInterstitialAdStrategyJsonObject) {
        // Because the same strategy object is reused, its group table keeps groups from earlier
        // parses unless a new group has the same request number.
        if (this.__InterstitialAdStrategy == null) {
            this.__InterstitialAdStrategy = new CInterstitialAdStrategy();
        }

        return this.__InterstitialAdStrategy.parse(inInterstitialAdStrategyJsonObject);
    }
}
