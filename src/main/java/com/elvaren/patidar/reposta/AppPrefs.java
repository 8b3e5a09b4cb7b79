/*
 * Static helpers over one private SharedPreferences file named after the app_name string resource,
 * holding a repost counter, a copy-caption switch and the start time of a seven-day countdown.
 * Reads fall back to 0, 0L or true when a key is absent. Writes go through apply(), so they are
 * saved in the background rather than before the call returns.
 */
package com.elvaren.patidar.reposta;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class AppPrefs {
    public AppPrefs() {
    }

    public static boolean isRepostCountAtLeastFive(Context mContext) {
        return getIntPref(mContext, "repost_count") >= 5;
    }

    /**
     * Only an exact 12 counts, so a counter that has passed 12 gives false here while
     * isRepostCountAtLeastFive stays true.
     */
    public static boolean isRepostCountTwelve(Context mContext) {
        return getIntPref(mContext, "repost_count") == 12;
    }

    public static int getIntPref(Context mContext, String key) {
        SharedPreferences pref = mContext.getSharedPreferences(mContext.getString(R.string.app_name), Context.MODE_PRIVATE);
        // An absent key reads as 0, which is what both repost-count checks and
        // incrementRepostCount start from.
        return pref.getInt(key, 0);
    }

    public static long getLongPref(Context mContext, String key) {
        SharedPreferences pref = mContext.getSharedPreferences(mContext.getString(R.string.app_name), Context.MODE_PRIVATE);
        return pref.getLong(key, 0L);
    }

    public static boolean isCopyCaptionEnabled(Context mContext) {
        SharedPreferences pref = mContext.getSharedPreferences(mContext.getString(R.string.app_name), Context.MODE_PRIVATE);
        return pref.getBoolean("isCopyCaptionEnabled", true);
    }

    public static boolean isCountDownActive(Context mContext) {
        // A start time of 0 means the countdown was never started, and the first check then
        // returns false.
        long startCount = getLongPref(mContext, "count_down_7");// check 7 days count down
        // The window is 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which still fits in an int, so
        // the product does not overflow before it is compared with the long difference.
        return startCount > 0 && Calendar.getInstance().getTimeInMillis() - startCount < 7 * 24 * 60 * 60 * 1000;// one week in milliseconds
    }

    public static void startCountDown(Context mContext) {
        // Each call overwrites the stored start, so calling again restarts the full week from now.
        putLongPref(mContext, "count_down_7", Calendar.getInstance().getTimeInMillis());
    }

    public static void putIntPref(Context mContext, String key, int value) {
        SharedPreferences.Editor edit = mContext.getSharedPreferences(mContext.getString(R.string.app_name), Context.MODE_PRIVATE).edit();
        edit.putInt(key, value);
        edit.apply();
    }

    private static void putLongPref(Context mContext, String key, long value) {
        SharedPreferences.Editor edit = mContext.getSharedPreferences(mContext.getString(R.string.app_name), Context.MODE_PRIVATE).edit();
        edit.putLong(key, value);
        edit.apply();
    }

    public static void setCopyCaptionEnabled(Context mContext, boolean enabled) {
        SharedPreferences.Editor edit = mContext.getSharedPreferences(mContext.getString(R.string.app_name), Context.MODE_PRIVATE).edit();
        edit.putBoolean("isCopyCaptionEnabled", enabled);
        edit.apply();
    }

    public static void incrementRepostCount(Context mContext) {
        // The new value is the stored value plus one, so the first call on a fresh install stores
        // 1.
        int prevCount = getIntPref(mContext, "repost_count");
        putIntPref(mContext, "repost_count", prevCount + 1);
    }
}
