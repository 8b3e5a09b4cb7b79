/*
 * Runs the launch screen. When a network is available it downloads a JSON configuration in the
 * background and stores its values in this class's static fields and in AppConstants; otherwise it
 * shows a warning dialog whose only button closes the app screen. After the download ends, whether
 * or not it succeeded, onPostExecute opens the next screen after 500 ms: MainActivity when
 * LoginPrefs reports a login, IntroActivity1 otherwise. If the launching intent carries a
 * "collapse_key" extra, no next screen is opened. MainActivity.checkForUpdate later reads
 * latestVersion and appUrl.
 */
package com.elvaren.patidar.reposta;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class ActivitySplash extends BaseActivity {
    /**
     * Replaced by the server's "appads" value; the default stays when the download or parsing
     * fails before that key is read.
     */
    public static String adsEnabled = "false";
    /**
     * Compared as a float against the installed versionName in MainActivity.checkForUpdate; it
     * keeps "1.0" if the fetch fails.
     */
    public static String latestVersion = "1.0";
    /**
     * Opened by the update dialog's confirm button; overwritten by the server's "appurl" value.
     */
    public static String appUrl = "https://play.google.com/store/apps/details?id=";

    /**
     * Returns false when there is no active network, because getActiveNetworkInfo then returns
     * null; a connection that is still being set up counts as available.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * The Handler is created on the main thread, since this runs from onPostExecute, so the
     * Runnable runs there 500 ms later.
     */
    private void openNextScreen() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (LoginPrefs.isLoggedIn(ActivitySplash.this))
                    startActivity(new Intent(ActivitySplash.this, MainActivity.class));
                else startActivity(new Intent(ActivitySplash.this, IntroActivity1.class));

                // Finishing the splash removes it from the back stack, so Back from the next
                // screen does not return here.
                finish();
            }
        }, 500);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        try {
            if (isNetworkAvailable(this)) {
                // Navigation waits for this task: only its onPostExecute calls openNextScreen.
                new ConfigFetchTask().execute();
            } else {
                // The OK button only closes the dialog and finishes the activity.
                SweetAlertDialog dialog = new SweetAlertDialog(ActivitySplash.this, SweetAlertDialog.WARNING_TYPE);
                // Only outside taps are blocked; the dialog's OK button finishes the activity.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setTitleText("OOps!");
                dialog.setContentText("Network Not Available! Please Check your Internet Connection!!");
                dialog.setConfirmText("OK");
                dialog.showCancelButton(false);
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        ActivitySplash.this.finish();
                    }
                });
                dialog.show();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * An inner, non-static class, so it can call the activity's getString, getIntent and
     * openNextScreen.
     */
    public class ConfigFetchTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The outer catch takes any runtime exception the inner catches miss, so
            // doInBackground always returns normally and onPostExecute still runs.
            try {
                StringBuilder res = new StringBuilder();

                try {
                    // The endpoint is the API base URL followed by the text of the R.string.temp
                    // resource.
                    URL url = new URL(AppConstants.apiBaseUrl + getString(R.string.temp));

                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    // The finally block closes the reader and disconnects even if reading throws
                    // partway.
                    try {
                        // readLine drops line breaks, so a multi-line JSON body is joined into one
                        // string, which still parses.
                        while ((line = reader.readLine()) != null) {
                            res.append(line);
                        }
                    } finally {
                        reader.close();
                        urlConnection.disconnect();
                    }

                    if (res.toString() != null) {
                        // Each getString throws JSONException if its key is missing. Fields
                        // assigned before that key keep their new values, and the later ones keep
                        // their old values. For example, without "appads", latestVersion and
                        // appUrl are updated while adsEnabled and the promo fields are not.
                        JSONObject jsonData = new JSONObject(res.toString());
                        latestVersion = jsonData.getString("version");
                        appUrl = jsonData.getString("appurl");
                        adsEnabled = jsonData.getString("appads");
                        AppConstants.proAdsImg = jsonData.getString("ProAdsImg");
                        AppConstants.proAdsTitle = jsonData.getString("ProAdsTitle");
                        AppConstants.proAdsDesc = jsonData.getString("ProAdsDesc");
                        AppConstants.proAdsUrl = jsonData.getString("ProAdsUrl");
                    }
                } catch (final MalformedURLException e) {
                    e.printStackTrace();
                } catch (final IOException e) {
                    e.printStackTrace();
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after every fetch, even a failed one. An intent extra named
            // "collapse_key" suppresses navigation, so the splash stays open in that case.
            Bundle extras = getIntent().getExtras();
            if (extras == null || !extras.containsKey("collapse_key")) {
               openNextScreen();
            }
        }
    }
}
