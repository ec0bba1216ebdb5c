/*
 * Decides whether a play of a named mini game earns a reward, and reports the game's chance and
 * per-ad settings. parseConfigData reads the "mini_game" private config and stores the two
 * integers and a table of reward rates by name. For each new name it also loads that game's stored
 * last-win play number and play count from the counter manager into memory.
 * getMiniGameRewardProbability then counts and saves the play, looks up the rate, blocks a second
 * win in the section of the last win, and otherwise makes a random draw whose odds rise through
 * the section. Each of the three maps has its own read-write lock, and until parseConfigData fills
 * the rate table every game is unknown and never wins.
 */
package com.velnonor.moyo.MoYoClient.MiniGame;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.CTool;
import com.velnonor.moyo.E_ERROR_CODE;
import com.velnonor.moyo.MoYoClient.CPrivateConfigManager;
import com.velnonor.moyo.MoYoClient.MiniDatabase.CKeyValue;
import com.velnonor.moyo.MoYoClient.TaskManager.CCounterManager;

import java.util.HashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class CMiniGameManager {

    /**
     * Log tag for every message here, taken from the runtime class's simple name.
     */
    public final String MODULE_NAME = getClass().getSimpleName();

    public static final String __CONFIG_ITEM_MINI_GAME  = "mini_game";
    public static final String __CONFIG_ITEM_MINI_GAME_MINI_GAME_CHANCE = "miniGameChance";
    public static final String __CONFIG_ITEM_MINI_GAME_MINI_GAME_PER_AD = "miniGamePerAd";
    public static final String __CONFIG_ITEM_MINI_GAME_STRAGTTIES = "strageties";
    public static final String __CONFIG_ITEM_MINI_GAME_STRAGTTIES_NAME = "name";
    public static final String __CONFIG_ITEM_MINI_GAME_STRAGTTIES_REWARD_RATE = "reward_rate";

    /**
     * Both stay null until parseConfigData reads them, and getMiniGameConfig passes them on
     * unchanged.
     */
    private Integer __MiniGameChance;
    private Integer __MiniGamePerAd;

    /**
     * Guards the rate table and is held as a write lock for the whole of parseConfigData, so a
     * reader never sees a half-filled table.
     */
    private final ReadWriteLock __MiniGameRewardProbabilityTableReadWriteLock = new ReentrantReadWriteLock();
    /**
     * Maps a game name to its reward_rate, which getMiniGameRewardProbability truncates to a
     * section length.
     */
    private HashMap<String, Double> __MiniGameRewardProbabilityTable = new HashMap<String, Double>();

    private static final String __MINI_GAME_WIN_KEY_SUFFIX = "_WIN_TIME";
    private final ReadWriteLock __MiniGameWinTableReadWriteLock = new ReentrantReadWriteLock();
    /**
     * Keyed by the full counter key rather than the bare name; the value is the play number at
     * which the game last won.
     */
    private HashMap<String, Long> __MiniGameWinTable = new HashMap<String, Long>();

    private static final String __MINI_GAME_PLAY_TIME_KEY_SUFFIX = "_PLAY_TIME";
    private final ReadWriteLock __MiniGamePlayTimeTableReadWriteLock = new ReentrantReadWriteLock();
    /**
     * Keyed by the full counter key; the value is how many times the game has been played.
     */
    private HashMap<String, Long> __MiniGamePlayTimeTable = new HashMap<String, Long>();

    private CCounterManager    __CounterManager = null;
    private CPrivateConfigManager    __PrivateConfigManager = null;

    public CMiniGameManager(CCounterManager CounterManager, CPrivateConfigManager PrivateConfigManager) {
        __CounterManager = CounterManager;
        __PrivateConfigManager = PrivateConfigManager;
    }

    /**
     * A failed config read is logged but still returns OK, so the caller goes on with an empty
     * table. A non-object value returns a format error. A JSON error returns
     * ERROR_PARSE_PROBABILITY_FAILED and keeps any games added before the failing entry.
     */
    public E_ERROR_CODE parseConfigData() {
        Pair<E_ERROR_CODE, Object> GetConfigResult = __PrivateConfigManager.getPrivateConfig(__CONFIG_ITEM_MINI_GAME);
        if (GetConfigResult.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Get config:[%s] failed, error code:[%s].", __CONFIG_ITEM_MINI_GAME, GetConfigResult.first));
            return E_ERROR_CODE.OK;
        }

        Object ConfigData = GetConfigResult.second;
        if (!(ConfigData instanceof JSONObject)) {
            Log.e(MODULE_NAME, String.format("Mini game config data:[%s] not exist, format need json object, config data is:[%s] invalid.",
                    ConfigData.toString(), ConfigData.getClass()));

            return E_ERROR_CODE.ERROR_CONFIG_BALANCE_LIMIT_FORMAT_INVALID;
        }

        try
        {
            JSONObject MiniGameConfigDatas = (JSONObject)ConfigData;

            // The finally block releases this lock on every exit path, including the returns
            // inside the try and the catch.
            __MiniGameRewardProbabilityTableReadWriteLock.writeLock().lock();

            // getInt throws when a key is absent or not numeric, which skips all strategies and
            // lands in the catch.
            __MiniGameChance = MiniGameConfigDatas.getInt(__CONFIG_ITEM_MINI_GAME_MINI_GAME_CHANCE);
            __MiniGamePerAd = MiniGameConfigDatas.getInt(__CONFIG_ITEM_MINI_GAME_MINI_GAME_PER_AD);

            JSONArray Strageties = MiniGameConfigDatas.getJSONArray(__CONFIG_ITEM_MINI_GAME_STRAGTTIES);
            for (int i = 0; i < Strageties.length(); i++) {
                JSONObject Strategy = Strageties.getJSONObject(i);
                String Name = Strategy.getString(__CONFIG_ITEM_MINI_GAME_STRAGTTIES_NAME);
                Double Probability = Strategy.getDouble(__CONFIG_ITEM_MINI_GAME_STRAGTTIES_REWARD_RATE);

                // Because the table is never cleared, the first rate for a name wins, both within
                // one config and across repeated calls.
                if (__MiniGameRewardProbabilityTable.containsKey(Name)) {
                    Log.e(MODULE_NAME, String.format("Mini game:[%s] probability already exist.", Name));

                    continue;
                }

                // Records are loaded while the rate write lock is held, so locks are always taken
                // in the order rate, then win, then play.
                initMiniGameWinRecord(Name);
                initMiniGamePlaynRecord(Name);

                __MiniGameRewardProbabilityTable.put(Name, Probability);
            }

            return E_ERROR_CODE.OK;
        }
        catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Parse mini game probability config data:[%s] failed, error message:[%s].",
                    GetConfigResult.second, e));

            return E_ERROR_CODE.ERROR_PARSE_PROBABILITY_FAILED;
        }
        finally {
            __MiniGameRewardProbabilityTableReadWriteLock.writeLock().unlock();
        }
    }

    /**
     * When the counter manager has no value, nothing is stored, and getMiniGameWinRecord later
     * reports no win, which removes the section limit. Any exception is only logged.
     */
    private void initMiniGameWinRecord(String MiniGameName) {
        try {
            __MiniGameWinTableReadWriteLock.writeLock().lock();

            // The name and the suffix are joined by an underscore, and the suffix starts with one
            // too, so a game named dice uses the key dice__WIN_TIME. Stored records are found only
            // under this exact form.
            String WinRecordKey = String.format("%s_%s", MiniGameName, __MINI_GAME_WIN_KEY_SUFFIX);
            Pair<E_ERROR_CODE, CKeyValue> LoadResult = __CounterManager.getValue(WinRecordKey);
            if (LoadResult.first != E_ERROR_CODE.OK) {
                Log.i(MODULE_NAME, String.format("Mini game:[%s] not win.", MiniGameName));

                return;
            }

            __MiniGameWinTable.put(WinRecordKey, Long.valueOf(LoadResult.second.Value));
        }
        catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Init mini game:[%s] win record failed, error message:[%s].", MiniGameName, e));
        }
        finally {
            __MiniGameWinTableReadWriteLock.writeLock().unlock();
        }
    }

    /**
     * getMiniGameRewardProbability treats any non-OK result here as no earlier win. So a game that
     * never won, or a lookup that fails, does not block a win.
     */
    private Pair<E_ERROR_CODE, Long>  getMiniGameWinRecord(String MiniGameName) {
        try
        {
            __MiniGameWinTableReadWriteLock.readLock().lock();

            String Key = String.format("%s_%s", MiniGameName, __MINI_GAME_WIN_KEY_SUFFIX);
            if (__MiniGameWinTable.containsKey(Key)) {
                return new Pair<E_ERROR_CODE, Long>(E_ERROR_CODE.OK, __MiniGameWinTable.get(Key));
            }
            else {
                Log.e(MODULE_NAME, String.format("Mini game:[%s] not win.", MiniGameName));

                return new Pair<E_ERROR_CODE, Long>(E_ERROR_CODE.ERROR_MINI_GAME_WIN_RECORD_NOT_EXIST, null);
            }
        }
        catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Get mini game win record failed, error message:[%s].", e));

            return new Pair<E_ERROR_CODE, Long>(E_ERROR_CODE.ERROR_GET_MINI_GAME_WIN_RECORD_FAILED, null);
        }
        finally {
            __MiniGameWinTableReadWriteLock.readLock().unlock();
        }
    }

    /**
     * The value is saved to the counter manager first, and the map changes only if the save
     * succeeds. On failure the older win stays in force and the store's error code is returned.
     */
    private E_ERROR_CODE updateMiniGameWinRecord(String MiniGameName, Long PlayTime) {
        try {
            __MiniGameWinTableReadWriteLock.writeLock().lock();

            String WinRecordKey = String.format("%s_%s", MiniGameName, __MINI_GAME_WIN_KEY_SUFFIX);
            E_ERROR_CODE Result = __CounterManager.setKeyValue(WinRecordKey, String.valueOf(PlayTime));
            if (Result != E_ERROR_CODE.OK) {
                Log.e(MODULE_NAME, String.format("Save mini game:[%s] win play times:[%d] failed, error code:[%s].",
                        MiniGameName, PlayTime, Result));

                return Result;
            }

            __MiniGameWinTable.put(WinRecordKey, PlayTime);

            return Result;
        }
        catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Update mini game:[%s,%d] win record failed, error message:[%s].",
                    MiniGameName, PlayTime, e));

            return E_ERROR_CODE.ERROR_UPDATE_MINI_GAME_WIN_RECORD_FAILED;
        }
        finally {
            __MiniGameWinTableReadWriteLock.writeLock().unlock();
        }
    }

    /**
     * Same pattern as the win record: a missing stored count leaves the map without the key, so
     * the next play counts as 1.
     */
    private void initMiniGamePlaynRecord(String MiniGameName) {
        try {
            __MiniGamePlayTimeTableReadWriteLock.writeLock().lock();

            String Key = String.format("%s_%s", MiniGameName, __MINI_GAME_PLAY_TIME_KEY_SUFFIX);
            Pair<E_ERROR_CODE, CKeyValue> Result = __CounterManager.getValue(Key);
            if (Result.first != E_ERROR_CODE.OK) {
                Log.i(MODULE_NAME, String.format("Mini game:[%s] not record play data.", MiniGameName));

                return;
            }

            __MiniGamePlayTimeTable.put(Key, Long.valueOf(Result.second.Value));
        }
        catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Init mini game:[%s] play record failed, error message:[%s].", MiniGameName, e));
        }
        finally {
            __MiniGamePlayTimeTableReadWriteLock.writeLock().unlock();
        }
    }

    /**
     * A game with no count reads as 0 with OK rather than as an error.
     */
    private Pair<E_ERROR_CODE, Long> getMiniGamePlayRecord(String MiniGameName) {
        try {
            __MiniGamePlayTimeTableReadWriteLock.readLock().lock();

            String Key = String.format("%s_%s", MiniGameName, __MINI_GAME_PLAY_TIME_KEY_SUFFIX);
            if (__MiniGamePlayTimeTable.containsKey(Key)) {
                return new Pair<E_ERROR_CODE, Long>(E_ERROR_CODE.OK, __MiniGamePlayTimeTable.get(Key));
            }
            else {
                return new Pair<E_ERROR_CODE, Long>(E_ERROR_CODE.OK, 0L);
            }
        }
        catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Init mini game:[%s] play record failed, error message:[%s].", MiniGameName, e));

            return new Pair<E_ERROR_CODE, Long>(E_ERROR_CODE.ERROR_GET_MINI_GAME_PLAY_TIME_FAILED, null);
        }
        finally {
            __MiniGamePlayTimeTableReadWriteLock.readLock().unlock();
        }
    }

    /**
     * The new count is written to the map even when saving it fails. The result pairs the store's
     * error code with that count, so memory can run ahead of storage.
     */
    private Pair<E_ERROR_CODE, Long> addMiniGamePlayRecord(String MiniGameName) {
        try {
            __MiniGamePlayTimeTableReadWriteLock.writeLock().lock();

            Long PlayTime = null;
            String Key = String.format("%s_%s", MiniGameName, __MINI_GAME_PLAY_TIME_KEY_SUFFIX);
            if (__MiniGamePlayTimeTable.containsKey(Key)) {
                // Starting from the stored count, play 1 follows a missing record and play n+1
                // follows a count of n.
                PlayTime = __MiniGamePlayTimeTable.get(Key) + 1;
            }
            else {
                PlayTime = 1L;
            }

            E_ERROR_CODE Result = __CounterManager.setKeyValue(Key, String.valueOf(PlayTime));
            if (Result != E_ERROR_CODE.OK) {
                Log.e(MODULE_NAME, String.format("Save:[%s] value:[%d] failed, error code:[%s].", Key, PlayTime, Result));
            }

            __MiniGamePlayTimeTable.put(Key, PlayTime);

            return new Pair<E_ERROR_CODE, Long>(Result, PlayTime);
        }
        catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Add mini game:[%s] play time failed, error message:[%s].", MiniGameName, e));

            return new Pair<E_ERROR_CODE, Long>(E_ERROR_CODE.ERROR_ADD_MINI_GAME_PLAY_TIME_FAILED, null);
        }
        finally {
            __MiniGamePlayTimeTableReadWriteLock.writeLock().unlock();
        }
    }

    /**
     * Reads the configured rate under the read lock. A name missing from the table gives
     * ERROR_MINI_GAME_NOT_EXIST.
     */
    private Pair<E_ERROR_CODE, Double> getWinProbability(String MiniGameName) {
        try {
            __MiniGameRewardProbabilityTableReadWriteLock.readLock().lock();

            if (__MiniGameRewardProbabilityTable.containsKey(MiniGameName)) {
                return new Pair<E_ERROR_CODE, Double>(E_ERROR_CODE.OK, __MiniGameRewardProbabilityTable.get(MiniGameName));
            }
            else {
                Log.e(MODULE_NAME, String.format("Mini game:[%s] not exist.", MiniGameName));

                return new Pair<E_ERROR_CODE, Double> (E_ERROR_CODE.ERROR_MINI_GAME_NOT_EXIST, null);
            }
        }
        catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Get mini game:[%s] probability failed, error message:[%s].", MiniGameName, e));

            return new Pair<E_ERROR_CODE, Double> (E_ERROR_CODE.ERROR_GET_MINI_GAME_PROBABILITY_FAILED, null);
        }
        finally {
            __MiniGameRewardProbabilityTableReadWriteLock.readLock().unlock();
        }
    }

    /**
     * Returns whether this play wins. Each call counts one play, so calling it only to peek still
     * advances the count and the position within the section.
     */
    public Pair<E_ERROR_CODE, Boolean> getMiniGameRewardProbability(String MiniGameName) {

        Long PlayTime = 0L;
        // The play is counted before the rate is looked up, so plays of unknown games are counted
        // too. A failed save ends the call with no win.
        Pair<E_ERROR_CODE, Long> AddPlayTimeResult = addMiniGamePlayRecord(MiniGameName);
        if (AddPlayTimeResult.first != E_ERROR_CODE.OK) {
            return new Pair<E_ERROR_CODE, Boolean>(AddPlayTimeResult.first, false);
        }

        Pair<E_ERROR_CODE, Double> GetWinProbabilityResult = getWinProbability(MiniGameName);
        if (GetWinProbabilityResult.first != E_ERROR_CODE.OK) {
            // An unknown game is not treated as an error by the caller; it just never wins.
            return new Pair<E_ERROR_CODE, Boolean>(E_ERROR_CODE.OK, false);
        }

        // Plays are grouped into sections of WinInterval; at most one win per section,
        // with the chance rising as the section goes on.
        PlayTime = AddPlayTimeResult.second;
        // The rate is truncated to a whole section length, so 4.7 becomes 4. A rate below 1 gives
        // sections of one play, since the length is a divisor below.
        Integer WinInterval = Math.max(1, GetWinProbabilityResult.second.intValue());

        Pair<E_ERROR_CODE, Long> MiniGameWinResult = getMiniGameWinRecord(MiniGameName);
        // The section check applies only when a win is recorded. A lookup error is treated the
        // same as no earlier win.
        if (MiniGameWinResult.first == E_ERROR_CODE.OK) {
            Long WinPlayTime = MiniGameWinResult.second;

            // Worked example: with interval 4 and a win stored at play 3, the win's section is (3-1)/4
            // = 0. Plays 1 to 4 (index PlayTime-1 of 0 to 3) fall in that section and cannot win.
            // Play 5 is index 4, section 1, and may win.
            Long PlayIndex = PlayTime - 1;
            Long PlaySection = PlayIndex / WinInterval;
            Long WinSection =  (WinPlayTime - 1) /WinInterval;
            if (PlaySection.longValue() == WinSection.longValue()) {
                return new Pair<E_ERROR_CODE, Boolean>(MiniGameWinResult.first, false);
            }
        }

        // Position inside the current section, from 0 to WinInterval-1. It always fits in an int,
        // so toIntExact cannot throw.
        Long Sub = PlayTime - 1;
        Integer TmpWinNum = Math.toIntExact(Sub % WinInterval);
        // The threshold rises by 100/WinInterval with each play. With interval 4 and play 6,
        // position 1 gives (1+1)*25 = 50, and play 8 gives 100. Integer division makes interval 3
        // reach only 99, and any interval above 100 gives 0.
        if (CTool.getRandomValue(0, 100) <= (TmpWinNum + 1) * (100 / WinInterval)) {
            // Saving the winning play number is what blocks later plays in the same section. If
            // the save fails, the call reports no win even though the draw succeeded.
            E_ERROR_CODE UpdateResultCode = updateMiniGameWinRecord(MiniGameName, PlayTime);
            if (UpdateResultCode != E_ERROR_CODE.OK) {
                return new Pair<E_ERROR_CODE, Boolean>(UpdateResultCode, false);
            }

            return new Pair<E_ERROR_CODE, Boolean>(UpdateResultCode, true);
        }


        return new Pair<E_ERROR_CODE, Boolean>(E_ERROR_CODE.OK, false);
    }

    /**
     * Exposes only the chance and per-ad values, not the strategies. They are read without any
     * lock, as last set by parseConfigData.
     */
    public Pair<E_ERROR_CODE, JSONObject> getMiniGameConfig() {
        try {
            JSONObject MiniGameConfigDatas = new JSONObject();
            MiniGameConfigDatas.put(__CONFIG_ITEM_MINI_GAME_MINI_GAME_CHANCE, __MiniGameChance);
            MiniGameConfigDatas.put(__CONFIG_ITEM_MINI_GAME_MINI_GAME_PER_AD, __MiniGamePerAd);

            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.OK, MiniGameConfigDatas);
        }
        catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Get mini game config failed, error message:[%s].", e));

            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_GET_MINI_GAME_CONFIG_FAILED, null);
        }
    }
}
