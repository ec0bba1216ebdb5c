/*
 * Maps a two-column key/value table onto the public Key and Value fields and builds insert,
 * lookup, update, upsert, JSON export and bulk restore on the CTable base class. Each column is
 * registered with the name of the Java field it maps to. The update paths read values through
 * reflection on that name, so field names and column registrations must match. Methods that take a
 * key and a value work on a fresh instance and leave this object's fields untouched. The
 * no-argument forms use this object's own Key and Value, and every result is a pair of an error
 * code and a payload.
 */
package com.velnonor.moyo.MoYoClient.MiniDatabase;

import android.database.Cursor;
import android.util.Log;
import android.util.Pair;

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

import org.json.JSONArray;
import org.json.JSONObject;

public class CKeyValue extends CTable
{
    private static final String TABLE_NAME = "T_KEY_VALUE_TABLE";
    /**
     * Each descriptor holds the Java field name, which is also the JSON key, then the column name
     * and its column definition. The Java name must match a public field because update looks it
     * up with getField.
     */
    private static final Pair<String, Pair<String, String>> FIELD_KEY = new Pair<>("Key", new Pair<>("KEY", "KEY VARCHAR(128) NOT NULL PRIMARY KEY"));
    private static final Pair<String, Pair<String, String>> FIELD_VALUE = new Pair<>("Value", new Pair<>("VALUE", "VALUE TEXT NOT NULL"));

    public String Key;
    public String Value;

    /**
     * Registers both columns with the base table, with the true flag set only on the key column,
     * and starts Key and Value as empty strings.
     */
    public CKeyValue(final CMoYoDatabase moYoDatabase, final String tableName)
    {
        super(moYoDatabase, tableName);

        super.addColumn(new CColumn(FIELD_KEY.first, FIELD_KEY.second.first, FIELD_KEY.second.second, true));
        super.addColumn(new CColumn(FIELD_VALUE.first, FIELD_VALUE.second.first, FIELD_VALUE.second.second, false));

        this.Key = "";
        this.Value = "";
    }

    public Pair<E_ERROR_CODE, Long> insert(final String key, final String value)
    {
        // A new instance on the same database and table carries the row, so this object's own Key
        // and Value stay as they were.
        final CKeyValue keyValue = new CKeyValue(super.getMoYoDatabase(), super.getTableName().second);
        keyValue.Key    = key;
        keyValue.Value  = value;

        return super.insert(this.getClass(), keyValue);
    }

    public Pair<E_ERROR_CODE, Long> insert()
    {
        return super.insert(this.getClass(), this);
    }

    public Pair<E_ERROR_CODE, CKeyValue> getKeyValue(final String key)
    {
        // The table's column list drives the cursor index map below, so a failure here stops the
        // lookup before any query runs.
        final Pair<E_ERROR_CODE, List<String>> tableColumns = super.getColumns();
        if (tableColumns.first != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Get user account account table's columns failed, error code:[%s].", tableColumns.first.toString()));
            return new Pair<>(tableColumns.first, null);
        }

        final List<CDbParameter> parameter = new ArrayList<>();

        final CDbParameter keyParameter = new CDbParameter();
        keyParameter.ParameterName = FIELD_KEY.second.first;
        keyParameter.SourceColumn = FIELD_KEY.second.first;
        keyParameter.Value = key;

        parameter.add(keyParameter);

        // Matches on the key column with a limit of 1, so at most one row comes back and the
        // descending order does not change the result.
        final Pair<E_ERROR_CODE, Cursor> operation = super.getRecords(parameter, String.format("%s DESC", FIELD_KEY.second.first), null, null, 1);
        if (operation.first != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Query user account record failed, error code:[%s].", operation.first.toString()));
            return new Pair<>(operation.first, null);
        }

        Cursor cursor = null;
        try
        {
            cursor = operation.second;

            // A column the cursor lacks is logged and left out of the map instead of failing the
            // lookup.
            final Map<String, Integer> indexes = new HashMap<>();
            for (final String column : tableColumns.second)
            {
                try
                {
                    indexes.put(column, cursor.getColumnIndexOrThrow(column));
                }
                catch (Exception e)
                {
                    Log.e(MODULE_NAME, String.format("Column:[%s] not exist in record, error message:[%s].", column, e));
                }
            }

            // An unknown key returns ERROR_NO_RECORDS with a null payload, not an empty object.
            if (0 == cursor.getCount())
            {
                Log.e(MODULE_NAME, String.format("Key:[%s] not exist.", key));
                return new Pair<>(E_ERROR_CODE.ERROR_NO_RECORDS, null);
            }

            // The matched row is converted into this fresh instance, which is what the method
            // returns; this object's fields are not changed.
            final CKeyValue keyValue = new CKeyValue(super.getMoYoDatabase(), super.getTableName().second);

            Pair<E_ERROR_CODE, CKeyValue> queryRecordToObject = null;
            // With the limit of 1 this loop runs at most once, and the count check above makes it
            // run at least once, so queryRecordToObject is set before it is read.
            while (cursor.moveToNext())
            {
                queryRecordToObject = super.convertRecordToObject(cursor, indexes, keyValue);
            }

            if (queryRecordToObject.first != E_ERROR_CODE.OK)
            {
                Log.e(MODULE_NAME, String.format("Convert record to user login record failed, error message:[%s].", queryRecordToObject.first.toString()));
                return new Pair<>(queryRecordToObject.first, null);
            }

            return new Pair<>(E_ERROR_CODE.OK, keyValue);
        }
        catch (Exception e)
        {
            Log.e(MODULE_NAME, String.format("Get key value record failed, error message:[%s].", e));
            return new Pair<>(E_ERROR_CODE.ERROR_GET_KEY_VALUE_RECORD_FAILED, null);
        }
        finally
        {
            // The cursor is closed on every exit path, including the early return for a missing
            // key.
            if (null != cursor) cursor.close();
        }
    }

