/*
 * Defines ad format names as plain String constants, each equal to its own field name, matching
 * the String type of CAdRevenue.AdFormat, the key CAdRevenueManager groups records by.
 */
package com.velnonor.moyo.AdRevenueManager;

public class E_AD_FORMAT
{
   public static final String BANNER         = "BANNER";
   public static final String INTER          = "INTER";
   public static final String REWARDED       = "REWARDED";
   public static final String REWARDED_INTER = "REWARDED_INTER";
   public static final String APPOPEN        = "APPOPEN";
   public static final String MREC           = "MREC";
   public static final String LEADER         = "LEADER";
   public static final String NATIVE         = "NATIVE";
   public static final String XPROMO         = "XPROMO";
}
