/*
 * Checks the splash screen's startup paths under Robolectric: a served config ends up in static
 * fields and the intro opens, a logged-in user is sent to the main screen instead, and with no
 * network an alert appears whose OK button finishes the splash without opening another screen.
 */
package com.elvaren.patidar.reposta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class SplashTest extends AppTest {

    @Test
    public void servedConfigIsTakenAndTheIntroOpens() throws Exception {
        // Config version 2.5 is served at the path that R.string.temp names; the asserts below
        // check the values the splash stored from it.
        serve(app.getString(R.string.temp), config("2.5"));
        assertEquals(IntroActivity1.class.getName(), startFromSplash().getComponent().getClassName());
        assertEquals("2.5", ActivitySplash.latestVersion);
        assertEquals("http://app.example/update", ActivitySplash.appUrl);
        assertEquals("true", ActivitySplash.adsEnabled);
        assertEquals("title", AppConstants.proAdsTitle);
        assertEquals("store", AppConstants.proAdsUrl);
    }

    @Test
    public void loggedInOpensTheMainScreen() throws Exception {
        // Set before the splash starts, so its choice of next screen sees the logged-in state.
        LoginPrefs.setLoggedIn(app, true);
        serve(app.getString(R.string.temp), config("1.0"));
        assertEquals(MainActivity.class.getName(), startFromSplash().getComponent().getClassName());
    }

    @Test
    public void noNetworkShowsTheDialogWhoseOkFinishes() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the splash.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("OOps!", dialog.getTitleText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(splash.isFinishing());
        // With no screen started, pressing OK leaves the app rather than moving on.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