    public Pair<E_ERROR_CODE, Long> update()
    {
        // The WHERE condition matches this object's Key, and the SET list is built from every
        // other registered column.
        final List<CDbParameter> conditions = new ArrayList<>();

        final CDbParameter condition = new CDbParameter();
        condition.ParameterName = FIELD_KEY.second.first;
        condition.SourceColumn = FIELD_KEY.second.first;
        condition.Value = this.Key;

        conditions.add(condition);

        // If a registered field name is not found or the reflective read fails, the catch returns
        // ERROR_UPDATE_RECORD_FAILED with 0.
        try
        {
            final List<CDbParameter> values = new ArrayList<>();

            final Iterator<Map.Entry<String, CColumn>> iterator = super.columnIterator();
            while (iterator.hasNext())
            {
                final Map.Entry<String, CColumn> entry = iterator.next();

                // The key column is skipped because it is the match condition and is not
                // rewritten.
                if (entry.getKey().equals(FIELD_KEY.second.first)) continue;

                // The registered field name is resolved by reflection, so for the Value column
                // this reads the public Value field of this object.
                final Field field = this.getClass().getField(entry.getValue().getClassFieldName());

                final CDbParameter value = new CDbParameter();

                value.ParameterName = entry.getKey();
                value.SourceColumn = entry.getKey();

                // Key and Value are Strings, so the String branch is the one taken here, and a
                // null becomes an empty string to fit the NOT NULL column. For example, Key "lang"
                // with Value null sets VALUE to "" where KEY is "lang".
                switch (field.getType().getSimpleName())
                {
                    case "String":
                        value.Value = (null == field.get(this) ? "" : field.get(this));
                        break;

                    case "Boolean":
                        value.Value = (Boolean)field.get(this) ? 1 : 0;
                        break;

                    default:
                        value.Value = field.get(this);
                        break;
                }

                values.add(value);
            }

            return super.update(values, conditions);
        }
        catch (Exception e)
        {
            Log.e(MODULE_NAME, String.format("Update key value pair to db failed, error message:[%s].", e));
            return new Pair<>(E_ERROR_CODE.ERROR_UPDATE_RECORD_FAILED, 0L);
        }
    }

    /**
     * Works like update() but takes the key and value as arguments and reads them from a temporary
     * instance, so this object's fields are neither used nor changed.
     */
    public Pair<E_ERROR_CODE, Long> update(final String key, final String value)
    {
        final List<CDbParameter> conditions = new ArrayList<>();

        final CDbParameter condition = new CDbParameter();
        condition.ParameterName = FIELD_KEY.second.first;
        condition.SourceColumn = FIELD_KEY.second.first;
        condition.Value = key;

        conditions.add(condition);

        try
        {
            // Fields are still looked up on this class but read from keyValue, which holds the
            // passed key and value.
            final CKeyValue keyValue = new CKeyValue(super.getMoYoDatabase(), super.getTableName().second);
            keyValue.Key = key;
            keyValue.Value = value;

            final List<CDbParameter> values = new ArrayList<>();

            final Iterator<Map.Entry<String, CColumn>> iterator = super.columnIterator();
            while (iterator.hasNext())
            {
                final Map.Entry<String, CColumn> entry = iterator.next();

                if (entry.getKey().equals(FIELD_KEY.second.first)) continue;

                final Field field = this.getClass().getField(entry.getValue().getClassFieldName());

                final CDbParameter valueParameter = new CDbParameter();

                valueParameter.ParameterName = entry.getKey();
                valueParameter.SourceColumn = entry.getKey();

                switch (field.getType().getSimpleName())
                {
                    case "String":
                        valueParameter.Value = null == field.get(keyValue) ? "" : field.get(keyValue);
                        break;

                    case "Boolean":
                        valueParameter.Value = (Boolean)field.get(keyValue) ? 1 : 0;
                        break;

                    default:
                        valueParameter.Value = field.get(keyValue);
                        break;
                }

                values.add(valueParameter);
            }

            return super.update(values, conditions);
        }
        catch (Exception e)
        {
            Log.e(MODULE_NAME, String.format("Update key value pair to db failed, error message:[%s].", e));
            return new Pair<>(E_ERROR_CODE.ERROR_UPDATE_RECORD_FAILED, 0L);
        }
    }

