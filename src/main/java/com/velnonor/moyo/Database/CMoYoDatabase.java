package com.velnonor.moyo.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import com.velnonor.moyo.E_ERROR_CODE;

import java.util.HashMap;
import java.util.Map;

/**
*
*       Db open helper
*
*/
public class CMoYoDatabase extends SQLiteOpenHelper {

    // 模块名称
    public final String MODULE_NAME = getClass().getSimpleName();

    // 重命名后缀：_OLD
    private static final String __TABLE_OLD_SUFFIX = "_OLD";

    // 获取表模式的查询语句: pragma table_info('%s')
    public  final static String __GET_TABLE_SCHEMA_QUERY = "pragma table_info('%s')";

    // 判断表是否存在的查询语句: SELECT count(1) as EXIST FROM sqlite_master where type='table' and name='%s'
    public final static String __CHECK_TABLE_EXIST_QUERY = "SELECT count(1) as EXIST FROM sqlite_master where type='table' and name='%s'";
    /**
     * Column alias read from the existence query. It must match the "as EXIST" alias in that
     * query.
     */
    public  final static  String __FIELD_EXIST = "EXIST";

    // 重命名表语句: ALTER TABLE %s RENAME TO %s
    public  final static String __RENAME_TABLE = "ALTER TABLE %s RENAME TO %s";

    // 添加列语句: ALTER TABLE %s ADD COLUMN %s
    public  final static String __ALTER_TABLE_ADD_COLUMN = "ALTER TABLE %s ADD COLUMN %s";

    // 删除列语句: ALTER TABLE %s DROP COLUMN %s
    public  final static String __ALTER_TABLE_DROP_COLUMN = "ALTER TABLE %s DROP COLUMN %s";

    // 获取重命名表名称
    public  String getRenameTableName(String tableName) { return String.format("%s%s", tableName, __TABLE_OLD_SUFFIX); }

    // 数据库名称
    private String __DbName;

    // 数据库版本
    private int __DbVersion;

    // 数据表   <表名称，表 >；
    private HashMap<String, CTable> __TableItems;

    /**
    *
    *       Construct
    *
    *       Parameter description: <context：上下文；
    *                                   name：数据库名称；
    *                                   factory：数据结果集；
    *                                   version：数据库版本；
    *                                   tableItems：table 集合>；
    *
    */
    public CMoYoDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, HashMap<String, CTable> tableItems) {
        // SQLiteOpenHelper opens the database lazily. onCreate runs only when the database does
        // not exist yet, and onUpgrade runs when the version number rises.
        super(context, name, factory, version);

        // Assign value.

        __DbName = name;
        __DbVersion = version;

        // The map is kept by reference, so addTable() also changes the caller's map. addTable()
        // needs a non-null map.
        __TableItems = tableItems;
    }

    /**
    *
    *       On create
    *
    */
    public void onCreate(SQLiteDatabase db) {

        // Need create tables.

        initTables(db);
    }

    /**
    *
    *       On upgrade
    *
    */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
    *
    *       Create table base info, it include:
    *           1、table name;
    *           2、sql script for create table;
    *
    */
    private void initTables(SQLiteDatabase db) {

        // Create tables for database.

        if (__TableItems != null && __TableItems.size() != 0) {

            // HashMap iteration order is not defined, so tables are created in no fixed order. No
            // script may depend on another table existing first.
            for (Map.Entry<String, CTable> mapItem : __TableItems.entrySet()) {

                Pair<E_ERROR_CODE, String> scriptPair = mapItem.getValue().getScript();

                // A table whose script cannot be built is skipped without any error or log.
                if (scriptPair.first == E_ERROR_CODE.OK) {

                    // An SQL error thrown here propagates out of onCreate.
                    db.execSQL(scriptPair.second);
                }
            }
        }
    }

    /**
    *
    *       Add new table
    *
     *      Parameter description: <table name and script>
     *
     *      Return value: <E_ERROR_CODE.OK, /
     *                          E_ERROR_CODE.ERROR_TABLE_ALREADY_EXIST>；
    *
    */
    public Pair<E_ERROR_CODE, CTable> addTable(CTable table) {

        // Check table already exist or not.

        if (__TableItems.containsKey(table.getTableName().second)) {

            // On a duplicate name, the stored table is kept and returned and the new one is
            // discarded. addTable() only updates the map and runs no SQL.
            return new Pair<E_ERROR_CODE, CTable>(E_ERROR_CODE.ERROR_TABLE_ALREADY_EXIST, __TableItems.get(table.getTableName().second));
        }

        // Add new table.

        __TableItems.put(table.getTableName().second, table);

        // Report create table ok.

        return new Pair<E_ERROR_CODE, CTable>(E_ERROR_CODE.OK, table);
    }


}
