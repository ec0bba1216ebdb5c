/*
 * Holds reward kind names as string constants, so they compare as plain strings.
 */
package com.velnonor.moyo.MoYoClient.Strategy;

public class E_REWARD_TYPE {
    public final static String COIN    = "coin";
    public final static String ENERGY  = "energy";
    public final static String MONEY   = "money";
    public final static String TICKET  = "ticket";
}
