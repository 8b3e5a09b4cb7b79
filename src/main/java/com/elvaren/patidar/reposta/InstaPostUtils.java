/*
 * Fetches a post page over HTTP using the WebView cookies, cuts the embedded JSON out of the HTML
 * and turns it into a Post whose media entries can then be saved under the public Pictures folder.
 * loadPageAsync runs fetchPageHtml off the main thread, then on the main thread picks
 * parseLegacyPage or parseGraphqlPage by looking for login markers in the HTML, and both parsers
 * report through the ItemListener. downloadMedia and downloadAll run fetchToFile in background
 * tasks and report each result through FileCallback on the main thread. fetchToFile records each
 * finished file in FileCache, then registers images with the media store and videos with the media
 * scanner.
 */
package com.elvaren.patidar.reposta;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.webkit.CookieManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstaPostUtils {

    // mediaType: 1 = video, 0 = image
    public static void downloadMedia(final Context mContext, final String mediaUrl, int mediaType, final FileCallback fileCallback) {

        // The network and file work runs in doInBackground, and the callback is invoked from
        // onPostExecute, so FileCallback always runs on the main thread.
        new AsyncTask<Void, Void, File>() {

            @Override
            protected File doInBackground(Void... voids) {
                // The file name comes from the URL, so two downloads of the same URL write to the
                // same file and the later one replaces it.
                String imageName = mediaType == 1 ? MediaFileNames.extractVideoName(mediaUrl) : MediaFileNames.extractImageName(mediaUrl);
                File localAlbumFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), mContext.getString(R.string.app_name));
                // The mkdir result is ignored, so an album folder that already exists is simply
                // reused.
                localAlbumFolder.mkdir();
                File saveFile = new File(localAlbumFolder, imageName);
                try {
                    fetchToFile(mContext, mediaUrl, saveFile, imageName, mediaType);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
                return saveFile;
            }

            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
                // A null file marks an IOException in fetchToFile, and in that case only onFailure
                // is called.
                if (file != null) {
                    fileCallback.onFileReady(file);
                } else {
                    fileCallback.onFailure();
                }
            }

        }.execute();
    }

    /**
     * Each entry starts its own background download, so the callback fires once per entry, with
     * either a file or a failure, and an empty list triggers no callback at all.
     */
    public static void downloadAll(final Context mContext, List<MediaModel.MediaEntry> mediaEntries, final FileCallback fileCallback) {
        for (int i = 0; i < mediaEntries.size(); i++) {
            // The video flag picks both the file-name scheme in downloadMedia and how fetchToFile
            // registers the saved file.
            int mediaType = mediaEntries.get(i).isVideo() ? 1 : 0;
            downloadMedia(mContext, mediaEntries.get(i).getUrl(), mediaType, new FileCallback() {
                @Override
                public void onFileReady(File file) {
                    fileCallback.onFileReady(file);
                }

                @Override
                public void onFailure() {
                    fileCallback.onFailure();
                }
            });
        }
    }

    public static void fetchToFile(Context mContext, String imageUrl, File saveFile, String imageName, int mediaType) throws IOException {
        URL url = new URL(imageUrl);
        // This first connection is used only to read the declared length; the bytes themselves
        // come from the separate stream that url.openStream() opens below.
        URLConnection urlConnection = url.openConnection();
        urlConnection.setRequestProperty("Accept-Encoding", "identity");
        // getContentLength returns -1 when no length is declared, which switches the loop below to
        // reading until end of stream.
        int contentLength = urlConnection.getContentLength();

        DataInputStream stream = new DataInputStream(url.openStream());

        // The stream is closed in the finally below, also when the file can't be created.
        try {

            DataOutputStream fos = new DataOutputStream(new FileOutputStream(saveFile));
            try {
                byte[] buffer = new byte[8192];
                int remaining = contentLength;
                // Reads exactly contentLength bytes, never more; a stream that ends early raises
                // EOFException so a truncated file is not kept. With no declared length (-1) the
                // body is read to its end.
                while (remaining != 0) {
                    // Each read asks for at most the bytes still owed. For a declared length of
                    // 20000 the requests are capped at 8192, 8192 and 3616, and a shorter read
                    // only lowers remaining by what actually arrived.
                    int read = stream.read(buffer, 0, remaining < 0 ? buffer.length : Math.min(buffer.length, remaining));
                    if (read == -1 && remaining < 0)
                        break;
                    if (read == -1)
                        throw new EOFException();
                    fos.write(buffer, 0, read);
                    if (remaining > 0)
                        remaining -= read;
                }
                fos.flush();
            } catch (IOException e) {
                fos.close();
                // The partial file is closed before it is deleted, and the exception is then
                // rethrown so downloadMedia reports a failure.
                saveFile.delete();
                throw e;
            }
            fos.close();

            // The cache entry is added only after the whole body is written and the file is
            // closed.
            FileCache.getInstance().put(imageUrl, saveFile);

            // Images (0) get a MediaStore row, and any other media type is handed to the media
            // scanner instead.
            if (mediaType == 0)
                addToMediaStore(mContext, saveFile, imageName);
            else
                notifyMediaScanner(mContext, saveFile, imageName);
        } finally {
            stream.close();
        }
    }

    /**
     * Cuts the JSON object that begins 9 characters before "graphql" and ends at the next script
     * tag, then parses it. Any missing marker or JSON field reports onItemFailed with the post
     * that is partly filled in.
     */
    public static void parseGraphqlPage(String page, final ItemListener itemListener, final String postUrl) {

        Post post = new Post();
        // Posts from this parser are marked visible, while parseLegacyPage marks its posts not
        // visible.
        post.setVisible(true);

        int graphqlPosition = page.indexOf("graphql");
        if (graphqlPosition != -1) {
            graphqlPosition -= 9;
            // Backing up 9 characters and then dropping 7 leaves the text starting 2 characters
            // before "graphql", so the object's opening brace and quote come first.
            page = page.substring(graphqlPosition);
            int endScript = page.indexOf("<script type=\"text/javascript\"");// check for chunk
            if (endScript != -1) {
                page = page.substring(0, endScript);
                page = page.substring(7);
            } else {
                itemListener.onItemFailed(post);
                return;
            }
        } else {
            itemListener.onItemFailed(post);
            return;
        }

        try {
            // The last 10 characters of the cut text are dropped before parsing, so the JSON has
            // to end exactly that far before the script tag.
            JSONObject jsonObject = new JSONObject(page.substring(0, page.length() - 10));
            JSONObject shortCodeMedia = jsonObject.getJSONObject("graphql").getJSONObject("shortcode_media");

            JSONObject profileInfo = shortCodeMedia.getJSONObject("owner");
            post.setProfilePicUrl(profileInfo.getString("profile_pic_url"));
            post.setUsername(profileInfo.getString("username"));
            // The post URL is set only after the owner fields parse, so a post reported as failed
            // may still lack it.
            post.setPostUrl(postUrl);

            JSONArray captionInfos = shortCodeMedia.getJSONObject("edge_media_to_caption").getJSONArray("edges");
            // An empty caption list gives "".
            post.setCaption(captionInfos.length() > 0 ? captionInfos.getJSONObject(0).getJSONObject("node").getString("text") : "");

            List<MediaModel.MediaEntry> mediaEntryList = new ArrayList<>();

            // A sidecar (carousel) yields one entry per child and leaves video unset; a single
            // item sets video to its own flag.
            if (shortCodeMedia.has("edge_sidecar_to_children")) {
                JSONArray edges = shortCodeMedia.getJSONObject("edge_sidecar_to_children").getJSONArray("edges");

                for (int i = 0; i < edges.length(); i++) {
                    JSONObject node = edges.getJSONObject(i).getJSONObject("node");
                    boolean isVideo = node.getBoolean("is_video");
                    // A video child records its video_url and an image child its display_url,
                    // never both.
                    String url = isVideo ? node.getString("video_url") : node.getString("display_url");
                    mediaEntryList.add(new MediaModel.MediaEntry(isVideo, url));
                }
            } else {
                boolean isVideo = shortCodeMedia.getBoolean("is_video");
                String url = isVideo ? shortCodeMedia.getString("video_url") : shortCodeMedia.getString("display_url");
                mediaEntryList.add(new MediaModel.MediaEntry(isVideo, url));
                post.setVideo(isVideo);
            }

            // The media list is set only once every entry has parsed; a failure in any child
            // reports the post without media.
            post.setMediaList(mediaEntryList);

            itemListener.onItemLoaded(post);

        } catch (JSONException e) {
            e.printStackTrace();
            itemListener.onItemFailed(post);
        }

    }

    public static void parseLegacyPage(String page, final ItemListener itemListener, final String postUrl) {
        Post post = new Post();
        // Legacy posts are marked not visible, which is the only difference in the Post fields
        // from parseGraphqlPage.
        post.setVisible(false);

        int sharedDataPosition = page.indexOf("window._sharedData =");
        if (sharedDataPosition != -1) {
            page = page.substring(sharedDataPosition);
            int endScript = page.indexOf("<script type=\"text/javascript\"");// check for chunk
            if (endScript != -1) {
                page = page.substring(0, endScript);
                // The marker "window._sharedData =" is 20 characters long, so this keeps only what
                // follows it, starting at the space before the JSON.
                page = page.substring(20);
            } else {
                itemListener.onItemFailed(post);
                return;
            }
        } else {
            itemListener.onItemFailed(post);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(page.substring(0, page.length() - 10));
            // The media object sits under entry_data, then the first PostPage element, then
            // graphql; from there on, the fields are read the same way as in parseGraphqlPage.
            jsonObject = jsonObject.getJSONObject("entry_data").getJSONArray("PostPage").getJSONObject(0).getJSONObject("graphql").getJSONObject("shortcode_media");

            JSONObject profileInfo = jsonObject.getJSONObject("owner");
            post.setProfilePicUrl(profileInfo.getString("profile_pic_url"));
            post.setUsername(profileInfo.getString("username"));
            post.setPostUrl(postUrl);

            JSONArray captionInfos = jsonObject.getJSONObject("edge_media_to_caption").getJSONArray("edges");
            post.setCaption(captionInfos.length() > 0 ? captionInfos.getJSONObject(0).getJSONObject("node").getString("text") : "");

            List<MediaModel.MediaEntry> mediaEntryList = new ArrayList<>();

            if (jsonObject.has("edge_sidecar_to_children")) {
                JSONArray edges = jsonObject.getJSONObject("edge_sidecar_to_children").getJSONArray("edges");

                for (int i = 0; i < edges.length(); i++) {
                    JSONObject node = edges.getJSONObject(i).getJSONObject("node");
                    boolean isVideo = node.getBoolean("is_video");
                    String url = isVideo ? node.getString("video_url") : node.getString("display_url");
                    mediaEntryList.add(new MediaModel.MediaEntry(isVideo, url));
                }
            } else {
                boolean isVideo = jsonObject.getBoolean("is_video");
                String url = isVideo ? jsonObject.getString("video_url") : jsonObject.getString("display_url");
                mediaEntryList.add(new MediaModel.MediaEntry(isVideo, url));
                post.setVideo(isVideo);
            }
            post.setMediaList(mediaEntryList);

            itemListener.onItemLoaded(post);

        } catch (JSONException e) {
            e.printStackTrace();
            itemListener.onItemFailed(post);
        }
    }

    public static void loadPageAsync(final Context context, final String url, final ItemListener listener) {
        // The raw AsyncTask passes the page through as Object, and onPostExecute turns it back
        // into text with toString().
        new AsyncTask() {

            @Override
            protected String doInBackground(Object[] params) {

                try {
                    return fetchPageHtml(context, url, listener);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // On I/O failure the empty string contains no "logged-in", so the listener gets
                // onItemFailed(null).
                return "";
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);

                // "not-logged-in" also contains "logged-in", so both page kinds pass this check
                // and are then told apart below.
                if (o.toString().indexOf("logged-in") == -1) {
                    listener.onItemFailed(null);
                } else {
                    if (o.toString().indexOf("not-logged-in") != -1) {
                        // A page containing "not-logged-in" goes to the legacy parser; any other
                        // page that contains "logged-in" goes to the graphql parser.
                        parseLegacyPage(o.toString(), listener, url);
                    } else {
                        parseGraphqlPage(o.toString(), listener, url);
                        // The viewer's name is extracted at most once, only while no USERNAME is
                        // stored in the default preferences.
                        String username = PreferenceManager.getDefaultSharedPreferences(context).getString("USERNAME", null);

                        if (username == null)
                            saveUsername(context, o.toString());
                    }
                }
            }

        }.execute();
    }

    public static String fetchPageHtml(Context context, String url, ItemListener itemListener) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
        // Both the connect and the read timeout are 5 seconds, and either one surfacing as an
        // IOException makes loadPageAsync treat the page as empty.
        urlConnection.setConnectTimeout(5000);
        urlConnection.setReadTimeout(5000);

        // The cookies are those the WebView holds for the site root; with none, the request is
        // sent without a Cookie header.
        final String cookies = getCookies("https://www.instagram.com/");
        if (cookies != null) {
            urlConnection.setRequestProperty("Cookie", cookies);
        }
        BufferedInputStream bufferedInputStream;
        // Status codes of 400 and above are not thrown as errors here; their error body is read
        // and returned like a normal page, and the caller's markers then decide the outcome.
        if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST)
            bufferedInputStream = new BufferedInputStream(urlConnection.getInputStream());
        else
            bufferedInputStream = new BufferedInputStream(urlConnection.getErrorStream());

        BufferedReader r = new BufferedReader(new InputStreamReader(bufferedInputStream));
        StringBuilder resp = new StringBuilder();
        String line;
        try {
            while ((line = r.readLine()) != null) {
                // readLine strips line breaks, so the returned HTML is one unbroken string, and
                // the fixed character offsets used by the parsers apply to this joined text.
                resp.append(line);
            }
        } finally {
            bufferedInputStream.close();
        }

        return resp.toString();
    }

    private static void addToMediaStore(Context mContext, File saveFile, String imageName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, imageName);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        // The bucket id is the hash of the full lowercased folder path.
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, saveFile.getParentFile().toString().toLowerCase(Locale.US).hashCode());
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, saveFile.getParentFile().getName().toLowerCase(Locale.US));

        ContentResolver cr = mContext.getContentResolver();
        // The row carries only a title, a capture time and the bucket fields taken from the parent
        // folder.
        cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static void notifyMediaScanner(Context mContext, File saveFile, String fileName) {
        // Videos are registered by asking the system scanner to index the file's URI, not by
        // inserting a row directly.
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saveFile));
        mContext.sendBroadcast(scanFileIntent);
    }

    public static boolean isNetworkConnected(final Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo gives null and the result is false.
        return ni != null && ni.isConnected();
    }

    public static void saveUsername(Context context, String response){
        // This uses the same cut as parseLegacyPage, and a missing marker or script tag returns
        // silently without saving anything.
        int dataPosition = response.indexOf("window._sharedData =");
        if (dataPosition != -1) {
            response = response.substring(dataPosition);
            int endScript = response.indexOf("<script type=\"text/javascript\"");// check for chunk
            if (endScript != -1) {
                response = response.substring(0, endScript);
                response = response.substring(20);
            } else return;
        } else return;

        try {
            JSONObject jsonObject = new JSONObject(response.substring(0, response.length() - 10));
            // The signed-in viewer's name is read from config.viewer; a JSON error leaves USERNAME
            // unset, so the next graphql page load tries again.
            jsonObject = jsonObject.getJSONObject("config").getJSONObject("viewer");
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("USERNAME", jsonObject.getString("username")).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getCookies(String url) {
        final CookieManager cookieManager = CookieManager.getInstance();
        // A null CookieManager is passed on as null, and fetchPageHtml then sends no Cookie
        // header.
        if (cookieManager == null)
            return null;
        return cookieManager.getCookie(url);
    }
}
