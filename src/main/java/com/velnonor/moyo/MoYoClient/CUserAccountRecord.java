/*
 * Maps one row of the T_USER_ACCOUNT table, keyed by device id, onto the public fields of a CTable
 * subclass. The constructor registers each column from a constant, then fills the fields with
 * defaults. Each constant pairs a Java field name with a column name and its SQL definition.
 * update() walks the registered columns and reads the matching public field by reflection, so each
 * constant's first element must exactly name a public field of this class. save() looks up the
 * device id to choose between insert and update, and getUserAccountRecord() loads the newest row
 * for a device back into this same instance.
 */
package com.velnonor.moyo.MoYoClient;

import android.database.Cursor;
import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.CTool;
import com.velnonor.moyo.Database.CColumn;
import com.velnonor.moyo.Database.CDbParameter;
import com.velnonor.moyo.Database.CMoYoDatabase;
import com.velnonor.moyo.Database.CTable;
import com.velnonor.moyo.E_ERROR_CODE;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CUserAccountRecord extends CTable
{
    private static final String TABLE_NAME = "T_USER_ACCOUNT";

    /**
     * Each constant holds the Java field name, the column name and the column's SQL definition.
     * The device id column is the only one declared PRIMARY KEY, so the table keeps at most one
     * row per device.
     */
    private static final Pair<String, Pair<String, String>> FIELD_DEVICE_ID = new Pair<>("DeviceId", new Pair<>("DEVICE_ID", "DEVICE_ID"  + " VARCHAR(40)" + " NOT NULL PRIMARY KEY"));
    private static final Pair<String, Pair<String, String>> FIELD_ID = new Pair<>("Id", new Pair<>("ID", "ID"  + " VARCHAR(40)" + " NOT NULL"));

    private static final Pair<String, Pair<String, String>> FIELD_USER_ID = new Pair<>("UserId", new Pair<>("USER_ID", "USER_ID"  + " VARCHAR(40)" + " NOT NULL"));
    private static final Pair<String, Pair<String, String>> FIELD_COUNTRY_CODE = new Pair<>("CountryCode", new Pair<>("COUNTRY_CODE", "COUNTRY_CODE"  + " VARCHAR(40)" + " NOT NULL"));
    private static final Pair<String, Pair<String, String>> FIELD_LANGUAGE_CODE = new Pair<>("LanguageCode", new Pair<>("LANGUAGE_CODE", "LANGUAGE_CODE"  + " VARCHAR(40)" + " NOT NULL"));
    private static final Pair<String, Pair<String, String>> FIELD_TOKEN = new Pair<String, Pair<String, String>>("Token", new Pair<>("TOKEN", "TOKEN"  + " VARCHAR(512)" + " NOT NULL"));

    private static final Pair<String, Pair<String, String>> FIELD_EMAIL = new Pair<>("Email", new Pair<>("EMAIL", "EMAIL"  + " VARCHAR(256)" + " NOT NULL"));
    private static final Pair<String, Pair<String, String>> FIELD_PHOTO_URL = new Pair<>("PhotoUrl", new Pair<>("PHOTO_URL", "PHOTO_URL"  + " VARCHAR(1024)" + " NOT NULL"));
    private static final Pair<String, Pair<String, String>> FIELD_SERVER_AUTH_CODE = new Pair<>("ServerAuthCode", new Pair<>("SERVER_AUTH_CODE", "SERVER_AUTH_CODE"  + " VARCHAR(1024)" + " NOT NULL"));
    private static final Pair<String, Pair<String, String>> FIELD_GIVEN_NAME = new Pair<>("GivenName", new Pair<>("GIVEN_NAME", "GIVEN_NAME"  + " VARCHAR(256)" + " NOT NULL"));

    private static final Pair<String, Pair<String, String>> FIELD_FAMILY_NAME = new Pair<>("FamilyName", new Pair<>("FAMILY_NAME", "FAMILY_NAME"  + " VARCHAR(256)" + " NOT NULL"));
    private static final Pair<String, Pair<String, String>> FIELD_DISPLAY_NAME = new Pair<>("DisplayName", new Pair<>("DISPLAY_NAME", "DISPLAY_NAME"  + " VARCHAR(256)" + " NOT NULL"));
    private static final Pair<String, Pair<String, String>> FIELD_GENDER = new Pair<>("Gender", new Pair<>("GENDER", "GENDER"  + " INTEGER" + " NOT NULL"));

    private static final Pair<String, Pair<String, String>> FIELD_COIN = new Pair<>("Coin", new Pair<>("COIN", "COIN"  + " DOUBLE" + " NOT NULL DEFAULT 0"));
    private static final Pair<String, Pair<String, String>> FIELD_LEVEL = new Pair<>("Level", new Pair<>("LEVEL", "LEVEL"  + " INTEGER" + " NOT NULL DEFAULT 0"));
    private static final Pair<String, Pair<String, String>> FIELD_MOYO_AD_REQUEST_NUMBER = new Pair<>("MoYoAdRequestNumber", new Pair<>("MOYO_AD_REQUEST_NUMBER", "MOYO_AD_REQUEST_NUMBER"  + " INTEGER" + " NOT NULL DEFAULT 0"));

    private static final Pair<String, Pair<String, String>> FIELD_PIGGY_BANK_COIN = new Pair<>("PiggyBankCoin", new Pair<>("PIGGY_BANK_COIN", "PIGGY_BANK_COIN"  + " INTEGER" + " NOT NULL DEFAULT 0"));
    /**
     * Flag columns such as this one are INTEGER in the table, and update() writes the matching
     * Boolean fields as 1 or 0.
     */
    private static final Pair<String, Pair<String, String>> FIELD_IS_RECEIVED_NEW_USER_REWARD = new Pair<>("IsReceivedNewUserReward", new Pair<>("IS_RECEIVED_NEW_USER_REWARD", "IS_RECEIVED_NEW_USER_REWARD"  + " INTEGER" + " NOT NULL DEFAULT 0"));
    private static final Pair<String, Pair<String, String>> FIELD_DAILY_RECEIVED_REWARD_REWARD = new Pair<>("DailyReceivedReward", new Pair<>("DAILY_RECEIVED_REWARD_REWARD", "DAILY_RECEIVED_REWARD_REWARD"  + " INTEGER" + " NOT NULL DEFAULT 0"));
    private static final Pair<String, Pair<String, String>> FIELD_IS_RECEIVED_DAILY_REWARD = new Pair<>("IsReceivedDailyReward", new Pair<>("IS_RECEIVED_DAILY_REWARD", "IS_RECEIVED_DAILY_REWARD"  + " INTEGER" + " NOT NULL DEFAULT 0"));

    private static final Pair<String, Pair<String, String>> FIELD_DAILY_REWARD_RECEIVED_DAY = new Pair<>("DailyRewardReceivedDay", new Pair<>("DAILY_REWARD_RECEIVED_DAY", "DAILY_REWARD_RECEIVED_DAY"  + " INTEGER" + " NOT NULL DEFAULT 0"));

    /**
     * Holds milliseconds since the epoch from System.currentTimeMillis(), and
     * getUserAccountRecord() sorts on it in descending order.
     */
    private static final Pair<String, Pair<String, String>> FIELD_LAST_MODIFY_TIME = new Pair<>("LastModifyTime", new Pair<>("LAST_MODIFY_TIME", "LAST_MODIFY_TIME"  + " INTEGER" + " NOT NULL"));

    private static final Pair<String, Pair<String, String>> FIELD_IS_RATING = new Pair<>("IsRating", new Pair<>("IS_RATING", "IS_RATING"  + " NOT NULL DEFAULT 0"));

    public String Id;
    public String DeviceId;
    public String UserId;
    public String CountryCode;
    public String LanguageCode;

    public String Token;
    public String Email;
    public String PhotoUrl;
    public String ServerAuthCode;
    public String GivenName;

    public String FamilyName;
    public String DisplayName;
    public Integer PiggyBankCoin;
    public Double Coin;
    public Integer Level;
    public Integer MoYoAdRequestNumber;

    public Integer DailyReceivedReward;

    public Boolean IsReceivedNewUserReward;
    public Boolean IsRating;
    public Integer Gender;
    /**
     * No column constant refers to UserType, so it is not registered, update() never writes it and
     * it keeps the constructor's value of 5 unless other code sets it.
     */
    public Integer UserType;
    public Long LastModifyTime;
    public Boolean IsReceivedDailyReward;
    public Integer DailyRewardReceivedDay;

    public CUserAccountRecord(CMoYoDatabase database)
    {
        super(database, TABLE_NAME);

        // The fourth argument is true only for the device id column, the one whose definition
        // carries PRIMARY KEY.
        addColumn(new CColumn(FIELD_DEVICE_ID.first, FIELD_DEVICE_ID.second.first, FIELD_DEVICE_ID.second.second, true));
        addColumn(new CColumn(FIELD_ID.first, FIELD_ID.second.first, FIELD_ID.second.second, false));

        addColumn(new CColumn(FIELD_USER_ID.first, FIELD_USER_ID.second.first, FIELD_USER_ID.second.second, false));
        addColumn(new CColumn(FIELD_COUNTRY_CODE.first, FIELD_COUNTRY_CODE.second.first, FIELD_COUNTRY_CODE.second.second, false));
        addColumn(new CColumn(FIELD_LANGUAGE_CODE.first, FIELD_LANGUAGE_CODE.second.first, FIELD_LANGUAGE_CODE.second.second, false));
        addColumn(new CColumn(FIELD_TOKEN.first, FIELD_TOKEN.second.first, FIELD_TOKEN.second.second, false));

        addColumn(new CColumn(FIELD_EMAIL.first, FIELD_EMAIL.second.first, FIELD_EMAIL.second.second, false));
        addColumn(new CColumn(FIELD_PHOTO_URL.first, FIELD_PHOTO_URL.second.first, FIELD_PHOTO_URL.second.second, false));
        addColumn(new CColumn(FIELD_SERVER_AUTH_CODE.first, FIELD_SERVER_AUTH_CODE.second.first, FIELD_SERVER_AUTH_CODE.second.second, false));
        addColumn(new CColumn(FIELD_GIVEN_NAME.first, FIELD_GIVEN_NAME.second.first, FIELD_GIVEN_NAME.second.second, false));

        addColumn(new CColumn(FIELD_FAMILY_NAME.first, FIELD_FAMILY_NAME.second.first, FIELD_FAMILY_NAME.second.second, false));
        addColumn(new CColumn(FIELD_DISPLAY_NAME.first, FIELD_DISPLAY_NAME.second.first, FIELD_DISPLAY_NAME.second.second, false));
        addColumn(new CColumn(FIELD_GENDER.first, FIELD_GENDER.second.first, FIELD_GENDER.second.second, false));

        addColumn(new CColumn(FIELD_COIN.first, FIELD_COIN.second.first, FIELD_COIN.second.second, false));
        addColumn(new CColumn(FIELD_LEVEL.first, FIELD_LEVEL.second.first, FIELD_LEVEL.second.second, false));
        addColumn(new CColumn(FIELD_MOYO_AD_REQUEST_NUMBER.first, FIELD_MOYO_AD_REQUEST_NUMBER.second.first, FIELD_MOYO_AD_REQUEST_NUMBER.second.second, false));

        addColumn(new CColumn(FIELD_PIGGY_BANK_COIN.first, FIELD_PIGGY_BANK_COIN.second.first, FIELD_PIGGY_BANK_COIN.second.second, false));

        addColumn(new CColumn(FIELD_IS_RECEIVED_NEW_USER_REWARD.first, FIELD_IS_RECEIVED_NEW_USER_REWARD.second.first, FIELD_IS_RECEIVED_NEW_USER_REWARD.second.second, false));
        addColumn(new CColumn(FIELD_IS_RATING.first, FIELD_IS_RATING.second.first, FIELD_IS_RATING.second.second, false));

        addColumn(new CColumn(FIELD_DAILY_RECEIVED_REWARD_REWARD.first, FIELD_DAILY_RECEIVED_REWARD_REWARD.second.first, FIELD_DAILY_RECEIVED_REWARD_REWARD.second.second, false));
        addColumn(new CColumn(FIELD_LAST_MODIFY_TIME.first, FIELD_LAST_MODIFY_TIME.second.first, FIELD_LAST_MODIFY_TIME.second.second, false));

        addColumn(new CColumn(FIELD_IS_RECEIVED_DAILY_REWARD.first, FIELD_IS_RECEIVED_DAILY_REWARD.second.first, FIELD_IS_RECEIVED_DAILY_REWARD.second.second, false));
        addColumn(new CColumn(FIELD_DAILY_REWARD_RECEIVED_DAY.first, FIELD_DAILY_REWARD_RECEIVED_DAY.second.first, FIELD_DAILY_REWARD_RECEIVED_DAY.second.second, false));

        // Every other NOT NULL text column starts as an empty string and every numeric column
        // starts at zero, so a fresh record can be written before all fields are known. Id gets a
        // new random UUID for each instance.
        Id = UUID.randomUUID().toString();
        DeviceId = "";
        UserId = "";

        CountryCode = "";
        LanguageCode = "";
        Token = "";

        Email = "";
        PhotoUrl = "";
        ServerAuthCode = "";
        GivenName = "";

        FamilyName = "";
        DisplayName = "";
        PiggyBankCoin = 0;
        Coin = 0.0;
        Level = 0;
        MoYoAdRequestNumber = 0;

        DailyReceivedReward = 0;

        IsReceivedNewUserReward = false;
        IsRating = false;
        Gender = 0;

        UserType = 5;
        // DailyRewardReceivedDay starts as the day of year of this creation time, with the flag
        // false, so isReceivedDailyReward() reports false until receiveDailyRewardComplete() runs.
        LastModifyTime = System.currentTimeMillis();

        IsReceivedDailyReward = false;
        DailyRewardReceivedDay = CTool.getDayOfYear(LastModifyTime);
    }

    /**
     * True only when the flag is set and the stored day matches today's day of year. For example,
     * a reward taken on day 45 with the flag true reads as false on day 46, so the flag need not
     * be cleared each day.
     */
    public Boolean isReceivedDailyReward()
    {
        return CTool.getCurrentYearDay() == DailyRewardReceivedDay && IsReceivedDailyReward;
    }

    /**
     * Marks the reward as taken today in memory only; the change reaches the table only after
     * save() or update().
     */
    public void receiveDailyRewardComplete()
    {
        DailyRewardReceivedDay = CTool.getCurrentYearDay();
        IsReceivedDailyReward = true;
    }

    /**
     * Passes this class and this instance to the base insert, which writes the current field
     * values as a new row.
     */
    public Pair<E_ERROR_CODE, Long> insert()
    {
        return insert(this.getClass(), this);
    }

    /**
     * Loads the newest row for deviceId into this instance and, on success, returns this same
     * object rather than a new one. The column list is fetched first so that each column name can
     * be resolved to its cursor index.
     */
    public Pair<E_ERROR_CODE, CUserAccountRecord> getUserAccountRecord(String deviceId)
    {
        Pair<E_ERROR_CODE, List<String>> columnResult = getColumns();
        if (columnResult.first != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Get user account account table's columns failed, error code:[%s].", columnResult.first.toString()));
            return new Pair<>(columnResult.first, null);
        }

        List<CDbParameter> queryParameters = new ArrayList<>();
        CDbParameter dbParameter = new CDbParameter();
        dbParameter.ParameterName = FIELD_DEVICE_ID.second.first;
        dbParameter.SourceColumn = FIELD_DEVICE_ID.second.first;
        dbParameter.Value = deviceId;
        queryParameters.add(dbParameter);

        // Filters on DEVICE_ID equal to deviceId and orders by LAST_MODIFY_TIME descending, so the
        // most recently modified row comes first.
        Pair<E_ERROR_CODE, Cursor> queryResult = getRecords(queryParameters, String.format("%s DESC", FIELD_LAST_MODIFY_TIME.second.first), null, null, 1);
        if (queryResult.first != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Query user account record failed, error code:[%s].", queryResult.first.toString()));
            return new Pair<>(queryResult.first, null);
        }

        Cursor cursor = null;

        try
        {
            cursor = queryResult.second;
            HashMap<String, Integer> columnHashMap = new HashMap<>();

            // Columns that the cursor lacks are logged and left out of the map instead of failing
            // the whole load.
            for (String column : columnResult.second)
            {
                try
                {
                    columnHashMap.put(column, cursor.getColumnIndexOrThrow(column));
                }
                catch (Exception e)
                {
                    Log.e(MODULE_NAME,
                            String.format("Column:[%s] not exist in record, error message:[%s].", column, e));
                }
            }

            // The empty check comes before the loop. Without it, convertResult would stay null and
            // the check below would throw, ending in the generic failure code.
            if (cursor.getCount() == 0)
            {
                Log.e(MODULE_NAME, "No user login records.");
                return new Pair<>(E_ERROR_CODE.ERROR_NO_RECORDS, null);
            }

            Pair<E_ERROR_CODE, Object> convertResult = null;

            // Each row is converted into this same object, so if several rows came back the last
            // one read wins, and only the last conversion's result is checked.
            while (cursor.moveToNext())
            {
                convertResult = convertRecordToObject(cursor, columnHashMap, this);
            }

            if (convertResult.first != E_ERROR_CODE.OK)
            {
                Log.e(MODULE_NAME, String.format("Convert record to user login record failed, error message:[%s].",
                        convertResult.first.toString()));
                return new Pair<>(convertResult.first, null);
            }

            return new Pair<>(E_ERROR_CODE.OK, this);
        }
        catch (Exception e)
        {
            Log.e(MODULE_NAME, String.format("Get latest user login record failed, error message:[%s].", e));
            return new Pair<>(E_ERROR_CODE.ERROR_GET_USER_LATEST_LOGIN_RECORD_FAILED, null);
        }
        finally
        {
            // Closes the cursor on every path through the try block, including the early returns
            // above.
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Writes every registered column except DEVICE_ID to the row whose DEVICE_ID equals this
     * record's DeviceId. save() decides beforehand whether to call this method or insert().
     */
    public Pair<E_ERROR_CODE, Long> update()
    {
        List<CDbParameter> updateParameters = new ArrayList<>();

        CDbParameter dbParameter = new CDbParameter();
        dbParameter.ParameterName = FIELD_DEVICE_ID.second.first;
        dbParameter.SourceColumn = FIELD_DEVICE_ID.second.first;
        dbParameter.Value = DeviceId;

        updateParameters.add(dbParameter);

        try
        {
            // The timestamp is refreshed before the values are collected, so the new time is the
            // one written.
            LastModifyTime = System.currentTimeMillis();
            List<CDbParameter> updateValues = new ArrayList<>();

            for (Iterator<Map.Entry<String, CColumn>> keyMapEntryIt = columnIterator(); keyMapEntryIt.hasNext();)
            {
                Map.Entry<String, CColumn> keyMapEntry = keyMapEntryIt.next();

                // DEVICE_ID is the match key and primary key, so it is left out of the values
                // being set.
                if (keyMapEntry.getKey().equals(FIELD_DEVICE_ID.second.first))
                {
                    continue;
                }

                // getField finds only public fields. A column whose stored field name has no
                // public field throws NoSuchFieldException, and the whole update then returns the
                // error below.
                Field field = this.getClass().getField(keyMapEntry.getValue().getClassFieldName());

                CDbParameter value = new CDbParameter();
                value.ParameterName = keyMapEntry.getKey();
                value.SourceColumn = keyMapEntry.getKey();
                // Booleans are stored as 1/0, null strings as empty strings
                switch (field.getType().getSimpleName())
                {
                    case "Boolean":
                        // A null Boolean field throws here on unboxing, which also ends in the
                        // catch block.
                        value.Value = ((Boolean)field.get(this) ? 1 : 0);
                        break;
                    case "String":
                        value.Value = (field.get(this) == null ? "" : field.get(this));
                        break;
                    default:
                        // Integer, Double and Long fields pass through unchanged, including null.
                        value.Value = field.get(this);
                        break;
                }

                updateValues.add(value);
            }

            return update(updateValues, updateParameters);
        }
        catch (Exception e)
        {
            Log.e(MODULE_NAME, String.format("Update user account to db failed, error message:[%s].", e));
            // Any reflection or unboxing failure yields ERROR_INSERT_RECORD_FAILED with a count of
            // 0.
            return new Pair<>(E_ERROR_CODE.ERROR_INSERT_RECORD_FAILED, 0L);
        }
    }

    /**
     * Inserts or updates depending on whether a row with this DeviceId exists. A failed lookup or
     * an empty result leads to insert() with a fresh LastModifyTime, and a found row leads to
     * update(), which sets its own timestamp.
     */
    public Pair<E_ERROR_CODE, Long> save()
    {
        List<CDbParameter> queryParameters = new ArrayList<>();

        CDbParameter dbParameter = new CDbParameter();
        dbParameter.ParameterName = FIELD_DEVICE_ID.second.first;
        dbParameter.SourceColumn = FIELD_DEVICE_ID.second.first;
        dbParameter.Value = DeviceId;

        queryParameters.add(dbParameter);

        Pair<E_ERROR_CODE, Cursor> queryResult = getRecords(queryParameters, null, null, null, 1);

        // A failed lookup is treated like a missing row, so the insert is still tried, and the
        // cursor is not touched on this path.
        if (queryResult.first != E_ERROR_CODE.OK)
        {
            LastModifyTime = System.currentTimeMillis();
            return insert();
        }

        Cursor cursor = queryResult.second;

        if (cursor.getCount() == 0)
        {
            cursor.close();
            LastModifyTime = System.currentTimeMillis();
            return insert();
        }

        // Closes the cursor before update() runs, since only its row count was needed.
        cursor.close();
        return update();
    }
}
