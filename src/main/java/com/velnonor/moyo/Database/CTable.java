package com.velnonor.moyo.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.E_ERROR_CODE;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

/**
 * This is the base for one table. Columns are registered with addColumn, and createTable either
 * creates the table or adds the columns it is missing.
 */
public abstract class CTable {
	/**
	 * This is the simple name of the concrete subclass, used as the log tag.
	 */
	public final String MODULE_NAME = this.getClass().getSimpleName();
	
	//database table lock
	private ReadWriteLock __ReadWriteLock = new ReentrantReadWriteLock();

	//database handle
	private final CMoYoDatabase __MoYoDatabase;

	//table name
	private final String __Name;

	//table column hash map
	private final HashMap<String, CColumn> __ColumnTable;
	//table primary key
	private final List<CColumn> __PrimaryColumns;

	/**
	 * constructor
	 * @param moYoDatabase database handle
	 * @param name : table name
	 */
	public CTable(CMoYoDatabase moYoDatabase, String name) {
		// A null handle is accepted here; createTable then reports ERROR_NOT_INIT_DATABASE.
		this.__MoYoDatabase = moYoDatabase;
		this.__Name = name;
		// The map is keyed by column name and its iteration order is unspecified. The column order
		// in the create script and in getColumns is therefore not the addColumn order.
		this.__ColumnTable = new HashMap<>();
		this.__PrimaryColumns = new ArrayList<>();
	}

	/**
	 * get table create script
	 * @return : error code and script
	 */
	public Pair<E_ERROR_CODE, String> getScript() {
		List<String> scripts = new ArrayList<>();
		for (Map.Entry<String, CColumn> entry : this.__ColumnTable.entrySet()) {
			scripts.add(entry.getValue().getCreateScript());
		}
		// For example, table T with columns rendering "a TEXT" and "b INTEGER" gives "CREATE TABLE
		// if not exists T (a TEXT,b INTEGER);", although the column order may differ.
		String script = String.format("CREATE TABLE if not exists %s (%s);", this.__Name, TextUtils.join(",", scripts));

		return new Pair<>(E_ERROR_CODE.OK, script);
	}

	/**
	 * get writable database
	 * @return SQLiteDatabase
	 */
	public SQLiteDatabase getWritableDatabase() {
		return this.__MoYoDatabase.getWritableDatabase();
	}

	/**
	 * get readable database
	 * @return SQLiteDatabase
	 */
	public SQLiteDatabase getReadableDatabase() {
		return this.__MoYoDatabase.getReadableDatabase();
	}

	/**
	 * get MoYoDatabase object
	 * @return MoYoDatabase
	 */
	public CMoYoDatabase getMoYoDatabase() {
		return this.__MoYoDatabase;
	}

	/**
	 * create table
	 * @return error code
	 */
	public E_ERROR_CODE createTable() {
		if (this.__MoYoDatabase == null) {
			return E_ERROR_CODE.ERROR_NOT_INIT_DATABASE;
		}

		//check if table exists
		Pair<E_ERROR_CODE, Boolean> exists = this.ifTableExists();
		if (exists.first != E_ERROR_CODE.OK) {
			Log.e(MODULE_NAME, String.format("Check table:[%s] exist failed, error code:[%s].",
					this.__Name, exists.first));
			return exists.first;
		}

		//table exists, upgrade table(add new column)
		if (exists.second) {
			//get table columns form database
			Pair<E_ERROR_CODE, HashMap<String, CDbColumn>> tableColumns = this.getTableColumns();
			if (tableColumns.first != E_ERROR_CODE.OK) {
				Log.e(MODULE_NAME, String.format("Get table:[%s] columns failed, error code:[%s].",
						this.__Name, tableColumns.first));
				return tableColumns.first;
			}

			List<CColumn> changedColumns = new ArrayList<>();
			HashMap<String, CDbColumn> columns = tableColumns.second;
			//check if a new member is added
			for (String column : this.__ColumnTable.keySet()) {
				if (!columns.containsKey(column)) {
					changedColumns.add(this.__ColumnTable.get(column));
				}
			}

			//call update table function to add new column
			return this.upgradeTable(changedColumns);
		}

		//table not exists, create table
		SQLiteDatabase db = null;
		try {
			db = __MoYoDatabase.getWritableDatabase();
			//begin database transaction
			db.beginTransaction();
			//get database create script
			Pair<E_ERROR_CODE, String> script = this.getScript();

			//execute create table sql
			db.execSQL(script.second);
			db.setTransactionSuccessful();

			return E_ERROR_CODE.OK;
		} catch (Exception exception) {
			Log.e(MODULE_NAME, String.format("Create table:[%s] failed, error message:[%s].", this.__Name, exception));
			return E_ERROR_CODE.ERROR_CREATE_TABLE_FAILED;
		} finally {
			// db is null only when opening the database threw, in which case no transaction was
			// begun.
			if (db != null) {
				// Ending the transaction without setTransactionSuccessful rolls back the table
				// creation.
				db.endTransaction();
			}
		}
	}

