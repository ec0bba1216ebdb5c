/*
 * Keeps one row per user id holding a first and a last activity time in epoch milliseconds, and
 * derives whole days between them. active looks the user up and, when the lookup fails or finds no
 * row, inserts a new row stamped with the current time. Otherwise it keeps the stored first time
 * and updates only LAST_TIME. getActiveDays reads the two fields of this object, so its answer
 * reflects the latest active call made on it.
 */
package com.velnonor.moyo.MoYoClient;

import android.database.Cursor;
import android.util.Pair;

import com.velnonor.moyo.Database.CColumn;
import com.velnonor.moyo.Database.CDbParameter;
import com.velnonor.moyo.Database.CMoYoDatabase;
import com.velnonor.moyo.Database.CTable;
import com.velnonor.moyo.E_ERROR_CODE;

import java.util.ArrayList;
import java.util.List;

public class CUserActiveRecord extends CTable {

    private final static String TABLE_NAME = "T_USER_ACTIVE_TIME";
    private final static String FIELD_USER_ID = "USER_ID VARCHAR(40) NOT NULL PRIMARY KEY";
    private final static String FIELD_FIRST_TIME = "FIRST_TIME INTEGER NOT NULL ";
    private final static String FIELD_LAST_TIME = "LAST_TIME INTEGER NOT NULL ";

    public CUserActiveRecord(CMoYoDatabase moYoDatabase) {
        super(moYoDatabase, TABLE_NAME);
        // The first argument matches the public field name exactly as spelled, FirsTime, while the
        // second is the SQL column name.
        addColumn(new CColumn("FirsTime", "FIRST_TIME", FIELD_FIRST_TIME, true));
        addColumn(new CColumn("LastTime", "LAST_TIME", FIELD_LAST_TIME, true));
        addColumn(new CColumn("UserId", "USER_ID", FIELD_USER_ID, true));
    }

    private Pair<E_ERROR_CODE, Long> insert()
    {
        return insert(getClass(), this);
    }

    public long FirsTime;
    public long LastTime;
    public String UserId;

    public Pair<E_ERROR_CODE, Long> active(String userId) {
        List<CDbParameter> parameters = new ArrayList<>();
        {
            CDbParameter parameter = new CDbParameter();
            parameter.ParameterName = "USER_ID";
            parameter.SourceColumn = "USER_ID";
            parameter.Value = userId;
            parameters.add(parameter);
        }
        Pair<E_ERROR_CODE, Cursor> cursorPair = getRecords(parameters, null, null, null, 1);
        if (cursorPair.first != E_ERROR_CODE.OK) {
            UserId = userId;
            // The clock is read twice, so FirsTime and LastTime on a newly inserted row can differ
            // by a millisecond or so.
            FirsTime = System.currentTimeMillis();
            LastTime = System.currentTimeMillis();
            return insert();
        } else {
            if (cursorPair.second.getCount() == 0) {
                // The cursor is closed here because this branch returns before the shared close
                // further down.
                cursorPair.second.close();
                UserId = userId;
                FirsTime = System.currentTimeMillis();
                LastTime = System.currentTimeMillis();
                return insert();
            }
        }

        cursorPair.second.moveToFirst();
        // Only FIRST_TIME is read back from the stored row; the stored LAST_TIME is discarded and
        // replaced by the current time.
        FirsTime = cursorPair.second.getLong(cursorPair.second.getColumnIndexOrThrow("FIRST_TIME"));
        cursorPair.second.close();
        LastTime = System.currentTimeMillis();
        List<CDbParameter> updateParameters = new ArrayList<>();
        {
            CDbParameter parameter = new CDbParameter();
            parameter.ParameterName = "LAST_TIME";
            parameter.SourceColumn = "LAST_TIME";
            parameter.Value = LastTime;
            updateParameters.add(parameter);
        }

        // The USER_ID parameter list built for the lookup is reused as the match condition, so
        // only this user's row receives the new LAST_TIME.
        return update(updateParameters, parameters);
    }

    private final static int DAY_SECONDS = 24 * 60 * 60;
    private final static int HOUR_SECONDS = 60 * 60;
    private final static int MINUTE_SECONDS = 60;
    public Pair<E_ERROR_CODE, Integer> getActiveDays() {
        // The millisecond difference is divided by 86,400,000 and truncated, so 200,000,000 ms
        // gives 2 days and anything under one full day gives 0.
        return new Pair<>(E_ERROR_CODE.OK, (int) ((LastTime - FirsTime) / (DAY_SECONDS * 1000L)));
    }
}
