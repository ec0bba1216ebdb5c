package com.velnonor.moyo.MoYoClient;

/**
 * Four categories of user data; each constant's meaning is noted beside it.
 */
public enum E_USER_DATA_TYPE {
    MONEY,              //货币
    LEVEL,              //等级
    CASH_RECORDS,       //提现记录
    PIGGY_BANK          //小猪存钱罐
}
