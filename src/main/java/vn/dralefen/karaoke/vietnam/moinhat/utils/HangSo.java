/*
 * Holds constants shared by other code: two key strings, three tag names, a toolbar color and two
 * prompt thresholds. None are final, so any code can reassign them at runtime.
 */
package vn.dralefen.karaoke.vietnam.moinhat.utils;

public class HangSo {

    public static String playlistID = "playlistID";
    public static String playlistTitle = "playlistTitle";

    public static String TAG_ID = "_id";
    public static String TAG_TITLE = "Title";
    public static String TAG_CONTENT = "Content";

    public static int colorToolbar = 0xffc74b46;

    public static int DAYS_UNTIL_PROMPT = 1;//Min number of days
    public static int LAUNCH_UNTIL_PROMPT = 2;//Min number of launches

    public static String APP_PACKAGE_NAME ="";
}
