/*
 * String codes that identify the kind of push message, one public constant per kind. Each value is
 * a decimal number written as a string. No constant uses "8" or "19" through "23".
 */
package com.garrilin.streannott.gcm;

/**
 * Only static constants are declared here, so callers read the values by name and never need an
 * instance.
 */
public class GCMCodes {

    //NOTIFICATION
    public static final String NOTIFICATION = "0";
    public static final String REFRESH_EPG = "1";
    public static final String REFRESH_USER = "2";
    public static final String REFRESH_USER_SERVICES = "3";
    public static final String REFRESH_RESELLER = "4";
    public static final String LOG_OUT = "5";
    public static final String CODE_UPDATE_NOTIFICATION_BADGE = "6";
    public static final String CODE_PLAY_INSIDE_AD = "7";
    public static final String CODE_KILL_APP = "9";
    public static final String CODE_STOP_PLAYER = "10";
    public static final String DEEP_LINK = "11";
    public static final String AD = "12";
    public static final String CODE_INSIDE_LIVE_FOLLOWER = "13";
    public static final String CODE_INSIDE_LIVE_UNFOLLOWER = "14";
    public static final String CODE_INSIDE_LIVE_REMOVE_NOTIFICATION = "15";
    public static final String INTERNAL_URL = "16";
    public static final String EXTERNAL_URL = "17";
    public static final String INSIDE_GAME = "18";
    /**
     * RESET_PLAYER is listed before ROKU_LOGIN but has the higher code, "25" against "24"; the
     * order of the declarations has no effect on the values.
     */
    public static final String RESET_PLAYER = "25";
    public static final String ROKU_LOGIN = "24";

}
