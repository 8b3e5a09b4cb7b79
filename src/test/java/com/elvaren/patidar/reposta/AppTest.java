package com.elvaren.patidar.reposta;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import hotchemi.android.rate.AppRate;
import host.BackendServer;
import host.Wait;

/**
 * Runs each test with the manifest's Application and a loopback backend serving a temporary
 * folder.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Each test gets a new folder, so files served in one test never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected BackendServer server;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new BackendServer(folder.getRoot());
        // Static, so every screen started in the test sends its requests to this server.
        AppConstants.apiBaseUrl = server.url("");
        // Fixed at "1.0": config("1.0") then shows no update dialog, while "1.1" does.
        ActivitySplash.latestVersion = "1.0";
        // AppRate keeps the first context it is given; each test has an Application of its own.
        ReflectionHelpers.setStaticField(AppRate.class, "singleton", null);
    }

    @After
    public void stopBackend() {
        // Closed after every test so that no server outlives its test.
        server.close();
    }

    /** Serves the bytes under the name and returns their address. */
    protected String serve(String name, byte[] body) throws Exception {
        // Writing again under the same name replaces the body, so a test can change what a link
        // returns.
        Files.write(new File(folder.getRoot(), name).toPath(), body);
        return server.url(name);
    }

    protected String serve(String name, String body) throws Exception {
        return serve(name, body.getBytes("UTF-8"));
    }

    protected static String config(String version) {
        // Only the version varies. appurl is the address the update dialog opens.
        return "{\"version\":\"" + version + "\",\"appurl\":\"http://app.example/update\",\"appads\":\"true\","
                + "\"ProAdsImg\":\"img\",\"ProAdsTitle\":\"title\",\"ProAdsDesc\":\"desc\",\"ProAdsUrl\":\"store\"}";
    }

    /** Waits for the next screen that the app starts. */
    protected Intent nextStarted() throws InterruptedException {
        return Wait.nextStarted(app);
    }

    /** Starts the splash as the launcher does and returns the screen it opens. */
    protected Intent startFromSplash() throws Exception {
        Robolectric.buildActivity(ActivitySplash.class).setup();
        return nextStarted();
    }

    /** Types the link into the main screen and taps preview, a second after any earlier tap. */
    protected static void lookup(MainActivity main, String link) {
        ((EditText) main.findViewById(R.id.edt_link)).setText(link);
        // Moves the fake clock two seconds, so a second lookup in the same test is not taken as a
        // repeated tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        main.findViewById(R.id.preview).performClick();
    }

    /** A post page as the site serves it to a logged-in viewer. */
    protected static String loggedInPage(String viewer, String media) {
        // The media text is spliced inside shortcode_media. It must be JSON members with no braces
        // of its own, as image and sidecar give.
        return "<html class=\"logged-in\"><script type=\"text/javascript\">window._sharedData = "
                + "{\"config\":{\"viewer\":{\"username\":\"" + viewer + "\"}}};</script>"
                + "<script type=\"text/javascript\">window.__additionalDataLoaded('/p/X/',"
                + "{\"graphql\":{\"shortcode_media\":{\"owner\":{\"username\":\"owner\",\"profile_pic_url\":\"\"},"
                + "\"edge_media_to_caption\":{\"edges\":[{\"node\":{\"text\":\"Caption\"}}]}," + media
                + "}}});</script><script type=\"text/javascript\"></script></html>";
    }

    protected static String image(String url) {
        return "\"is_video\":false,\"display_url\":\"" + url + "\"";
    }

    protected static String sidecar(String imageUrl, String videoUrl) {
        // The image child comes first and the video second. The parsed media list keeps this
        // order.
        return "\"edge_sidecar_to_children\":{\"edges\":[{\"node\":{" + image(imageUrl) + "}},"
                + "{\"node\":{\"is_video\":true,\"video_url\":\"" + videoUrl + "\"}}]}";
    }

    /** Makes the package manager see the Instagram app, taking the intents of the filter. */
    protected void installInstagram(IntentFilter filter) {
        ComponentName activity = new ComponentName("com.instagram.android", "com.instagram.android.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        // Implicit starts and resolveActivity match only filters with CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /** Taps the positive button of the latest AlertDialog; the dialog answers on the looper. */
    protected static void clickPositive() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
