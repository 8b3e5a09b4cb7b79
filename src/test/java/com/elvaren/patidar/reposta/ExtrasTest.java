/*
 * Robolectric tests for the screens and popups around the main flow. They cover the settings rows
 * and toolbar back button, the native banner ad, the update dialog driven by the served config
 * version, notices posted on the EventBus, and the rate prompt. Each test builds fresh activities
 * and checks the intents they start or the dialogs they show, using the loopback backend and
 * helpers from AppTest.
 */
package com.elvaren.patidar.reposta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;
import host.Wait;

public class ExtrasTest extends AppTest {

    /**
     * Runs the activity through setup, so its views, listeners and dialogs are live before the
     * test touches them.
     */
    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void settingsRowsOpenTheirAddressesAndBackFinishes() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        String[][] rows = {
                {"More Apps", "https://play.google.com/store/apps/dev?id=0000000000000000000"},
                {"Rate on PlayStore", "market://details?id=com.elvaren.patidar.reposta"},
                {"Privacy Policy", "http://www.app-docs.example/App_PrivacyPolicy.html"},
                {"Terms Of Service", "http://app-docs.example/App/InstaSaverTerms.html"}};
        // The rows are direct children of the layout root inside the content frame, and clickRow
        // scans that root by title.
        ViewGroup root = (ViewGroup) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        for (String[] row : rows) {
            clickRow(root, row[0]);
            // Each row must start an activity whose data string is the row's address.
            // getNextStartedActivity also removes that intent, so each row is checked on its own.
            assertEquals(row[1], shadowOf(settings).getNextStartedActivity().getDataString());
        }
        Toolbar toolbar = settings.findViewById(R.id.toolbar);
        // The navigation button is found as an ImageButton child of the toolbar rather than by id,
        // and clicking it must finish the screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(settings.isFinishing());

        // With no app for the market scheme, the rate row leaves the screen as it is.
        shadowOf(app).checkActivities(true);
        clickRow(root, rows[1][0]);
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    private static void clickRow(ViewGroup root, String title) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            // contentEquals compares the title with the view's CharSequence without converting it
            // first. Every matching child is clicked, not just the first.
            if (child instanceof TextView && title.contentEquals(((TextView) child).getText())) {
                child.performClick();
            }
        }
    }

    @Test
    public void bannerShowsTheLoadedAd() throws Exception {
        MainActivity main = main();
        final View container = main.findViewById(R.id.native_banner_ad_container);
        // The ad arrives asynchronously, so the test polls until the container becomes visible
        // before reading its title and button.
        Wait.until(() -> container.getVisibility() == View.VISIBLE);
        assertEquals("Test Ad", ((TextView) container.findViewById(R.id.native_ad_title)).getText().toString());
        Button action = container.findViewById(R.id.native_ad_call_to_action);
        assertEquals("Install", action.getText().toString());
        assertEquals(View.VISIBLE, action.getVisibility());
    }

    @Test
    public void updateDialogOnlyForAHigherConfigVersion() throws Exception {
        // With the served version equal to the 1.0 set in AppTest, no dialog appears; the next
        // round serves 1.1, which is higher and must show the update dialog.
        serve(app.getString(R.string.temp), config("1.0"));
        // Each round starts from the splash with the config served under the temp name, then
        // builds the main screen that may show the dialog.
        startFromSplash();
        main();
        assertNull(ShadowDialog.getLatestDialog());

        serve(app.getString(R.string.temp), config("1.1"));
        startFromSplash();
        MainActivity main = main();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Update App!", dialog.getTitleText());
        // The positive button must open the config's appurl and finish the main screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("http://app.example/update", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void noticeShowsOnTheResumedScreenOnly() {
        // One main screen is paused and one resumed. A notice posted on the bus must show a dialog
        // only on the resumed one and leave the paused one's dialog field null.
        ActivityController<MainActivity> paused = Robolectric.buildActivity(MainActivity.class).setup().pause();
        MainActivity resumed = main();
        StringPair notice = new StringPair();
        notice.first = "Hello";
        notice.second = "News";
        EventBus.getDefault().post(notice);
        assertTrue(resumed.dialog.isShowing());
        // The pair's first value becomes the dialog message and its second the title.
        assertEquals("Hello", shadowOf(resumed.dialog).getMessage().toString());
        assertEquals("News", shadowOf(resumed.dialog).getTitle().toString());
        assertNull(paused.get().dialog);

        // OK closes the notice, though no app takes the empty address.
        shadowOf(app).checkActivities(true);
        clickPositive();
        assertFalse(resumed.dialog.isShowing());
    }

    @Test
    public void ratePromptShowsOnceLaunchesAndDaysAreMet() {
        main();
        // The first launch records state. After the install date is set six days back, the second
        // launch still shows no prompt, while the third launch shows it.
        app.getSharedPreferences("android_rate_pref_file", 0).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - 6 * 24 * 3600 * 1000L).commit();
        main();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        main();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