    /**
     * Upserts this object's row: it looks up this.Key, updates when a row exists and inserts
     * otherwise.
     */
    public Pair<E_ERROR_CODE, Long> save()
    {
        final List<CDbParameter> conditions = new ArrayList<>();

        final CDbParameter condition = new CDbParameter();
        condition.ParameterName = FIELD_KEY.second.first;
        condition.SourceColumn = FIELD_KEY.second.first;
        condition.Value = this.Key;

        conditions.add(condition);

        final Pair<E_ERROR_CODE, Cursor> queryRecords = super.getRecords(conditions, null, null, null, 1);
        // Any lookup error is treated as a missing row, so the method falls back to insert instead
        // of reporting the failure.
        if (queryRecords.first != E_ERROR_CODE.OK)
        {
            return this.insert();
        }

        // The cursor is needed only for its row count, so it is closed on both branches before
        // delegating.
        final Cursor cursor = queryRecords.second;
        if (0 == cursor.getCount())
        {
            cursor.close();
            return this.insert();
        }

        cursor.close();
        return this.update();
    }

    /**
     * The same upsert as save(), but for the given key and value, which go through the argument
     * forms of insert and update.
     */
    public Pair<E_ERROR_CODE, Long> save(final String key, final String value)
    {
        final List<CDbParameter> conditions = new ArrayList<>();

        final CDbParameter condition = new CDbParameter();
        condition.ParameterName = FIELD_KEY.second.first;
        condition.SourceColumn = FIELD_KEY.second.first;
        condition.Value = key;

        conditions.add(condition);

        final Pair<E_ERROR_CODE, Cursor> queryRecords = super.getRecords(conditions, null, null, null, 1);
        if (queryRecords.first != E_ERROR_CODE.OK)
        {
            return this.insert(key, value);
        }

        final Cursor cursor = queryRecords.second;
        if (0 == cursor.getCount())
        {
            cursor.close();
            return this.insert(key, value);
        }

        cursor.close();
        return this.update(key, value);
    }

    /**
     * Uses the Java field names as JSON keys, for example {"Key":"lang","Value":"en"}, which is
     * the same element shape that restore reads.
     */
    public Pair<E_ERROR_CODE, JSONObject> toJSON()
    {
        try
        {
            final JSONObject jsonObject = new JSONObject();

            jsonObject.put(FIELD_KEY.first, this.Key);
            jsonObject.put(FIELD_VALUE.first, this.Value);

            return new Pair<>(E_ERROR_CODE.OK, jsonObject);
        }
        catch (Exception e)
        {
            Log.e(MODULE_NAME, String.format("JSON encode failed, error message:[%s].", e));
            return new Pair<>(E_ERROR_CODE.ERROR_JSON_ENCODE_FAILED, null);
        }
    }

    /**
     * Turns each array element into one list of key and value parameters and hands the whole batch
     * to the base restore, whose result is returned.
     */
    public Pair<E_ERROR_CODE, Integer> restore(final JSONArray jsonArray)
    {
        try
        {
            final List<List<CDbParameter>> records = new ArrayList<>();

            // A null array, a non-object element, or an element missing Key or Value throws here,
            // so the batch is abandoned before anything reaches the base restore.
            for (int index = 0; index < jsonArray.length(); index++)
            {
                final JSONObject elem = jsonArray.getJSONObject(index);

                final List<CDbParameter> record = new ArrayList<>();

                final CDbParameter key = new CDbParameter();
                key.ParameterName = FIELD_KEY.second.first;
                key.SourceColumn = FIELD_KEY.second.first;
                key.Value = elem.getString(FIELD_KEY.first);
                record.add(key);

                final CDbParameter value = new CDbParameter();
                value.ParameterName = FIELD_VALUE.second.first;
                value.SourceColumn = FIELD_VALUE.second.first;
                value.Value = elem.getString(FIELD_VALUE.first);
                record.add(value);

                records.add(record);
            }

            return super.restore(records);
        }
        catch (Exception e)
        {
            Log.e(MODULE_NAME, String.format("Restore record to table:[%s] failed, error message:[%s].", TABLE_NAME, e));
            return new Pair<>(E_ERROR_CODE.ERROR_RESTORE_DATA_TO_TABLE_FAILED, 0);
        }
    }
}