	/**
	 * @param columns : newly added columns
	 * @return error code
	 */
	private E_ERROR_CODE upgradeTable(List<CColumn> columns) {
		if (this.__MoYoDatabase == null) {
			Log.e(MODULE_NAME, "Database not init.");
			return E_ERROR_CODE.ERROR_NOT_INIT_DATABASE;
		}
		
		// An empty list means the schema is current, and the database is not opened.
		if (columns.size() == 0) {
			Log.d(MODULE_NAME, String.format("Table:[%s] structure not changed.", this.__Name));
			return E_ERROR_CODE.OK;
		}

		SQLiteDatabase db = null;
		try {
			db = __MoYoDatabase.getWritableDatabase();
			//begin transaction
			db.beginTransaction();
			// All ALTER statements share one transaction, so a failure in any of them rolls back
			// the columns already added in this call.
			for (CColumn column : columns) {
				// For example, this produces "ALTER TABLE T ADD COLUMN c TEXT".
				String script = String.format("ALTER TABLE %s ADD COLUMN %s", this.__Name, column.getCreateScript());
				Log.d(MODULE_NAME, String.format("Table:[%s] add column:[%s].", this.__Name, script));
				db.execSQL(script);
			}

			//commit transaction
			db.setTransactionSuccessful();
			return E_ERROR_CODE.OK;
		} catch (Exception exception) {
			Log.e(MODULE_NAME, String.format("Update table:[%s] failed, error message:[%s].", this.__Name, exception));
			return E_ERROR_CODE.ERROR_UPGRADE_TABLE_FAILED;
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
	}

	/**
	 * get table name
	 * @return table name
	 */
	public Pair<E_ERROR_CODE, String> getTableName() {
		return new Pair<>(E_ERROR_CODE.OK, this.__Name);
	}

	/**
	 * add a column
	 * @param column : column info
	 * @return error code and column info
	 */
	public Pair<E_ERROR_CODE, CColumn> addColumn(CColumn column) {
		if (column == null) {
			return new Pair<>(E_ERROR_CODE.ERROR_PARAMETER_IS_NULL, null);
		}

		try {
			//check if a column with the same name has been added to the table
			if (this.__ColumnTable.containsKey(column.getName())) {
				return new Pair<>(E_ERROR_CODE.ERROR_COLUMN_ALREADY_EXIST, this.__ColumnTable.get(column.getName()));
			}

			//add the column to the table column table
			this.__ColumnTable.put(column.getName(), column);
			//if this column is primary key, also add to the primary list
			if (column.getIsPrimaryKey()) {
				this.__PrimaryColumns.add(column);
			}

			return new Pair<>(E_ERROR_CODE.OK, column);
		} catch (Exception exception) {
			Log.e(MODULE_NAME, String.format("Add column:[%s] to table:[%s] failed, error message:[%s].", column.getName(), this.__Name, exception));
			return new Pair<>(E_ERROR_CODE.ERROR_ADD_COLUMN_FAILED, null);
		}
	}

	/**
	 * get column field info by name
	 * @param name : column name
	 * @return error code and column field
	 */
	public Pair<E_ERROR_CODE, CColumn> getColumn(String name) {
		if (name == null) {
			return new Pair<>(E_ERROR_CODE.ERROR_PARAMETER_IS_NULL, null);
		}

		//check if column exist
		if (this.__ColumnTable.containsKey(name)) {
			return new Pair<>(E_ERROR_CODE.OK, this.__ColumnTable.get(name));
		}

		return new Pair<>(E_ERROR_CODE.ERROR_COLUMN_NOT_EXIST, null);
	}

	/**
	 * get column table iterator
	 * @return iterator
	 */
	public Iterator<Map.Entry<String, CColumn>> columnIterator() {
		// This is a live iterator over the column map. Removing through it drops the column from
		// the map but not from the primary key list.
		return this.__ColumnTable.entrySet().iterator();
	}

	/**
	 * get primary column list of the table
	 * @return error code and primary key column list
	 */
	public Pair<E_ERROR_CODE, List<CColumn>> getPrimaryColumns() {
		// An empty primary key list yields null, not an empty list.
		if (this.__PrimaryColumns.size() == 0) {
			return new Pair<>(E_ERROR_CODE.ERROR_NO_PRIMARY_COLUMNS, null);
		}

		// This returns the internal list itself, so any change the caller makes alters this
		// table's primary key list.
		return new Pair<>(E_ERROR_CODE.OK, this.__PrimaryColumns);
	}

	/**
	 * get all columns of the table
	 * @return error code and list of column
	 */
	public Pair<E_ERROR_CODE, List<String>> getColumns() {
		if (this.__ColumnTable.size() == 0) {
			return new Pair<>(E_ERROR_CODE.ERROR_NO_COLUMNS, null);
		}

		return new Pair<>(E_ERROR_CODE.OK, new ArrayList<>(this.__ColumnTable.keySet()));
	}

	/**
	 * insert a record to the table
	 * @param parameters : record info
	 * @return error code and row id of the inserted record
	 */
	protected Pair<E_ERROR_CODE, Long> insert(List<CDbParameter> parameters) {
		// The 0 goes only with error codes. A successful call can still carry -1 when
		// SQLiteDatabase.insert rejects the row without throwing.
		Long rowid = 0L;
		if (parameters == null || parameters.size() == 0) {
			return new Pair<>(E_ERROR_CODE.ERROR_PARAMETER_INVALID, rowid);
		}

		E_ERROR_CODE errCode = this.createTable();
		if (errCode != E_ERROR_CODE.OK) {
			return new Pair<>(errCode, rowid);
		}

		ContentValues value = new ContentValues();
		for (int i = 0; i < parameters.size(); i++) {
			CDbParameter parameter = parameters.get(i);
			// Every value is stored as its toString text. A null Value throws here, outside the
			// try, so the exception reaches the caller.
			value.put(parameter.SourceColumn, parameter.Value.toString());
		}

		//write data
		SQLiteDatabase db = null;
		try {
			db = __MoYoDatabase.getWritableDatabase();
			//begin transaction
			db.beginTransaction();
			//insert one record
			long insertedRowId = db.insert(this.__Name, null, value);

			//commit transaction
			db.setTransactionSuccessful();
			return new Pair<>(E_ERROR_CODE.OK, insertedRowId);
		} catch (Exception exception) {
			Log.e(MODULE_NAME, String.format("Insert record to table:[%s] failed, error message:[%s].",
					this.__Name, exception));
			return new Pair<>(E_ERROR_CODE.ERROR_INSERT_RECORD_FAILED, rowid);
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
	}

	/**
	 * clear all data of the table
	 * @return error code and number of record deleted
	 */
	public Pair<E_ERROR_CODE, Integer> clear() {
		Integer deletedrows = 0;
		SQLiteDatabase db = null;

		try {
			db = __MoYoDatabase.getWritableDatabase();
			//begin transaction
			db.beginTransaction();
			//clear table
			int deletedRows = db.delete(this.__Name, null, null);
			//commit transaction
			db.setTransactionSuccessful();

			return new Pair<>(E_ERROR_CODE.OK, deletedRows);
		} catch (Exception exception) {
			Log.e(MODULE_NAME, String.format("Insert record  to table:[%s] failed, error message:[%s].",
					this.__Name, exception));
			return new Pair<>(E_ERROR_CODE.ERROR_CLEAR_TABLE_DATA_FAILED, deletedrows);
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
	}

	/**
	 * insert multiple records to the table
	 * @param records : list of records to be insert
	 * @return error code and number of records inserted
	 */
	public Pair<E_ERROR_CODE, Long> insertRecords(List<List<CDbParameter>> records) {
		long insertedRows = 0;
		Long rowid = 0L;
		if (records == null || records.size() == 0) {
			return new Pair<>(E_ERROR_CODE.ERROR_PARAMETER_INVALID, rowid);
		}

		E_ERROR_CODE errCode = this.createTable();
		if (errCode != E_ERROR_CODE.OK) {
			return new Pair<>(errCode, rowid);
		}

		List<ContentValues> values = new ArrayList<>();
		for (int i = 0; i < records.size(); i++) {
			List<CDbParameter> parameters = records.get(i);
			ContentValues value = new ContentValues();
			for (int index = 0; index < parameters.size(); index++) {
				CDbParameter parameter = parameters.get(index);
				value.put(parameter.SourceColumn, parameter.Value.toString());
			}

			values.add(value);
		}

		//write data
		SQLiteDatabase db = null;
		try {
			db = __MoYoDatabase.getWritableDatabase();
			//begin transaction
			db.beginTransaction();
			//insert all records
			for (int i = 0; i < values.size(); i++) {
				ContentValues param = values.get(i);
				//insert one record
				long insertedRowId = db.insert(this.__Name, null, param);
				// Rows rejected with -1 are skipped but the transaction still commits, so the
				// count can be lower than records.size().
				if (insertedRowId != -1) {
					++insertedRows;
				}
			}

			//commit transaction
			db.setTransactionSuccessful();
			return new Pair<>(E_ERROR_CODE.OK, insertedRows);
		} catch (Exception exception) {
			Log.e(MODULE_NAME, String.format("Insert record to table:[%s] failed, error message:[%s].",
					this.__Name, exception));
			return new Pair<>(E_ERROR_CODE.ERROR_INSERT_RECORD_FAILED, rowid);
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
	}

	/**
	 * restore data of the table
	 * @param records : list of records
	 * @return error code and record count
	 */
	public Pair<E_ERROR_CODE, Integer> restore(List<List<CDbParameter>> records) {
		Integer insertedRows = 0;
		if (records == null || records.size() == 0) {
			return new Pair<>(E_ERROR_CODE.ERROR_PARAMETER_INVALID, insertedRows);
		}

		E_ERROR_CODE errCode = this.createTable();
		if (errCode != E_ERROR_CODE.OK) {
			return new Pair<>(errCode, insertedRows);
		}

		List<ContentValues> values = new ArrayList<>();
		for (int i = 0; i < records.size(); i++) {
			List<CDbParameter> parameters = records.get(i);
			ContentValues value = new ContentValues();
			for (int index = 0; index < parameters.size(); index++) {
				CDbParameter parameter = parameters.get(index);
				value.put(parameter.SourceColumn, parameter.Value.toString());
			}

			values.add(value);
		}

		//write data
		SQLiteDatabase db = null;
		try {
			db = __MoYoDatabase.getWritableDatabase();
			//begin transaction
			db.beginTransaction();
			//clear data in the table
			db.delete(this.__Name, null, null);

			//insert data to database table
			Integer restoredRows = insertedRows;
			long rowid;
			for (int i = 0; i < values.size(); i++) {
				ContentValues param = values.get(i);
				//insert one record
				rowid = db.insert(this.__Name, null, param);
				if (rowid != -1) {
					++restoredRows;
				}
			}

			//commit transaction
			db.setTransactionSuccessful();
			return new Pair<>(E_ERROR_CODE.OK, restoredRows);
		} catch (Exception exception) {
			Log.e(MODULE_NAME, String.format("Restore record to table:[%s] failed, error message:[%s].",
					this.__Name, exception));
			// This is 0 because the whole transaction, including the delete, was rolled back.
			return new Pair<>(E_ERROR_CODE.ERROR_INSERT_RECORD_FAILED, insertedRows);
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
	}

	/**
	 * update database table data which match condition
	 * @param values : data to be updated
	 * @param condition : query condition(where in sql script)
	 * @return the number of rows affected
	 */
	public Pair<E_ERROR_CODE, Long> update(List<CDbParameter> values, List<CDbParameter> condition) {
		E_ERROR_CODE errCode = this.createTable();
		if (errCode != E_ERROR_CODE.OK) {
			Log.e(MODULE_NAME, String.format("Create table:[%s] failed, error code:[%s].",
					this.__Name, errCode.toString()));
			// The count is null when createTable fails, but 0 when the update itself throws.
			return new Pair<>(errCode, null);
		}

		ContentValues value = new ContentValues();
		for (int i = 0; i < values.size(); i++) {
			CDbParameter parameter = values.get(i);
			value.put(parameter.SourceColumn, parameter.Value.toString());
		}

		String[] logic = new String[condition.size()];
		String[] filter = new String[condition.size()];
		int index = 0;
		for (CDbParameter parameter : condition) {
			// Conditions are keyed by ParameterName, while values are keyed by SourceColumn. For
			// example, conditions a=1 and b=x give "a=? AND b=?" with the arguments {"1","x"}.
			logic[index] = String.format("%s=?", parameter.ParameterName);
			filter[index] = parameter.Value.toString();
			++index;
		}
		// An empty condition list gives an empty clause, which updates every row.
		String clause = TextUtils.join(" AND ", logic);

		SQLiteDatabase db = null;
		try {
			db = __MoYoDatabase.getReadableDatabase();
			//begin transaction
			db.beginTransaction();
			// Empty values make SQLiteDatabase.update throw IllegalArgumentException, which is
			// reported as ERROR_UPDATE_RECORD_FAILED.
			int affectedRows = db.update(this.__Name, value, clause, filter);

			db.setTransactionSuccessful();
			return new Pair<>(E_ERROR_CODE.OK, (long)affectedRows);
		} catch (Exception exception) {
			Log.e(MODULE_NAME, String.format("Update table:[%s] record failed, error message:[%s].",
					this.__Name, exception));
			return new Pair<>(E_ERROR_CODE.ERROR_UPDATE_RECORD_FAILED, 0L);
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
	}

	/**
	 * get data form database table
	 * @param condition : query condition(where in sql script)
	 * @param orderBy : order by
	 * @param groupBy : group by
	 * @param having : having
	 * @param limit : limit result count
	 * @return cursor
	 */
	public Pair<E_ERROR_CODE, Cursor> getRecords(List<CDbParameter> condition, String orderBy, String groupBy, String having, int limit) {
		//create table if table not exist
		E_ERROR_CODE errCode = this.createTable();
		if (errCode != E_ERROR_CODE.OK) {
			Log.e(MODULE_NAME, String.format("Create table:[%s] failed, error code:[%s].",
					this.__Name, errCode.toString()));
			return new Pair<>(errCode, null);
		}

		String criteria;
		String[] logic;
		List<String> formats = new ArrayList<>();
		if (condition != null && condition.size() > 0) {
			logic = new String[condition.size()];
			int index = 0;
			for (CDbParameter parameter : condition) {
				formats.add(String.format("%s=?", parameter.ParameterName));
				// Formatting with %s turns a null Value into the text "null" instead of throwing,
				// unlike update.
				logic[index] = String.format("%s", parameter.Value);
				++index;
			}

			criteria = TextUtils.join(" AND ", formats);
		} else {
			criteria = null;
			logic = null;
		}

		Pair<E_ERROR_CODE, List<String>> columns = this.getColumns();
		if (columns.first != E_ERROR_CODE.OK) {
			Log.e(MODULE_NAME, String.format("Get table:[%s] columns failed, error code:[%s].",
					this.__Name, columns.first.toString()));
			return new Pair<>(columns.first, null);
		}

		// The projection follows map order, so callers must look up cursor indexes by name rather
		// than assume the order in which columns were added.
		String[] columnNames = new String[columns.second.size()];
		for (int index = 0; index < columnNames.length; ++index) {
			columnNames[index] = columns.second.get(index);
		}

		try {
			Cursor cursor = __MoYoDatabase.getReadableDatabase().query(this.__Name, columnNames, criteria, logic, groupBy,
					having, orderBy, limit == 0 ? null : String.format("%d", limit));
			// The caller owns the returned cursor and must close it.
			return new Pair<>(E_ERROR_CODE.OK, cursor);
		} catch (Exception exception) {
			Log.e(MODULE_NAME, String.format("Query table:[%s] records failed, error message:[%s].",
					this.__Name, exception));
			return new Pair<>(E_ERROR_CODE.ERROR_QUERY_FAILED, null);
		}
	}

	/**
	 * insert object to table
	 * @param clsName : class of the object
	 * @param objectRecord : object to be insert
	 * @return error code and row id of the inserted record
	 */
	public Pair<E_ERROR_CODE, Long> insert(Class clsName, Object objectRecord) {
		try {
			Field classField;
			String fieldTypeName;
			List<CDbParameter> dbParameters = new ArrayList<>();

			Iterator<Map.Entry<String, CColumn>> iterator = this.columnIterator();
			while (iterator.hasNext()) {
				//get column info
				Map.Entry<String, CColumn> entry = iterator.next();
				//get column field
				classField = clsName.getField(entry.getValue().getClassFieldName());
				CDbParameter parameter = new CDbParameter();
				//set parameter name, which is the column name of the table
				parameter.ParameterName = entry.getKey();
				//set source column
				parameter.SourceColumn = entry.getKey();
				//set value
				fieldTypeName = classField.getType().getSimpleName();
				// The switch matches the simple name of the declared type, so only the boxed
				// "Boolean" is stored as 1 or 0. A primitive "boolean" field falls to default. A
				// null Boolean throws on unboxing, and the outer catch reports
				// ERROR_INSERT_RECORD_FAILED.
				switch (fieldTypeName) {
					case "Boolean":
						parameter.Value = (boolean) classField.get(objectRecord) ? 1 : 0;
						break;
					case "String":
						// A null String is stored as "". A null field of any other type reaches
						// the toString call in insert and throws there, which the outer catch
						// turns into an error code.
						parameter.Value = classField.get(objectRecord) == null ? "" : classField.get(objectRecord);
						break;
					default:
						parameter.Value = classField.get(objectRecord);
						break;
				}

				//add parameter to the list
				dbParameters.add(parameter);
			}

			//insert record to database table
			return this.insert(dbParameters);
		} catch (Exception exception) {
			Log.e(MODULE_NAME, String.format("Saver record to table:[%s] failed, error message:[%s].",
					this.__Name, exception));
			return new Pair<>(E_ERROR_CODE.ERROR_INSERT_RECORD_FAILED, 0L);
		}
	}

	/**
	 * convert object structure to JSON object
	 * @param objectRecord : object
	 * @return Pair: (error_code, json_object)
	 */
	public Pair<E_ERROR_CODE, JSONObject> convertObjectToJSONObject(Object objectRecord) {
		JSONObject record;
		try {
			record = new JSONObject();

			Iterator<Map.Entry<String, CColumn>> iterator = this.columnIterator();
			while (iterator.hasNext()) {
				//get column info
				Map.Entry<String, CColumn> entry = iterator.next();
				//get class name field name
				String fieldName = entry.getValue().getClassFieldName();
				//get column field
				Field classField = objectRecord.getClass().getField(fieldName);
				//set json object field value
				record.put(fieldName, classField.get(objectRecord));
			}

			return new Pair<>(E_ERROR_CODE.OK, record);
		} catch (Exception exception) {
			Log.e(MODULE_NAME,	String.format("Convert object to json object, error message:[%s].", exception));
			return new Pair<>(E_ERROR_CODE.ERROR_CONVERT_OBJECT_TO_JSON_FAILED, null);
		}
	}

	/**
	 * convert a record to object
	 * @param cursor : record queried form the table
	 * @param columnMap : column index in the record
	 * @param objectRecord : object to be set value
	 * @return Pair: (error_code, object)
	 */
	public <T> Pair<E_ERROR_CODE, T> convertRecordToObject(
			Cursor cursor, Map<String, Integer> columnMap, T objectRecord) {
		if (columnMap == null || columnMap.size() == 0) {
			return new Pair<>(E_ERROR_CODE.ERROR_RECORD_COLUMN_MAP_IS_EMPTY, null);
		}

		if (objectRecord == null) {
			return new Pair<>(E_ERROR_CODE.ERROR_OBJECT_INSTANCE_IS_NULL, null);
		}

		try {
			//get column info
			CColumn columnInfo;
			int index;
			Field classField;
			String fieldTypeName;
			// Only columns named in columnMap are set, and other fields keep their current values.
			// An unknown column name is logged and skipped rather than failing the call.
			for (Map.Entry<String, Integer> entry : columnMap.entrySet()) {
				//get columnName
				String columnName = entry.getKey();
				//index in the record
				index = entry.getValue();
				//get column info
				Pair<E_ERROR_CODE, CColumn> column = this.getColumn(columnName);
				if (column.first != E_ERROR_CODE.OK) {
					Log.e(MODULE_NAME, String.format("Table:[%s] not exist column:[%s].",
							this.__Name, columnName));
					continue;
				}

				//get column info
				columnInfo = column.second;
				//get class field of the object
				classField = objectRecord.getClass().getField(columnInfo.getClassFieldName());
				fieldTypeName = classField.getType().getSimpleName();
				//set value
				switch (fieldTypeName) {
					// This mirrors the 1/0 encoding used by insert, so only a stored 1 reads back
					// as true. A primitive "boolean" is stored by insert as its text, so it is read
					// back from that text.
					case "Boolean":
						classField.set(objectRecord, cursor.getInt(index) == 1);
						break;
					case "boolean":
						classField.set(objectRecord, Boolean.parseBoolean(cursor.getString(index)));
						break;
					case "int":
					case "Integer":
						classField.set(objectRecord, cursor.getInt(index));
						break;
					case "Double":
						classField.set(objectRecord, cursor.getDouble(index));
						break;
					case "Long":
						classField.set(objectRecord, cursor.getLong(index));
						break;
					case "Byte":
						// The narrowing cast keeps the low 8 bits, so 300 becomes 44.
						classField.set(objectRecord, (byte)cursor.getInt(index));
						break;
					case "String":
						classField.set(objectRecord, cursor.getString(index));
						break;
					default:
						classField.set(objectRecord, cursor.getString(index));
						break;
				}
			}

			// This returns the same object that was passed in, with its fields filled.
			return new Pair<>(E_ERROR_CODE.OK, objectRecord);
		} catch (Exception exception) {
			Log.e(MODULE_NAME,	String.format("Convert record to object failed, error message:[%s].", exception));
			return new Pair<>(E_ERROR_CODE.ERROR_CONVERT_RECORD_TO_OBJECT_FAILED, null);
		}
	}

	/**
	 * check if the table exist
	 * @return Pair(error_code, if_exist)
	 */
	private Pair<E_ERROR_CODE, Boolean> ifTableExists() {
		if (__MoYoDatabase == null) {
			// The Boolean part is meaningful only when the error code is OK. createTable checks
			// the code before reading it.
			return new Pair<>(E_ERROR_CODE.ERROR_NOT_INIT_DATABASE, true);
		}

		Cursor cursor = null;
		try {
			// count(1) always yields exactly one row, and a count of 1 means the table exists.
			String scripts = String.format("SELECT count(1) as EXIST FROM sqlite_master where type='table' and name='%s'", this.__Name);
			cursor = __MoYoDatabase.getReadableDatabase().rawQuery(scripts, null);
			int count = 0;
			if (cursor.getCount() == 0) {
				return new Pair<>(E_ERROR_CODE.OK, false);
			}

			while (cursor.moveToNext()) {
				count = cursor.getInt(cursor.getColumnIndexOrThrow("EXIST"));
			}

			return new Pair<>(E_ERROR_CODE.OK, count == 1);
		} catch (Exception exception) {
			Log.e(MODULE_NAME, String.format("Check table:[%s] exist failed, error message:[%s].",
					this.__Name, exception));
			return new Pair<>(E_ERROR_CODE.ERROR_CHECK_TABLE_EXIST_FAILED, true);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * get table columns of the database table
	 */
	private Pair<E_ERROR_CODE, HashMap<String, CDbColumn>> getTableColumns() {
		Cursor cursor = null;

		if (__MoYoDatabase == null) {
			return new Pair<>(E_ERROR_CODE.ERROR_NOT_INIT_DATABASE, null);
		}

		try {
			HashMap<String, CDbColumn> result = new HashMap<>();
			String script = String.format("pragma table_info('%s')", this.__Name);

			cursor = __MoYoDatabase.getReadableDatabase().rawQuery(script, null);
			while (cursor.moveToNext()) {
				CDbColumn dbColumn = new CDbColumn();
				dbColumn.Name = cursor.getString(cursor.getColumnIndexOrThrow(CDbColumn.FIELD_NAME.second.first));
				result.put(dbColumn.Name, dbColumn);
			}

			return new Pair<>(E_ERROR_CODE.OK, result);
		} catch (Exception exception) {
			Log.e(MODULE_NAME, String.format("Get table:[%s] columns failed, error message:[%s].",
					this.__Name, exception));
			return new Pair<>(E_ERROR_CODE.ERROR_GET_TABLE_COLUMNS, null);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
