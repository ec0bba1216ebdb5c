/*
 * Keeps ad revenue records in memory, grouped by ad format and then by timestamp, and persists
 * each one through a CKeyValue table named T_AD_REVENUE on the given CMoYoDatabase. init() creates
 * that table object and loads every stored row, so it must run before addAdRevenue(), whose save
 * would otherwise fail on a null table and return ERROR_ADD_AD_REVENUE_FAILED. One read-write lock
 * guards the in-memory map: getTotalRevenue reads under the read lock, while adding and loading
 * hold the write lock.
 */
package com.velnonor.moyo.AdRevenueManager;

import android.database.Cursor;
import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.Database.CMoYoDatabase;
import com.velnonor.moyo.E_ERROR_CODE;
import com.velnonor.moyo.MoYoClient.MiniDatabase.CKeyValue;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CAdRevenueManager
{
   private static final String __TABLE_NAME = "T_AD_REVENUE";

   public final String     MODULE_NAME                   = this.getClass().getSimpleName();
   private final ReadWriteLock __AdRevenueTableReadWriteLock = new ReentrantReadWriteLock();
   /**
    * Outer key is CAdRevenue.AdFormat, inner key its Timestamp; each format and timestamp pair
    * appears at most once.
    */
   private final HashMap<String, HashMap<Long, CAdRevenue>> __AdRevenueTable = new HashMap<>();

   private CMoYoDatabase __MoYoDatabase;
   private CKeyValue __KeyValueTable = null;

   public CAdRevenueManager(CMoYoDatabase moYoDatabase)
   {
      __MoYoDatabase = moYoDatabase;
   }

   private E_ERROR_CODE initKeyValueTable()
   {
      // Created once; later calls keep the existing object.
      if (__KeyValueTable == null)
         __KeyValueTable = new CKeyValue(__MoYoDatabase, __TABLE_NAME);

      return E_ERROR_CODE.OK;
   }

   public E_ERROR_CODE init()
   {
      return loadRecords();
   }

   /**
    * Adds up Revenue over every record of the format; for example, stored revenues 0.5 and 0.25
    * give (OK, 0.75). A format with no map returns ERROR_AD_FORMAT_NO_REVENUE with 0.0, and an
    * exception while summing, such as a null Revenue being unboxed, returns the generic failure
    * code with 0.0.
    */
   public Pair<E_ERROR_CODE, Double> getTotalRevenue(String adFormat)
   {
      Double totalRevenueAmount = 0.00;
      try
      {
         __AdRevenueTableReadWriteLock.readLock().lock();

         if (__AdRevenueTable.containsKey(adFormat))
         {
            HashMap<Long, CAdRevenue> table = __AdRevenueTable.get(adFormat);
            for (CAdRevenue adRevenue : table.values())
               totalRevenueAmount += adRevenue.Revenue;

            return new Pair<>(E_ERROR_CODE.OK, totalRevenueAmount);
         }
         else
         {
            Log.e(MODULE_NAME, String.format("Get ad format:[%s] total revenue not exist.", adFormat));
            return new Pair<>(E_ERROR_CODE.ERROR_AD_FORMAT_NO_REVENUE, totalRevenueAmount);
         }
      }
      catch(Exception error)
      {
         Log.e(MODULE_NAME, String.format("Get ad format:[%s] total revenue failed, error message:[%s].", adFormat, error));
      }
      finally
      {
         __AdRevenueTableReadWriteLock.readLock().unlock();
      }

      return new Pair<>(E_ERROR_CODE.ERROR_GET_AD_FORMAT_TOTAL_REVENUE_FAILED, 0.00);
   }

   /**
    * The write lock spans the duplicate check, the database save and the map insert, so other
    * callers of this class see them as one step. Saving comes before the insert, so a failed save
    * keeps the record out of memory and returns ERROR_SAVE_AD_REVENUE_FAILED; a format and
    * timestamp already present returns ERROR_RECORD_ALREADY_EXIST without saving.
    */
   public E_ERROR_CODE addAdRevenue(CAdRevenue adRevenue)
   {
      try
      {
         __AdRevenueTableReadWriteLock.writeLock().lock();

         HashMap<Long, CAdRevenue> table;
         if (__AdRevenueTable.containsKey(adRevenue.AdFormat))
         {
            table = __AdRevenueTable.get(adRevenue.AdFormat);
         }
         else
         {
            // The inner map is created on first use of a format and kept even if the rest of this
            // call fails.
            table = new HashMap<>();
            __AdRevenueTable.put(adRevenue.AdFormat, table);
         }

         if (table.containsKey(adRevenue.Timestamp))
         {
            Log.e(MODULE_NAME, String.format("Ad revenue record:[%d,%s] already exist.", adRevenue.Timestamp, adRevenue.CreativeId));
            return E_ERROR_CODE.ERROR_RECORD_ALREADY_EXIST;
         }

         E_ERROR_CODE errorCode = saveAdRevenue(adRevenue);
         if (errorCode != E_ERROR_CODE.OK)
         {
            Log.e(MODULE_NAME, String.format("Save revenue record:[%d,%s] to db failed, error code:[%s].", adRevenue.Timestamp, adRevenue.CreativeId, errorCode));
            return E_ERROR_CODE.ERROR_SAVE_AD_REVENUE_FAILED;
         }

         table.put(adRevenue.Timestamp, adRevenue);
         Log.d(MODULE_NAME, String.format("Ad revenue:[%s].", adRevenue));

         return E_ERROR_CODE.OK;
      }
      catch(Exception error)
      {
         Log.e(MODULE_NAME, String.format("Add ad revenue failed, error message:[%s].", error));
      }
      finally
      {
         __AdRevenueTableReadWriteLock.writeLock().unlock();
      }

      return E_ERROR_CODE.ERROR_ADD_AD_REVENUE_FAILED;
   }

   /**
    * Encodes the record with CAdRevenue.encode() and stores the string under a key built from
    * format and timestamp, returning the encode error or the save's own code unchanged.
    */
   private E_ERROR_CODE saveAdRevenue(CAdRevenue adRevenue)
   {
      Pair<E_ERROR_CODE, String> result = adRevenue.encode();
      if (result.first != E_ERROR_CODE.OK)
      {
         Log.e(MODULE_NAME, String.format("Encode ad revenue:[%d,%s] failed, error code:[%s].", adRevenue.Timestamp, adRevenue.CreativeId, result.first));
         return result.first;
      }

      // The key is the ad format and the timestamp in decimal, for example "BANNER:1234".
      String key = String.format("%s:%d", adRevenue.AdFormat, adRevenue.Timestamp);
      Pair<E_ERROR_CODE, Long> saveResult = __KeyValueTable.save(key, result.second);
      if (saveResult.first != E_ERROR_CODE.OK)
         Log.e(MODULE_NAME, String.format("Save key:[%s] value;[%s] failed, error code:[%s].", key, result.second, saveResult.first));

      return saveResult.first;
   }

   /**
    * Rows that cannot be converted or decoded are logged and skipped, but a row whose format and
    * timestamp are already in memory ends the load with ERROR_RECORD_ALREADY_EXIST, keeping rows
    * added before it. So a second init() on an instance that already loaded rows fails at the
    * first valid row. Once the try is entered, the cursor is closed and the lock released on every
    * path.
    */
   private E_ERROR_CODE loadRecords()
   {
      E_ERROR_CODE errorCode = initKeyValueTable();
      if (errorCode != E_ERROR_CODE.OK)
      {
         Log.e(MODULE_NAME, String.format("Init key value table failed;"));
         return errorCode;
      }

      Pair<E_ERROR_CODE, List<String>> schemaResult = __KeyValueTable.getColumns();
      if (schemaResult.first != E_ERROR_CODE.OK)
      {
         Log.e(MODULE_NAME, String.format("Get [%s] table's columns failed, error code:[%s].", __TABLE_NAME, schemaResult.first.toString()));
         return schemaResult.first;
      }

      Pair<E_ERROR_CODE, Cursor> recordsResult = __KeyValueTable.getRecords(null, null, null, null, 0);
      if (recordsResult.first != E_ERROR_CODE.OK)
      {
         Log.e(MODULE_NAME, String.format("Query ad revenue failed, error code:[%s].", recordsResult.first.toString()));
         return recordsResult.first;
      }

      Cursor recordCursor = recordsResult.second;
      try
      {
         __AdRevenueTableReadWriteLock.writeLock().lock();

         HashMap<String, Integer> columnNames = new HashMap<>();
         // A column the cursor lacks is logged and left out of the map rather than failing the
         // load.
         for(String column : schemaResult.second)
         {
            try
            {
               columnNames.put(column, recordCursor.getColumnIndexOrThrow(column));
            }
            catch (Exception error)
            {
               Log.e(MODULE_NAME, String.format("Column:[%s] not exist in record, error message:[%s].", column, error));
            }
         }

         while (recordCursor.moveToNext())
         {
            // A fresh object per row is the target that convertRecordToObject fills; its Value is
            // then decoded.
            com.velnonor.moyo.MoYoClient.MiniDatabase.CKeyValue keyValueRecord = new com.velnonor.moyo.MoYoClient.MiniDatabase.CKeyValue(__MoYoDatabase, __TABLE_NAME);
            Pair<E_ERROR_CODE, Object> recordResult = keyValueRecord.convertRecordToObject(recordCursor, columnNames, keyValueRecord);
            if (recordResult.first != E_ERROR_CODE.OK)
            {
               Log.e(MODULE_NAME, String.format("Convert record cursor to object instance failed, error code:[%s].", recordResult.first));
               continue;
            }

            // Decoding replaces the constructor's current-time Timestamp with the stored one, so
            // the in-memory key matches the saved record.
            CAdRevenue adRevenue = new CAdRevenue();
            errorCode = adRevenue.decode(keyValueRecord.Value);
            if (errorCode != E_ERROR_CODE.OK)
            {
               Log.e(MODULE_NAME, String.format("Ad revenue decode:[%s] failed, error code:[%s].", keyValueRecord.Value, errorCode));
               continue;
            }

            HashMap<Long, CAdRevenue> table;
            if (__AdRevenueTable.containsKey(adRevenue.AdFormat))
            {
               table = __AdRevenueTable.get(adRevenue.AdFormat);
            }
            else
            {
               table = new HashMap<>();
               __AdRevenueTable.put(adRevenue.AdFormat, table);
            }

            if (table.containsKey(adRevenue.Timestamp))
            {
               Log.e(MODULE_NAME, String.format("Ad revenue record:[%d,%s] already exist.", adRevenue.Timestamp, adRevenue.CreativeId));
               return E_ERROR_CODE.ERROR_RECORD_ALREADY_EXIST;
            }

            table.put(adRevenue.Timestamp, adRevenue);
         }

         return E_ERROR_CODE.OK;
      }
      catch(Exception error)
      {
         Log.e(MODULE_NAME, String.format("Get ad revenue data failed, error message:[%s].", error));
      }
      finally
      {
         if (recordCursor != null)
            recordCursor.close();

         __AdRevenueTableReadWriteLock.writeLock().unlock();
      }

      return E_ERROR_CODE.ERROR_GET_AD_REVENUE_RECORDS_FAILED;
   }
}
