/*
 * Keeps one NPC user per device in the T_NPC_USER table through the CTable base, and tracks
 * whether that NPC has been stolen on the current day. The constructor registers seven columns,
 * each tied by name to one of the public fields at the bottom, and sets their defaults. getNPCUser
 * fills this same instance from the stored row for a device. save inserts the row when none exists
 * and otherwise rewrites every non-key column through update, which reads the fields by
 * reflection. steal checks the day-based state, stamps the time, persists through save and reverts
 * its in-memory change if saving fails.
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

import org.json.JSONObject;

public class CNPCUser extends CTable {

    private static final String TABLE_NAME = "T_NPC_USER";

    /**
     * Each FIELD_ constant holds three names for one column: the public Java field name, the
     * column name, and the SQL column definition. The constructor passes all three to CColumn, and
     * the methods below use the column name to build criteria.
     */
    private static final Pair<String, Pair<String, String>> FIELD_DEVICE_ID = new Pair<String, Pair<String, String>>(
            "DeviceId",
            new Pair<String, String>(
                    "DEVICE_ID", "DEVICE_ID VARCHAR(40) NOT NULL PRIMARY KEY"
    ));

    private static final Pair<String, Pair<String, String>> FIELD_USER_ID = new Pair<String, Pair<String, String>>(
            "UserId",
            new Pair<String, String>(
                    "USER_ID", "USER_ID VARCHAR(40) NOT NULL"
    ));

    private static final Pair<String, Pair<String, String>> FIELD_USER_NAME = new Pair<String, Pair<String, String>>(
            "UserName",
            new Pair<String, String>(
                    "USER_NAME", "USER_NAME VARCHAR(64) NOT NULL"
            ));

    private static final Pair<String, Pair<String, String>> FIELD_LEVEL = new Pair<String, Pair<String, String>>(
            "Level",
            new Pair<String, String>(
                    "LEVEL", "LEVEL INTEGER DEFAULT 1"
            ));

    private static final Pair<String, Pair<String, String>> FIELD_IS_STOLEN = new Pair<String, Pair<String, String>>(
            "IsStolen",
            new Pair<String, String>(
                    "IS_STOLEN", "IS_STOLEN INTEGER NOT NULL DEFAULT 0"
            ));

    private static final Pair<String, Pair<String, String>> FIELD_STOLEN_TIME = new Pair<String, Pair<String, String>>(
            "StolenTime",
            new Pair<String, String>(
                    "STOLEN_TIME", "STOLEN_TIME INTEGER DEFAULT 0"
            ));

    private static final Pair<String, Pair<String, String>> FIELD_CREATE_TIME = new Pair<String, Pair<String, String>>(
            "CreateTime",
            new Pair<String, String>(
                    "CREATE_TIME", "CREATE_TIME INTEGER NOT NULL"
            )
    );

    //
    // Construction function
    //
    public CNPCUser(CMoYoDatabase DbObject) {
        // Every column below is registered on the base table under this table name, so getColumns,
        // getRecords and update all work against T_NPC_USER.
        super(DbObject, TABLE_NAME);

        // DEVICE_ID is the only column passed true, and its definition makes it the primary key;
        // update skips it so that the key is only used as the criterion.
        addColumn(
                new CColumn(
                        FIELD_DEVICE_ID.first,
                        FIELD_DEVICE_ID.second.first,
                        FIELD_DEVICE_ID.second.second,
                        true
                )
        );

        addColumn(
                new CColumn(
                        FIELD_USER_ID.first,
                        FIELD_USER_ID.second.first,
                        FIELD_USER_ID.second.second,
                        false
                )
        );

        addColumn(
                new CColumn(
                        FIELD_USER_NAME.first,
                        FIELD_USER_NAME.second.first,
                        FIELD_USER_NAME.second.second,
                        false
                )
        );

        addColumn(
                new CColumn(
                        FIELD_LEVEL.first,
                        FIELD_LEVEL.second.first,
                        FIELD_LEVEL.second.second,
                        false
                )
        );

        addColumn(
                new CColumn(
                        FIELD_IS_STOLEN.first,
                        FIELD_IS_STOLEN.second.first,
                        FIELD_IS_STOLEN.second.second,
                        false
                )
        );

        addColumn(
                new CColumn(
                        FIELD_STOLEN_TIME.first,
                        FIELD_STOLEN_TIME.second.first,
                        FIELD_STOLEN_TIME.second.second,
                        false
                )
        );

        addColumn(
                new CColumn(
                        FIELD_CREATE_TIME.first,
                        FIELD_CREATE_TIME.second.first,
                        FIELD_CREATE_TIME.second.second,
                        false
                )
        );

        // Init properties
        DeviceId = "";
        // A StolenTime of 0 means never stolen, and isStolen returns false for it no matter what
        // IsStolen holds.
        UserId = "";
        UserName = "NPC";
        Level = 1;
        IsStolen = false;
        CreateTime = System.currentTimeMillis();
        StolenTime = 0l;
    }

    public Pair<E_ERROR_CODE, Long> insert() {
        // Passes both the class and this instance to the base insert; save falls back to this call
        // when no row exists yet for DeviceId.
        return insert(getClass(), this);
    }

    /**
     * Loads the row for DeviceId into this instance and returns this instance on success. On
     * failure the pair carries an error code and a null object. The row is matched on DEVICE_ID,
     * and rows are ordered by CREATE_TIME descending.
     */
    public Pair<E_ERROR_CODE, CNPCUser> getNPCUser(String DeviceId) {
        // Get table's columns
        Pair<E_ERROR_CODE, List<String>> ColumnResult = getColumns();
        // The column list is needed before querying, because it is used to build the name-to-index
        // map for the cursor.
        if (ColumnResult.first != E_ERROR_CODE.OK) {
            String ErrorMessage = String.format("Get npc user table's columns failed, error code:[%s].",
                    ColumnResult.first.toString());
            Log.e(MODULE_NAME, ErrorMessage);

            return new Pair<E_ERROR_CODE, CNPCUser>(ColumnResult.first, null);
        }

        // One equality criterion on DEVICE_ID; the column name serves as both the parameter name
        // and the source column.
        List<CDbParameter> CriteriaList = new ArrayList<CDbParameter>();
        CDbParameter CriteriaParameter = new CDbParameter();
        CriteriaParameter.ParameterName = FIELD_DEVICE_ID.second.first;
        CriteriaParameter.SourceColumn = FIELD_DEVICE_ID.second.first;
        CriteriaParameter.Value = DeviceId;
        CriteriaList.add(CriteriaParameter);

        // Query the npc user record of the device
        Pair<E_ERROR_CODE, Cursor> RecordsResult = getRecords(
                CriteriaList,
                String.format("%s DESC", FIELD_CREATE_TIME.second.first),
                null,
                null,
                1
        );
        // No cursor was obtained on this path, so it returns without entering the try block that
        // closes one.
        if (RecordsResult.first != E_ERROR_CODE.OK) {
            String ErrorMessage = String.format("Query npc user account failed, error code:[%s].",
                    RecordsResult.first.toString());
            Log.e(MODULE_NAME, ErrorMessage);

            return new Pair<E_ERROR_CODE, CNPCUser>(RecordsResult.first, null);
        }

        Cursor Records = null;
        try {
            Records = RecordsResult.second;
            // Get column index in record
            HashMap<String, Integer> ColumnIndexTable = new HashMap<String, Integer>();
            // A column missing from the cursor is logged and left out of the map instead of
            // aborting the load, so that field is simply not filled from the row.
            for (String Column : ColumnResult.second) {
                try {
                    ColumnIndexTable.put(Column, Records.getColumnIndexOrThrow(Column));
                } catch (Exception e) {
                    Log.e(MODULE_NAME,
                            String.format("Column:[%s] not exist in record, error message:[%s].", Column, e));
                }
            }

            // Get the latest record
            if (Records.getCount() == 0) {
                // This early return still passes through the finally block below, so the cursor is
                // closed even when there are no rows.
                String ErrorMessage = "No user login records.";
                Log.e(MODULE_NAME, ErrorMessage);

                return new Pair<E_ERROR_CODE, CNPCUser>(E_ERROR_CODE.ERROR_NO_RECORDS, null);
            }

            Pair<E_ERROR_CODE, CTable> ConvertResult = null;
            // The cursor starts before the first row, so moveToNext visits every row. Each row is
            // converted into this same object, and only the result of the last conversion is kept
            // and checked.
            while (Records.moveToNext()) {

                // Convert record to object
                ConvertResult = convertRecordToObject(Records, ColumnIndexTable, this);
            }

            // ConvertResult cannot be null here, because getCount was above 0 and the loop body
            // ran at least once.
            if (ConvertResult.first != E_ERROR_CODE.OK) {
                String ErrorMessage = String.format("Convert record to user login record failed, error message:[%s].",
                        ConvertResult.first.toString());
                Log.e(MODULE_NAME, ErrorMessage);

                return new Pair<E_ERROR_CODE, CNPCUser>(ConvertResult.first, null);
            }
        }
        catch (Exception e) {
            String ErrorMessage = String.format("Get latest user login record failed, error message:[%s].", e);
            Log.e(MODULE_NAME, ErrorMessage);

            return new Pair<E_ERROR_CODE, CNPCUser>(E_ERROR_CODE.ERROR_GET_USER_LATEST_LOGIN_RECORD_FAILED, null);
        }
        finally {
            // Runs on every exit from the try block, including the returns inside it.
            if (Records != null) {
                Records.close();
            }
        }

        // The caller receives this same instance, which now holds the values read from the row.
        return new Pair<E_ERROR_CODE, CNPCUser>(E_ERROR_CODE.OK, this);
    }

    /**
     * Writes every registered column except DEVICE_ID from the matching public field, for the row
     * whose DEVICE_ID equals this DeviceId. Any reflection or conversion exception is logged and
     * returned as ERROR_INSERT_RECORD_FAILED with a count of 0.
     */
    public Pair<E_ERROR_CODE, Long> update() {
        List<CDbParameter> CriteriaList = new ArrayList<>();
        CDbParameter Criteria = new CDbParameter();
        Criteria.ParameterName = FIELD_DEVICE_ID.second.first;
        Criteria.SourceColumn = FIELD_DEVICE_ID.second.first;
        Criteria.Value = DeviceId;
        CriteriaList.add(Criteria);

        try {
            ArrayList<CDbParameter> ParameterList = new ArrayList<CDbParameter>();
            Iterator<Map.Entry<String, CColumn>> iterator = columnIterator();
            while (iterator.hasNext()) {
                Map.Entry<String, CColumn> entry = iterator.next();
                // The primary key is already used as the criterion, so it is not written as a
                // value.
                if (entry.getKey().equals(FIELD_DEVICE_ID.second.first)) {
                    // Ignore the primary key
                    continue;
                }

                // getField only finds public fields, which is why the properties at the bottom of
                // the class are public.
                Field objectField = getClass().getField(entry.getValue().getClassFieldName());

                CDbParameter Parameter = new CDbParameter();
                Parameter.ParameterName = entry.getKey();
                Parameter.SourceColumn = entry.getKey();

                switch (objectField.getType().getSimpleName()) {
                    case "Boolean":
                        // Booleans are stored as 1 or 0 to match the INTEGER columns. For example,
                        // IsStolen true is written as IS_STOLEN 1.
                        Parameter.Value = (Boolean) objectField.get(this) ? 1 : 0;
                        break;
                    case "String":
                        // Null strings become empty strings, because USER_ID and USER_NAME are
                        // declared NOT NULL.
                        Parameter.Value = objectField.get(this) == null ? "" : objectField.get(this);
                        break;

                    default:
                        Parameter.Value = objectField.get(this);
                        break;
                }

                ParameterList.add(Parameter);
            }

            return update(ParameterList, CriteriaList);
        }
        catch (Exception e) {
            String ErrorMessage = String.format("Update user account to db failed, error message:[%s].", e);
            Log.e(MODULE_NAME, ErrorMessage);

            return new Pair<E_ERROR_CODE, Long>(E_ERROR_CODE.ERROR_INSERT_RECORD_FAILED, 0l);
        }
    }

    /**
     * Inserts or updates depending on whether a row already exists for DeviceId; a failed
     * existence query is treated the same as no row.
     */
    public Pair<E_ERROR_CODE, Long> save() {
        List<CDbParameter> CriteriaList = new ArrayList<>();
        CDbParameter Criteria = new CDbParameter();
        Criteria.ParameterName = FIELD_DEVICE_ID.second.first;
        Criteria.SourceColumn = FIELD_DEVICE_ID.second.first;
        Criteria.Value = DeviceId;
        CriteriaList.add(Criteria);

        Pair<E_ERROR_CODE, Cursor> QueryResult = getRecords(CriteriaList, null, null, null, 1);
        if (QueryResult.first != E_ERROR_CODE.OK) {
            return insert();
        }

        Cursor Records = QueryResult.second;
        if (Records.getCount() == 0) {
            // The cursor is only used to count rows, so it is closed before the insert or update
            // runs.
            Records.close();

            return insert();
        }

        Records.close();

        return update();
    }

    /**
     * Marks the NPC as stolen now and persists it. If it already counts as stolen today, returns
     * ERROR_NPC_USER_ALREADY_STOLEN without writing anything.
     */
    public E_ERROR_CODE steal() {
        if (isStolen()) {
            String ErrorMessage = String.format("NPC user:[%s] already stolen, stolen time:[%s].",
                    UserId, CTool.convertUTC2Local(StolenTime));
            Log.e(MODULE_NAME, ErrorMessage);

            return E_ERROR_CODE.ERROR_NPC_USER_ALREADY_STOLEN;
        }

        // The flag and time are set before save, so that update writes both of them.
        StolenTime = System.currentTimeMillis();
        IsStolen = true;

        Pair<E_ERROR_CODE, Long> UpdateResult = save();
        if (UpdateResult.first != E_ERROR_CODE.OK) {
            // Rolls back to the never-stolen state of 0 and false, not to the values held before
            // the call, so the object and the table do not disagree.
            IsStolen = false;
            StolenTime = 0l;

            String ErrorMessage = String.format("Save NPC user failed, error code:[%s].",
                    UpdateResult.first);
            Log.e(MODULE_NAME, ErrorMessage);

            return E_ERROR_CODE.ERROR_STEAL_NPC_USER_FAILED;
        }

        // This is OK at this point, since every other code has already returned.
        return UpdateResult.first;
    }

    /**
     * A stolen NPC stays stolen until the day changes.
     * */
    private Boolean isStolen() {
        // Checked first, so a zero time counts as not stolen even when IsStolen is true.
        if (StolenTime == 0) {
            return false;
        }

        // The stored flag stays true in the object and the table after the day changes; this check
        // is what makes it expire. For example, stolen on day 100 and now day 101 of the same
        // year, the day comparison returns false. Stolen on day 365 and now day 1 of the next
        // year, the year comparison returns false.
        if (IsStolen) {
            // Check time
            // if today is in a later year, or a later day of the year, then we can steal again
            if (CTool.getYear(System.currentTimeMillis()) > CTool.getYear(StolenTime) ||
                    CTool.getDayOfYear(System.currentTimeMillis()) > CTool.getDayOfYear(StolenTime)) {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Builds a client-facing view with user_id, user_name, level, is_stolen and an empty
     * photo_url; DeviceId and the two times are not included.
     */
    public Pair<E_ERROR_CODE, JSONObject> toJSON() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("user_id", UserId);
            json.put("user_name", UserName);
            json.put("level", Level);
            // Uses the raw field, not isStolen, so a flag stamped on an earlier day is still
            // reported as true here.
            json.put("is_stolen", IsStolen);
            json.put("photo_url", "");
        }
        catch (Exception e) {
            String ErrorMessage = String.format("NPC user to json failed, error message:[%s].", e);
            Log.e(MODULE_NAME, ErrorMessage);

            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_NPC_TO_JSON_FAILED, null);
        }

        return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.OK, json);
    }

    /**
     * These must stay public and keep the names used in the FIELD_ constants, because update looks
     * them up by name with getField.
     */
    public String DeviceId;
    public String UserId;
    public String UserName;
    public Integer Level;
    public Boolean IsStolen;
    public Long CreateTime;
    public Long StolenTime;
}
