/*
 * Keeps one user's cash-out ledger: a base balance, a piggy bank, a stored limit, a cash-out mode,
 * one CDayReward per day of year, and a remaining bonus per strategy name. Rewards are first built
 * as CReward values by getReward, getNewUserReward, getInviteReward or withdrawFromPiggyBank, and
 * only enter the ledger when passed to addReward, which files each under the CDayReward for its
 * day. withdraw files an OUT entry under today. getBalance adds the base balance, the piggy bank
 * and every day total. The state is saved by encode (JSON, then URL encoding, then Base64) and
 * restored by parse, which undoes those steps in reverse order. Each table has its own read/write
 * lock, while the scalar fields are read and written without either lock.
 */
package com.velnonor.moyo.MoYoClient.CashOut;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.CTool;
import com.velnonor.moyo.E_ERROR_CODE;
import com.velnonor.moyo.MoYoClient.CBase64;
import com.velnonor.moyo.MoYoClient.CURLDecoder;
import com.velnonor.moyo.MoYoClient.CURLEncoder;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class CCashOutRecord
{
    /**
     * Tag for every log line here, taken from the runtime class, so a subclass logs under its own
     * name.
     */
    public final String MODULE_NAME = this.getClass().getSimpleName();

    /**
     * Digit count passed to CTool.fixPrecision wherever an amount is stored or returned.
     */
    public static final Integer __DOUBLE_PRECISION = 2;

    private static final String __FIELD_BASE_BALANCE = "BaseBalance";
    /**
     * Written by parse and setNewUserReward, saved by toJSON, and added into getBalance.
     */
    private Double __BaseBalance = 0D;

    /**
     * Changed only through the constructor, parse and updateLimited. No method in this class
     * compares an amount against it.
     */
    private Double __Limited = 0D;

    /**
     * Grows through depositPiggyBank and is reset to zero by withdrawFromPiggyBank. It counts
     * toward getBalance in both states.
     */
    private Double __PiggyBank = 0D;

    private static final String __FIELD_PIGGY_BANK = "PiggyBank";

    private static final String __FIELD_LIMITED = "Limited";

    private static final String __FIELD_CASH_OUT_MODE = "CashOutMode";
    /**
     * Holds an enum constant name as text. parse overwrites it with any string found in the stored
     * data.
     */
    private String __CashOutMode = E_CASH_OUT_MODE.MONEY.name();

    private static final String __FIELD_DAILY_REWARDS = "DayRewards";

    /**
     * Set by the four-argument constructor or at the very end of a successful parse. A failed
     * parse leaves it as it was.
     */
    private boolean __IsInit = false;

    private final ReadWriteLock __DayRewardTableReadWriteLock = new ReentrantReadWriteLock();
    /**
     * Keyed by day of year, with at most one CDayReward per key, because addDayReward refuses a
     * key that is already present.
     */
    private final HashMap<Integer, CDayReward> __DayRewardTable = new HashMap<>();

    private final ReadWriteLock __BonusSlotTableReadWriteLock = new ReentrantReadWriteLock();
    /**
     * Maps a strategy name to its remaining bonus. updateBonus adds to a slot, reduceBonus
     * subtracts from it, and getRewardFromSlot only reads it.
     */
    private final HashMap<String, Double> __BonusSlotTable = new HashMap<>();

    private static final String __FIELD_BONUS = "Bonus";

    /**
     * Written out by toJSON but set here only to zero by the constructors.
     */
    private Double __TotalRevenue = 0D;

    private static final String __FIELD_TOTAL_REVENUE = "TotalRevenue";

    private final CDefaultReward __DefaultReward;

    private final CBaseMoneyRate __BaseMoneyRate;

    /**
     * For a record that parse will fill. __IsInit stays false, the mode stays MONEY, and the piggy
     * bank stays zero until then.
     */
    public CCashOutRecord(CDefaultReward defaultReward, CBaseMoneyRate baseMoneyRate)
    {
        __DefaultReward = defaultReward;
        __BaseMoneyRate = baseMoneyRate;
        __BaseBalance = 0D;
        __Limited = 0D;
        __TotalRevenue = 0D;
    }

    /**
     * For a new user with no stored data. The record counts as initialised at once, with zero base
     * balance and zero piggy bank.
     */
    public CCashOutRecord(CDefaultReward defaultReward, Double initializeLimited,
            String defaultCashOutMode, CBaseMoneyRate baseMoneyRate)
    {
        __DefaultReward = defaultReward;
        __Limited = initializeLimited;
        __CashOutMode = defaultCashOutMode;
        __BaseMoneyRate = baseMoneyRate;
        __IsInit = true;
        __TotalRevenue = 0D;
    }

    public String getCashOutMode()
    {
        return __CashOutMode;
    }

    /**
     * Subtracts under the write lock with no lower bound, so a slot holding 1.0 reduced by 1.5
     * becomes -0.5. An unknown name is still given a slot of 0 before the error is returned, so a
     * later getSlotBalance for that name reports OK with 0.
     */
    public E_ERROR_CODE reduceBonus(String guideStrategyName, Double bonus)
    {
        try
        {
            // The lock is taken inside try so that every return path, including the exception
            // path, releases it in finally.
            __BonusSlotTableReadWriteLock.writeLock().lock();

            if (__BonusSlotTable.containsKey(guideStrategyName))
            {
                Double originalBonus = __BonusSlotTable.get(guideStrategyName);
                __BonusSlotTable.put(guideStrategyName, originalBonus - bonus);

                return E_ERROR_CODE.OK;
            }

            __BonusSlotTable.put(guideStrategyName, 0D);
            Log.e(MODULE_NAME, String.format("Strategy:[%s] not exist.", guideStrategyName));
            return E_ERROR_CODE.ERROR_STRATEGY_NOT_EXIST;
        }
        catch (Exception ex)
        {
            Log.e(MODULE_NAME, String.format(
                    "Reduce bonus of strategy:[%s] failed, error message:[%s].",
                    guideStrategyName, ex));
            return E_ERROR_CODE.ERROR_REDUCE_BONUS_FAILED;
        }
        finally
        {
            __BonusSlotTableReadWriteLock.writeLock().unlock();
        }
    }

    /**
     * Reads under the read lock. When the name has no slot, the value in the pair is null, so
     * callers must check the code before unboxing.
     */
    public Pair<E_ERROR_CODE, Double> getSlotBalance(String guideStrategyName)
    {
        try
        {
            __BonusSlotTableReadWriteLock.readLock().lock();

            if (!__BonusSlotTable.containsKey(guideStrategyName))
            {
                Log.e(MODULE_NAME, String.format("Strategy:[%s] not exist.", guideStrategyName));
                return new Pair<>(E_ERROR_CODE.ERROR_STRATEGY_NOT_EXIST, null);
            }

            return new Pair<>(E_ERROR_CODE.OK, __BonusSlotTable.get(guideStrategyName));
        }
        catch (Exception ex)
        {
            Log.e(MODULE_NAME, String.format(
                    "Get bonus of strategy:[%s] failed, error message:[%s].", guideStrategyName, ex));
            return new Pair<>(E_ERROR_CODE.ERROR_GET_BONUS_FAILED, null);
        }
        finally
        {
            __BonusSlotTableReadWriteLock.readLock().unlock();
        }
    }

    /**
     * Chooses a reward source without changing any slot. The requested slot is used if it is
     * positive, then the BUFF_STRATEGY slot if that is positive, then the default reward. For
     * example, with slots {A:0, BUFF_STRATEGY:0.3}, a request for A returns ("BUFF_STRATEGY",
     * 0.3). A name that has no slot at all fails at once, even when BUFF_STRATEGY holds a positive
     * value.
     */
    public Pair<E_ERROR_CODE, Pair<String, Double>> getRewardFromSlot(String guideStrategyName)
    {
        Double reward = 0D;
        try
        {
            __BonusSlotTableReadWriteLock.readLock().lock();

            if (!__BonusSlotTable.containsKey(guideStrategyName))
            {
                Log.e(MODULE_NAME, String.format("Strategy:[%s] not exist.", guideStrategyName));
                return new Pair<>(E_ERROR_CODE.ERROR_STRATEGY_NOT_EXIST, null);
            }

            reward = __BonusSlotTable.get(guideStrategyName);
            if (reward > 0)
                return new Pair<>(E_ERROR_CODE.OK, new Pair<>(guideStrategyName, reward));

            //将Buff策略中的值抽出来。
            String buffStrategy = "BUFF_STRATEGY";
            if (__BonusSlotTable.containsKey(buffStrategy))
            {
                reward = __BonusSlotTable.get(buffStrategy);
                if (reward > 0)
                {
                    return new Pair<>(E_ERROR_CODE.OK, new Pair<>(buffStrategy, reward));
                }
            }

            Log.w(MODULE_NAME, "Get reward is zero, use default reward strategy.");

            // The default reward is fetched and exchanged while the read lock is still held, which
            // blocks writers to the slot table meanwhile.
            Pair<E_ERROR_CODE, Double> defaultStrategyResult = __DefaultReward.getReward();
            if (defaultStrategyResult.first != E_ERROR_CODE.OK)
                return new Pair<>(defaultStrategyResult.first, null);

            // Only the default amount is converted with __BaseMoneyRate. Slot amounts are returned
            // exactly as stored.
            Double exchangeValue =
                    __BaseMoneyRate.exchange(defaultStrategyResult.second);
            return new Pair<>(E_ERROR_CODE.OK, new Pair<>("DEFAULT_REWARD", exchangeValue));
        }
        catch (Exception ex)
        {
            Log.e(MODULE_NAME, String.format(
                    "Get bonus of strategy:[%s] failed, error message:[%s].", guideStrategyName, ex));
            return new Pair<>(E_ERROR_CODE.ERROR_GET_BONUS_FAILED, null);
        }
        finally
        {
            __BonusSlotTableReadWriteLock.readLock().unlock();
        }
    }

    /**
     * Adds to the slot, starting from 0 when the name is new. For example, a slot A of 2.0 updated
     * by 0.5 becomes 2.5, and a new name B updated by 1.0 becomes 1.0. A negative bonus lowers the
     * slot.
     */
    public E_ERROR_CODE updateBonus(String guideStrategyName, Double bonus)
    {
        try
        {
            __BonusSlotTableReadWriteLock.writeLock().lock();

            Double previousBonus = 0D;
            if (__BonusSlotTable.containsKey(guideStrategyName))
                previousBonus = __BonusSlotTable.get(guideStrategyName);

            __BonusSlotTable.put(guideStrategyName, previousBonus + bonus);

            return E_ERROR_CODE.OK;
        }
        catch (Exception ex)
        {
            Log.e(MODULE_NAME, String.format(
                    "Update bonus of strategy:[%s,%.2f] failed, error message:[%s].", guideStrategyName,
                    bonus, ex));
            return E_ERROR_CODE.ERROR_UPDATE_BONUS_FAILED;
        }
        finally
        {
            __BonusSlotTableReadWriteLock.writeLock().unlock();

        }
    }

    public Double getLimit()
    {
        return __Limited;
    }

    public boolean isInit()
    {
        return __IsInit;
    }

    /**
     * Returns the stored CDayReward itself rather than a copy, so callers change it after the read
     * lock is released.
     */
    private Pair<E_ERROR_CODE, CDayReward> getDayReword(Integer dayOfYear)
    {
        try
        {
            __DayRewardTableReadWriteLock.readLock().lock();

            if (__DayRewardTable.containsKey(dayOfYear))
                return new Pair<>(E_ERROR_CODE.OK, __DayRewardTable.get(dayOfYear));

            Log.e(MODULE_NAME, String.format("Day reward:[%d] not exist.", dayOfYear));
            return new Pair<>(E_ERROR_CODE.ERROR_DAY_REWARD_NOT_EXIST, null);
        }
        catch (Exception ex)
        {
            Log.e(MODULE_NAME,
                    String.format("Get day:[%d] reward failed, error message:[%s].", dayOfYear, ex));
            return new Pair<>(E_ERROR_CODE.ERROR_GET_DAY_REWARD_FAILED, null);
        }
        finally
        {
            __DayRewardTableReadWriteLock.readLock().unlock();
        }
    }

    /**
     * Refuses a day that is already present instead of replacing it, which keeps the first entry
     * loaded or created for that day.
     */
    private E_ERROR_CODE addDayReward(CDayReward dayReward)
    {
        try
        {
            __DayRewardTableReadWriteLock.writeLock().lock();
            if (__DayRewardTable.containsKey(dayReward.DayOfYear))
            {
                Log.e(MODULE_NAME,
                        String.format("Day reward:[%d] already exist.", dayReward.DayOfYear));
                return E_ERROR_CODE.ERROR_DAY_REWARD_ALREADY_EXIST;
            }

            __DayRewardTable.put(dayReward.DayOfYear, dayReward);
            return E_ERROR_CODE.OK;
        }
        catch (Exception ex)
        {
            Log.e(MODULE_NAME, String
                    .format("Add day:[%d] reward failed, error message:[%s].", dayReward.DayOfYear, ex));
            return E_ERROR_CODE.ERROR_ADD_DAY_REWARD_FAILED;
        }
        finally
        {
            __DayRewardTableReadWriteLock.writeLock().unlock();
        }
    }

    /**
     * Each decoding stage has its own error code. A JSON value that is missing or of the wrong
     * type aborts with ERROR_PARSE_STORE_CASH_OUT_RECORD_FAILED. Fields already assigned by then
     * keep their new values, and __IsInit is not set.
     */
    public E_ERROR_CODE parse(String storeData)
    {
        if (TextUtils.isEmpty(storeData))
        {
            Log.e(MODULE_NAME, "Parameter 'storeData' is null.");
            return E_ERROR_CODE.ERROR_PARAMETER_IS_NULL;
        }

        byte[] decodeBytes = null;
        try
        {
            decodeBytes = CBase64.base64ToByteArray(storeData);
        }
        catch (Exception ex)
        {
            Log.e(MODULE_NAME, String.format("Base64 decode data:[%s] failed, error message:[%s].",
                    storeData, ex));
            return E_ERROR_CODE.ERROR_BASE64_DECODE_FAILED;
        }

        String urlDecodeStr = null;
        try
        {
            // The Base64 output is read as UTF-8 text before URL decoding, which matches how
            // encode produced the bytes.
            urlDecodeStr = new String(decodeBytes, StandardCharsets.UTF_8);
        }
        catch (Exception ex)
        {
            Log.e(MODULE_NAME, String.format("Bytes to string failed, error message:[%s].", ex));
            return E_ERROR_CODE.ERROR_CONVERT_BYTES_TO_STRING_FAILED;
        }

        String jsonStr = null;
        try
        {
            jsonStr = CURLDecoder.decode(urlDecodeStr, StandardCharsets.UTF_8.name());
        }
        catch (Exception ex)
        {
            Log.e(MODULE_NAME,
                    String.format("Url decode:[%s] failed, error message:[%s].", urlDecodeStr, ex));
            return E_ERROR_CODE.ERROR_URL_DECODE_FAILED;
        }

        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // BaseBalance, PiggyBank, Limited, CashOutMode, DayRewards and Bonus are all required
            // keys. TotalRevenue is not read.
            __BaseBalance = jsonObject.getDouble(__FIELD_BASE_BALANCE);
            __PiggyBank = jsonObject.getDouble(__FIELD_PIGGY_BANK);
            __Limited = jsonObject.getDouble(__FIELD_LIMITED);
            __CashOutMode = jsonObject.getString(__FIELD_CASH_OUT_MODE);

            JSONArray dailyRewards = jsonObject.getJSONArray(__FIELD_DAILY_REWARDS);
            JSONObject reward = null;
            // A day entry that fails to parse, or that repeats a day already in the table, is
            // logged and skipped, and the rest are still loaded.
            for (int index = 0; index < dailyRewards.length(); index++)
            {
                reward = dailyRewards.getJSONObject(index);

                CDayReward dayReward = new CDayReward();
                E_ERROR_CODE result = dayReward.parse(reward);
                if (result != E_ERROR_CODE.OK)
                {
                    Log.e(MODULE_NAME,
                            String.format("Parse day reward:[%s] failed, error code:[%s].", reward, result));
                    continue;
                }

                result = addDayReward(dayReward);
                if (result != E_ERROR_CODE.OK)
                {
                    Log.e(MODULE_NAME, String.format("Add day:[%d] reward failed, error code:[%s].",
                            dayReward.DayOfYear, result));
                }
            }

            // Each array element is an object keyed by strategy name. Values are merged through
            // updateBonus, so they add to existing slots: a slot A of 1.0 plus a stored A of 2.0
            // gives 3.0, and the same name in two elements is summed.
            JSONArray bonuses = jsonObject.getJSONArray(__FIELD_BONUS);
            JSONObject bonusObject = null;
            Iterator<String> keys = null;
            for (int index = 0; index < bonuses.length(); index++)
            {
                bonusObject = bonuses.getJSONObject(index);
                keys = bonusObject.keys();
                while (keys.hasNext())
                {
                    String key = keys.next();
                    updateBonus(key, bonusObject.getDouble(key));
                }
            }

            // Reached only after every required key has been read.
            __IsInit = true;
            return E_ERROR_CODE.OK;
        }
        catch (Exception ex)
        {
            Log.e(MODULE_NAME, String
                    .format("Parse cash out store record:[%s] failed, error message:[%s].", storeData, ex));
            return E_ERROR_CODE.ERROR_PARSE_STORE_CASH_OUT_RECORD_FAILED;
        }
    }

    /**
     * If one of the table conversions fails, its key is left out and the rest is still returned as
     * OK. parse requires both DayRewards and Bonus to be present.
     */
    private Pair<E_ERROR_CODE, JSONObject> toJSON()
    {
        try
        {
            JSONObject jsonRoot = new JSONObject();
            jsonRoot.put(__FIELD_BASE_BALANCE, __BaseBalance);
            jsonRoot.put(__FIELD_LIMITED, __Limited);
            jsonRoot.put(__FIELD_PIGGY_BANK, __PiggyBank);
            jsonRoot.put(__FIELD_TOTAL_REVENUE, __TotalRevenue);
            jsonRoot.put(__FIELD_CASH_OUT_MODE, __CashOutMode);

            Pair<E_ERROR_CODE, JSONArray> dailyRewardResult = convertDayRewardToJSONArray();
            if (dailyRewardResult.first == E_ERROR_CODE.OK)
            {
                jsonRoot.put(__FIELD_DAILY_REWARDS, dailyRewardResult.second);
            }

            Pair<E_ERROR_CODE, JSONArray> bonusesResult = convertBonusRecordsToJSONArray();
            if (bonusesResult.first == E_ERROR_CODE.OK)
            {
                jsonRoot.put(__FIELD_BONUS, bonusesResult.second);
            }

            return new Pair<>(E_ERROR_CODE.OK, jsonRoot);
        }
        catch (Exception ex)
        {
            Log.e(MODULE_NAME, String.format("Cash out record json encode failed, error message:[%s].",
                    ex));
            return new Pair<>(E_ERROR_CODE.ERROR_JSON_ENCODE_FAILED, null);
        }
    }

    /**
     * The order is JSON text, then URL encoding, then UTF-8 bytes, then Base64, which is the exact
     * reverse of parse. Changing one side requires the same change on the other.
     */
    public Pair<E_ERROR_CODE, String> encode()
    {
        Pair<E_ERROR_CODE, JSONObject> jsonEncodeResult = toJSON();
        if (jsonEncodeResult.first != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME,
                    String.format("JSON encode failed, error code:[%s].", jsonEncodeResult.first));
            return new Pair<>(jsonEncodeResult.first, null);
        }

        String urlEncodeStr = null;
        try
        {
            urlEncodeStr = jsonEncodeResult.second.toString();
            urlEncodeStr = CURLEncoder.encode(urlEncodeStr, StandardCharsets.UTF_8.name());
        }
        catch (Exception ex)
        {
            Log.e(MODULE_NAME,
                    String.format("Url encode:[%s] failed, error message:[%s].", urlEncodeStr, ex));
            return new Pair<>(E_ERROR_CODE.ERROR_URL_ENCODE_FAILED, null);
        }

        String base64EncodeStr = null;
        try
        {
            base64EncodeStr = CBase64.byteArrayToBase64(urlEncodeStr.getBytes(StandardCharsets.UTF_8));
            return new Pair<>(E_ERROR_CODE.OK, base64EncodeStr);
        }
        catch (Exception ex)
        {
            Log.e(MODULE_NAME, String.format("Base64 encode data:[%s] failed, error message:[%s].",
                    urlEncodeStr, ex));
            return new Pair<>(E_ERROR_CODE.ERROR_BASE64_ENCODE_FAILED, null);
        }
    }

    /**
     * Writes each slot as its own one-key object, so {A:2.5, B:1.0} becomes [{"A":2.5},{"B":1.0}],
     * the shape that parse reads back. The element order follows HashMap iteration.
     */
    private Pair<E_ERROR_CODE, JSONArray> convertBonusRecordsToJSONArray()
    {
        try
        {
            __BonusSlotTableReadWriteLock.readLock().lock();

            JSONArray bonusArray = new JSONArray();
            for (Map.Entry<String, Double> entry : __BonusSlotTable.entrySet())
            {
                JSONObject bonusObject = new JSONObject();
                bonusObject.put(entry.getKey(), entry.getValue());
                bonusArray.put(bonusObject);
            }

            return new Pair<>(E_ERROR_CODE.OK, bonusArray);
        }
        catch (Exception ex)
        {
            Log.e(MODULE_NAME, String
                    .format("Convert bonus table to json array failed, error message:[%s].", ex));
            return new Pair<>(E_ERROR_CODE.ERROR_JSON_ENCODE_FAILED, null);
        }
        finally
        {
            __BonusSlotTableReadWriteLock.readLock().unlock();
        }
    }

    /**
     * A day whose own toJSON fails is left out of the array without an error, so it is lost on the
     * next save.
     */
    private Pair<E_ERROR_CODE, JSONArray> convertDayRewardToJSONArray()
    {
        try
        {
            __DayRewardTableReadWriteLock.readLock().lock();

            JSONArray dailyRewards = new JSONArray();
            Pair<E_ERROR_CODE, JSONObject> jsonDayRewardResult;
            for (CDayReward dayReward : __DayRewardTable.values())
            {
                jsonDayRewardResult = dayReward.toJSON();
                if (jsonDayRewardResult.first == E_ERROR_CODE.OK)
                    dailyRewards.put(jsonDayRewardResult.second);
            }

            return new Pair<>(E_ERROR_CODE.OK, dailyRewards);
        }
        catch (Exception ex)
        {
            Log.e(MODULE_NAME, String
                    .format("Convert day reward table to json array failed, error message:[%s].", ex));
            return new Pair<>(E_ERROR_CODE.ERROR_JSON_ENCODE_FAILED, null);
        }
        finally
        {
            __DayRewardTableReadWriteLock.readLock().unlock();
        }
    }

    /**
     * Adds each day's total under the read lock. The first day that reports an error aborts the
     * whole sum, and an empty table gives 0. isExcludeError is passed unchanged to
     * CDayReward.getDayTotalReward.
     */
    private Pair<E_ERROR_CODE, Double> getTotalRewardAmount(boolean isExcludeError)
    {
        try
        {
            __DayRewardTableReadWriteLock.readLock().lock();
            Double totalAmount = 0D;
            Pair<E_ERROR_CODE, Double> dayTotalAmountResult = null;

            for (CDayReward dayReward : __DayRewardTable.values())
            {
                dayTotalAmountResult = dayReward.getDayTotalReward(isExcludeError);
                if (dayTotalAmountResult.first != E_ERROR_CODE.OK)
                    return new Pair<>(dayTotalAmountResult.first, null);
                totalAmount += dayTotalAmountResult.second;
            }

            return new Pair<>(E_ERROR_CODE.OK, totalAmount);
        }
        catch (Exception ex)
        {
            Log.e(MODULE_NAME,
                    String.format("Get all day reward failed, error message:[%s].", ex));
            return new Pair<>(E_ERROR_CODE.ERROR_GET_ALL_REWARD_FAILED, null);
        }
        finally
        {
            __DayRewardTableReadWriteLock.readLock().unlock();
        }
    }

    //初始奖励。
    public Pair<E_ERROR_CODE, CReward> getNewUserReward(Double userReward)
    {
        CReward result = new CReward();
        result.Id = getRewardId("newUser");
        result.Time = System.currentTimeMillis();
        result.Amount =
                CTool
                        .fixPrecision(__BaseMoneyRate.exchange(userReward), __DOUBLE_PRECISION);
        result.InOut = E_CASH_OUT_DIRECTION.IN;
        return new Pair<>(E_ERROR_CODE.OK, result);
    }

    //获取邀请码奖励。
    public Pair<E_ERROR_CODE, CReward> getInviteReward(Double inviteReward)
    {
        CReward result = new CReward();
        result.Id = getRewardId("invite");
        result.Time = System.currentTimeMillis();
        result.Amount = CTool
                .fixPrecision(__BaseMoneyRate.exchange(inviteReward), __DOUBLE_PRECISION);
        result.InOut = E_CASH_OUT_DIRECTION.IN;
        return new Pair<>(E_ERROR_CODE.OK, result);
    }

    /**
     * Replaces the base balance with the reward amount rather than adding to it.
     */
    public void setNewUserReward(CReward newUserReward)
    {
        __BaseBalance = newUserReward.Amount;
    }

    /**
     * Joins the source name and a random UUID with "@", so each call returns a different id.
     */
    private String getRewardId(String strategyName)
    {
        String rewardId = String.format("%s%s%s", strategyName, "@", UUID.randomUUID().toString());
        Log.d(MODULE_NAME, String.format("Get strategy instance Id:[%s].", rewardId));
        return rewardId;
    }

    /**
     * Wraps the source chosen by getRewardFromSlot in an IN reward. The id prefix is the source
     * actually used, which may be BUFF_STRATEGY or DEFAULT_REWARD instead of the requested name.
     * The reward is not recorded and no slot is reduced here.
     */
    public Pair<E_ERROR_CODE, CReward> getReward(String guideStrategyName)
    {
        Pair<E_ERROR_CODE, Pair<String, Double>> getRewardResult = getRewardFromSlot(
                guideStrategyName);
        if (getRewardResult.first != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Get bonus of strategy:[%s] failed, error code:[%s].",
                    guideStrategyName, getRewardResult.first));
            return new Pair<>(getRewardResult.first, null);
        }

        Pair<String, Double> reward = getRewardResult.second;

        CReward addReward = new CReward();
        addReward.Id = getRewardId(reward.first);
        addReward.Time = System.currentTimeMillis();
        addReward.InOut = E_CASH_OUT_DIRECTION.IN;
        addReward.Amount = reward.second;

        return new Pair<>(E_ERROR_CODE.OK, addReward);
    }

    /**
     * Files the reward under the day taken from its own Time, not under today. Any lookup error,
     * not only a missing day, leads to creating a new day entry. An ALREADY_EXIST result from that
     * creation is returned without adding the reward.
     */
    public E_ERROR_CODE addReward(CReward reward)
    {
        Integer dayOfYear = CTool.getDayOfYear(reward.Time);
        Pair<E_ERROR_CODE, CDayReward> getDayRewardResult = getDayReword(dayOfYear);
        CDayReward dayReward = null;
        if (getDayRewardResult.first != E_ERROR_CODE.OK)
        {
            dayReward = new CDayReward();
            dayReward.DayOfYear = dayOfYear;
            E_ERROR_CODE result = addDayReward(dayReward);
            if (result != E_ERROR_CODE.OK)
            {
                return result;
            }
        }
        else
        {
            dayReward = getDayRewardResult.second;
        }

        return dayReward.addReward(reward);
    }

    /**
     * Always files under today's day of year. Only a missing day triggers creation of a new entry.
     * The entry gets a plain UUID as id and the amount exactly as given, marked OUT. How OUT
     * entries affect totals is decided inside CDayReward.
     */
    public Pair<E_ERROR_CODE, Double> withdraw(Double withdrawAmount)
    {
        Integer dayOfYear = CTool.getCurrentYearDay();

        Pair<E_ERROR_CODE, CDayReward> getDayRewardResult = getDayReword(dayOfYear);
        CDayReward dayReward = null;
        if (getDayRewardResult.first == E_ERROR_CODE.ERROR_DAY_REWARD_NOT_EXIST)
        {
            dayReward = new CDayReward();
            dayReward.DayOfYear = dayOfYear;

            E_ERROR_CODE result = addDayReward(dayReward);
            if (result != E_ERROR_CODE.OK)
            {
                Log.e(MODULE_NAME, String.format("Withdraw of day:[%d] failed, error code:[%s].",
                        dayOfYear, result));
                return new Pair<>(result, null);
            }
        }
        else
        {
            dayReward = getDayRewardResult.second;
        }

        CReward reward = new CReward();
        reward.Id = UUID.randomUUID().toString();
        reward.Time = System.currentTimeMillis();
        reward.Amount = withdrawAmount;
        reward.InOut = E_CASH_OUT_DIRECTION.OUT;

        E_ERROR_CODE errorCode = dayReward.addReward(reward);
        if (errorCode != E_ERROR_CODE.OK)
            return new Pair<>(errorCode, null);

        return new Pair<>(errorCode, reward.Amount);
    }

    /**
     * For example, a base balance of 1.0, day totals of 2.5 and a piggy bank of 0.25 give
     * fixPrecision(3.75, 2). Any day error makes the whole result fail.
     */
    public Pair<E_ERROR_CODE, Double> getBalance()
    {
        Pair<E_ERROR_CODE, Double> totalAmountGetResult = getTotalRewardAmount(true);
        if (totalAmountGetResult.first != E_ERROR_CODE.OK)
            return new Pair<>(totalAmountGetResult.first, null);

        return new Pair<>(E_ERROR_CODE.OK, CTool.fixPrecision(
                __BaseBalance + totalAmountGetResult.second + __PiggyBank, __DOUBLE_PRECISION));
    }

    /**
     * The equality check runs first, so passing the current value returns NOT_CHANGED even when it
     * is invalid; for example, a limit of 0 updated to 0 is not reported as invalid. Otherwise any
     * value of 0 or below is refused, and the stored value is fixed to two digits.
     */
    public E_ERROR_CODE updateLimited(Double limited)
    {
        if (Double.compare(__Limited.doubleValue(), limited.doubleValue()) == 0)
        {
            Log.i(MODULE_NAME, String.format("Limited not changed:[%.2f,%.2f].", __Limited, limited));
            return E_ERROR_CODE.ERROR_LIMITED_NOT_CHANGED;
        }

        if (limited <= 0)
        {
            Log.e(MODULE_NAME, String.format("Limited:[%.2f] invalid.", limited));
            return E_ERROR_CODE.ERROR_LIMITED_INVALID;
        }

        __Limited = CTool.fixPrecision(limited, __DOUBLE_PRECISION);
        return E_ERROR_CODE.OK;
    }

    /**
     * Fixes the stored amount, converts it with __BaseMoneyRate, and then fixes the converted
     * amount again.
     */
    public Double getPiggyBank(String unit)
    {
        Double originPig = getPiggyBank();
        return CTool.fixPrecision(__BaseMoneyRate.exchange(originPig), __DOUBLE_PRECISION);
    }

    public Double getPiggyBank()
    {
        return CTool.fixPrecision(__PiggyBank, __DOUBLE_PRECISION);
    }

    /**
     * Each deposit is fixed to two digits before it is added, and the running total is returned.
     * There is no lock and no sign check, so a negative revenue lowers the bank.
     */
    public Pair<E_ERROR_CODE, Double> depositPiggyBank(Double revenue)
    {
        __PiggyBank += CTool.fixPrecision(revenue, __DOUBLE_PRECISION);
        return new Pair<>(E_ERROR_CODE.OK, __PiggyBank);
    }

    /**
     * Only an exact zero counts as empty. Otherwise the whole amount moves into an IN reward and
     * the bank is reset. Until that reward is passed to addReward, getBalance no longer includes
     * the amount.
     */
    public Pair<E_ERROR_CODE, CReward> withdrawFromPiggyBank()
    {
        if (Double.compare(__PiggyBank.doubleValue(), 0D) == 0)
        {
            Log.e(MODULE_NAME, String.format("Piggy bank:[%.4f] is empty.", __PiggyBank));
            return new Pair<>(E_ERROR_CODE.ERROR_PIGGY_BANK_IS_EMPTY, null);
        }

        CReward reward = new CReward();
        reward.Id = getRewardId("piggyBank");
        reward.InOut = E_CASH_OUT_DIRECTION.IN; //默认入账。
        reward.Time = System.currentTimeMillis();
        reward.Amount = __PiggyBank;

        __PiggyBank = 0D;

        return new Pair<>(E_ERROR_CODE.OK, reward);
    }
}
