/*
 * Keeps a player's cash-out state: the balance, the piggy bank, the per-strategy bonus pools, and
 * reward offers waiting to be claimed. parseConfigData loads the strategy config into a set of
 * helper config objects. initCashOutRecord then loads the saved record through the counter
 * manager, or creates and saves a new one, and most public calls run it first. Ad revenue is
 * scaled, converted to base money and split into the strategy bonus pools. getStrategyInstance or
 * getMiniGameReward offers a reward and caches it by Id, and checkReward later removes it from the
 * cache, credits it and saves the record. Amounts are kept in internal money and converted per
 * country only when returned.
 */
package com.velnonor.moyo.MoYoClient.CashOut;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.AdRevenueManager.CAdRevenue;
import com.velnonor.moyo.CTool;
import com.velnonor.moyo.E_ERROR_CODE;
import com.velnonor.moyo.MoYoClient.CNPCUser;
import com.velnonor.moyo.MoYoClient.CPrivateConfigManager;
import com.velnonor.moyo.MoYoClient.CUserAccountRecord;
import com.velnonor.moyo.MoYoClient.MiniDatabase.CKeyValue;
import com.velnonor.moyo.MoYoClient.TaskManager.CCounterManager;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only the reward cache is guarded by a lock, so the record, the config objects and the lazily
 * created helpers are read and replaced with no synchronisation.
 */
public class CCashOutManager {
    /**
     * Keys read from the strategy config object by parseConfigData. The piggy bank key is also the
     * strategyId that checkReward treats as a piggy bank withdrawal.
     */
    public static final String __CONFIG_ITEM_PIGGY_BANK = "piggyBank";
    public static final String __CONFIG_ITEM_CASH_TYPE = "cashType";
    public static final String __CONFIG_ITEM_REWARD_RATE = "reward_rate";
    public static final String __CONFIG_ITEM_STRATEGIES = "strategies";
    public static final String __CONFIG_ITEM_SHARE_REWARD = "codeshare_reward";
    public static final String __CONFIG_ITEM_PROFIT_PAY = "profit_pay";
    public static final String __CONFIG_ITEM_LEVEL_UP = "level_up";
    public static final String __CONFIG_ITEM_MINI_GAME = "miniGame";
    public static final String __CONFIG_ITEM_MONEY_RATE = "money_rate";
    public static final String __CONFIG_ITEM_SERVER_CHECK = "serverCheck";
    public static final String __CONFIG_ITEM_DEFAULT_REWARD = "default_reward";
    public static final String __CONFIG_ITEM_NEW_USER_REWARD = "newUser_reward";
    public static final String __CONFIG_ITEM_BASE_MONEY_RATE = "base_money_rate";
    public static final String __CONFIG_ITEM_BALANCE_LIMIT = "balance_limit";
    public static final String __CONFIG_ITEM_STRATEGY = "strategy_new";

    /**
     * Argument keys checkReward reads the reward Id from, with id taken before item_id; id is also
     * the field name in every JSON result built here.
     */
    public static final String __CHECK_PARAMETER_ID = "id";
    public static final String __CHECK_PARAMETER_ITEM_ID = "item_id";
    /**
     * Counter key the encoded cash-out record is stored under, read by initCashOutRecord and
     * written by saveCashOutRecord.
     */
    private static final String __KEY_CASH_OUT_RECORD = "CashOutRecord";
    private static final String JSON_FIELD_CASH_OUT_REWARD = "reward";
    /**
     * Fields read by getLimited from each entry of a pay channel's cash_id array.
     */
    private static final String PAY_CONF_JSON_FIELD_CASH_ID = "cash_id";
    private static final String PAY_CONF_JSON_FIELD_NAME = "name";
    private static final String PAY_CONF_JSON_FIELD_HIGH = "high";

    private final CPrivateConfigManager __PrivateConfigManager;
    private final CCounterManager __CounterManager;
    /**
     * Pay channel list given at construction; only its first entry is used, to find the withdrawal
     * limit.
     */
    private final JSONArray __PayConfJSONArray;
    private final CUserAccountRecord __UserAccountRecord;
    private final CNPCUser __NPCUser;
    /**
     * Tag passed to every log call in this class.
     */
    public final String MODULE_NAME = getClass().getSimpleName();
    /**
     * Stays COIN until a record is loaded or created, because initCashOutRecord only overwrites it
     * after a successful parse or save.
     */
    private E_CASH_OUT_MODE __CashOutMode = E_CASH_OUT_MODE.COIN;
    /**
     * Null until initCashOutRecord runs; getPiggyBank, getScale and the piggy bank branch of
     * checkReward use it directly.
     */
    private CCashOutRecord __CashOutRecord;

    /**
     * Guards __RewardCacheTable for the three cache helpers; nothing else in the class takes this
     * lock.
     */
    private final ReadWriteLock __RewardCacheTableReadWriteLock = new ReentrantReadWriteLock();
    private final HashMap<String, CReward> __RewardCacheTable = new HashMap<>();
    /**
     * True only after every config section has parsed in one parseConfigData call. A missing
     * strategy config leaves it false even though parseConfigData returns OK.
     */
    private Boolean __ConfigDataIsParsed = false;

    /**
     * Set from the serverCheck config value, true only when that value is exactly 1.
     */
    private Boolean __IsServerCheck = false;

    /**
     * Helper configs, each created on first parse by its init method and then parsed again in
     * place on later calls, so the same instances persist across reparses.
     */
    private CPiggyBankConfig __PiggyBankConfig = null;
    private CCashTypeConfig __CashTypeConfig = null;
    private CRewardRateConfig __RewardRateConfig = null;
    private CStrategyRewardRateConfigManager __StrategyRewardRateConfigManager = null;
    private CMoneyRateManager __MoneyRateManager = null;
    private CBaseMoneyRate __BaseMoneyRate = null;
    private CDefaultReward __DefaultReward = null;
    private CMiniGameReward __MiniGameReward = null;
    private CPopupCashOutPageConfig __PopupCashOutPageConfig = null;
    private CLevelUpHelpConfig __LevelUpHelpConfig = null;
    private CFriendCashOutManager __FriendCashOutManager = null;
    private CInviteReward __InviteReward = null;
    private CNewUserReward __NewUserReward = null;

    // region Construct
    public CCashOutManager(CPrivateConfigManager privateConfigManager, CCounterManager counterManager,
                           JSONArray payConfJSONArray, CUserAccountRecord userAccountRecord, CNPCUser npcUser) {
        __PrivateConfigManager = privateConfigManager;
        __CounterManager = counterManager;
        __PayConfJSONArray = payConfJSONArray;
        __UserAccountRecord = userAccountRecord;
        __NPCUser = npcUser;
    }
    // endregion

    // region Property
    public Boolean isServerCheck() {
        return __IsServerCheck;
    }

    /**
     * Throws if called before parseConfigData has built __MoneyRateManager.
     */
    public Pair<E_ERROR_CODE, String> getCurrency(String countryCode) {
        return __MoneyRateManager.getCurrency(countryCode);
    }
    // endregion

