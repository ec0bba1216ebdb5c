package com.velnonor.moyo.Database;

/**
*
*       Db column
*
*/
public class CColumn {

    // 数据表列的字段名称
    private String __ClassFieldName;

    // 数据表列的名称
    private String __Name;

    // 创建脚本（主键、约束等）
    private String __CreateScript;

    // 是否主键
    private boolean __IsPrimaryKey;

    /**
    *
    *       Column item
    *
    *       Parameter description: <classFieldName：类的字段名称；
    *                                   columnName：数据表列的名称；
    *                                   createScript：数据表列的创建脚本；
    *                                   isPrimaryKey：是否主键；>；
    *
    */
    public CColumn(String classFieldName, String columnName, String createScript, boolean isPrimaryKey) {

        // Stored as given, with no checks. The Java field name and the column name may differ, and
        // createScript holds the column definition text, such as type and constraints.
        __ClassFieldName = classFieldName;
        __Name = columnName;
        __CreateScript = createScript;
        __IsPrimaryKey = isPrimaryKey;
    }

    /**
    *
    *       Get class field name
    *
    */
    public String getClassFieldName() {
        return __ClassFieldName;
    }

    /**
    *
    *       Get name
    *
    */
    public String getName() {

        return __Name;
    }

    /**
    *
    *       Get create script
    *
    */
    public String getCreateScript() {

        return __CreateScript;
    }

    /**
    *
    *       Get primary key
    *
    */
    public boolean getIsPrimaryKey() {

        return __IsPrimaryKey;
    }
}
