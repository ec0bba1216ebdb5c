/*
 * Keeps ad request, show and failure counters in T_AD_SHOW_RECORD, with rows found by device id,
 * provider and ad type. The public fields of one instance are both the input and the output.
 * getAdShowRecord reads a matching row and returns this same instance on success. save runs a
 * lookup with the instance's current DeviceId, Provider and AdType and then calls insert or
 * update. update rewrites every column except the device and provider keys. Callers set at least
 * DeviceId before save, since the constructor only supplies defaults.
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
import com.velnonor.moyo.E_MAX_AD_TYPE;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CAdShowRecord extends CTable {
    /**
     * The three strings of each FIELD_ constant become the field name, column name and SQL
     * definition. Defaults are zero counters, provider "max", an empty DeviceId and the ordinal of
     * E_MAX_AD_TYPE.inter. AD_TYPE stores an ordinal, so reordering that enum changes what stored
     * rows mean.
     */
    public CAdShowRecord(CMoYoDatabase dbCursor) {
        super(dbCursor, TABLE_NAME);

        addColumn(new CColumn(FIELD_DEVICE_ID.first, FIELD_DEVICE_ID.second.first, FIELD_DEVICE_ID.second.second, true));
        addColumn(new CColumn(FIELD_PROVIDER.first, FIELD_PROVIDER.second.first, FIELD_PROVIDER.second.second, false));
        addColumn(new CColumn(FIELD_REQUEST_NUMBER.first, FIELD_REQUEST_NUMBER.second.first, FIELD_REQUEST_NUMBER.second.second, false));
        addColumn(new CColumn(FIELD_SHOW_NUMBER.first, FIELD_SHOW_NUMBER.second.first, FIELD_SHOW_NUMBER.second.second, false));
        addColumn(new CColumn(FIELD_FAILED_NUMBER.first, FIELD_FAILED_NUMBER.second.first, FIELD_FAILED_NUMBER.second.second, false));
        addColumn(new CColumn(FIELD_AD_TYPE.first, FIELD_AD_TYPE.second.first, FIELD_AD_TYPE.second.second, false));

        RequestNumber = 0;
        ShowNumber = 0;
        FailedNumber = 0;
        AdType = E_MAX_AD_TYPE.inter.ordinal();
        DeviceId = "";
        Provider = "max";
    }

    public Pair<E_ERROR_CODE, Long> insert() {
        return insert(this.getClass(), this);
    }

    /**
     * Filters on the three key columns, with the column name used as both parameter name and
     * source column. On success it passes this instance to convertRecordToObject and returns this,
     * so the caller's object is the result. Every failure returns the error code with a null
     * record.
     */
    public Pair<E_ERROR_CODE, CAdShowRecord> getAdShowRecord(String device_id, String provider, Integer adType) {
        Cursor cursor = null;
        // The column list is fetched first so that each name can be resolved to a cursor index
        // before any row is read.
        Pair<E_ERROR_CODE, List<String>> columns = getColumns();
        if (columns.first == E_ERROR_CODE.OK) {
            List<CDbParameter> params = new ArrayList<>();
            CDbParameter param = new CDbParameter();
            param.ParameterName = FIELD_DEVICE_ID.second.first;
            param.SourceColumn = FIELD_DEVICE_ID.second.first;
            param.Value = device_id;
            params.add(param);

            CDbParameter param1 = new CDbParameter();
            param1.ParameterName = FIELD_PROVIDER.second.first;
            param1.SourceColumn = FIELD_PROVIDER.second.first;
            param1.Value = provider;
            params.add(param1);

            CDbParameter param2 = new CDbParameter();
            param2.ParameterName = FIELD_AD_TYPE.second.first;
            param2.SourceColumn = FIELD_AD_TYPE.second.first;
            param2.Value = adType;
            params.add(param2);

            // Orders by REQUEST_NUMBER descending, so if several rows match, the one with the most
            // requests comes first.
            String order = String.format(" %s DESC", FIELD_REQUEST_NUMBER.second.first);
            Pair<E_ERROR_CODE, Cursor> result = getRecords(params, order,null, null, 1);
            if (result.first == E_ERROR_CODE.OK) {
                try {
                    cursor = result.second;
                    HashMap<String, Integer> columnIndexMap = new HashMap<>();
                    // A column missing from the cursor is logged and left out of the map instead
                    // of aborting, so conversion only sees the columns that were found.
                    for (String column : columns.second) {
                        try {
                            int columnIndex = cursor.getColumnIndexOrThrow(column);
                            columnIndexMap.put(column, columnIndex);
                        } catch (Exception exception) {
                            Log.e(MODULE_NAME, String.format("Column:[%s] not exist in record, error message:[%s].", column, exception));
                        }
                    }
                    // An empty result returns ERROR_NO_RECORDS; the finally block still closes the
                    // cursor on this early return.
                    if (cursor.getCount() == 0) {
                        Log.e(MODULE_NAME, "No ad show records.");
                        return new Pair<>(E_ERROR_CODE.ERROR_NO_RECORDS, null);
                    }
                    Pair<E_ERROR_CODE, CTable> record = null;
                    // Each row is converted in turn and only the status of the last conversion is
                    // checked below.
                    while (cursor.moveToNext()) {
                        record = convertRecordToObject(cursor, columnIndexMap, this);
                    }
                    if (record.first != E_ERROR_CODE.OK) {
                        Log.e(MODULE_NAME, String.format("Convert record to ad show record failed, error message:[%s].", record.first.toString()));
                        return new Pair<E_ERROR_CODE, CAdShowRecord>(record.first, null);
                    }
                    return new Pair<E_ERROR_CODE, CAdShowRecord>(E_ERROR_CODE.OK, this);
                }catch (Exception exception) {
                    Log.e(MODULE_NAME, String.format("Get latest user login record failed, error message:[%s].", exception));
                    return new Pair<>(E_ERROR_CODE.ERROR_GET_AD_SHOW_RECORD_FAILED, null);
                }
                finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                Log.e(MODULE_NAME, String.format("Query ad show record failed, error code:[%s].", result.first.toString()));
                return new Pair<E_ERROR_CODE, CAdShowRecord>(result.first, null);
            }
        } else {
            Log.e(MODULE_NAME, String.format("Get ad show record table's columns failed, error code:[%s].", columns.first.toString()));
            return new Pair<E_ERROR_CODE, CAdShowRecord>(columns.first, null);
        }
    }

    /**
     * The WHERE list matches on the current DeviceId, Provider and AdType. The SET list is built
     * from every registered column except DEVICE_ID and PROVIDER, so AD_TYPE is written back with
     * the same value it is matched on. Any exception, such as a field name getField cannot find,
     * returns ERROR_INSERT_RECORD_FAILED with 0.
     */
    public Pair<E_ERROR_CODE, Long> update() {
        List<CDbParameter> whereParameters = new ArrayList<>();
        CDbParameter param0 = new CDbParameter();
        param0.ParameterName = FIELD_DEVICE_ID.second.first;
        param0.SourceColumn = FIELD_DEVICE_ID.second.first;
        param0.Value = DeviceId;
        whereParameters.add(param0);

        CDbParameter param1 = new CDbParameter();
        param1.ParameterName = FIELD_PROVIDER.second.first;
        param1.SourceColumn = FIELD_PROVIDER.second.first;
        param1.Value = Provider;
        whereParameters.add(param1);

        CDbParameter param2 = new CDbParameter();
        param2.ParameterName = FIELD_AD_TYPE.second.first;
        param2.SourceColumn = FIELD_AD_TYPE.second.first;
        param2.Value = AdType;
        whereParameters.add(param2);

        try {
            List<CDbParameter> params = new ArrayList<>();
            Iterator<Map.Entry<String, CColumn>> iterator = columnIterator();
            while (iterator.hasNext()) {
                Map.Entry<String, CColumn> entry = iterator.next();
                // Device and provider are lookup keys only and are kept out of the SET list.
                if (entry.getKey().equals(FIELD_DEVICE_ID.second.first) || entry.getKey().equals(FIELD_PROVIDER.second.first)) {
                    continue;
                }
                // getField only finds public fields, so each column's class field name has to name
                // one of the public fields below.
                Field field = this.getClass().getField(entry.getValue().getClassFieldName());
                CDbParameter param = new CDbParameter();
                param.ParameterName = entry.getKey();
                param.SourceColumn = entry.getKey();

                // The switch compares simple type names, so only boxed Boolean reaches the 1/0
                // branch; a primitive boolean reports "boolean" and takes the default.
                switch (field.getType().getSimpleName())
                {
                    case "String":
                        // A null String is stored as an empty string instead of null.
                        param.Value = field.get(this) == null ? "":field.get(this);
                        break;
                    case "Boolean":
                        param.Value = ((Boolean)field.get(this)) ? 1:0;
                        break;
                    default:
                        // The Integer counters and AdType take this branch and are passed through
                        // unchanged.
                        param.Value = field.get(this);
                }
                params.add(param);
            }

            return update(params, whereParameters);
        } catch (Exception exception) {
            Log.e(MODULE_NAME, String.format("Update ad show record to db failed, error message:[%s].", exception));
            return new Pair<>(E_ERROR_CODE.ERROR_INSERT_RECORD_FAILED,0L);
        }
    }

    /**
     * Insert-or-update keyed on DeviceId, Provider and AdType. A failed lookup also leads to
     * insert, and the cursor is closed before either call. A device has one row for each provider
     * and ad type.
     */
    public Pair<E_ERROR_CODE, Long> save() {

        List<CDbParameter> whereParameters = new ArrayList<>();
        CDbParameter param0 = new CDbParameter();
        param0.ParameterName = FIELD_DEVICE_ID.second.first;
        param0.SourceColumn = FIELD_DEVICE_ID.second.first;
        param0.Value = DeviceId;
        whereParameters.add(param0);

        CDbParameter param1 = new CDbParameter();
        param1.ParameterName = FIELD_PROVIDER.second.first;
        param1.SourceColumn = FIELD_PROVIDER.second.first;
        param1.Value = Provider;
        whereParameters.add(param1);

        CDbParameter param2 = new CDbParameter();
        param2.ParameterName = FIELD_AD_TYPE.second.first;
        param2.SourceColumn = FIELD_AD_TYPE.second.first;
        param2.Value = AdType;
        whereParameters.add(param2);

        // No ordering is given here, because save only needs to know whether any row matches the
        // three keys.
        Pair<E_ERROR_CODE, Cursor> result = getRecords(whereParameters, null,null, null, 1);
        if (result.first != E_ERROR_CODE.OK) {
            return insert();
        } else {
            Cursor cursor = result.second;
            if (cursor.getCount() == 0) {
                cursor.close();
                return insert();
            } else {
                cursor.close();
                // An existing row gets its counters and ad type rewritten by update.
                return update();
            }
        }
    }

    /**
     * Each FIELD_ pair below holds the public field name first, then a pair of the column name and
     * its SQL definition.
     */
    private static final String  TABLE_NAME              = "T_AD_SHOW_RECORD";

    // Device ID.
    private static final Pair<String, Pair<String, String>> FIELD_DEVICE_ID = new Pair<>(
            "DeviceId", new Pair<>("DEVICE_ID", "DEVICE_ID VARCHAR(40) NOT NULL"));

    private static final Pair<String, Pair<String, String>> FIELD_PROVIDER = new Pair<>(
            "Provider", new Pair<>("PROVIDER", "PROVIDER VARCHAR(256) NOT NULL"));

    private static final Pair<String, Pair<String, String>> FIELD_REQUEST_NUMBER = new Pair<>(
            "RequestNumber", new Pair<>("REQUEST_NUMBER", "REQUEST_NUMBER INTEGER NOT NULL DEFAULT 0"));

    private static final Pair<String, Pair<String, String>> FIELD_SHOW_NUMBER = new Pair<>(
            "ShowNumber", new Pair<>("SHOW_NUMBER", "SHOW_NUMBER INTEGER NOT NULL DEFAULT 0"));

    private static final Pair<String, Pair<String, String>> FIELD_FAILED_NUMBER = new Pair<>(
            "FailedNumber", new Pair<>("FAILED_NUMBER", "FAILED_NUMBER INTEGER NOT NULL  DEFAULT 0"));

    /**
     * AD_TYPE has no DEFAULT, unlike the counters, so its value comes from the AdType field, which
     * the constructor sets.
     */
    private static final Pair<String, Pair<String, String>> FIELD_AD_TYPE = new Pair<>(
            "AdType", new Pair<>("AD_TYPE", "AD_TYPE INTEGER NOT NULL "));

    /**
     * The counters and AdType are boxed Integers that start at zero or the inter ordinal from the
     * constructor, and update passes them through as objects.
     */
    public Integer RequestNumber;
    public Integer ShowNumber;
    public Integer FailedNumber;
    public Integer AdType;
    public String  DeviceId;
    public String  Provider;
}
