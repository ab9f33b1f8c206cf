/*
 * Holds string constants shared between Prefs callers and other code, so every reader and writer
 * of a value uses the same key.
 */
package com.selvivo.livescorefootball.aLibs;

/**
 * Names of the device preferences and of the database nodes and fields the app uses.
 */
public class PrefKeys {
    /**
     * The shared-preferences file that Prefs opens in private mode.
     */
    public static final String PREFS_NAME = "settings";
    public static final String FEEDBACKS_KEY = "feedbacks";
    public static final String CREATED_TIME_KEY = "created_time";
    public static final String DEVICE_ID_KEY = "device_id";
    public static final String MESSAGE_KEY = "message";
    public static final String PAGE_KEY = "page";
    public static final String SHOW_RATE_KEY = "show_rate";
    public static final String RATE_NO_KEY = "rate_no_time";
    public static final String JOIN_FB_GROUP_CLICKED_KEY = "join_fb_group_clicked";
    public static final String JOIN_FB_DIALOG_LAST_CLOSE_KEY = "join_fb_dialog_last_close";
    public static final String SHOW_DATA_DEMO_KEY = "is_demo_data";
    /**
     * USER_PROFILE_KEY and USER_STATUS_KEY hold JSON written through Prefs.putEncrypted and read
     * back by User.getCurrentUser.
     */
    public static final String USER_PROFILE_KEY = "user_profile";
    public static final String USER_STATUS_KEY = "user_status";
}