    // region Configure
    public E_ERROR_CODE parseConfigData() {
        // A failed lookup returns OK at once without touching __ConfigDataIsParsed;
        // initCashOutRecord checks that flag to turn this case into a failure.
        String config = CCashOutManager.__CONFIG_ITEM_STRATEGY;
        Pair<E_ERROR_CODE, Object> result = __PrivateConfigManager.getPrivateConfig(config);
        if (result.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Get config:[%s] failed, error code:[%s].",
                    config, result.first));
            // 未配置时直接返回成功
            return E_ERROR_CODE.OK;
        }

        // Any value that is not a JSON object, such as a string or array, is rejected with a
        // format error.
        if (!(result.second instanceof JSONObject)) {
            Log.e(MODULE_NAME, String.format("Cas out config data:[%s] not exist, format need json object, " +
                            "config data is:[%s] invalid.",
                    result.second.toString(), result.second.getClass()));
            return E_ERROR_CODE.ERROR_CASH_OUT_CONFIG_FORMAT_INVALID;
        }

        JSONObject strategyJSONObject = null;
        try {
            strategyJSONObject = (JSONObject) result.second;
            // getInt throws when serverCheck is missing, and the catch below turns that into
            // ERROR_PARSE_CASH_OUT_CONFIG_FAILED; this applies to every get call on a required key
            // here.
            __IsServerCheck = strategyJSONObject.getInt(CCashOutManager.__CONFIG_ITEM_SERVER_CHECK) == 1;
            // Sections are parsed in this fixed order and the first failure returns at once.
            // Sections parsed before it keep their new values, and __ConfigDataIsParsed keeps
            // whatever value it had before the call.
            E_ERROR_CODE errorCode = initPiggyBankConfig(strategyJSONObject.getJSONObject(CCashOutManager.__CONFIG_ITEM_PIGGY_BANK));
            if (errorCode != E_ERROR_CODE.OK) {
                return errorCode;
            }
            errorCode = initCashTypeConfig(strategyJSONObject.getJSONObject(CCashOutManager.__CONFIG_ITEM_CASH_TYPE));
            if (errorCode != E_ERROR_CODE.OK) {
                return errorCode;
            }
            errorCode = initRewardRateConfig(strategyJSONObject.getJSONObject(CCashOutManager.__CONFIG_ITEM_REWARD_RATE));
            if (errorCode != E_ERROR_CODE.OK) {
                return errorCode;
            }
            errorCode = initStrategyRewardRateConfigManager(strategyJSONObject.getJSONArray(CCashOutManager.__CONFIG_ITEM_STRATEGIES));
            if (errorCode != E_ERROR_CODE.OK) {
                return errorCode;
            }
            errorCode = initMoneyRateManager(strategyJSONObject.getJSONArray(CCashOutManager.__CONFIG_ITEM_MONEY_RATE));
            if (errorCode != E_ERROR_CODE.OK) {
                return errorCode;
            }
            errorCode = initDefaultReward(strategyJSONObject.getJSONArray(CCashOutManager.__CONFIG_ITEM_DEFAULT_REWARD));
            if (errorCode != E_ERROR_CODE.OK) {
                return errorCode;
            }
            errorCode = initMiniGameReward(strategyJSONObject.getJSONArray(CCashOutManager.__CONFIG_ITEM_MINI_GAME));
            if (errorCode != E_ERROR_CODE.OK) {
                return errorCode;
            }
            errorCode = initBaseMoneyRate(strategyJSONObject.getJSONObject(CCashOutManager.__CONFIG_ITEM_BASE_MONEY_RATE));
            if (errorCode != E_ERROR_CODE.OK) {
                return errorCode;
            }
            errorCode = initPopupCashOutPageConfig(strategyJSONObject.getJSONObject(CCashOutManager.__CONFIG_ITEM_PROFIT_PAY));
            if (errorCode != E_ERROR_CODE.OK) {
                return errorCode;
            }
            errorCode = initLevelUpHelpConfig(strategyJSONObject.getJSONObject(CCashOutManager.__CONFIG_ITEM_LEVEL_UP));
            if (errorCode != E_ERROR_CODE.OK) {
                return errorCode;
            }
            errorCode = initInviteReward(strategyJSONObject.getJSONArray(CCashOutManager.__CONFIG_ITEM_SHARE_REWARD));
            if (errorCode != E_ERROR_CODE.OK) {
                return errorCode;
            }
            // The last section is the only one whose result is recorded, because all earlier
            // failures have already returned.
            errorCode = initNewUserReward(strategyJSONObject.getJSONArray(CCashOutManager.__CONFIG_ITEM_NEW_USER_REWARD));
            __ConfigDataIsParsed = errorCode == E_ERROR_CODE.OK;
            return errorCode;
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Parse cash out config data:[%s] failed, error message:[%s].",
                    strategyJSONObject, e));
            return E_ERROR_CODE.ERROR_PARSE_CASH_OUT_CONFIG_FAILED;
        }
    }

    /**
     * Each init helper below follows the same pattern: create the helper once, then return the
     * result of its parse on the given JSON.
     */
    private E_ERROR_CODE initInviteReward(JSONArray inviteRewardJSONArray) {
        if (__InviteReward == null) {
            __InviteReward = new CInviteReward();
        }
        return __InviteReward.parseConfig(inviteRewardJSONArray);
    }

    /**
     * Unlike its sibling helpers this one is public, so callers outside the class can reparse the
     * new user reward section on its own.
     */
    public E_ERROR_CODE initNewUserReward(JSONArray newUserRewardJSONArray) {
        if (__NewUserReward == null) {
            __NewUserReward = new CNewUserReward();
        }
        return __NewUserReward.parseConfig(newUserRewardJSONArray);
    }

    private E_ERROR_CODE initLevelUpHelpConfig(JSONObject levelUpJSONObject) {
        if (__LevelUpHelpConfig == null) {
            __LevelUpHelpConfig = new CLevelUpHelpConfig();
        }

        return __LevelUpHelpConfig.parseConfig(levelUpJSONObject);
    }

    private E_ERROR_CODE initPopupCashOutPageConfig(JSONObject profitPayJSONObject) {
        if (__PopupCashOutPageConfig == null) {
            __PopupCashOutPageConfig = new CPopupCashOutPageConfig();
        }

        return __PopupCashOutPageConfig.parseConfig(profitPayJSONObject);
    }

    private E_ERROR_CODE initMiniGameReward(JSONArray miniGameRewardJSONArray) {
        if (__MiniGameReward == null) {
            __MiniGameReward = new CMiniGameReward();
        }

        return __MiniGameReward.parse(miniGameRewardJSONArray);
    }

    private E_ERROR_CODE initDefaultReward(JSONArray defaultRewardJSONArray) {
        if (__DefaultReward == null) {
            __DefaultReward = new CDefaultReward();
        }

        return __DefaultReward.parse(defaultRewardJSONArray);
    }

    private E_ERROR_CODE initBaseMoneyRate(JSONObject baseMoneyRateJSONObject) {
        if (__BaseMoneyRate == null) {
            __BaseMoneyRate = new CBaseMoneyRate();
        }

        return __BaseMoneyRate.parse(baseMoneyRateJSONObject);
    }

    private E_ERROR_CODE initMoneyRateManager(JSONArray moneyRateJSONArray) {
        if (__MoneyRateManager == null) {
            __MoneyRateManager = new CMoneyRateManager();
        }
        return __MoneyRateManager.parse(moneyRateJSONArray);
    }

    private E_ERROR_CODE initStrategyRewardRateConfigManager(JSONArray strategyRewardRateJSONArray) {
        if (__StrategyRewardRateConfigManager == null) {
            __StrategyRewardRateConfigManager = new CStrategyRewardRateConfigManager();
        }
        return __StrategyRewardRateConfigManager.parse(strategyRewardRateJSONArray);
    }

    private E_ERROR_CODE initRewardRateConfig(JSONObject rewardRateJSONObject) {
        if (__RewardRateConfig == null) {
            __RewardRateConfig = new CRewardRateConfig();
        }

        return __RewardRateConfig.parse(rewardRateJSONObject);
    }

    private E_ERROR_CODE initCashTypeConfig(JSONObject cashTypeJSONObject) {
        if (__CashTypeConfig == null) {
            __CashTypeConfig = new CCashTypeConfig();
        }
        return __CashTypeConfig.parse(cashTypeJSONObject);
    }

    private E_ERROR_CODE initPiggyBankConfig(JSONObject piggyBankJSONObject) {
        if (__PiggyBankConfig == null) {
            __PiggyBankConfig = new CPiggyBankConfig();
        }

        return __PiggyBankConfig.parse(piggyBankJSONObject);
    }
    // endregion

    // region Reward Manager
    private Pair<E_ERROR_CODE, CReward> getRewardFromCache(String id) {
        // The read lock lets several lookups run at once, but each one waits while an add or
        // remove holds the write lock.
        try {
            __RewardCacheTableReadWriteLock.readLock().lock();
            if (__RewardCacheTable.containsKey(id)) {
                return new Pair<>(E_ERROR_CODE.OK, __RewardCacheTable.get(id));
            } else {
                return new Pair<>(E_ERROR_CODE.ERROR_REWARD_NOT_EXIST, null);
            }
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Get reward:[%s] failed, error message:[%s].", id, e));
            return new Pair<>(E_ERROR_CODE.ERROR_GET_REWARD_FAILED, null);
        } finally {
            __RewardCacheTableReadWriteLock.readLock().unlock();
        }
    }

    /**
     * On a duplicate Id the cached reward is kept and returned alongside
     * ERROR_REWARD_ALREADY_EXIST; the new reward is dropped, not replaced.
     */
    private Pair<E_ERROR_CODE, CReward> addRewardFromCache(CReward reward) {
        try {
            // 写锁
            __RewardCacheTableReadWriteLock.writeLock().lock();
            // The check and the put run under one write lock, so two offers with the same Id
            // cannot both be stored.
            if (__RewardCacheTable.containsKey(reward.Id)) {
                Log.e(MODULE_NAME, String.format("Reward:[%s] already exist.", reward.Id));
                return new Pair<>(E_ERROR_CODE.ERROR_REWARD_ALREADY_EXIST, __RewardCacheTable.get(reward.Id));
            } else {
                // 发奖缓存
                __RewardCacheTable.put(reward.Id, reward);
                return new Pair<>(E_ERROR_CODE.OK, reward);
            }
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Add reward:[%s] failed, error message:[%s].",
                    reward.Id, e));
            return new Pair<>(E_ERROR_CODE.ERROR_GET_REWARD_FAILED, null);
        } finally {
            __RewardCacheTableReadWriteLock.writeLock().unlock();
        }
    }

    /**
     * Removing is what makes a cached reward claim-once: checkReward removes before crediting, so
     * a second claim with the same id gets ERROR_REWARD_NOT_EXIST.
     */
    private Pair<E_ERROR_CODE, CReward> removeRewardFromCache(String id) {
        try {
            // 写锁
            __RewardCacheTableReadWriteLock.writeLock().lock();
            if (__RewardCacheTable.containsKey(id)) {
                // 移除发奖缓存
                return new Pair<>(E_ERROR_CODE.OK, __RewardCacheTable.remove(id));
            } else {
                Log.e(MODULE_NAME, String.format("Reward:[%s] not exist.", id));
                return new Pair<>(E_ERROR_CODE.ERROR_REWARD_NOT_EXIST, null);
            }
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Remove reward:[%s] failed, error message:[%s].",
                    id, e));
            return new Pair<>(E_ERROR_CODE.ERROR_GET_REWARD_FAILED, null);
        } finally {
            __RewardCacheTableReadWriteLock.writeLock().unlock();
        }
    }
    // endregion

    // region CashOutRecord / CashOutMode
    private E_ERROR_CODE initCashOutRecord() {
        // 已经初始化过，则退出初始化
        if (__CashOutRecord != null && __CashOutRecord.isInit()) {
            // 检查结果忽略
            checkCashOutLimit();
            return E_ERROR_CODE.OK;
        } else {
            // Reached when no record is held, or the held record reports it is not initialised;
            // the saved value under CashOutRecord decides between creating and restoring.
            Pair<E_ERROR_CODE, CKeyValue> result = __CounterManager.getValue(__KEY_CASH_OUT_RECORD);
            // Any non-OK result from the counter manager is treated as no saved record, which
            // leads to building a fresh record.
            if (result.first != E_ERROR_CODE.OK) {
                // 说明没有存档数据
                // 没有解析config则解析
                if (!__ConfigDataIsParsed) {
                    // 第一步 parse config data
                    E_ERROR_CODE errorCode = parseConfigData();
                    // parseConfigData returns OK when the strategy config is absent; without this
                    // check a fresh record would be built from null config objects.
                    if (errorCode == E_ERROR_CODE.OK && !__ConfigDataIsParsed) {
                        errorCode = E_ERROR_CODE.ERROR_PARSE_CASH_OUT_CONFIG_FAILED;
                    }
                    if (errorCode != E_ERROR_CODE.OK) {
                        Log.e(MODULE_NAME, String.format("Get cash out record data failed, error code:[%s].",
                                errorCode));
                        return errorCode;
                    }
                }
                // The limit comes from the pay conf (see getLimited). The new record is built from
                // it, the default reward, the current cash type and the base money rate, so config
                // must be parsed first.
                Pair<E_ERROR_CODE, Double> limitResult = getLimited();
                if (limitResult.first != E_ERROR_CODE.OK) {
                    Log.e(MODULE_NAME, String.format("Get limited failed, error code:[%s].",
                            limitResult.first));
                    return limitResult.first;
                }
                // 第二步 create new cash out record
                __CashOutRecord = new CCashOutRecord(__DefaultReward, limitResult.second,
                        __CashTypeConfig.getCurrentCashType(), __BaseMoneyRate);
                // 第三步 Create bonus property, and initial value to zero
                E_ERROR_CODE errorCode = initBonuses(0.0);
                // initBonuses returns OK even when a single slot update fails (it only logs), so
                // this branch is taken only when listing the strategies throws.
                if (errorCode != E_ERROR_CODE.OK) {
                    Log.e(MODULE_NAME, String.format("Init bonuses failed, error code:[%s].",
                            errorCode));
                    return errorCode;
                }
                // 第四步 Save cash out record
                errorCode = saveCashOutRecord();
                // valueOf throws IllegalArgumentException if the stored mode, in upper case, names
                // no E_CASH_OUT_MODE constant; for example "cash" becomes "CASH" and must match a
                // constant exactly.
                if (errorCode == E_ERROR_CODE.OK) {
                    __CashOutMode = E_CASH_OUT_MODE.valueOf(__CashOutRecord.getCashOutMode().toUpperCase(Locale.ROOT));
                }
                return errorCode;
            } else {
                // The restore path builds the record from __DefaultReward and __BaseMoneyRate as
                // they stand and does not call parseConfigData.
                __CashOutRecord = new CCashOutRecord(__DefaultReward, __BaseMoneyRate);
                // If parse fails, __CashOutRecord still holds the new unparsed object, so the next
                // call goes through isInit again rather than reloading.
                E_ERROR_CODE errorCode = __CashOutRecord.parse(result.second.Value);
                if (errorCode == E_ERROR_CODE.OK) {
                    __CashOutMode = E_CASH_OUT_MODE.valueOf(__CashOutRecord.getCashOutMode().toUpperCase(Locale.ROOT));
                }
                return errorCode;
            }
        }
    }

    /**
     * Runs on each call to initCashOutRecord once a record is held, so the limit tracks the pay
     * conf and the record is saved again every time.
     */
    private E_ERROR_CODE checkCashOutLimit() {
        Pair<E_ERROR_CODE, Double> limitResult = getLimited();
        if (limitResult.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Get limited failed, error code:[%s].",
                    limitResult.first));
            return limitResult.first;
        }
        // 更新上限
        E_ERROR_CODE errorCode = __CashOutRecord.updateLimited(limitResult.second);
        if (errorCode != E_ERROR_CODE.OK) {
            Log.w(MODULE_NAME, String.format("Update limited failed, error code:[%s].", errorCode));
            return errorCode;
        }
        // Saving after each limit refresh means every read path, such as getBalance, also writes
        // storage.
        return saveCashOutRecord();
    }

    /**
     * Finds the withdrawal limit: the first pay channel's cash_id array is scanned for the first
     * entry whose high is true, and that entry's name is read as a number.
     */
    private Pair<E_ERROR_CODE, Double> getLimited() {
        try {
            // 检查基础数据
            if (__PayConfJSONArray.length() == 0) {
                Log.e(MODULE_NAME, String.format("Not include any pay channel data:[%s].",
                        __PayConfJSONArray));
                return new Pair<>(E_ERROR_CODE.ERROR_NO_PAY_CHANNEL_CONFIG_DATA, null);
            }
            // 取第一个支付渠道的配置数据
            JSONObject firstPayChannelConf = __PayConfJSONArray.getJSONObject(0);
            // Example: cash_id [{"name":"0.3"},{"name":"50","high":true}] gives a limit of 50.0,
            // since getDouble also converts numeric strings; a non-numeric name throws and returns
            // ERROR_GET_LIMITED_FAILED.
            JSONArray cashIdJSONArray = firstPayChannelConf.getJSONArray(PAY_CONF_JSON_FIELD_CASH_ID);
            JSONObject highJSONObject = null;
            // 遍历找出high项
            for (int index = 0; index < cashIdJSONArray.length(); ++index) {
                JSONObject item = cashIdJSONArray.getJSONObject(index);
                // Entries without high, or with high false, are skipped; a non-boolean high makes
                // getBoolean throw, which ends the whole lookup.
                if (item.has(PAY_CONF_JSON_FIELD_HIGH) && item.getBoolean(PAY_CONF_JSON_FIELD_HIGH)) {
                    highJSONObject = item;
                    break;
                }
            }

            // 未找到high项
            if (highJSONObject == null) {
                Log.e(MODULE_NAME, String.format("Not found high config in pay conf:[%s].",
                        __PayConfJSONArray));
                return new Pair<>(E_ERROR_CODE.ERROR_NOT_FOUND_HIGH_CONFIG, null);
            }

            // Only the first high entry counts, because the loop breaks at it.
            Double limited = highJSONObject.getDouble(PAY_CONF_JSON_FIELD_NAME);
            return new Pair<>(E_ERROR_CODE.OK, limited);
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Get limited from pay conf:[%s] failed, error message:[%s].",
                    __PayConfJSONArray, e));
            return new Pair<>(E_ERROR_CODE.ERROR_GET_LIMITED_FAILED, null);
        }
    }

    /**
     * Encodes the whole record and writes it under one key, replacing the previous value; nothing
     * is written if encoding fails.
     */
    private E_ERROR_CODE saveCashOutRecord() {
        Pair<E_ERROR_CODE, String> result = __CashOutRecord.encode();
        if (result.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Cash out record encode failed, error code:{%s].",
                    result.first));
            return result.first;
        } else {
            return __CounterManager.setKeyValue(__KEY_CASH_OUT_RECORD, result.second);
        }
    }
    // endregion

    // region New User Reward
    private Pair<E_ERROR_CODE, CReward> getNewUserReward() {
        // The new user reward is built with the record's invite reward factory, using the amount
        // from the new user config instead of the invite config.
        Pair<E_ERROR_CODE, Double> rewardResult = __NewUserReward.getRewardValue();
        if (rewardResult.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Get new user reward value failed, error code:[%s].",
                    rewardResult.first));
            return new Pair<>(rewardResult.first, null);
        }
        Log.d(MODULE_NAME, String.format("Get new user reward:$[%.2f].", rewardResult.second));
        // Relies on __CashOutRecord already being loaded, since this path does not call
        // initCashOutRecord.
        Pair<E_ERROR_CODE, CReward> rewardResult2 = __CashOutRecord.getInviteReward(rewardResult.second);
        if (rewardResult2.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Get invite reward failed, error code:[%s].",
                    rewardResult2.first));
            return new Pair<>(rewardResult2.first, null);
        }
        // The offer is only cached here; it is credited later through checkReward with strategyId
        // newUser.
        return addRewardFromCache(rewardResult2.second);
    }
    // endregion

    // region Balance
    public Pair<E_ERROR_CODE, Double> getBalance(String countryCode) {
        // The record keeps its balance in internal money. exchange(countryCode, amount) converts it into
        // the currency for countryCode.
        Pair<E_ERROR_CODE, Double> balanceResult = getBalance();
        if (balanceResult.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Get balance failed, error code:[%s].",
                    balanceResult.first));
            return new Pair<>(balanceResult.first, null);
        }

        Pair<E_ERROR_CODE, Double> rewardResult = __MoneyRateManager.exchange(countryCode, balanceResult.second);
        if (rewardResult.first == E_ERROR_CODE.OK) {
            Log.d(MODULE_NAME, String.format("Get balance success, balance:[%.2f].",
                    rewardResult.second));
        }

        return rewardResult;
    }

    /**
     * Returns the balance in internal money with no conversion; updateAdRevenue uses this form to
     * compare against the limit.
     */
    private Pair<E_ERROR_CODE, Double> getBalance() {
        E_ERROR_CODE errorCode = initCashOutRecord();
        if (errorCode != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Init cash out record failed, error code:[%s].",
                    errorCode));
            return new Pair<E_ERROR_CODE, Double>(errorCode, null);
        }
        return __CashOutRecord.getBalance();
    }
    // endregion

    // region Reward
    private Pair<E_ERROR_CODE, CReward> getReward(String type) {
        // Loading the record first ensures the per-strategy bonus pools exist before the record
        // builds a reward from them.
        E_ERROR_CODE errorCode = initCashOutRecord();
        if (errorCode != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Init cash out record failed, error code:[%s].",
                    errorCode));
            return new Pair<>(errorCode, null);
        }

        // 第二步，创建发奖
        Pair<E_ERROR_CODE, CReward> rewardResult = __CashOutRecord.getReward(type);
        // The record's own failure codes are passed through without logging.
        if (rewardResult.first != E_ERROR_CODE.OK) {
            return rewardResult;
        }

        // Caching under the reward's Id lets checkReward find it later; a reward whose Id is
        // already cached is refused.
        return addRewardFromCache(rewardResult.second);
    }

    /**
     * Unlike most calls, this one returns a mode on failure too: the current __CashOutMode when
     * init reports an error, or COIN when an exception escapes.
     */
    public Pair<E_ERROR_CODE, E_CASH_OUT_MODE> getCashOutMode() {
        // The try also catches exceptions from initCashOutRecord, such as valueOf rejecting a
        // stored mode string.
        try {
            E_ERROR_CODE errorCode = initCashOutRecord();
            if (errorCode != E_ERROR_CODE.OK) {
                Log.e(MODULE_NAME, String.format("Init cash out record failed, error code:[%s].",
                        errorCode));
                return new Pair<>(errorCode, __CashOutMode);
            }
            return new Pair<>(E_ERROR_CODE.OK, __CashOutMode);
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Get cash out mode failed, user default cash out mode, " +
                    "error message:[%s].", e));
            // Falls back to COIN and does not store it in __CashOutMode.
            return new Pair<>(E_ERROR_CODE.ERROR_GET_CASH_OUT_MODE_FAILED, E_CASH_OUT_MODE.COIN);
        }
    }
    // endregion

    // region Reward/CheckPoint
    public Pair<E_ERROR_CODE, Double> withdraw(Double money, String countryCode) {
        // Converts the requested local amount to internal money, withdraws it, saves the record,
        // and returns the new balance in the country's currency.
        E_ERROR_CODE errorCode = initCashOutRecord();
        // The local amount is first turned into internal money, then withdrawn from the record;
        // each step aborts the whole call on failure.
        if (errorCode != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Init cash out record failed, error code:[%s].",
                    errorCode));
            return new Pair<>(errorCode, null);
        }

        // This overload takes the amount first and, as the log says, converts the country's local money
        // into internal money. The calls that take countryCode first convert the other way.
        Pair<E_ERROR_CODE, Double> moneyResult = __MoneyRateManager.exchange(money, countryCode);
        if (moneyResult.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Exchange country:[%s] money:[%.6f] to moyo money failed, " +
                            "error code:[%s].",
                    countryCode, money, moneyResult.first));
            return new Pair<>(moneyResult.first, null);
        }

        // Nothing is saved if the record refuses the withdrawal, so the stored state is unchanged.
        Pair<E_ERROR_CODE, Double> balanceResult = __CashOutRecord.withdraw(moneyResult.second);
        if (balanceResult.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Withdraw:[%.2f] failed, error code:[%s].",
                    moneyResult.second, balanceResult.first));
            return new Pair<>(balanceResult.first, null);
        }

        // The withdrawal lives only in memory until this save succeeds; a failed save returns an
        // error but leaves the in-memory balance reduced.
        errorCode = saveCashOutRecord();
        if (errorCode != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Save cash out record failed, error code:[%s].",
                    errorCode));
            return new Pair<>(errorCode, null);
        }

        // This balance is read after the save. getBalance(countryCode) runs initCashOutRecord again, which
        // also saves the record again.
        balanceResult = getBalance(countryCode);
        if (balanceResult.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Get balance failed, error code:[%s].",
                    balanceResult.first));
            return new Pair<>(balanceResult.first, null);
        }

        // errorCode is OK here, since every failure above has returned.
        return new Pair<>(errorCode, balanceResult.second);
    }

    /**
     * Claims a previously offered reward. The strategyId chooses how it is credited. Each success
     * returns id, name, type "money", plus piggyBank and count converted for countryCode and rounded to
     * __DOUBLE_PRECISION.
     */
    public Pair<E_ERROR_CODE, JSONObject> checkReward(String countryCode, String strategyId, HashMap<String, Object> args) {
        // The id is required only to identify the claim; for the piggy bank branch it is checked
        // for presence but not looked up in the cache.
        String id;
        // A present id key with a null value yields null and is rejected below, even if item_id
        // holds a value.
        if (args.containsKey(__CHECK_PARAMETER_ID)) {
            id = (String)args.get(__CHECK_PARAMETER_ID);
        } else {
            id = (String)args.get(__CHECK_PARAMETER_ITEM_ID);
        }
        // A value that is not a String under these keys makes the cast throw, which is not caught
        // in this method.
        if (id == null) {
            Log.e(MODULE_NAME, String.format("Strategy:[%s] instance id not exist.", strategyId));
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_STRATEGY_INSTANCE_ID_NOT_EXIST, null);
        }

        // The piggy bank claim bypasses the reward cache: the reward comes straight from the
        // record's piggy bank, and __CashOutRecord must already be loaded.
        if (strategyId.equals(CCashOutManager.__CONFIG_ITEM_PIGGY_BANK)) {
            // withdrawFromPiggyBank returns the reward to credit; addReward below records it and
            // the save persists both.
            Pair<E_ERROR_CODE, CReward> rewardResult = __CashOutRecord.withdrawFromPiggyBank();
            if (rewardResult.first != E_ERROR_CODE.OK) {
                Log.e(MODULE_NAME, String.format("Withdraw money from piggy bank failed, error code:[%s].",
                        rewardResult.first));
                return new Pair<E_ERROR_CODE, JSONObject>(rewardResult.first, null);
            }
            try {
                CReward reward = rewardResult.second;
                // Only addReward is called here, so this branch neither deposits into the piggy
                // bank nor reduces a strategy bonus, unlike updateMoneyFromStrategy.
                E_ERROR_CODE errorCode = __CashOutRecord.addReward(reward);
                if (errorCode != E_ERROR_CODE.OK) {
                    Log.e(MODULE_NAME, String.format("Add piggy bank reward:[%s,%s,%.2f] failed, error code:[%s].",
                            strategyId, reward.Id, reward.Amount, errorCode));
                    return new Pair<E_ERROR_CODE, JSONObject>(errorCode, null);
                }

                // The returned JSON carries this save's result, which is OK at this point.
                errorCode = saveCashOutRecord();
                if (errorCode != E_ERROR_CODE.OK) {
                    Log.e(MODULE_NAME, String.format("Check strategy:[%s,%s] failed, error code:[%s].",
                            strategyId, id, errorCode));
                    return new Pair<E_ERROR_CODE, JSONObject>(errorCode, null);
                }

                // getBalance re-runs initCashOutRecord, which refreshes the limit and saves again
                // before the balance is converted.
                Pair<E_ERROR_CODE, Double> balanceResult = getBalance(countryCode);
                if (balanceResult.first != E_ERROR_CODE.OK) {
                    Log.e(MODULE_NAME, String.format("Get balance failed, error code:[%s].",
                            balanceResult.first));
                    return new Pair<>(balanceResult.first, null);
                }

                JSONObject strategyJSONObject = new JSONObject();
                strategyJSONObject.put(__CHECK_PARAMETER_ID, reward.Id);
                strategyJSONObject.put("name", strategyId);
                strategyJSONObject.put("type", "money");
                // A failed conversion here yields 0.0 rather than an error (see getPiggyBank).
                Double piggyBankCount = getPiggyBank(countryCode);
                strategyJSONObject.put("piggyBank", CTool.fixPrecision(piggyBankCount, CCashOutRecord.__DOUBLE_PRECISION));
                strategyJSONObject.put("count", CTool.fixPrecision(balanceResult.second, CCashOutRecord.__DOUBLE_PRECISION));
                Log.d(MODULE_NAME, String.format("Check reward:[%s],check result:[%s] success.",
                        reward.toJSON().second, strategyJSONObject));
                return new Pair<E_ERROR_CODE, JSONObject>(errorCode, strategyJSONObject);
            } catch (Exception e) {
                Log.e(MODULE_NAME, String.format("Check reward instance failed, error message:[%s].", e));
                return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_PACK_PIGGY_BANK_STRATEGY_INSTANCE_FAILED, null);
            }
        }
        // The reward is taken out of the cache before any strategy check, so a claim rejected
        // below, such as a repeated daily claim, cannot be retried with the same id.
        Pair<E_ERROR_CODE, CReward> rewardResult = removeRewardFromCache(id);
        if (rewardResult.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Remove reward:[%s] from cache table failed, error code:[%s].",
                    id, rewardResult.first));
            return new Pair<E_ERROR_CODE, JSONObject>(rewardResult.first, null);
        }

        // From here the strategyId picks how the cached reward is credited: daily, newUser and
        // steal have their own paths and every other id is credited through
        // updateMoneyFromStrategy.
        CReward reward = rewardResult.second;
        E_ERROR_CODE errorCode;
        ///区分不同类型奖励
        switch (strategyId) {
            // The daily flag is checked before crediting and set only after the credit and balance
            // read succeed, so a failure in between leaves the day unclaimed.
            case "daily": {
                //每日奖励
                //检查是否领取了每日奖励
                if (__UserAccountRecord.isReceivedDailyReward()) {
                    Log.e(MODULE_NAME, String.format("Day:[%s]'s reward already received.",
                            CTool.getCurrentYearDay()));
                    return new Pair<>(E_ERROR_CODE.ERROR_ALREADY_RECEIVED_DAILY_REWARD, null);
                }
                // Credits the reward: piggy bank deposit if configured, bonus pool reduction,
                // addReward and save.
                errorCode = updateMoneyFromStrategy(strategyId, reward);
                if (errorCode != E_ERROR_CODE.OK) {
                    Log.e(MODULE_NAME, String.format("Update reward money failed, error code:[%s].",
                            errorCode));
                    return new Pair<E_ERROR_CODE, JSONObject>(errorCode, null);
                }
                Pair<E_ERROR_CODE, Double> balanceResult = getBalance(countryCode);
                if (balanceResult.first != E_ERROR_CODE.OK) {
                    Log.e(MODULE_NAME, String.format("Get balance failed, error code:[%s].",
                            balanceResult.first));
                    return new Pair<>(balanceResult.first, null);
                }
                //更新每日领取状态
                try {
                    // It sits inside the same try as the JSON build, so an exception thrown while
                    // marking the day is reported as ERROR_JSON_ENCODE_FAILED after the money has
                    // been credited.
                    __UserAccountRecord.receiveDailyRewardComplete();
                    JSONObject strategyJSONObject = new JSONObject();
                    strategyJSONObject.put(__CHECK_PARAMETER_ID, reward.Id);
                    strategyJSONObject.put("name", strategyId);
                    strategyJSONObject.put("type", "money");
                    Double piggyBankCount = getPiggyBank(countryCode);
                    strategyJSONObject.put("piggyBank", CTool.fixPrecision(piggyBankCount, CCashOutRecord.__DOUBLE_PRECISION));
                    strategyJSONObject.put("count", CTool.fixPrecision(balanceResult.second, CCashOutRecord.__DOUBLE_PRECISION));
                    Log.d(MODULE_NAME, String.format("Check reward:[%s],check result:[%s] success.",
                            reward.toJSON().second, strategyJSONObject));
                    return new Pair<E_ERROR_CODE, JSONObject>(errorCode, strategyJSONObject);
                } catch (Exception ex) {
                    Log.e(MODULE_NAME, String.format("Package strategy instance json object failed, error code:[%s].", ex));
                    return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_JSON_ENCODE_FAILED, null);
                }
            }
            // newUser rewards skip updateMoneyFromStrategy: no piggy bank deposit, no bonus
            // reduction and no addReward; the record stores the reward through setNewUserReward.
            case "newUser": {
                // The reward here is the one cached by getNewUserReward, so its Id is not a
                // strategy pool name.
                __CashOutRecord.setNewUserReward(reward);
                errorCode = saveCashOutRecord();
                if (errorCode != E_ERROR_CODE.OK) {
                    Log.e(MODULE_NAME, String.format("Update new user reward money failed, error code:[%s].",
                            errorCode));
                    return new Pair<E_ERROR_CODE, JSONObject>(errorCode, null);
                }
                Pair<E_ERROR_CODE, Double> balanceResult = getBalance(countryCode);
                if (balanceResult.first != E_ERROR_CODE.OK) {
                    Log.e(MODULE_NAME, String.format("Get balance failed, error code:[%s].",
                            balanceResult.first));
                    return new Pair<>(balanceResult.first, null);
                }
                try {
                    JSONObject strategyJSONObject = new JSONObject();
                    strategyJSONObject.put(__CHECK_PARAMETER_ID, reward.Id);
                    strategyJSONObject.put("name", strategyId);
                    strategyJSONObject.put("type", "money");
                    Double piggyBankCount = getPiggyBank(countryCode);
                    strategyJSONObject.put("piggyBank", CTool.fixPrecision(piggyBankCount, CCashOutRecord.__DOUBLE_PRECISION));
                    strategyJSONObject.put("count", CTool.fixPrecision(balanceResult.second, CCashOutRecord.__DOUBLE_PRECISION));
                    Log.d(MODULE_NAME, String.format("Check reward:[%s],check result:[%s].",
                            reward.toJSON().second, strategyJSONObject));
                    return new Pair<E_ERROR_CODE, JSONObject>(errorCode, strategyJSONObject);
                } catch (Exception e) {
                    Log.e(MODULE_NAME, String.format("Package strategy instance json object failed, error code:[%s].",
                            e));
                    return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_JSON_ENCODE_FAILED, null);
                }
            }
            // A steal claim may first charge an NPC user, then credits like any other strategy.
            case "steal": {
                //抢夺奖励
                return checkStealReward(countryCode, strategyId, args, reward);
            }
            // Any other strategyId, including ones with no piggy bank or bonus configuration, is
            // credited the same way as daily but without the once-per-day check.
            default: {
                errorCode = updateMoneyFromStrategy(strategyId, reward);
                if (errorCode != E_ERROR_CODE.OK) {
                    Log.e(MODULE_NAME, String.format("Update reward money failed, error code:[%s].",
                            errorCode));
                    return new Pair<E_ERROR_CODE, JSONObject>(errorCode, null);
                }
                Pair<E_ERROR_CODE, Double> balanceResult = getBalance(countryCode);
                if (balanceResult.first != E_ERROR_CODE.OK) {
                    Log.e(MODULE_NAME, String.format("Get balance failed, error code:[%s].",
                            balanceResult.first));
                    return new Pair<>(balanceResult.first, null);
                }
                try {
                    JSONObject strategyJSONObject = new JSONObject();
                    strategyJSONObject.put(__CHECK_PARAMETER_ID, reward.Id);
                    strategyJSONObject.put("name", strategyId);
                    strategyJSONObject.put("type", "money");
                    Double piggyBankCount = getPiggyBank(countryCode);
                    strategyJSONObject.put("piggyBank", CTool.fixPrecision(piggyBankCount, CCashOutRecord.__DOUBLE_PRECISION));
                    strategyJSONObject.put("count", CTool.fixPrecision(balanceResult.second, CCashOutRecord.__DOUBLE_PRECISION));
                    Log.d(MODULE_NAME, String.format("Check reward:[%s],check result:[%s] success.",
                            reward.toJSON().second, strategyJSONObject));
                    return new Pair<E_ERROR_CODE, JSONObject>(errorCode, strategyJSONObject);
                } catch (Exception e) {
                    Log.e(MODULE_NAME, String.format("Package strategy instance json object failed, error code:[%s].",
                            e));
                    return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_JSON_ENCODE_FAILED, null);
                }

            }
        }
    }

    /**
     * The stolen user is named by the invite_user_id argument; only a match with the configured
     * NPC user runs the NPC's steal, and other ids, or a missing one, go straight to crediting.
     */
    private Pair<E_ERROR_CODE, JSONObject> checkStealReward(String countryCode, String strategyId, HashMap<String, Object> args,
                                                  CReward reward) {
        //检测被掠夺人记录
        String stealUserId = (String) args.get("invite_user_id");
        // The NPC is charged before the thief is credited, so a failed NPC steal returns without
        // any change to this record.
        if (__NPCUser != null && stealUserId != null && stealUserId.equals(__NPCUser.UserId)) {
            Log.d(MODULE_NAME, String.format("Steal npc user:[%s].", stealUserId));
            //给npc失血去
            E_ERROR_CODE errorCode = __NPCUser.steal();
            if (errorCode != E_ERROR_CODE.OK) {
                Log.e(MODULE_NAME, String.format("Steal npc user:[%s] failed, error code:[%s].",
                        stealUserId, errorCode));
                return new Pair<E_ERROR_CODE, JSONObject>(errorCode, null);
            } else {
                Log.d(MODULE_NAME, String.format("Steal npc user:[%s] success.", stealUserId));
            }
        }
        // Once the NPC steal succeeded, a failure here still leaves the NPC charged while the
        // thief is not credited.
        E_ERROR_CODE errorCode = updateMoneyFromStrategy(strategyId, reward);
        if (errorCode != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Update reward money failed, error code:[%s].",
                    errorCode));
            return new Pair<E_ERROR_CODE, JSONObject>(errorCode, null);
        }
        Pair<E_ERROR_CODE, Double> balanceResult = getBalance(countryCode);
        if (balanceResult.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Get balance failed, error code:[%s].",
                    balanceResult.first));
            return new Pair<>(balanceResult.first, null);
        }
        try {
            JSONObject strategyJSONObject = new JSONObject();
            strategyJSONObject.put(__CHECK_PARAMETER_ID, reward.Id);
            strategyJSONObject.put("name", strategyId);
            strategyJSONObject.put("type", "money");
            Double piggyBankCount = getPiggyBank(countryCode);
            strategyJSONObject.put("piggyBank", CTool.fixPrecision(piggyBankCount, CCashOutRecord.__DOUBLE_PRECISION));
            strategyJSONObject.put("count", CTool.fixPrecision(balanceResult.second, CCashOutRecord.__DOUBLE_PRECISION));
            Log.d(MODULE_NAME, String.format("Check reward:[%s],check result:[%s] success.",
                    reward.toJSON().second, strategyJSONObject));
            return new Pair<E_ERROR_CODE, JSONObject>(errorCode, strategyJSONObject);
        } catch (Exception ex) {
            Log.e(MODULE_NAME, String.format("Package strategy instance json object failed, error code:[%s].", ex));
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_JSON_ENCODE_FAILED, null);
        }
    }

    /**
     * Credits a claimed reward in a fixed order: piggy bank deposit, bonus pool reduction,
     * addReward, then one save; an error at any step returns before the save, so earlier in-memory
     * changes are not persisted by this call.
     */
    private E_ERROR_CODE updateMoneyFromStrategy(String strategyId, CReward reward) {
        // 第二步,更新piggybank
        Double amount = reward.Amount;
        // Piggy bank claims never feed the piggy bank themselves.
        if (!strategyId.equals(__CONFIG_ITEM_PIGGY_BANK)) {
            // Depositing needs the piggy bank enabled and this strategy listed as one that
            // deposits; __PiggyBankConfig must have been built by parseConfigData.
            if (__PiggyBankConfig.isEnabled() && __PiggyBankConfig.isNeedDepositPiggyBank(strategyId)) {
                // The rate is a percentage of the reward that is added to the piggy bank on top of
                // the reward itself; the reward amount is not reduced.
                Integer percentage = __PiggyBankConfig.getRate();
                // Example: a reward of 0.5 with a rate of 20 gives 0.5 * 20 / 100 = 0.1 deposited.
                Double piggyBank = amount.doubleValue() * percentage.doubleValue() * 1.0 / 100.0;
                Pair<E_ERROR_CODE, Double> piggyBankResult = __CashOutRecord.depositPiggyBank(piggyBank);
                if (piggyBankResult.first != E_ERROR_CODE.OK) {
                    Log.e(MODULE_NAME, String.format("Deposit piggy bank failed, error code:[%s].",
                            piggyBankResult.first));
                    return piggyBankResult.first;
                }
            }
        }

        // 第三步,更新balance
        if (!reward.Id.contains("DEFAULT_REWARD") &&
                !reward.Id.contains("invite")) {
            // Rewards whose Id contains DEFAULT_REWARD or invite, as a substring anywhere, skip
            // this step and are not drawn from a strategy bonus pool. The Id's prefix names the
            // slot that paid (the strategy or BUFF_STRATEGY), and that slot is drained.
            E_ERROR_CODE errorCode = __CashOutRecord.reduceBonus(reward.Id.split("@")[0], reward.Amount);
            // The pool named by the part of the Id before the first @ is reduced by the full
            // amount; an Id with no @ uses the whole Id as the pool name.
            if (errorCode != E_ERROR_CODE.OK) {
                Log.e(MODULE_NAME, String.format("Reduce strategy:[%s,%s,%.2f] bonus failed, error code:[%s].",
                        strategyId, reward.Id, reward.Amount, errorCode));
                return errorCode;
            }
        }

        // 第四步，添加发奖
        E_ERROR_CODE errorCode = __CashOutRecord.addReward(reward);
        // addReward failures return without the save, so the piggy bank deposit and bonus
        // reduction made above are not persisted here.
        if (errorCode != E_ERROR_CODE.OK) {
            return errorCode;
        }

        // 第五步，保存提现记录
        return saveCashOutRecord();
    }

    /**
     * Offers a reward and caches it under its Id for checkReward. newUser and invite have their
     * own amount sources, and every other strategyId goes through getReward. The reward is not
     * credited here, and count is the amount converted for countryCode.
     */
    public Pair<E_ERROR_CODE, JSONObject> getStrategyInstance(String countryCode, String strategyId) {
        // Offers a reward without crediting it; only the cache and, through getReward, the record
        // are touched.
        Pair<E_ERROR_CODE, CReward> result = null;

        // newUser and invite draw their amounts from their own config objects and skip
        // initCashOutRecord; every other id loads the record first.
        if (strategyId.equals("newUser")) {
            result = getNewUserReward();
        } else if (strategyId.equals("invite")) {
            result = getInviteReward();
        } else {
            result = getReward(strategyId);
        }
        // On failure nothing is cached, so the caller can request the offer again.
        if (result.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Get reward strategy:[%s] failed, error code:[%s].",
                    strategyId, result.first));
            return new Pair<E_ERROR_CODE, JSONObject>(result.first, null);
        }
        CReward reward = result.second;
        // The offer stays cached even if this conversion or the JSON build fails, so a later offer
        // with the same Id is refused as a duplicate.
        Pair<E_ERROR_CODE, Double> rewardMoneyResult = __MoneyRateManager.exchange(countryCode, reward.Amount);
        if (rewardMoneyResult.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Exchange reward to country:[%s,%s] money failed, error code:[%s].",
                    countryCode, strategyId, rewardMoneyResult.first));
            return new Pair<E_ERROR_CODE, JSONObject>(rewardMoneyResult.first, null);
        }
        try {
            JSONObject strategyJSONObject = new JSONObject();
            strategyJSONObject.put(__CHECK_PARAMETER_ID, reward.Id);
            strategyJSONObject.put("name", strategyId);
            strategyJSONObject.put("type", "money");
            // count is the converted amount rounded to the record's precision; the cached reward
            // keeps its internal money amount.
            strategyJSONObject.put("count", CTool.fixPrecision(rewardMoneyResult.second, CCashOutRecord.__DOUBLE_PRECISION));
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.OK, strategyJSONObject);
        } catch (Exception ex) {
            Log.e(MODULE_NAME, String.format("JSON encode strategy instance failed, error message:[%s].", ex));
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_JSON_ENCODE_FAILED, null);
        }
    }

    /**
     * Same flow as getNewUserReward, with the amount from the invite config.
     */
    private Pair<E_ERROR_CODE, CReward> getInviteReward() {
        // Throws if parseConfigData has not built __InviteReward.
        Pair<E_ERROR_CODE, Double> rewardResult = __InviteReward.getInviteRewardValue();
        if (rewardResult.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Get invite reward value failed, error code:[%s].",
                    rewardResult.first));
            return new Pair<>(rewardResult.first, null);
        }

        Pair<E_ERROR_CODE, CReward> rewardResult2 = __CashOutRecord.getInviteReward(rewardResult.second);
        if (rewardResult2.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Get invite reward failed, error code:[%s].",
                    rewardResult2.first));
            return new Pair<>(rewardResult2.first, null);
        }

        return addRewardFromCache(rewardResult2.second);
    }
    // endregion

    // region Piggy Bank
    public Double getPiggyBank(String countryCode) {
        // Converts the internal piggy bank amount to the country's currency.
        Double piggyBank = __CashOutRecord.getPiggyBank();
        Pair<E_ERROR_CODE, Double> piggyBankResult = __MoneyRateManager.exchange(countryCode, piggyBank);
        if (piggyBankResult.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Exchange piggybank money to country:[%s] money failed, error code:[%s].",
                    countryCode, piggyBankResult.first));
            // Returns 0.0 when conversion fails, so an empty piggy bank and a failed conversion
            // look the same to callers.
            return 0.0;
        }
        return piggyBankResult.second;
    }

    /**
     * Internal money with no conversion.
     */
    private Double getPiggyBank() {
        return __CashOutRecord.getPiggyBank();
    }
    // endregion

    // region Ad/Revenue
    public E_ERROR_CODE updateAdRevenue(CAdRevenue currentAdRevenue) {
        // originBalance stays 0.0 when revenue is 1 or more, and originRevenue is never changed,
        // so both are only log values.
        Double originBalance = 0.0;
        Double originRevenue = 0.0;

        Double currentAdRevenueValue = currentAdRevenue.Revenue;

        // 收益值为零
        if (Double.compare(currentAdRevenueValue, 0.0) == 0) {
            // Only an exact 0.0 stops here; a negative revenue, or -0.0, which Double.compare
            // orders below 0.0, goes on.
            Log.d(MODULE_NAME, String.format(
                    "Ad Revenue is zero:[%s,%s,%s,%s,%s,%s,%.6f]",
                    currentAdRevenue.AdFormat,
                    currentAdRevenue.AdUnitId,
                    currentAdRevenue.CreativeId,
                    currentAdRevenue.Network,
                    currentAdRevenue.Placement,
                    currentAdRevenue.NetworkPlacement,
                    currentAdRevenue.Revenue));
            return E_ERROR_CODE.ERROR_AD_REVENUE_IS_ZERO;
        }

        // 分配权重未配置，返回
        if (!__StrategyRewardRateConfigManager.hasStrategyRewardRateConfigData()) {
            // Requires parseConfigData to have built the strategies section; no revenue is
            // allocated until at least one strategy is configured.
            Log.e(MODULE_NAME, String.format("Not config:[%s].", __CONFIG_ITEM_STRATEGIES));
            return E_ERROR_CODE.ERROR_NOT_CONFIG_ENABLED_STRATEGY_DATA;
        }

        // 奖励不是视频/插屏广告，返回
        if (!currentAdRevenue.AdFormat.equals("REWARDED") && !currentAdRevenue.AdFormat.equals("INTER")) {
            // Only REWARDED and INTER formats, matched case-sensitively, feed the bonus pools.
            Log.e(MODULE_NAME, String.format("Ad:[%s] type is:[%s].",
                    currentAdRevenue.CreativeId, currentAdRevenue.AdFormat));
            return E_ERROR_CODE.ERROR_AD_IS_NOT_REWARD;
        }

        // 获取当前余额
        Pair<E_ERROR_CODE, Double> balanceResult = getBalance();
        // Loading the balance also creates or restores the record, which getScale and
        // allocateBonuses use below.
        if (balanceResult.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Get balance failed, error code:[%s].",
                    balanceResult.first));
            return balanceResult.first;
        }

        // Revenue of 1 or more is used as it is; smaller revenue is scaled by a power of ten
        // chosen from the balance and the limit.
        Double adRevenueValue = currentAdRevenueValue;

        // 收益大于等于1的情况下不修正放大器
        if (Double.compare(adRevenueValue, 1.0) == 1 || Double.compare(adRevenueValue, 1.0) == 0) {
            // In this case nothing is scaled and originBalance is logged as 0.0.
            Log.d(MODULE_NAME, String.format(
                    "Ad Revenue great than 1:[%s,%s,%s,%s,%s,%s,%.6f,%.6f]",
                    currentAdRevenue.AdFormat,
                    currentAdRevenue.AdUnitId,
                    currentAdRevenue.CreativeId,
                    currentAdRevenue.Network,
                    currentAdRevenue.Placement,
                    currentAdRevenue.NetworkPlacement,
                    currentAdRevenue.Revenue,
                    adRevenueValue));
            originBalance = 0.0;
            originRevenue = 0.0;
        } else {
            // Below 1 the balance decides the scale, so the same revenue can credit different
            // amounts as the balance grows.
            Double balance = balanceResult.second;
            originBalance = balance;
            // Only the first element of the returned pair is used for the scale; the second is
            // only logged.
            Pair<Integer, Integer> originRevenueResult = CTool.getMostSignificantDigit(adRevenueValue);
            // 根据收益值修正放大系数
            Pair<E_ERROR_CODE, Integer> adRevenueExpandedScaleResult = getScale(balance, originRevenueResult.first);
            // A failed scale aborts the whole update and no bonus is allocated.
            if (adRevenueExpandedScaleResult.first != E_ERROR_CODE.OK) {
                Log.e(MODULE_NAME, String.format("Get delta scale failed, error code:[%s].",
                        adRevenueExpandedScaleResult.first));
                return adRevenueExpandedScaleResult.first;
            }
            // Example: revenue 0.004 with a scale of 2 becomes 0.004 * 100 = 0.4; a negative scale
            // shrinks it instead.
            adRevenueValue = adRevenueValue * Math.pow(10, adRevenueExpandedScaleResult.second);
            Log.d(MODULE_NAME, String.format(
                    "Expand:[%.3f,%s,%s,%s,%s,%s,%s,%.6f,%.6f,%.6f,%d,%d,%d]",
                    balance,
                    currentAdRevenue.AdFormat,
                    currentAdRevenue.AdUnitId,
                    currentAdRevenue.CreativeId,
                    currentAdRevenue.Network,
                    currentAdRevenue.Placement,
                    currentAdRevenue.NetworkPlacement,
                    currentAdRevenue.Revenue,
                    adRevenueValue,
                    originRevenue,
                    adRevenueExpandedScaleResult.second,
                    originRevenueResult.first,
                    originRevenueResult.second));
        }

        // 换算为基础货币
        Double baseMoneyValue = __BaseMoneyRate.exchange(adRevenueValue);
        // The base money value is what is split across strategies; adRevenueValue is passed on
        // only for logging.
        Log.d(MODULE_NAME, String.format(
                "Exchange to base money:[%.3f,%s,%s,%s,%s,%s,%s,%.6f,%.6f,%.6f]",
                originBalance,
                currentAdRevenue.AdFormat,
                currentAdRevenue.AdUnitId,
                currentAdRevenue.CreativeId,
                currentAdRevenue.Network,
                currentAdRevenue.Placement,
                currentAdRevenue.NetworkPlacement,
                currentAdRevenue.Revenue,
                adRevenueValue,
                baseMoneyValue));
        // 分配权重
        return allocateBonuses(originBalance, baseMoneyValue, adRevenueValue, currentAdRevenue);
    }

    /**
     * Writes the same value into each configured strategy's slot, which a new record uses to start
     * every pool at 0.0.
     */
    private E_ERROR_CODE initBonuses(Double bonusValue) {
        try {
            // A failed slot update is logged and skipped, and OK is still returned; only an
            // exception, such as a null strategy manager, gives ERROR_INIT_BONUS_FAILED.
            List<String> strategies = __StrategyRewardRateConfigManager.getStrategies();
            for(int index = 0; index < strategies.size(); ++ index) {
                String strategy = strategies.get(index);
                E_ERROR_CODE errorCode = __CashOutRecord.updateBonus(strategy, bonusValue);
                if (errorCode != E_ERROR_CODE.OK) {
                    Log.e(MODULE_NAME, String.format("Update strategy:[%s] bonus:[%.2f] failed, error code:[%s].",
                            strategy, bonusValue, errorCode));
                }
            }
            return E_ERROR_CODE.OK;
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Update ad revenue failed, error message:[%s].",
                    e));
        }
        return E_ERROR_CODE.ERROR_INIT_BONUS_FAILED;
    }

    /**
     * Splits one ad's base money across every configured strategy by its rate; a strategy whose
     * config lookup or update fails is skipped and the rest still get their share.
     */
    private E_ERROR_CODE allocateBonuses(Double originBalance, Double baseMoneyValue,
                                         Double adRevenueValue, CAdRevenue currentAdRevenue) {
        try {
            // No save happens here, so allocated bonuses stay in memory until a later call saves
            // the record.
            List<String> strategies = __StrategyRewardRateConfigManager.getStrategies();
            for(int index = 0; index < strategies.size(); ++ index) {
                String strategy = strategies.get(index);
                Pair<E_ERROR_CODE, CStrategyRewardRateConfig> strategyRewardRateConfigResult =
                        __StrategyRewardRateConfigManager.getStrategyRewardRateConfig(strategy);
                if (strategyRewardRateConfigResult.first != E_ERROR_CODE.OK) {
                    Log.e(MODULE_NAME, String.format("Get strategy:[%s] instance failed, error code:[%s].",
                            strategy, strategyRewardRateConfigResult.first));
                    continue;
                }
                CStrategyRewardRateConfig strategyRewardRateConfig = strategyRewardRateConfigResult.second;
                // Rates are percentages of the base money value. Example: rate 30 and base money
                // 2.0 give 30 * 2.0 / 100 = 0.6; rates are not checked to sum to 100.
                Double revenue = strategyRewardRateConfig.getRate() * baseMoneyValue * 1.0 / 100.0;
                // Rounded to the record's precision before being passed to updateBonus.
                Double bonus = CTool.fixPrecision(revenue, CCashOutRecord.__DOUBLE_PRECISION);
                E_ERROR_CODE errorCode = __CashOutRecord.updateBonus(strategy, bonus);
                if (errorCode != E_ERROR_CODE.OK) {
                    Log.e(MODULE_NAME, String.format("Update strategy:[%s] bonus:[%.2f] failed, error code:[%s].",
                            strategy, bonus, errorCode));
                    continue;
                }
                // The slot balance is read only for the log; a failure here only changes which log
                // line is written.
                Pair<E_ERROR_CODE, Double> bonusResult = __CashOutRecord.getSlotBalance(strategy);
                if (bonusResult.first != E_ERROR_CODE.OK) {
                    Log.d(MODULE_NAME, String.format(
                            "Allocate bonus:[%.3f,%s, %s,%s,%s,%s,%s,%s,%.6f,%.6f,%.6f，%.6f]",
                            originBalance,
                            strategy,
                            currentAdRevenue.AdFormat,
                            currentAdRevenue.AdUnitId,
                            currentAdRevenue.CreativeId,
                            currentAdRevenue.Network,
                            currentAdRevenue.Placement,
                            currentAdRevenue.NetworkPlacement,
                            currentAdRevenue.Revenue,
                            adRevenueValue,
                            baseMoneyValue,
                            bonus));
                } else {
                    Log.d(MODULE_NAME, String.format(
                            "Allocate bonus:[%.3f, %s,%.6f,%s,%s,%s,%s,%s,%s,%.6f,%.6f,%.6f，%.6f]",
                            originBalance,
                            strategy,
                            bonusResult.second,
                            currentAdRevenue.AdFormat,
                            currentAdRevenue.AdUnitId,
                            currentAdRevenue.CreativeId,
                            currentAdRevenue.Network,
                            currentAdRevenue.Placement,
                            currentAdRevenue.NetworkPlacement,
                            currentAdRevenue.Revenue,
                            adRevenueValue,
                            baseMoneyValue,
                            bonus));
                }
            }
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Update ad revenue failed, error message:[%s].",
                    e));
            return E_ERROR_CODE.ERROR_UPDATE_AD_REVENUE_FAILED;
        }
        return E_ERROR_CODE.OK;
    }

    /**
     * Returns the power of ten used to scale small ad revenue: the given digit count minus a delta
     * from the reward rate config, which depends on how the balance compares to the limit.
     */
    private Pair<E_ERROR_CODE, Integer> getScale(Double balance, Integer adRevenueScale) {
        // The record's limit is converted to base money before being compared with the balance.
        Double baseMoneyValue = __BaseMoneyRate.exchange(__CashOutRecord.getLimit());
        // On failure the config's own result is returned unchanged, so the caller sees its error
        // code.
        Pair<E_ERROR_CODE, Integer> adRevenueScaleResult = __RewardRateConfig.getDeltaScale(balance, baseMoneyValue);
        if (adRevenueScaleResult.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Get delta scale:[%d] failed, error code:[%s].",
                    adRevenueScale, adRevenueScaleResult.first));
            return adRevenueScaleResult;
        }
        // Example: a digit value of 3 and a delta of 1 give 2, which scales revenue by 100.
        return new Pair<>(E_ERROR_CODE.OK, adRevenueScale - adRevenueScaleResult.second);
    }
    // endregion

    // region MiniGame
    public Pair<E_ERROR_CODE, JSONObject> getMiniGameReward(String countryCode, String rewardInstanceId, String miniGameId) {
        // Loads the record so the base reward can be taken from it.
        E_ERROR_CODE errorCode = initCashOutRecord();
        if (errorCode != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Init cash out record failed, error code:[%s].",
                    errorCode));
            return new Pair<>(errorCode, null);
        }
        // The rate is a percentage applied to the base reward; an unknown miniGameId fails here
        // before any reward is built.
        Pair<E_ERROR_CODE, Double> rewardRateResult = __MiniGameReward.getMiniGameRewardRate(miniGameId);
        if (rewardRateResult.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Get:[%s] mini game:[%s] reward rate failed, error code:[%s].",
                    rewardInstanceId, miniGameId, rewardRateResult.first));
            return new Pair<>(rewardRateResult.first, null);
        }
        // The reward instance id is passed to the record as the strategy type, as in getReward.
        Pair<E_ERROR_CODE, CReward> rewardResult = __CashOutRecord.getReward(rewardInstanceId);
        if (rewardResult.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Get mini game:[%s,%s] reward failed, error code:[%s].",
                    rewardInstanceId, miniGameId, rewardResult.first));
            return new Pair<>(rewardResult.first, null);
        }
        CReward originReward = rewardResult.second;
        // A new CReward carries the Id, Time and InOut of the base reward, so the scaled amount is
        // set on a separate object rather than on the one the record returned.
        CReward reward = new CReward();
        reward.Id = originReward.Id;
        reward.Time = originReward.Time;
        reward.InOut = originReward.InOut;
        // Example: a base amount of 0.2 with a rate of 150 gives 0.2 * 150 / 100 = 0.3.
        reward.Amount = originReward.Amount * rewardRateResult.second.doubleValue() / 100.0;
        // Cached under the base reward's Id, so checkReward later credits the scaled amount; an Id
        // already in the cache is refused.
        Pair<E_ERROR_CODE, CReward> rewardResult2 = addRewardFromCache(reward);
        if (rewardResult2.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Add mini game:[%s,%s] reward to cache table failed, error code:[%s].",
                    rewardInstanceId, miniGameId, rewardResult2.first));
            return new Pair<>(rewardResult2.first, null);
        }
        // The JSON name is the reward instance id, not the mini game id.
        Pair<E_ERROR_CODE, Double> rewardMoneyResult = __MoneyRateManager.exchange(countryCode, reward.Amount);
        if (rewardMoneyResult.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Exchange reward to country:[%s,%s] money failed, error code:[%s].",
                    countryCode,rewardInstanceId, rewardMoneyResult.first));
            return new Pair<>(rewardMoneyResult.first, null);
        }
        try {
            JSONObject strategyJSONObject = new JSONObject();
            strategyJSONObject.put(__CHECK_PARAMETER_ID, reward.Id);
            strategyJSONObject.put("name", rewardInstanceId);
            strategyJSONObject.put("type", "money");
            strategyJSONObject.put("count", CTool.fixPrecision(rewardMoneyResult.second, CCashOutRecord.__DOUBLE_PRECISION));
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.OK, strategyJSONObject);
        } catch (Exception ex) {
            Log.e(MODULE_NAME, String.format("JSON encode strategy instance failed, error message:[%s].", ex));
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_JSON_ENCODE_FAILED, null);
        }
    }
    // endregion

    // region Profit Pay Page
    public Integer getPopupCashOutHelpPageAdsLimit() {
        // These getters throw if parseConfigData has not built the profit pay or level up configs.
        return __PopupCashOutPageConfig.getPopupCashOutHelpPageAdsLimit();
    }

    public Integer getIterTime() {
        return __PopupCashOutPageConfig.getIterTime();
    }

    public Pair<E_ERROR_CODE, Integer> getTomorrowMoney() {
        return __PopupCashOutPageConfig.getTomorrowMoney();
    }
    // endregion

    // region Level Up Help Page
    public Integer getAdsInternal() {
        return __LevelUpHelpConfig.getAdsInternal();
    }

    public Pair<E_ERROR_CODE, String> getLevelUpNotice() {
        return __LevelUpHelpConfig.getNotice();
    }
    // endregion

    // region Friend Cash Out
    public Pair<E_ERROR_CODE, JSONObject> getFriendPayConf(String serverCode, String appId, String userId,
                                                           String reqId, String sign) {
        // Each friend cash-out call creates the helper on first use; it needs no config from
        // parseConfigData.
        initFriendCashOutManager();
        return __FriendCashOutManager.getFriendPayConf(serverCode, appId, userId, reqId, sign);
    }

    public Pair<E_ERROR_CODE, JSONObject> createFriendCashOutOrder(String serverCode, String appId, String userId,
                                                                   String reqId, String warn, int cash,
                                                                   String cashId, String orderId, String sign) {
        initFriendCashOutManager();
        return __FriendCashOutManager.createCashOrder(serverCode, appId, userId, reqId, warn, cash,
                cashId, orderId, sign);
    }

    public Pair<E_ERROR_CODE, JSONObject> getFriendCashInfo(String serverCode, String appId, String userId,
                                                            String reqId, String sign) {
        initFriendCashOutManager();
        return __FriendCashOutManager.getFriendCashInfo(serverCode, appId, userId, reqId, sign);
    }

    private void initFriendCashOutManager() {
        // Lazy creation with no lock, so concurrent first calls may each build a helper and the
        // last one assigned is kept.
        if (__FriendCashOutManager == null) {
            __FriendCashOutManager = new CFriendCashOutManager();
        }
    }
    // endregion
}
