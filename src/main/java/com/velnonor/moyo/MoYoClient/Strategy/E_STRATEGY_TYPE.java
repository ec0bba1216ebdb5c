/*
 * Holds the names of strategy kinds as string constants in a plain class rather than an enum, so a
 * value is matched with string equality and nothing stops other strings from being passed where
 * one is expected.
 */
package com.velnonor.moyo.MoYoClient.Strategy;

public class E_STRATEGY_TYPE {
    public final static String STRATEGY_DAILY      = "daily";
    public final static String STRATEGY_FLOAT      = "float";
    public final static String STRATEGY_INVITE     = "invite";
    public final static String STRATEGY_LEVEL      = "level";
    public final static String STRATEGY_LOCATION   = "location";
    public final static String STRATEGY_NEW_USER   = "newUser";
    public final static String STRATEGY_PIGGY_BANK = "piggyBank";
    public final static String STRATEGY_STEAL      = "steal";
    public final static String STRATEGY_WHEEL      = "wheel";
}
