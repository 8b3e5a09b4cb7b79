package com.elvaren.patidar.reposta;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPrefrence Class for Intro.
 */
@SuppressLint({ "CommitPrefEdits", "UseValueOf" })
public class IntroPrefs {

    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    int prefMode = Context.MODE_PRIVATE;
    @SuppressLint("CommitPrefEdits")
    public IntroPrefs(Activity act) {
        prefs = act.getApplicationContext().getSharedPreferences("downloaderPref", prefMode);
        // A single editor is reused for every write made through this instance.
        editor = prefs.edit();
    }

    /**
     * Sets the intro seen flag.
     *
     * @param isIntroSeen whether the intro screen was seen
     */
    public void setIntroSeen(final boolean isIntroSeen) {
        editor.putBoolean("isIntroScreenSeenPref", isIntroSeen);
        // commit writes synchronously, so the flag is on disk before the method returns.
        editor.commit();
    }


}
