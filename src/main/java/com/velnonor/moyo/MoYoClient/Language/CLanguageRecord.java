/*
 * Stores language rows, each a language code, version, label and encoded content, in the
 * T_LANGUAGE table, and turns the content to and from JSON. The record object carries both the
 * table schema, registered in its constructor, and one row's values in its public fields. Reads go
 * through getColumns and getRecords, then map cursor columns to indexes before
 * convertRecordToObject fills a fresh record. save picks insert or update by first querying for
 * the current LanguageCode. decode and encode handle the content format of Base64 over URL-encoded
 * JSON.
 */
package com.velnonor.moyo.MoYoClient.Language;

import android.database.Cursor;
import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.Database.CColumn;
import com.velnonor.moyo.Database.CDbParameter;
import com.velnonor.moyo.Database.CMoYoDatabase;
import com.velnonor.moyo.Database.CTable;
import com.velnonor.moyo.E_ERROR_CODE;
import com.velnonor.moyo.MoYoClient.CBase64;
import com.velnonor.moyo.MoYoClient.CURLDecoder;
import com.velnonor.moyo.MoYoClient.CURLEncoder;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CLanguageRecord extends CTable
{
    private static final String TABLE_NAME = "T_LANGUAGE";
    /**
     * Each column descriptor pairs a name that matches one of the public fields below with the
     * column name and its SQL definition; update looks fields up by that name, so renaming a field
     * without its descriptor breaks the lookup.
     */
    private static final Pair<String, Pair<String, String>> FIELD_LANGUAGE_CODE = new Pair<String, Pair<String, String>>("LanguageCode", new Pair<String, String>("LANGUAGE_CODE", "LANGUAGE_CODE VARCHAR(40) NOT NULL PRIMARY KEY"));
    private static final Pair<String, Pair<String, String>> FIELD_VERSION = new Pair<String, Pair<String, String>>("Version", new Pair<String, String>("VERSION", "VERSION INTEGER NOT NULL DEFAULT 1"));
    private static final Pair<String, Pair<String, String>> FIELD_LABEL = new Pair<String, Pair<String, String>>("Label", new Pair<String, String>("LABEL", "LABEL VARCHAR(40) NOT NULL"));
    private static final Pair<String, Pair<String, String>> FIELD_CONTENT = new Pair<String, Pair<String, String>>("Content", new Pair<String, String>("CONTENT", "CONTENT TEXT NOT NULL"));
    /**
     * These fields must stay public because update reads them through Class.getField, which finds
     * only public members.
     */
    public String LanguageCode;
    public Integer Version;
    public String Label;
    public String Content;

    /**
     * Registers the four columns in a fixed order; the content column is the only one given false
     * as the last CColumn argument.
     */
    public CLanguageRecord(CMoYoDatabase moYoDatabase)
    {
        super(moYoDatabase, TABLE_NAME);
        addColumn(new CColumn(FIELD_LANGUAGE_CODE.first, FIELD_LANGUAGE_CODE.second.first, FIELD_LANGUAGE_CODE.second.second, true));
        addColumn(new CColumn(FIELD_VERSION.first, FIELD_VERSION.second.first, FIELD_VERSION.second.second, true));
        addColumn(new CColumn(FIELD_LABEL.first, FIELD_LABEL.second.first, FIELD_LABEL.second.second, true));
        addColumn(new CColumn(FIELD_CONTENT.first, FIELD_CONTENT.second.first, FIELD_CONTENT.second.second, false));
    }

    public Pair<E_ERROR_CODE, Long> insert()
    {
        return insert(getClass(), this);
    }

    /**
     * Appends every row that converts cleanly to the caller's list without clearing it first, so
     * calling twice with the same list duplicates entries.
     */
    public E_ERROR_CODE loadLanguages(List<CLanguageRecord> languageRecords)
    {
        Pair<E_ERROR_CODE, List<String>> ret = getColumns();
        if (ret.first != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Get language table's columns failed, error code:[%s].", ret.first.toString()));
            return ret.first;
        }

        // A failed query returns its error code before the try block, so no cursor is closed on
        // that path.
        Pair<E_ERROR_CODE, Cursor> rst = getRecords(null, null, null, null, 0);
        if (rst.first != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Query languages failed, error code:[%s].", rst.first.toString()));
            return rst.first;
        }

        Cursor cursor = null;
        Map<String, Integer> columnMap = null;

        try
        {
            cursor = rst.second;
            columnMap = new HashMap<String, Integer>();

            // A column that is missing from the cursor is logged and left out of the map rather
            // than aborting, so conversion proceeds with the columns that were found.
            for (String strColumn : ret.second)
            {
                try
                {
                    columnMap.put(strColumn, cursor.getColumnIndexOrThrow(strColumn));
                }
                catch (Exception ex)
                {
                    Log.e(MODULE_NAME, String.format("Column:[%s] not exist in record, error message:[%s].", strColumn, ex));
                }
            }

            while (cursor.moveToNext())
            {
                CLanguageRecord record = new CLanguageRecord(getMoYoDatabase());

                // Rows whose conversion fails are dropped silently, and the method still reports
                // OK once the cursor is exhausted.
                if (convertRecordToObject(cursor, columnMap, record).first == E_ERROR_CODE.OK)
                {
                    languageRecords.add(record);
                }
            }

            return E_ERROR_CODE.OK;
        }
        catch (Exception ex)
        {
            Log.e(MODULE_NAME, String.format("Load language data failed, error message:[%s].", ex));
            return E_ERROR_CODE.ERROR_GET_LANGUAGE_RECORD_FAILED;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Looks up one row by language code and returns the first row that converts; ERROR_NO_RECORDS
     * covers both an empty result and the case where every row fails conversion.
     */
    public Pair<E_ERROR_CODE, CLanguageRecord> getLanguageContent(String strLanguageCode)
    {
        Pair<E_ERROR_CODE, List<String>> ret = getColumns();
        if (ret.first != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Get language table's columns failed, error code:[%s].", ret.first.toString()));
            return new Pair<E_ERROR_CODE, CLanguageRecord>(ret.first, null);
        }

        List<CDbParameter> parameters = new ArrayList<CDbParameter>();

        CDbParameter cDbParameter = new CDbParameter();
        cDbParameter.ParameterName = FIELD_LANGUAGE_CODE.second.first;
        cDbParameter.SourceColumn = FIELD_LANGUAGE_CODE.second.first;
        cDbParameter.Value = strLanguageCode;
        parameters.add(cDbParameter);

        // Unlike loadLanguages, this query passes the code filter and 1 as the last argument
        // rather than 0.
        Pair<E_ERROR_CODE, Cursor> rst = getRecords(parameters, null, null, null, 1);
        if (rst.first != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Query language content failed, error code:[%s].", rst.first.toString()));
            return new Pair<E_ERROR_CODE, CLanguageRecord>(rst.first, null);
        }

        Cursor cursor = null;
        Map<String, Integer> columnMap = null;

        try
        {
            cursor = rst.second;
            columnMap = new HashMap<String, Integer>();

            for (String strColumn : ret.second)
            {
                try
                {
                    columnMap.put(strColumn, cursor.getColumnIndexOrThrow(strColumn));
                }
                catch (Exception ex)
                {
                    Log.e(MODULE_NAME, String.format("Column:[%s] not exist in record, error message:[%s].", strColumn, ex));
                }
            }

            // An empty cursor is reported here so the caller gets ERROR_NO_RECORDS without
            // entering the loop.
            if (cursor.getCount() == 0)
            {
                Log.e(MODULE_NAME, String.format("Not found country:[%s] language data.", strLanguageCode));
                return new Pair<E_ERROR_CODE, CLanguageRecord>(E_ERROR_CODE.ERROR_NO_RECORDS, null);
            }

            while (cursor.moveToNext())
            {
                CLanguageRecord record = new CLanguageRecord(getMoYoDatabase());

                if (convertRecordToObject(cursor, columnMap, record).first != E_ERROR_CODE.OK)
                {
                    continue;
                }

                return new Pair<E_ERROR_CODE, CLanguageRecord>(E_ERROR_CODE.OK, record);
            }

            Log.e(MODULE_NAME, String.format("Not found country:[%s] language data.", strLanguageCode));
            return new Pair<E_ERROR_CODE, CLanguageRecord>(E_ERROR_CODE.ERROR_NO_RECORDS, null);
        }
        catch (Exception ex)
        {
            Log.e(MODULE_NAME, String.format("Get country:[%s] language data failed, error message:[%s].", strLanguageCode, ex));
            return new Pair<E_ERROR_CODE, CLanguageRecord>(E_ERROR_CODE.ERROR_GET_LANGUAGE_RECORD_FAILED, null);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Writes every registered column except the language code, using the current LanguageCode as
     * the only WHERE condition, so the key column itself is never changed.
     */
    public Pair<E_ERROR_CODE, Long> update()
    {
        List<CDbParameter> whereParameters = new ArrayList<CDbParameter>();
        CDbParameter whereParameter = new CDbParameter();
        whereParameter.ParameterName = FIELD_LANGUAGE_CODE.second.first;
        whereParameter.SourceColumn = FIELD_LANGUAGE_CODE.second.first;
        whereParameter.Value = LanguageCode;
        whereParameters.add(whereParameter);

        try
        {
            List<CDbParameter> updateParameters = new ArrayList<CDbParameter>();
            Iterator<Map.Entry<String, CColumn>> iter = columnIterator();

            while (iter.hasNext())
            {
                Map.Entry<String, CColumn> entry = iter.next();

                // The skip test compares the iterator key with the column name LANGUAGE_CODE, so
                // the map is expected to be keyed by column name.
                if (entry.getKey().equals(FIELD_LANGUAGE_CODE.second.first) || entry.getKey().equals(FIELD_LANGUAGE_CODE.second.first))
                {
                    continue;
                }

                Field classField = getClass().getField(entry.getValue().getClassFieldName());
                CDbParameter updateParameter = new CDbParameter();
                updateParameter.ParameterName = entry.getKey();
                updateParameter.SourceColumn = entry.getKey();

                // Values are chosen by the field's declared type: a Boolean becomes 1 or 0, a null
                // String becomes an empty string to suit the NOT NULL columns, and anything else,
                // including Version, is passed as is.
                switch (classField.getType().getSimpleName())
                {
                    case "Boolean":
                        updateParameter.Value = ((Boolean) classField.get(this)).booleanValue() ? 1 : 0;
                        break;
                    case "String":
                        updateParameter.Value = classField.get(this) == null ? "" : classField.get(this);
                        break;
                    default:
                        updateParameter.Value = classField.get(this);
                        break;
                }

                updateParameters.add(updateParameter);
            }

            // Any reflection failure while building the parameters lands in the catch below and
            // returns a pair with 0 as the count.
            return update(updateParameters, whereParameters);
        }
        catch (Exception ex)
        {
            Log.e(MODULE_NAME, String.format("Update ad show record to db failed, error message:[%s].", ex));
            return new Pair<E_ERROR_CODE, Long>(E_ERROR_CODE.ERROR_INSERT_RECORD_FAILED, 0l);
        }
    }

    /**
     * Chooses insert when the lookup by LanguageCode fails or finds no row, and update when a row
     * exists; for example, saving code "en" twice inserts the first time and updates the second.
     */
    public Pair<E_ERROR_CODE, Long> save()
    {
        List<CDbParameter> parameters = new ArrayList<CDbParameter>();
        CDbParameter dbParameter = new CDbParameter();
        dbParameter.ParameterName = FIELD_LANGUAGE_CODE.second.first;
        dbParameter.SourceColumn = FIELD_LANGUAGE_CODE.second.first;
        dbParameter.Value = LanguageCode;
        parameters.add(dbParameter);

        Pair<E_ERROR_CODE, Cursor> rst = getRecords(parameters, null, null, null, 1);
        if (rst.first != E_ERROR_CODE.OK)
        {
            return insert();
        }

        Cursor cursor = rst.second;

        // The cursor is only used for its row count, so it is closed on both branches before
        // delegating.
        if (cursor.getCount() == 0)
        {
            cursor.close();
            return insert();
        }

        cursor.close();
        return update();
    }

    /**
     * Reverses encode in three steps, each with its own error code: Base64 to UTF-8 text, URL
     * decoding, then parsing a JSON array of two-element pairs into a JSONObject.
     */
    public Pair<E_ERROR_CODE, JSONObject> decode()
    {
        String urlDecode;

        try
        {
            byte[] byteContent = CBase64.base64ToByteArray(Content);
            urlDecode = new String(byteContent, StandardCharsets.UTF_8);
        }
        catch (Exception ex)
        {
            Log.e(MODULE_NAME, String.format("Base decode content:[%s] failed, error message:[%s].", Content, ex));
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_BASE64_DECODE_FAILED, null);
        }

        String jsonDecode;

        try
        {
            jsonDecode = CURLDecoder.decode(urlDecode, StandardCharsets.UTF_8.name());
        }
        catch (Exception ex)
        {
            Log.e(MODULE_NAME, String.format("Url decode content:[%s] failed, error message:[%s].", urlDecode, ex));
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_URL_DECODE_FAILED, null);
        }

        try
        {
            JSONObject jsonObject = new JSONObject();
            // The decoded text must be a JSON array; for example [["ok","OK"],["no","No"]] becomes
            // {"ok":"OK","no":"No"}.
            JSONArray jsonArray = new JSONArray(jsonDecode);

            for (int i = 0; i < jsonArray.length(); i++)
            {
                // An element that is not itself an array makes getJSONArray throw, which fails the
                // whole decode with ERROR_JSON_DECODE_FAILED instead of skipping that element.
                JSONArray jsonItem = jsonArray.getJSONArray(i);

                if (jsonItem == null || jsonItem.length() != 2)
                {
                    Log.e(MODULE_NAME, String.format("Item:[%s] format invalid.", jsonItem));
                    continue;
                }

                // JSONObject.put replaces an existing key, so when a key appears twice the later
                // pair wins.
                jsonObject.put(jsonItem.getString(0), jsonItem.getString(1));
            }

            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.OK, jsonObject);
        }
        catch (Exception ex)
        {
            Log.e(MODULE_NAME, String.format("JSON decode content:[%s] failed, error message:[%s].", jsonDecode, ex));
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_JSON_DECODE_FAILED, null);
        }
    }

    /**
     * Produces the string form that decode reads, URL encoding the array's JSON text and then
     * Base64 encoding its UTF-8 bytes; the result is returned and Content is not set here.
     */
    public Pair<E_ERROR_CODE, String> encode(JSONArray jsonObject)
    {
        if (jsonObject == null)
        {
            Log.e(MODULE_NAME, String.format("Parameter:[%s] is null.", "jsonObject"));
            return new Pair<E_ERROR_CODE, String>(E_ERROR_CODE.ERROR_PARAMETER_IS_NULL, null);
        }

        String urlEncode;
        String base64Encode;

        try
        {
            // URL encoding runs before Base64, so decode must undo them in the opposite order,
            // Base64 first.
            urlEncode = CURLEncoder.encode(jsonObject.toString(), StandardCharsets.UTF_8.name());
        }
        catch (Exception ex)
        {
            Log.e(MODULE_NAME, String.format("Url encode:[%s] failed, error message:[%s].", jsonObject, ex));
            return new Pair<E_ERROR_CODE, String>(E_ERROR_CODE.ERROR_URL_ENCODE_FAILED, null);
        }

        try
        {
            base64Encode = CBase64.byteArrayToBase64(urlEncode.getBytes(StandardCharsets.UTF_8));
        }
        catch (Exception ex)
        {
            Log.e(MODULE_NAME, String.format("Base64 encode:[%s] failed, error message:[%s].", urlEncode, ex));
            return new Pair<E_ERROR_CODE, String>(E_ERROR_CODE.ERROR_BASE64_ENCODE_FAILED, null);
        }

        return new Pair<E_ERROR_CODE, String>(E_ERROR_CODE.OK, base64Encode);
    }
}
