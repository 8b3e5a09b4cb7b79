/*
 * Tests the main screen's link lookup against the loopback backend. They cover clipboard prefill,
 * the empty-link and no-network checks, parsing of logged-in, sidecar, unreadable and private
 * pages into a preview intent or an error dialog, the login round trip, the navigation buttons and
 * media file naming. The preview helper checks that the started screen is ActivityPreview and
 * returns the Post from its "content" extra, the extra ActivityPreview reads.
 */
package com.elvaren.patidar.reposta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import host.Wait;

public class MainTest extends AppTest {

    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Post preview(Intent intent) {
        // Fails the test unless the started intent targets ActivityPreview, then returns the
        // parcelled Post it carries.
        assertEquals(ActivityPreview.class.getName(), intent.getComponent().getClassName());
        return intent.getParcelableExtra("content");
    }

    @Test
    public void clipboardLinkFillsTheFieldAndClearEmptiesIt() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // A post link already on the clipboard must be copied into the field when the screen
        // opens, with the error layout visible at that point.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://www.instagram.com/p/X/"));
        MainActivity main = main();
        EditText link = main.findViewById(R.id.edt_link);
        assertEquals("https://www.instagram.com/p/X/", link.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_error).getVisibility());
        // Clear must empty the field and hide its own button.
        main.findViewById(R.id.clear_text).performClick();
        assertEquals("", link.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.clear_text).getVisibility());
    }

    @Test
    public void previewNeedsALinkAndANetwork() {
        MainActivity main = main();
        // An empty link starts no lookup, so no progress dialog is created.
        lookup(main, "");
        assertNull(main.progressDialog);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the lookup stops at the network error toast and still creates no
        // progress dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        lookup(main, server.url("post"));
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertNull(main.progressDialog);
    }

    @Test
    public void loggedInPageOpensThePreviewAndStoresTheViewer() throws Exception {
        // The session cookie stored for the site must be forwarded as the Cookie header on the
        // page request.
        CookieManager.getInstance().setCookie("https://www.instagram.com/", "sessionid=abc");
        String link = serve("post", loggedInPage("alice", image("http://media.example/a.jpg")));
        MainActivity main = main();
        lookup(main, link);
        Post post = preview(nextStarted());
        assertEquals("sessionid=abc", server.lastRequestHeaders.getFirst("Cookie"));
        // Owner and caption come from the shortcode_media JSON built by loggedInPage, and its
        // single image becomes one non-video entry.
        assertEquals("owner", post.getUsername());
        assertEquals("Caption", post.getCaption());
        assertEquals(1, post.getMediaList().size());
        assertFalse(post.getMediaList().get(0).isVideo());
        assertEquals("http://media.example/a.jpg", post.getMediaList().get(0).getUrl());

        // A new main screen shows the viewer name saved by the lookup. Confirming logout clears
        // the stored username, hides the label and removes the site's cookies.
        main = main();
        TextView logout = main.findViewById(R.id.logout_textview);
        assertEquals("Logged in as: alice", logout.getText().toString());
        logout.performClick();
        clickPositive();
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("USERNAME", null));
        assertEquals(View.INVISIBLE, logout.getVisibility());
        assertNull(CookieManager.getInstance().getCookie("https://www.instagram.com/"));
    }

    @Test
    public void sidecarPageGivesAnImageAndAVideo() throws Exception {
        // A sidecar keeps its children's order: the image node comes first, and the video node
        // second with its video_url.
        String link = serve("post", loggedInPage("alice", sidecar("http://m.example/a.jpg", "http://m.example/b.mp4")));
        lookup(main(), link);
        List<MediaModel.MediaEntry> media = preview(nextStarted()).getMediaList();
        assertEquals(2, media.size());
        assertFalse(media.get(0).isVideo());
        assertTrue(media.get(1).isVideo());
        assertEquals("http://m.example/b.mp4", media.get(1).getUrl());
    }

    @Test
    public void unreadablePageShowsTheError() throws Exception {
        // A page without the expected scripts leads to the error dialog, which appears
        // asynchronously, so the test polls for it.
        lookup(main(), serve("post", "<html></html>"));
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Error getting data. Please check your link.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void privatePageOffersLoginWhoseHomePageRepeatsTheLookup() throws Exception {
        // A page whose html element has the not-logged-in class must give the Private Account
        // dialog, and its positive button starts LoginActivity.
        String link = serve("post", "<html class=\"not-logged-in\"></html>");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        lookup(main, link);
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Private Account", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        clickPositive();
        Intent loginIntent = nextStarted();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        WebView webView = login.findViewById(R.id.myWebView);
        // Loading an inner page of the site keeps the login screen open; reaching the home page
        // finishes it with RESULT_OK.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.instagram.com/accounts/edit/");
        assertFalse(login.isFinishing());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.instagram.com/");
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // Pausing, advancing the clock, delivering the login result and resuming stand in for the
        // return from LoginActivity. The page is served again as logged in first, so the repeated
        // lookup must open the preview.
        serve("post", loggedInPage("alice", image("http://m.example/a.jpg")));
        controller.pause();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        shadowOf(main).receiveResult(loginIntent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        controller.resume();
        assertEquals("owner", preview(nextStarted()).getUsername());
    }

    @Test
    public void buttonsOpenTheirScreens() {
        MainActivity main = main();
        main.findViewById(R.id.help).performClick();
        assertEquals(IntroActivity1.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // With no app installed the button opens the site's web address. Once the
        // com.instagram.android package takes http views, the intent targets that package with the
        // _u/ path.
        main.findViewById(R.id.insta).performClick();
        assertEquals("http://instagram.com/", shadowOf(main).getNextStartedActivity().getDataString());
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addDataScheme("http");
        installInstagram(view);
        main.findViewById(R.id.insta).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("com.instagram.android", opened.getPackage());
        assertEquals("http://instagram.com/_u/", opened.getDataString());
    }

    @Test
    public void mediaFileNamesCutAtTheExtension() {
        // Names keep the last path segment without the query. A video URL with no extension keeps
        // the bare segment, while an image URL ending in .webp throws IllegalArgumentException.
        assertEquals("a.jpg", MediaFileNames.extractImageName("http://m.example/p/a.jpg?size=1"));
        assertEquals("b.mp4", MediaFileNames.extractVideoName("http://m.example/p/b.mp4?x=1"));
        assertEquals("clip", MediaFileNames.extractVideoName("http://m.example/p/clip"));
        try {
            MediaFileNames.extractImageName("http://m.example/p/a.webp");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
