/*
 * Maps a twelve-column login table onto one object whose public fields hold a single row's values
 * and which also issues the queries against that table. insert writes the current field values.
 * logout stamps a logout time and sets the row's user type back to anonymous, matching the row by
 * Id. Three readers follow the same steps: read the table's column names, query ordered by
 * LOGIN_TIME, map each column name to its cursor index, and convert the row into an object. Each
 * result comes back as a pair of error code and object.
 */
package com.velnonor.moyo.MoYoClient;

import android.database.Cursor;
import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.Database.CColumn;
import com.velnonor.moyo.Database.CDbParameter;
import com.velnonor.moyo.Database.CMoYoDatabase;
import com.velnonor.moyo.Database.CTable;
import com.velnonor.moyo.E_ERROR_CODE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CUserLoginRecord extends CTable {
    /**
     * Log tag taken from the runtime class, so a subclass would log under its own simple name.
     */
    public final String MODULE_NAME = this.getClass().getSimpleName();
    private final static String TABLE_NAME = "T_USER_LOGIN";
    private final static String FIELD_ID = "ID VARCHAR(40) NOT NULL PRIMARY KEY";
    private final static String FIELD_LOGIN_TIME = "LOGIN_TIME INTEGER NOT NULL ";
    private final static String FIELD_LOGOUT_TIME = "LOGOUT_TIME INTEGER NOT NULL ";
    private final static String FIELD_USER_TYPE = "USER_TYPE INTEGER NOT NULL ";
    private final static String FIELD_USER_ID = "USER_ID VARCHAR(40) NOT NULL";
    private final static String FIELD_DEVICE_ID = "DEVICE_ID VARCHAR(40) NOT NULL";
    private final static String FIELD_GA_ID = "GA_ID VARCHAR(40) NOT NULL";
    private final static String FIELD_PAY_ACCOUNT = "PAY_ACCOUNT VARCHAR(40) NOT NULL";
    private final static String FIELD_TOKEN = "TOKEN VARCHAR(512) NOT NULL";
    private final static String FIELD_COUNTRY_CODE = "COUNTRY_CODE VARCHAR(40) NOT NULL";
    private final static String FIELD_AREA_CODE = "AREA_CODE VARCHAR(8) NOT NULL";
    /**
     * This is the only column given a database default, 0.
     */
    private final static String FIELD_IS_THIRD_LOGIN_USER = "IS_THIRD_LOGIN_USER INTEGER NOT NULL DEFAULT 0";

    public CUserLoginRecord(CMoYoDatabase moYoDatabase) {
        super(moYoDatabase, TABLE_NAME);
        addColumn(new CColumn("Id", "ID",FIELD_ID, true));
        addColumn(new CColumn("LoginTime", "LOGIN_TIME",FIELD_LOGIN_TIME, true));
        addColumn(new CColumn("LogoutTime", "LOGOUT_TIME",FIELD_LOGOUT_TIME, true));
        addColumn(new CColumn("UserType", "USER_TYPE",FIELD_USER_TYPE, true));
        addColumn(new CColumn("UserId", "USER_ID",FIELD_USER_ID, true));
        addColumn(new CColumn("DeviceId", "DEVICE_ID",FIELD_DEVICE_ID, true));
        addColumn(new CColumn("Gaid", "GA_ID",FIELD_GA_ID, true));
        addColumn(new CColumn("PayAccount", "PAY_ACCOUNT",FIELD_PAY_ACCOUNT, true));
        addColumn(new CColumn("Token", "TOKEN",FIELD_TOKEN, true));
        addColumn(new CColumn("CountryCode", "COUNTRY_CODE",FIELD_COUNTRY_CODE, true));
        addColumn(new CColumn("AreaCode", "AREA_CODE",FIELD_AREA_CODE, true));
        addColumn(new CColumn("IsThirdLoginUser", "IS_THIRD_LOGIN_USER", FIELD_IS_THIRD_LOGIN_USER, true));
    }

    public String Id;
    public Long LoginTime;
    public Long LogoutTime;
    /**
     * A fresh object carries ANONYMOUS, 0, as its type until a caller sets another E_USER_TYPE
     * value.
     */
    public Integer UserType = E_USER_TYPE.ANONYMOUS;
    public String UserId;
    public String DeviceId;
    public String Gaid;
    public String PayAccount;
    public String Token;
    public String CountryCode;
    public String AreaCode;
    public Boolean IsThirdLoginUser;

    public Pair<E_ERROR_CODE, Long> insert() {
        return insert(getClass(), this);
    }

    /**
     * Id must already be set, for example by insert or by one of the readers, because it alone
     * selects the row to update.
     */
    public Pair<E_ERROR_CODE, Long> logout() {
        List<CDbParameter> parameters = new ArrayList<>();
        {
            CDbParameter parameter = new CDbParameter();
            parameter.ParameterName = "ID";
            parameter.SourceColumn = "ID";
            parameter.Value = Id;
            parameters.add(parameter);
        }

        // The LogoutTime field is set on this object as well as written to the row.
        LogoutTime = System.currentTimeMillis();
        List<CDbParameter> updateParameters = new ArrayList<>();
        {
            CDbParameter parameter = new CDbParameter();
            parameter.ParameterName = "LOGOUT_TIME";
            parameter.SourceColumn = "LOGOUT_TIME";
            parameter.Value = LogoutTime;
            updateParameters.add(parameter);
        }
        {
            CDbParameter parameter = new CDbParameter();
            parameter.ParameterName = "USER_TYPE";
            parameter.SourceColumn = "USER_TYPE";
            // Only the stored USER_TYPE is reset to ANONYMOUS; the UserType field on this object
            // keeps whatever value it had.
            parameter.Value = E_USER_TYPE.ANONYMOUS;
            updateParameters.add(parameter);
        }

        return update(updateParameters, parameters);
    }

    /**
     * Looks up the login row with the newest LOGIN_TIME for the given device and loads it into
     * this same object, which is also what is returned on success.
     */
    public Pair<E_ERROR_CODE, CUserLoginRecord> getUserLoginRecord(String deviceId) {
        // The column names fetched here decide which cursor indexes are looked up below; if they
        // cannot be read, the query is never run.
        Pair<E_ERROR_CODE, List<String>> columnsPair = getColumns();
        if (columnsPair.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Get user login record table's columns failed, error code:[%s].", columnsPair.first.toString()));
            return new Pair<>(columnsPair.first, null);
        }

        //查询数据库
        Pair<E_ERROR_CODE,Cursor> cursorPair = null;
        {
            List<CDbParameter> parameters = new ArrayList<>();
            {
                CDbParameter parameter = new CDbParameter();
                parameter.ParameterName = "DEVICE_ID";
                parameter.SourceColumn = "DEVICE_ID";
                parameter.Value = deviceId;
                parameters.add(parameter);
            }

            // Rows are filtered on DEVICE_ID and ordered newest LOGIN_TIME first, with 1 passed as
            // the final argument.
            cursorPair = getRecords(parameters, " LOGIN_TIME DESC", null, null, 1);
            if(cursorPair.first != E_ERROR_CODE.OK) {
                Log.e(MODULE_NAME, String.format("Query user last login record failed, error code:[%s].", cursorPair.first.toString()));
                return new Pair<>(cursorPair.first, null);
            }
        }

        Cursor cursor = null;
        try {
            cursor = cursorPair.second;
            HashMap<String, Integer> columnsMap = new HashMap<>();
            //预加载需要的字点索引
            for (String columnName : columnsPair.second) {
                try {
                    columnsMap.put(columnName, cursor.getColumnIndexOrThrow(columnName));
                } catch (Exception ex) {
                    Log.e(MODULE_NAME, String.format("Column:[%s] not exist in record, error message:[%s].", columnName, ex));
                }
            }

            // An empty result returns ERROR_NO_RECORDS, and the finally block still closes the
            // cursor.
            if(cursor.getCount() == 0) {
                Log.e(MODULE_NAME, "No user login records.");
                return new Pair<>(E_ERROR_CODE.ERROR_NO_RECORDS, null);
            }

            //转换结果
            Pair<E_ERROR_CODE, CUserLoginRecord> insertPair = null;
            // Each row the cursor yields is converted into this object, so a later row would
            // overwrite an earlier one.
            while (cursor.moveToNext()) {
                insertPair = convertRecordToObject(cursor, columnsMap, this);
            }

            // Only the result of the last conversion is checked; a non-OK code returns null even
            // though this object's fields may already have been changed.
            if(insertPair.first != E_ERROR_CODE.OK) {
                Log.e(MODULE_NAME, String.format("Convert record to user login record failed, error message:[%s].", insertPair.first.toString()));
                return new Pair<>(insertPair.first, null);
            }

            return new Pair<>(E_ERROR_CODE.OK, this);
        } catch (Exception ex) {
            Log.e(MODULE_NAME, String.format("Get latest user login record failed, error message:[%s].", ex));
            return new Pair<>(E_ERROR_CODE.ERROR_GET_USER_LATEST_LOGIN_RECORD_FAILED, null);
        } finally {
            // Runs on every exit from the try block, so the cursor is closed whether the read
            // succeeds, finds nothing or throws.
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same steps as getUserLoginRecord, but the query carries no DEVICE_ID parameter, so it loads
     * the newest login row in the table into this object.
     */
    public Pair<E_ERROR_CODE, CUserLoginRecord> getLatestLoginRecord() {
        Pair<E_ERROR_CODE, List<String>> columnsPair = getColumns();
        if(columnsPair.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Get user login record table's columns failed, error code:[%s].", columnsPair.first.toString()));
            return new Pair<>(columnsPair.first, null);
        }

        //查询数据库
        Pair<E_ERROR_CODE,Cursor> cursorPair = null;
            {
                cursorPair = getRecords(null, " LOGIN_TIME DESC", null, null, 1);
                if(cursorPair.first != E_ERROR_CODE.OK) {
                    Log.e(MODULE_NAME, String.format("Query user last login record failed, error code:[%s].", cursorPair.first.toString()));
                    return new Pair<>(cursorPair.first, null);
                }
            }

        Cursor cursor = null;
        try {
            cursor = cursorPair.second;
            HashMap<String, Integer> columnsMap = new HashMap<>();
            //预加载需要的字点索引
            for (String columnName : columnsPair.second) {
                try {
                    columnsMap.put(columnName, cursor.getColumnIndexOrThrow(columnName));
                } catch (Exception ex) {
                    Log.e(MODULE_NAME, String.format("Column:[%s] not exist in record, error message:[%s].", columnName, ex));
                }
            }

            if(cursor.getCount() == 0) {
                Log.e(MODULE_NAME, "No user login records.");
                return new Pair<>(E_ERROR_CODE.ERROR_NO_RECORDS, null);
            }

            //转换结果
            Pair<E_ERROR_CODE, CUserLoginRecord> insertPair = null;
            while (cursor.moveToNext()) {
                insertPair = convertRecordToObject(cursor, columnsMap, this);
            }

            if(insertPair.first != E_ERROR_CODE.OK) {
                Log.e(MODULE_NAME, String.format("Convert record to user login record failed, error message:[%s].", insertPair.first.toString()));
                return new Pair<>(insertPair.first, null);
            }

            return new Pair<>(E_ERROR_CODE.OK, this);
        } catch (Exception ex) {
            Log.e(MODULE_NAME, String.format("Get latest user login record failed, error message:[%s].", ex));
            return new Pair<>(E_ERROR_CODE.ERROR_GET_USER_LATEST_LOGIN_RECORD_FAILED, null);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Mirrors getLatestLoginRecord with ascending LOGIN_TIME order, but it returns a separate
     * object rather than this one.
     */
    public Pair<E_ERROR_CODE, CUserLoginRecord> getEarliestLoginRecord() {
        Pair<E_ERROR_CODE, List<String>> columnsPair = getColumns();
        if(columnsPair.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Get user login record table's columns failed, error code:[%s].", columnsPair.first.toString()));
            return new Pair<>(columnsPair.first, null);
        }

        //查询数据库
        Pair<E_ERROR_CODE,Cursor> cursorPair = null;
        {
            cursorPair = getRecords(null, " LOGIN_TIME ASC", null, null, 1);
            if(cursorPair.first != E_ERROR_CODE.OK) {
                Log.e(MODULE_NAME, String.format("Query user last login record failed, error code:[%s].", cursorPair.first.toString()));
                return new Pair<>(cursorPair.first, null);
            }
        }

        Cursor cursor = null;
        try {
            cursor = cursorPair.second;
            HashMap<String, Integer> columnsMap = new HashMap<>();
            //预加载需要的字点索引
            for (String columnName : columnsPair.second) {
                try {
                    columnsMap.put(columnName, cursor.getColumnIndexOrThrow(columnName));
                } catch (Exception ex) {
                    Log.e(MODULE_NAME, String.format("Column:[%s] not exist in record, error message:[%s].", columnName, ex));
                }
            }

            if(cursor.getCount() == 0) {
                Log.e(MODULE_NAME, "No user login records.");
                return new Pair<>(E_ERROR_CODE.ERROR_NO_RECORDS, null);
            }

            //转换结果
            Pair<E_ERROR_CODE, CUserLoginRecord> insertPair = null;
            // The new instance shares this object's database, so reading the earliest row leaves
            // this object's own fields untouched.
            CUserLoginRecord loginRecord = new CUserLoginRecord(getMoYoDatabase());
            while (cursor.moveToNext()) {
                insertPair = convertRecordToObject(cursor, columnsMap, loginRecord);
            }

            if(insertPair.first != E_ERROR_CODE.OK) {
                Log.e(MODULE_NAME, String.format("Convert record to user login record failed, error message:[%s].", insertPair.first.toString()));
                return new Pair<>(insertPair.first, null);
            }

            return new Pair<>(E_ERROR_CODE.OK, loginRecord);
        } catch (Exception ex) {
            Log.e(MODULE_NAME, String.format("Get latest user login record failed, error message:[%s].", ex));
            // This path reports the same error code as the newest-record readers, so callers
            // cannot tell from the code which reader failed.
            return new Pair<>(E_ERROR_CODE.ERROR_GET_USER_LATEST_LOGIN_RECORD_FAILED, null);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }
}
