/*
 * Stand-in for the app's code loader, which can't be had: hands on to androidx.multidex.
 */
package lib.loader;

import android.content.Context;

import androidx.multidex.MultiDex;

public class ContextInstaller {
    public static void install(Context context) {
        MultiDex.install(context);
    }
}
