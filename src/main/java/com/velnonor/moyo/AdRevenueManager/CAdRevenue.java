/*
 * Serializes one ad revenue event to a text form and back. encode() writes the twelve public
 * fields into a JSON array in a fixed order, turns it into a string, URL-encodes it with
 * CURLEncoder and Base64-encodes the UTF-8 bytes with CBase64. decode() runs the same steps in
 * reverse and fills the fields by reflection. The shared static __FieldMapping gives each field
 * its array position, so it must follow the order that toJSONArray() writes. Each step reports
 * failure as an E_ERROR_CODE and logs the cause instead of throwing.
 */
package com.velnonor.moyo.AdRevenueManager;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.E_ERROR_CODE;
import com.velnonor.moyo.MoYoClient.CBase64;
import com.velnonor.moyo.MoYoClient.CURLDecoder;
import com.velnonor.moyo.MoYoClient.CURLEncoder;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class CAdRevenue
{
   /**
    * Built lazily and shared by all instances; it stays null until the first constructor call,
    * which convertRecordToObject relies on.
    */
   private static HashMap<String, Integer> __FieldMapping = null;
   /**
    * Log tag, taken from the runtime class so a subclass logs under its own name.
    */
   public final String  MODULE_NAME                       = this.getClass().getSimpleName();

   public static final Integer REVENUE_SCALE_NUMBER = 6;

   /**
    * Milliseconds since the epoch; CAdRevenueManager uses it with AdFormat as the record's
    * identity, so two events of one format in the same millisecond collide.
    */
   public Long Timestamp;
   public String AdFormat;
   public String Network;
   public String NetworkPlacement;
   public String Placement;
   public String AdUnitId;
   public String CreativeId;
   public String AdReviewCreativeId;
   public String DspId;
   public String DspName;
   public String RevenuePrecision;
   public Double Revenue;

   public CAdRevenue()
   {
      initFieldMapping();

      // Defaults to creation time; decode() overwrites it with the stored value.
      Timestamp = System.currentTimeMillis();
   }

   // Maps each field name to its index in the JSON array built by toJSONArray().
   private static synchronized void initFieldMapping()
   {
      // Synchronized so that concurrent first constructions build the map once; each put takes the
      // current size as its index, so the order of these lines fixes indices 0 through 11.
      if (__FieldMapping == null)
      {
         __FieldMapping = new HashMap<>();

         __FieldMapping.put("Timestamp", __FieldMapping.size());
         __FieldMapping.put("AdFormat", __FieldMapping.size());
         __FieldMapping.put("Network", __FieldMapping.size());
         __FieldMapping.put("NetworkPlacement", __FieldMapping.size());
         __FieldMapping.put("Placement", __FieldMapping.size());
         __FieldMapping.put("AdUnitId", __FieldMapping.size());
         __FieldMapping.put("CreativeId", __FieldMapping.size());
         __FieldMapping.put("AdReviewCreativeId", __FieldMapping.size());
         __FieldMapping.put("DspId", __FieldMapping.size());
         __FieldMapping.put("DspName", __FieldMapping.size());
         __FieldMapping.put("RevenuePrecision", __FieldMapping.size());
         __FieldMapping.put("Revenue", __FieldMapping.size());
      }
   }

   /**
    * Stages run in order: Base64 to bytes, bytes to UTF-8 text, URL-decode to JSON, parse as a
    * JSONArray, then assign fields. The first failing stage returns its own error code; fields
    * change only in the last stage, and a failure there can leave some fields already set.
    */
   public E_ERROR_CODE decode(String data)
   {
      byte[] byteArray = null;
      try
      {
         byteArray = CBase64.base64ToByteArray(data);
      }
      catch(Exception error)
      {
         Log.e(MODULE_NAME, String.format("Base64 decode content:[%s] failed, error message:[%s].", data, error));
         return E_ERROR_CODE.ERROR_BASE64_DECODE_FAILED;
      }

      String content = null;
      try
      {
         content = new String(byteArray, StandardCharsets.UTF_8);
      }
      catch(Exception error)
      {
         Log.e(MODULE_NAME, String.format("Bytes to string failed, error message:[%s].", error));
         return E_ERROR_CODE.ERROR_CONVERT_BYTES_TO_STRING_FAILED;
      }

      String contentJSON = null;
      try
      {
         contentJSON = CURLDecoder.decode(content, StandardCharsets.UTF_8.name());
      }
      catch(Exception error)
      {
         Log.e(MODULE_NAME, String.format("Url decode:[%s] failed, error message:[%s].", content, error));
         return E_ERROR_CODE.ERROR_URL_DECODE_FAILED;
      }

      JSONArray recordObject = null;
      try
      {
         recordObject = new JSONArray(contentJSON);
      }
      catch(Exception error)
      {
         Log.e(MODULE_NAME, String.format("JSON decode record:[%s] failed, error message:[%s].", contentJSON, error));
         return E_ERROR_CODE.ERROR_JSON_DECODE_FAILED;
      }

      return convertRecordToObject(recordObject);
   }

   /**
    * Runs decode's pipeline backwards and returns the code with the encoded string, or with null
    * as the second value on any failure.
    */
   public Pair<E_ERROR_CODE, String> encode()
   {
      Pair<E_ERROR_CODE, JSONArray> result = toJSONArray();
      if (result.first != E_ERROR_CODE.OK)
      {
         Log.e(MODULE_NAME, String.format("To json array failed, error code:[%s].", result.first));
         return new Pair<>(result.first, null);
      }

      String dataJSON = null;
      try
      {
         dataJSON = result.second.toString();
      }
      catch(Exception error)
      {
         Log.e(MODULE_NAME, String.format("JSON decode failed, error message:[%s].", error));
         return new Pair<>(E_ERROR_CODE.ERROR_JSON_DECODE_FAILED, null);
      }

      String encodeUrl = null;
      try
      {
         encodeUrl = CURLEncoder.encode(dataJSON, StandardCharsets.UTF_8.name());
      }
      catch(Exception error)
      {
         Log.e(MODULE_NAME, String.format("Url encode failed, error message:[%s].", error));
         return new Pair<>(E_ERROR_CODE.ERROR_URL_ENCODE_FAILED, null);
      }

      String encodeValue = null;
      try
      {
         encodeValue = CBase64.byteArrayToBase64(encodeUrl.getBytes(StandardCharsets.UTF_8));
      }
      catch(Exception error)
      {
         Log.e(MODULE_NAME, String.format("Base64 encode data:[%s] failed, error message:[%s].", encodeUrl, error));
         return new Pair<>(E_ERROR_CODE.ERROR_BASE64_ENCODE_FAILED, null);
      }

      return new Pair<>(E_ERROR_CODE.OK, encodeValue);
   }

   /**
    * For each name in __FieldMapping, finds the public field of that name and reads the array
    * element at its index with the getter for the field's declared type; HashMap order means
    * fields are not filled in array order. String fields take the default branch, where a JSON
    * null becomes a Java null. A missing field, a short array or an element of the wrong type
    * throws and is reported as ERROR_CONVERT_RECORD_TO_OBJECT_FAILED.
    */
   private E_ERROR_CODE convertRecordToObject(JSONArray record)
   {
      if (record == null)
         return E_ERROR_CODE.ERROR_PARAMETER_IS_NULL;

      try
      {
         for(Map.Entry<String, Integer> entry : __FieldMapping.entrySet())
         {
            String columnName = entry.getKey();
            int columnIndex = entry.getValue();

            // getField only finds public fields, so every mapped field must stay public.
            Field fieldClass = this.getClass().getField(columnName);
            String fieldTypeName = fieldClass.getType().getSimpleName();

            switch(fieldTypeName)
            {
               case "Boolean":
                  fieldClass.set(this, record.getBoolean(columnIndex));
                  break;

               case "Byte":
                  // The narrowing cast keeps only the low eight bits, so 300 becomes 44.
                  fieldClass.set(this, (byte) record.getInt(columnIndex));
                  break;

               case "Double":
                  fieldClass.set(this, record.getDouble(columnIndex));
                  break;

               case "Integer":
                  fieldClass.set(this, record.getInt(columnIndex));
                  break;

               case "Long":
                  fieldClass.set(this, record.getLong(columnIndex));
                  break;

               default:
                  fieldClass.set(this, record.isNull(columnIndex) ? null : record.getString(columnIndex));
                  break;
            }
         }

         return E_ERROR_CODE.OK;
      }
      catch (Exception error)
      {
         Log.e(MODULE_NAME, String.format("Convert record to object failed, error message:[%s].", error));
      }

      return E_ERROR_CODE.ERROR_CONVERT_RECORD_TO_OBJECT_FAILED;
   }

   /**
    * Appends fields in the index order recorded in __FieldMapping; adding or moving a field here
    * needs the same change there.
    */
   private Pair<E_ERROR_CODE, JSONArray> toJSONArray()
   {
      try
      {
         JSONArray record = new JSONArray();

         record.put(Timestamp);
         record.put(AdFormat);
         record.put(Network);
         record.put(NetworkPlacement);
         record.put(Placement);
         record.put(AdUnitId);
         record.put(CreativeId);
         record.put(AdReviewCreativeId);
         record.put(DspId);
         record.put(DspName);
         record.put(RevenuePrecision);
         record.put(Revenue);

         return new Pair<>(E_ERROR_CODE.OK, record);
      }
      catch (Exception error)
      {
         Log.e(MODULE_NAME, String.format("Convert to json array failed, error message:[%s].", error));
      }

      return new Pair<>(E_ERROR_CODE.ERROR_JSON_ENCODE_FAILED, null);
   }

   @Override
   public String toString()
   {
      // Gives the compact JSON array without the URL and Base64 layers, or an empty string if
      // building the array fails.
      Pair<E_ERROR_CODE, JSONArray> result = toJSONArray();
      if (result.first != E_ERROR_CODE.OK)
         return "";

      return result.second.toString();
   }
}
