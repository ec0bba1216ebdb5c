/*
 * Keeps numeric values in a persistent key-value table and keeps an in-memory map of counters
 * built from a JSON configuration. It notifies a listener when a stored value whose key names a
 * configured counter changes. parse builds CCounter objects, seeds each one's completed count from
 * the table and stores it in a map guarded by a read-write lock. setValue, add and reduce write
 * the table first; if the key is a configured counter, they then update its completed count and
 * pass the old and new values to onCounterValueChanged. The table wrapper is created lazily, and
 * getAllCounters and restore move the whole table in and out as JSON with TableName and Data
 * fields.
 */
package com.velnonor.moyo.MoYoClient.TaskManager;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.Database.CMoYoDatabase;
import com.velnonor.moyo.E_ERROR_CODE;
import com.velnonor.moyo.MoYoClient.CBase64;
import com.velnonor.moyo.MoYoClient.CURLDecoder;
import com.velnonor.moyo.MoYoClient.MiniDatabase.CKeyValue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class CCounterManager
{
    /**
     * Runtime simple class name, used as the log tag for every message here.
     */
    public final String MODULE_NAME = this.getClass().getSimpleName();

    /**
     * Configuration keys: flag switches counting on, and counter holds groups that each have a
     * type string and a record array of counter definitions.
     */
    private static String JSON_FIELD_FLAG = "flag";
    private static String JSON_FIELD_COUNTER = "counter";
    private static String JSON_FIELD_COUNTER_TYPE = "type";
    private static String JSON_FIELD_COUNTER_RECORD = "record";
    /**
     * Keys of the backup object that getAllCounters produces and restore reads back.
     */
    private static String BACKUP_JSON_FIELD_TABLE_NAME = "TableName";
    private static String BACKUP_JSON_FIELD_DATA = "Data";

    /**
     * restore rejects any backup whose TableName differs from this name.
     */
    private static final String __TABLE_NAME = "T_KEY_VALUE";
    /**
     * Written by parse once a flag key is present, so a config without flag leaves the previous
     * state.
     */
    private Boolean __IsEnabled = false;
    /**
     * Null until initKeyValueTable first runs; every table-touching method calls that first.
     */
    private CKeyValue __KeyValueTable = null;
    /**
     * May be null; values are then still stored, but nobody is notified.
     */
    private ICounterManager __ICounterManager = null;
    private CMoYoDatabase __MoYoDatabase = null;
    private ReadWriteLock __CounterTableReadWriteLock = new ReentrantReadWriteLock();
    /**
     * Counter name to counter; addCounter writes it under the write lock, and getCounter and the
     * list methods read it under the read lock.
     */
    private HashMap<String, CCounter> __CounterTable = new HashMap<String, CCounter>();

    public CCounterManager(CMoYoDatabase moYoDatabase, ICounterManager iCounterManager)
    {
        __MoYoDatabase = moYoDatabase;
        __ICounterManager = iCounterManager;
    }

    public Boolean isEnabled()
    {
        return __IsEnabled;
    }

    /**
     * Writes the raw string. No counter or listener is updated.
     */
    public E_ERROR_CODE setKeyValue(String key, String value)
    {
        // Unlike setValue, this performs no empty-key check before saving.
        initKeyValueTable();
        Pair<E_ERROR_CODE, Long> retPair0 = __KeyValueTable.save(key, value);
        if(retPair0.first != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Save key:[%s] value;[%s] failed, error code:[%s].", key, value, retPair0.first));
        }

        return retPair0.first;
    }

    /**
     * An unknown name is inserted. A known name returns ERROR_COUNTER_ALREADY_EXIST with the
     * existing counter, unless isReplace is set, in which case the new counter takes the slot.
     * parseCounterType always passes true, so a later record with the same name, even in another
     * type group, overrides the earlier one.
     */
    private Pair<E_ERROR_CODE, CCounter> addCounter(CCounter counter, Boolean isReplace)
    {
        try
        {
            __CounterTableReadWriteLock.writeLock().lock();

            if(false == __CounterTable.containsKey(counter.getName()))
            {
                __CounterTable.put(counter.getName(), counter);
                return new Pair(E_ERROR_CODE.OK, counter);
            }
            else if(isReplace == false)
            {
                return new Pair(E_ERROR_CODE.ERROR_COUNTER_ALREADY_EXIST, __CounterTable.get(counter.getName()));
            }
            else
            {
                __CounterTable.remove(counter.getName());
                __CounterTable.put(counter.getName(), counter);
                return new Pair(E_ERROR_CODE.OK, counter);
            }
        }
        catch (Exception exception)
        {
            Log.e(MODULE_NAME, String.format("Add counter:[%s] failed, error message:[%s].", counter.getName(), exception));
            return new Pair(E_ERROR_CODE.ERROR_ADD_COUNTER_FAILED, null);
        }
        finally
        {
            __CounterTableReadWriteLock.writeLock().unlock();
        }
    }

    /**
     * An unknown name gives ERROR_COUNTER_NOT_EXIST; setValue, add and reduce read that code as
     * "not a counter" and skip the notification.
     */
    private Pair<E_ERROR_CODE, CCounter> getCounter(String counterName)
    {
        try
        {
            __CounterTableReadWriteLock.readLock().lock();

            if(false == __CounterTable.containsKey(counterName))
            {
                return new Pair(E_ERROR_CODE.ERROR_COUNTER_NOT_EXIST, null);
            }
            else
            {
                CCounter counter = __CounterTable.get(counterName);
                return new Pair(E_ERROR_CODE.OK, counter);
            }
        }
        catch (Exception exception)
        {
            Log.e(MODULE_NAME, String.format("Get counter:[%s] failed, error message:[%s].", counterName, exception));
            return new Pair(E_ERROR_CODE.ERROR_GET_COUNTER_FAILED, null);
        }
        finally
        {
            __CounterTableReadWriteLock.readLock().unlock();
        }
    }

    /**
     * Example: {"flag":1,"counter":[{"type":"task","record":[...]}]} enables counting and loads
     * the task counters. A type group that fails is logged inside parseCounterType and ignored
     * here, so the result can be OK even when some groups were skipped.
     */
    public E_ERROR_CODE parse(JSONObject counterConfigJSONObject)
    {
        if(counterConfigJSONObject == null)
        {
            Log.e(MODULE_NAME, String.format("Parameter 'counterConfigJSONObject' is null."));
            return E_ERROR_CODE.ERROR_PARAMETER_IS_NULL;
        }

        try
        {
            if(false == counterConfigJSONObject.has(JSON_FIELD_FLAG))
            {
                Log.e(MODULE_NAME, String.format("Not config:[%s].", JSON_FIELD_FLAG));
                return E_ERROR_CODE.ERROR_NOT_CONFIG_COUNTER_FLAG;
            }

            // Only a flag equal to 1 enables counting; 0, any other number or a value optInt
            // cannot read as an int falls back to 0 and disables it.
            Boolean isEnabled = counterConfigJSONObject.optInt(JSON_FIELD_FLAG, 0) == 1;
            // Stored before the check, so a disabled config also makes isEnabled() return false.
            __IsEnabled = isEnabled;
            if(isEnabled == false)
            {
                Log.e(MODULE_NAME, String.format("Counter disabled."));
                return E_ERROR_CODE.ERROR_COUNTER_DISABLED;
            }

            if(false == counterConfigJSONObject.has(JSON_FIELD_COUNTER))
            {
                Log.e(MODULE_NAME, String.format("Not config:[%s].", JSON_FIELD_COUNTER));
                return E_ERROR_CODE.ERROR_NOT_CONFIG_COUNTER_COUNTER_DATA;
            }


            // A counter value that is not an array, or a non-object element, throws and is caught
            // below. Groups handled before the failure have already added their counters.
            JSONArray counterJSONArray = counterConfigJSONObject.getJSONArray(JSON_FIELD_COUNTER);
            for(int i=0; i<counterJSONArray.length(); ++i)
            {
                JSONObject counterTypeJSONObject = counterJSONArray.getJSONObject(i);
                parseCounterType(counterTypeJSONObject);
            }
        }
        catch (Exception exception)
        {
            Log.e(MODULE_NAME, String.format("Parse counter:[%s] failed, error message:[%s].", counterConfigJSONObject, exception));
            return E_ERROR_CODE.ERROR_PARSE_COUNTER_CONFIG_DATA_FAILED;
        }

        return E_ERROR_CODE.OK;
    }

    /**
     * Every record in the group is given this group's type, its completed count from the table,
     * and is then added with replacement.
     */
    private E_ERROR_CODE parseCounterType(JSONObject counterTypeJSONObject)
    {
        if(counterTypeJSONObject == null)
        {
            Log.e(MODULE_NAME, String.format("Parameter 'counterTypeJSONObject' is null."));
            return E_ERROR_CODE.ERROR_PARAMETER_IS_NULL;
        }

        try
        {
            if(false == counterTypeJSONObject.has(JSON_FIELD_COUNTER_TYPE))
            {
                Log.e(MODULE_NAME, String.format("Not config:[%s].", JSON_FIELD_COUNTER_TYPE));
                return E_ERROR_CODE.ERROR_NOT_CONFIG_COUNTER_TYPE;
            }

            String counterType = counterTypeJSONObject.getString(JSON_FIELD_COUNTER_TYPE);
            // Rejects an empty type string, since the list methods filter by exact type equality.
            if(TextUtils.isEmpty(counterType))
            {
                Log.e(MODULE_NAME, String.format("Counter type:[%s] is invalid.", counterType));
                return E_ERROR_CODE.ERROR_COUNTER_TYPE_INVALID;
            }

            if(false == counterTypeJSONObject.has(JSON_FIELD_COUNTER_RECORD))
            {
                Log.e(MODULE_NAME, String.format("Not config:[%s,%s].", counterTypeJSONObject, JSON_FIELD_COUNTER_RECORD));
                return E_ERROR_CODE.ERROR_NOT_CONFIG_COUNTER_RECORD;
            }

            JSONArray counterRecordJSONArray = counterTypeJSONObject.getJSONArray(JSON_FIELD_COUNTER_RECORD);
            // Records are independent: one that fails CCounter.parse is logged and skipped while
            // the rest still load.
            for(int i=0; i<counterRecordJSONArray.length(); ++i)
            {
                JSONObject counterRecordJSONObject = counterRecordJSONArray.getJSONObject(i);
                CCounter counter = new CCounter();
                E_ERROR_CODE errCode = counter.parse(counterRecordJSONObject);
                if(errCode != E_ERROR_CODE.OK)
                {
                    Log.e(MODULE_NAME, String.format("Parse counter:[%s] failed, error code:[%s].", counterRecordJSONObject, errCode));
                }
                else
                {
                    // Set after counter.parse, so the group's type always wins over anything the
                    // record parsed.
                    counter.setType(counterType);
                    // Seeds the in-memory count from the value persisted under the counter's name,
                    // or 0 if none is stored.
                    counter.setComplete(getCounterHistoryCompleteNumber(counter.getName()));
                    addCounter(counter, true);
                }
            }
        }
        catch (Exception exception)
        {
            Log.e(MODULE_NAME, String.format("Parse counter type data:[%s] failed, error message:[%s].", counterTypeJSONObject, exception));
            return E_ERROR_CODE.ERROR_PARSE_COUNTER_TYPE_DATA_FAILED;
        }

        return E_ERROR_CODE.OK;
    }

    /**
     * Any lookup failure, including a key not yet stored, yields 0 rather than an error.
     */
    private Long getCounterHistoryCompleteNumber(String counterName)
    {
        E_ERROR_CODE errCode = initKeyValueTable();
        if(errCode != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Init key value table failed, error code:[%s].", errCode));
            return 0L;
        }

        Pair<E_ERROR_CODE, CKeyValue> retPair = __KeyValueTable.getKeyValue(counterName);
        if(retPair.first != E_ERROR_CODE.OK)
        {
            return 0L;
        }

        // Stored text that is not a decimal integer throws NumberFormatException here.
        // parseCounterType catches it and ends that whole type group.
        return Long.valueOf(retPair.second.Value);
    }

    /**
     * Builds the wrapper on the first call and reuses it afterwards; as written, it returns OK in
     * every case.
     */
    private E_ERROR_CODE initKeyValueTable()
    {
        if(__KeyValueTable == null)
        {
            __KeyValueTable = new CKeyValue(__MoYoDatabase, __TABLE_NAME);
        }

        return E_ERROR_CODE.OK;
    }

    /**
     * Overwrites the stored value. Example: a counter with completed 3 receives setValue(name, 5);
     * the table then holds "5", and the listener gets (name, limit, 3, 5).
     */
    public E_ERROR_CODE setValue(String key, Long value)
    {
        E_ERROR_CODE errCode = initKeyValueTable();
        if(errCode != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Init key value table failed, error code:[%s].", errCode));
            return errCode;
        }

        // The table is initialised before this check, so an empty or null key still creates the
        // wrapper.
        if(TextUtils.isEmpty(key))
        {
            Log.e(MODULE_NAME, String.format("Key is null."));
            return E_ERROR_CODE.ERROR_PARAMETER_IS_NULL;
        }

        Pair<E_ERROR_CODE, Long> retPair0 = __KeyValueTable.save(key, String.valueOf(value));
        if(retPair0.first != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Save key:[%s] value;[%s] failed, error code:[%s].", key, value, retPair0.first));
            return retPair0.first;
        }

        // 判断是否为计数器，如果是通知计数器
        Pair<E_ERROR_CODE, CCounter> retPair1 = getCounter(key);
        if(retPair1.first == E_ERROR_CODE.OK)
        {
            CCounter counter = retPair1.second;
            // The old value comes from the in-memory counter, not from the row just overwritten.
            Long oldValue = counter.getComplete();
            // Updated even when there is no listener; add and reduce update the in-memory counter
            // only when a listener is set.
            counter.setComplete(value);
            if(__ICounterManager != null)
            {
                Log.d(MODULE_NAME, String.format("Notify counter:[%s] value changed key:[%s] value:[%s].", counter.getName(), key, value));
                __ICounterManager.onCounterValueChanged(key, counter.getLimit(), oldValue, value);
            }
        }

        Log.d(MODULE_NAME, String.format("Save key:[%s] value;[%s] success.", key, value));
        return E_ERROR_CODE.OK;
    }

    /**
     * Adds 1 through add, so a missing key is created with value 1.
     */
    public E_ERROR_CODE updateCounter(String key)
    {
        return add(key, 1L);
    }

    /**
     * Read-modify-write on the stored text. Example: a stored "4" with add(key, 3) saves "7" and
     * notifies (key, limit, 4, 7).
     */
    public E_ERROR_CODE add(String key, Long value)
    {
        CKeyValue keyValue = null;
        E_ERROR_CODE errCode = initKeyValueTable();
        if(errCode != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Init key value table failed, error code:[%s].", errCode));
            return errCode;
        }

        if(TextUtils.isEmpty(key))
        {
            Log.e(MODULE_NAME, String.format("Key is null."));
            return E_ERROR_CODE.ERROR_PARAMETER_IS_NULL;
        }

        // 先获取关键字，存在就更新，否则就插入
        Pair<E_ERROR_CODE, CKeyValue> retPair0 = __KeyValueTable.getKeyValue(key);
        E_ERROR_CODE retCode = retPair0.first;
        // Any failure code from getKeyValue, not only "not found", leads to inserting a new row
        // holding value itself.
        if(retCode != E_ERROR_CODE.OK)
        {
            Log.w(MODULE_NAME, String.format("Get key:[%s] value failed, will create it, error code:[%s].", key, retPair0.first));
            Pair<E_ERROR_CODE, Long> retPair1 = __KeyValueTable.insert(key, String.valueOf(value));
            if(retPair1.first != E_ERROR_CODE.OK)
            {
                Log.e(MODULE_NAME, String.format("Create key:[%s] value:[%s] failed, error code:[%s].", key, value, retPair1.first));
                return retPair1.first;
            }

            // 通知数据有变化
            // 判断是否为计数器，如果是通知计数器
            if(__ICounterManager != null)
            {
                Pair<E_ERROR_CODE, CCounter> retPair2 = getCounter(key);
                if(retPair2.first == E_ERROR_CODE.OK)
                {
                    CCounter counter = retPair2.second;
                    // No stored value existed, so the old value passed on is the counter's
                    // in-memory count.
                    Long oldValue = counter.getComplete();
                    counter.setComplete(value);
                    __ICounterManager.onCounterValueChanged(key, counter.getLimit(), oldValue, value);
                }
            }

            return retPair1.first;
        }

        try
        {
            keyValue = retPair0.second;
            // Non-numeric stored text, or a null value during the addition, throws; the catch
            // below turns that into ERROR_ADD_VALUE_FAILED.
            Long v = Long.valueOf(keyValue.Value);
            Long oldValue = v;
            v += value;
            keyValue.Value = String.valueOf(v);
            Pair<E_ERROR_CODE, Long> retPair2 = keyValue.save();
            if(retPair2.first != E_ERROR_CODE.OK)
            {
                Log.e(MODULE_NAME, String.format("Save:[%s,%s,%s] failed, error code:[%s].", key, keyValue.Value, value, retPair2.first));
                return retPair2.first;
            }

            // 通知数据有变化
            // 判断是否为计数器，如果是通知计数器
            if(__ICounterManager != null)
            {
                Pair<E_ERROR_CODE, CCounter> retPair3 = getCounter(key);
                if(retPair3.first == E_ERROR_CODE.OK)
                {
                    CCounter counter = retPair3.second;
                    counter.setComplete(v);
                    __ICounterManager.onCounterValueChanged(key, counter.getLimit(), oldValue, v);
                }
            }

        }
        catch (Exception exception)
        {
            Log.e(MODULE_NAME, String.format("Add key:[%s] value:[%s,%s] failed, error message:[%s].", key, keyValue.Value, value,  exception));
            return E_ERROR_CODE.ERROR_ADD_VALUE_FAILED;
        }

        return E_ERROR_CODE.OK;
    }

    /**
     * Unlike add, a key that cannot be read is never created; the lookup's error code is returned
     * instead.
     */
    public E_ERROR_CODE reduce(String key, Long value)
    {
        CKeyValue keyValue = null;
        E_ERROR_CODE errCode = initKeyValueTable();
        if(errCode != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Init key value table failed, error code:[%s].", errCode));
            return errCode;
        }

        if(TextUtils.isEmpty(key))
        {
            Log.e(MODULE_NAME, String.format("Key is null."));
            return E_ERROR_CODE.ERROR_PARAMETER_IS_NULL;
        }

        // 先获取关键字，存在才更新，否则返回错误
        Pair<E_ERROR_CODE, CKeyValue> retPair = __KeyValueTable.getKeyValue(key);
        if(retPair.first != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Get key:[%s] value failed, error code:[%s].", key, retPair.first));
            return retPair.first;
        }

        try
        {
            keyValue = retPair.second;
            Long v = Long.valueOf(keyValue.Value);
            Long oldValue = v;
            // Example: a stored 5 with reduce(key, 7) returns ERROR_MINUEND_TOO_SMALL and saves
            // nothing, while reduce(key, 5) stores 0. So a non-negative amount never takes the
            // stored value below zero.
            if(value > v)
            {
                Log.e(MODULE_NAME, String.format("Minuend:[%s,%s,%s] is too small.", key, keyValue.Value, value));
                return E_ERROR_CODE.ERROR_MINUEND_TOO_SMALL;
            }

            // Same listener rule as add: without a listener, only the table changes.
            v -= value;
            keyValue.Value = String.valueOf(v);
            Pair<E_ERROR_CODE, Long> retPair1 = keyValue.save();
            if(retPair1.first != E_ERROR_CODE.OK)
            {
                Log.e(MODULE_NAME, String.format("Save:[%s,%s,%s] failed, error code:[%s].", key, keyValue.Value, value, retPair1.first));
                return retPair1.first;
            }

            // 通知数据有变化
            // 判断是否为计数器，如果是通知计数器
            if(__ICounterManager != null)
            {
                Pair<E_ERROR_CODE, CCounter> retPair2 = getCounter(key);
                if(retPair2.first == E_ERROR_CODE.OK)
                {
                    CCounter counter = retPair2.second;
                    counter.setComplete(v);
                    __ICounterManager.onCounterValueChanged(key, counter.getLimit(), oldValue, v);
                }
            }

        }
        catch (Exception exception)
        {
            Log.e(MODULE_NAME, String.format("Reduce key:[%s] value:[%s,%s] failed, error message:[%s].", key, keyValue.Value, value, exception));
            return E_ERROR_CODE.ERROR_REDUCE_VALUE_FAILED;
        }

        return E_ERROR_CODE.OK;
    }

    /**
     * Filters by exact type string; a null or unknown type gives an empty list. The order follows
     * HashMap iteration, which is not defined.
     */
    public Pair<E_ERROR_CODE, List<String>> getCounterNameList(String counterType)
    {
        try
        {
            __CounterTableReadWriteLock.readLock().lock();
            List<String> counterNameList = new ArrayList<String>();
            for(Map.Entry<String, CCounter> entry : __CounterTable.entrySet())
            {
                // A counter with a null type throws here, and the catch below turns that into
                // ERROR_GET_COUNTER_LIST_FAILED.
                if(entry.getValue().getType().equals(counterType))
                {
                    counterNameList.add(entry.getKey());
                }
            }

            return new Pair<>(E_ERROR_CODE.OK, counterNameList);
        }
        catch (Exception exception)
        {
            Log.e(MODULE_NAME, String.format("Get counter list failed, error message:[%s].", exception));
            return new Pair<>(E_ERROR_CODE.ERROR_GET_COUNTER_LIST_FAILED, null);
        }
        finally
        {
            __CounterTableReadWriteLock.readLock().unlock();
        }
    }

    /**
     * Same filter as getCounterNameList, but it returns the CCounter objects held in the map
     * rather than their names.
     */
    public Pair<E_ERROR_CODE, List<CCounter>> getCounterList(String counterType)
    {
        try
        {
            __CounterTableReadWriteLock.readLock().lock();
            List<CCounter> counters = new ArrayList<CCounter>();
            for(Map.Entry<String, CCounter> entry : __CounterTable.entrySet())
            {
                if(entry.getValue().getType().equals(counterType))
                {
                    counters.add(entry.getValue());
                }
            }

            return new Pair<>(E_ERROR_CODE.OK, counters);
        }
        catch (Exception exception)
        {
            Log.e(MODULE_NAME, String.format("Get counter list failed, error message:[%s].", exception));
            return new Pair<>(E_ERROR_CODE.ERROR_GET_COUNTER_LIST_FAILED, null);
        }
        finally
        {
            __CounterTableReadWriteLock.readLock().unlock();
        }
    }

    /**
     * Returns the table's lookup pair unchanged once the key passes the empty check.
     */
    public Pair<E_ERROR_CODE, CKeyValue> getValue(String key)
    {
        E_ERROR_CODE errCode = initKeyValueTable();
        if(errCode != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Init key value table failed, error code:[%s].", errCode));
            return new Pair<E_ERROR_CODE, CKeyValue>(errCode, null);
        }

        if(TextUtils.isEmpty(key))
        {
            Log.e(MODULE_NAME, String.format("Key is null."));
            return new Pair<E_ERROR_CODE, CKeyValue>(E_ERROR_CODE.ERROR_PARAMETER_IS_NULL, null);
        }

        return __KeyValueTable.getKeyValue(key);
    }

    /**
     * Exports every row of the table, not only configured counters, as {"TableName":...,
     * "Data":[row JSON...]}. restore parses that shape after it undoes the Base64 and URL
     * encoding.
     */
    public Pair<E_ERROR_CODE, JSONObject> getAllCounters()
    {
        E_ERROR_CODE errCode = initKeyValueTable();
        if(errCode != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Init key value table failed;"));
            return new Pair<>(errCode, null);
        }

        // 查询表中字段名, 用于解析数据库查询结果
        Pair<E_ERROR_CODE, List<String>> retPair0 = __KeyValueTable.getColumns();
        if(retPair0.first != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Get [%s] table's columns failed, error code:[%s].", __TABLE_NAME, retPair0.first.toString()));
            return new Pair<E_ERROR_CODE, JSONObject>(retPair0.first, null);
        }

        // 获取表中所有记录
        Pair<E_ERROR_CODE, Cursor> retPair1 = __KeyValueTable.getRecords(null,
                null,
                null,
                null,
                0);
        if(retPair1.first != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Query counters failed, error code:[%s].", retPair1.first.toString()));
            return new Pair<E_ERROR_CODE, JSONObject>(retPair1.first, null);
        }

        Cursor cursor = retPair1.second;
        try
        {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            // 解析【列名】和【列索引】的对应关系
            HashMap<String, Integer> nameIndexMapping = new HashMap<String, Integer>();
            List<String> columnNames = retPair0.second;
            for (String columnName : columnNames)
            {
                try
                {
                    // A listed column that the cursor lacks is left out of the mapping and logged,
                    // rather than failing the export.
                    nameIndexMapping.put(columnName, cursor.getColumnIndexOrThrow(columnName));
                } catch (Exception exception) {
                    Log.w(MODULE_NAME, String.format("Column:[%s] not exist in record, error message:[%s].", columnName, exception));
                }
            }

            while (cursor.moveToNext())
            {
                CKeyValue counter = new CKeyValue(__MoYoDatabase, __TABLE_NAME);
                // A row that cannot be converted is skipped, so Data may hold fewer entries than
                // the table.
                Pair<E_ERROR_CODE, CKeyValue> retPair2 = counter.convertRecordToObject(cursor, nameIndexMapping, counter);
                if (retPair2.first != E_ERROR_CODE.OK)
                {
                    Log.e(MODULE_NAME, String.format("Convert record cursor to object instance failed, error code:[%s].", retPair2.first));
                    continue;
                }

                Pair<E_ERROR_CODE, JSONObject> retPair3 = counter.toJSON();
                jsonArray.put(retPair3.second);
            }

            jsonObject.put(BACKUP_JSON_FIELD_TABLE_NAME, __TABLE_NAME);
            jsonObject.put(BACKUP_JSON_FIELD_DATA, jsonArray);

            return new Pair<>(E_ERROR_CODE.OK, jsonObject);
        }
        catch (Exception exception)
        {
            Log.e(MODULE_NAME, String.format("Load counters data failed, error message:[%s].", exception));
            return new Pair<>(E_ERROR_CODE.ERROR_GET_COUNTERS_FAILED, null);
        }
        finally
        {
            // Runs on every exit from the try, including the early error returns, so the cursor is
            // always closed.
            if(cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Decodes in four stages: Base64 to bytes, bytes to UTF-8 text, URL-decoding, then JSON. Each
     * stage failing returns its own error code.
     */
    public E_ERROR_CODE restore(String base64UrlEncodeTableData)
    {
        if(TextUtils.isEmpty(base64UrlEncodeTableData))
        {
            return E_ERROR_CODE.ERROR_PARAMETER_IS_NULL;
        }

        byte[] buf = null;
        try
        {
            buf = CBase64.base64ToByteArray(base64UrlEncodeTableData);
        }
        catch (Exception exception)
        {
            Log.e(MODULE_NAME, String.format("Base64 decode:[%s] failed, error message:[%s].", base64UrlEncodeTableData, exception));
            return E_ERROR_CODE.ERROR_BASE64_DECODE_FAILED;
        }

        String urlEncodeTableData = null;
        try
        {
            urlEncodeTableData = new String(buf, StandardCharsets.UTF_8);
            urlEncodeTableData = CURLDecoder.decode(urlEncodeTableData, StandardCharsets.UTF_8.name());
        }
        catch (Exception exception)
        {
            Log.e(MODULE_NAME, String.format("Url decode:[%s] failed, error message:[%s].", base64UrlEncodeTableData, exception));
            return E_ERROR_CODE.ERROR_URL_DECODE_FAILED;
        }

        try
        {
            JSONObject tableDataJSONObject = new JSONObject(urlEncodeTableData);
            String tableName = tableDataJSONObject.getString(BACKUP_JSON_FIELD_TABLE_NAME);
            // The table name must match exactly; case or spacing differences are rejected.
            if(false == tableName.equals(__TABLE_NAME))
            {
                Log.e(MODULE_NAME, String.format("Data table name:[%s] invalid:[%s].", tableName, __TABLE_NAME));
                return E_ERROR_CODE.ERROR_TABLE_NAME_INVALID;
            }

            JSONArray tableDataJSONArray =tableDataJSONObject.getJSONArray(BACKUP_JSON_FIELD_DATA);
            initKeyValueTable();
            // The restore call's code is returned as is; the record count it reports is only
            // logged.
            Pair<E_ERROR_CODE, Integer> retPair = __KeyValueTable.restore(tableDataJSONArray);
            if(retPair.first != E_ERROR_CODE.OK)
            {
                Log.e(MODULE_NAME, String.format("Restore table:[%s] data failed, error code:[%s].", __TABLE_NAME, retPair.first));
            }
            else
            {
                Log.d(MODULE_NAME, String.format("Restore table:[%s] data success, restore record number:[%d].", __TABLE_NAME, retPair.second));
            }

            return retPair.first;
        }
        catch (Exception exception)
        {
            Log.e(MODULE_NAME, String.format("JSON decode data:[%s] failed, error message:[%s].", urlEncodeTableData , exception));
            return E_ERROR_CODE.ERROR_JSON_DECODE_FAILED;
        }
    }

}
