/*
 * Tests ActivityPreview end to end: a post page is served, looked up from the main screen, and the
 * preview is built from the intent the lookup started. The image-and-video setup serves a real 8x8
 * PNG and a plain byte string as the video. Page rendering, saving into the album, reposting the
 * page in view with caption copying, and download failure are each checked against those served
 * bytes.
 */
package com.elvaren.patidar.reposta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import host.Wait;

public class PreviewTest extends AppTest {
    /**
     * Any bytes will do, because the tests only compare saved and shared copies with them and
     * never decode them.
     */
    private final byte[] video = "not really a video".getBytes();
    /**
     * Set by imageAndVideo, so it holds data only after that helper has run.
     */
    private byte[] png;

    /** Looks the post up through the main screen and opens the preview as the app does. */
    private ActivityPreview preview(String media) throws Exception {
        String link = serve("post", loggedInPage("alice", media));
        lookup(Robolectric.buildActivity(MainActivity.class).setup().get(), link);
        return Robolectric.buildActivity(ActivityPreview.class, nextStarted()).setup().get();
    }

    private ActivityPreview imageAndVideo() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A real PNG lets the image page show a decoded bitmap.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        png = out.toByteArray();
        // serve returns each media address, and sidecar places them as the image and video
        // children in that order.
        return preview(sidecar(serve("a.png", png), serve("b.mp4", video)));
    }

    /** The folder that the app saves media into. */
    private File album() {
        // Saved files go into a folder named after the app under the public Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                app.getString(R.string.app_name));
    }

    @Test
    public void imageAndVideoPagesShow() throws Exception {
        ActivityPreview preview = imageAndVideo();
        ViewPager pager = preview.findViewById(R.id.media_pager);
        assertEquals(2, pager.getAdapter().getCount());
        View imagePage = pager.getChildAt(0);
        View videoPage = pager.getChildAt(1);
        final ImageView image = imagePage.findViewById(R.id.img_main);
        // Image loading is asynchronous, hence the poll. The image page hides its play button,
        // while the video page shows it and hides its image view.
        Wait.until(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, imagePage.findViewById(R.id.play_button).getVisibility());
        assertEquals(View.VISIBLE, videoPage.findViewById(R.id.play_button).getVisibility());
        assertEquals(View.GONE, videoPage.findViewById(R.id.img_main).getVisibility());

        // A pause and resume must not bring the play button back on the image page.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(preview);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(preview);
        assertEquals(View.GONE, imagePage.findViewById(R.id.play_button).getVisibility());
    }

    @Test
    public void saveWritesEachServedFile() throws Exception {
        ActivityPreview preview = imageAndVideo();
        preview.findViewById(R.id.save).performClick();
        // One toast per saved file, so two toasts mean both downloads have finished.
        Wait.until(() -> ShadowToast.shownToastCount() == 2);
        assertArrayEquals(png, Files.readAllBytes(new File(album(), "a.png").toPath()));
        assertArrayEquals(video, Files.readAllBytes(new File(album(), "b.mp4").toPath()));
    }

    @Test
    public void saveWritesAChunkedResponse() throws Exception {
        // The saved name comes from the URL, not the content, so non-image bytes served as c.jpg
        // still end up in c.jpg.
        ActivityPreview preview = preview(image(serve("c.jpg", video)));
        // Set after the lookup, so only the media download is served chunked.
        server.chunked = true;
        preview.findViewById(R.id.save).performClick();
        Wait.until(() -> ShadowToast.shownToastCount() == 1);
        assertArrayEquals(video, Files.readAllBytes(new File(album(), "c.jpg").toPath()));
    }

    @Test
    public void repostSharesTheItemInViewAndCopiesTheCaptionWhenSet() throws Exception {
        ActivityPreview preview = imageAndVideo();
        ((ViewPager) preview.findViewById(R.id.media_pager)).setCurrentItem(1);
        preview.findViewById(R.id.repost).performClick();
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The content URI ends with the file name, and reading it through the resolver must return
        // the served bytes.
        assertTrue(stream.toString().endsWith("/b.mp4"));
        assertArrayEquals(video, preview.getContentResolver().openInputStream(stream).readAllBytes());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The checkbox is checked in this test, so the caption must be on the clipboard.
        assertEquals("Caption", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        clipboard.clearPrimaryClip();
        CheckBox copyCaption = preview.findViewById(R.id.copy_caption);
        assertTrue(copyCaption.isChecked());
        // Unchecking must write the preference at once.
        copyCaption.performClick();
        assertFalse(AppPrefs.isCopyCaptionEnabled(app));
        // An activity in com.instagram.android now accepts image sends, so sharing page 0 must
        // target it directly, and with copying off the clipboard stays empty.
        installInstagram(new IntentFilter(Intent.ACTION_SEND, "image/*"));
        ((ViewPager) preview.findViewById(R.id.media_pager)).setCurrentItem(0);
        preview.findViewById(R.id.repost).performClick();
        share = nextStarted();
        assertEquals("com.instagram.android", share.getPackage());
        assertEquals("image/*", share.getType());
        assertNull(clipboard.getPrimaryClip());
    }

    @Test
    public void failingMediaUrlIsReported() throws Exception {
        // This address is never served, so the download fails and the only toast is the failure
        // message.
        ActivityPreview preview = preview(image(server.url("missing.jpg")));
        preview.findViewById(R.id.save).performClick();
        Wait.until(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(app.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
    }
}
