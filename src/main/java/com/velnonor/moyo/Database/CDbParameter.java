package com.velnonor.moyo.Database;

/**
*
*       Database parameter
*
*/
public class CDbParameter {

    // Parameter name use for replace sql template.

    public String ParameterName;

    // Value.

    public Object Value;

    // Source column

    public String SourceColumn;
}
