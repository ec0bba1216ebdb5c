package com.velnonor.moyo.Database;

import android.util.Pair;

/**
*
*       Db column
*
*/
public class CDbColumn {

    // c:name.fieldName,c:name.columnName,c.columnCreateSql
    public static final Pair<String, Pair<String, String>> FIELD_NAME = new Pair<String, Pair<String, String>>("Name", new Pair<String, String>("name", "name VARCHAR(256) NOT NULL"));

    // 字段名称
    public String Name;
}
