/*
 * Declares exactly two constants, IN and OUT, which carry no fields or methods.
 */
package com.velnonor.moyo.MoYoClient.CashOut;

public enum E_CASH_OUT_DIRECTION{
    IN,                 //In
    OUT                 //Out
}
