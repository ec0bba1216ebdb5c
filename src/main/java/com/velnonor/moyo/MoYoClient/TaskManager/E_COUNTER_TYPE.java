/*
 * String constants naming counter types, usable as list filters.
 */
package com.velnonor.moyo.MoYoClient.TaskManager;

public class E_COUNTER_TYPE
{
    public static final String TASK = "task";
    public static final String RATE = "rate";
    public static final String ADS_MONEY = "adsMoney";
}
