/*
 * Stores one login flag in the private "loginPref" shared preferences file under the key
 * "pref_login".
 */
package com.elvaren.patidar.reposta;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginPrefs {
    private static SharedPreferences prefs;

    public static Boolean isLoggedIn(Context _context) {
        prefs = _context.getSharedPreferences("loginPref", Context.MODE_PRIVATE);
        // Returns false until setLoggedIn has stored a value.
        return prefs.getBoolean("pref_login", false);
    }

    public static void setLoggedIn(Context _context, Boolean loggedIn) {
        prefs = _context.getSharedPreferences("loginPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("pref_login", loggedIn);
        // apply writes to disk in the background, but readers in this process see the new value at
        // once.
        editor.apply();
    }
}
