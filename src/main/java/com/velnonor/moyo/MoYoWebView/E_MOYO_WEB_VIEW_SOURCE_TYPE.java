/*
 * Int constants naming each page type, used as page-type numbers. Because they are compile-time
 * constants, their values are inlined into the code that uses them, so changing a value needs
 * those callers to be recompiled.
 */
package com.velnonor.moyo.MoYoWebView;

public class E_MOYO_WEB_VIEW_SOURCE_TYPE {

    /**
     * 0xFFFF is 65535, far above the other ranges and not -1, so addPageParameterData would accept
     * it as a key.
     */
    public final static int UNKNOWN_PAGE                        = 0xFFFF;

    /**
     * Ordinary pages use 0 to 32; no constant has the value 25.
     */
    public final static int DIVERSION_PAGE                      = 0;
    public final static int SURVEY_PAGE                         = 1;
    public final static int CASH_OUT_PAGE                       = 2;
    public final static int LOGIN_PAGE                          = 3;
    public final static int CASH_ORDER_RECORD_PAGE              = 4;
    public final static int POLLFISH_CASH_OUT_RULE_PAGE         = 5;
    public final static int CASH_OUT_RULE_PAGE                  = 6;
    public final static int JOIN_US_POPUP_PAGE                  = 7;
    public final static int SURVEY_ARRIVE_POPUP_PAGE            = 8;
    public final static int UPDATE_APP_POPUP_PAGE               = 9;
    public final static int MESSAGE_PAGE                        = 10;
    public final static int RATE_US_PAGE                        = 11;
    public final static int SPLASH_SCREEN_PAGE                  = 12;
    public final static int LEVEL_UP_HELP_PAGE                  = 13;
    public final static int SHARE_HELP_PAGE                     = 14;
    public final static int INVITE_PAGE                         = 15;
    public final static int CONGRATULATION_PAGE                 = 16;
    public final static int LEVEL_UP_PAGE                       = 17;
    public final static int FRIENDS_PAGE                        = 18;
    public final static int FAILED_PAGE                         = 19;
    public final static int ADS_MONEY_PAGE                      = 20;
    public final static int GAME_FINISH_PAGE                    = 21;
    public final static int MINI_GAME_PAGE                      = 22;
    public final static int TASK_PAGE                           = 23;
    public final static int SETTING_PAGE                        = 24;
    public final static int PERSONAL_INFORMATION_PAGE           = 26;
    public final static int SURVEY_CASH_OUT_PAGE                = 27;
    public final static int CASH_OUT_PAGE_V2                    = 28;
    public final static int POPUP_CASH_OUT_PAGE                 = 29;
    public final static int POPUP_CASH_OUT_POP_PAGE             = 30;
    public final static int POPUP_CASH_OUT_HELP_PAGE            = 31;
    public final static int FRIENDS_CASH_OUT_PAGE               = 32;

    /**
     * A separate range starting at 10000.
     */
    public final static int H5AD_PAGE                           = 10000;

    /**
     * Game pages form their own range, 20000 to 20003.
     */
    public final static int MAIN_GAME_PAGE                      = 20000;
    public final static int LOTTE_PAGE                          = 20001;
    public final static int PIGGY_PAGE                          = 20002;
    public final static int SLOTS_PAGE                          = 20003;
}
