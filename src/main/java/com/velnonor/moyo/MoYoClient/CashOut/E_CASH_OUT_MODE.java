/*
 * Declares exactly two constants, COIN and MONEY, which carry no fields or methods.
 */
package com.velnonor.moyo.MoYoClient.CashOut;

public enum E_CASH_OUT_MODE {
    COIN,               //Coin
    MONEY               //Money
}
