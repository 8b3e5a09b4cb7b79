/*
 * Runs the main screen, where the user previews an Instagram post from a pasted or clipboard link.
 * On each resume the clipboard text is copied into the link field. The preview button is debounced
 * and checked for network, then fetchPost loads the post through InstaPostUtils and opens
 * ActivityPreview or shows an error. A private-account failure can lead to LoginActivity, and a
 * successful login replays the preview click. The "USERNAME" preference drives the login label,
 * the logout dialog clears it with the cookies, and onCreate compares the installed version with
 * the one fetched at launch.
 */
package com.elvaren.patidar.reposta;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import hotchemi.android.rate.AppRate;

public class MainActivity extends BaseActivity {

    /**
     * Visible with "Logged in as: <name>" only while the "USERNAME" preference is set; tapping it
     * opens the logout dialog.
     */
    public TextView logoutText;
    /**
     * The elapsedRealtime of the last accepted preview click, used for the one-second debounce.
     */
    public long lastClickTime;
    public View clearButton;
    public EditText linkInput;
    // Result of the last lookup: 0 when the link changed, otherwise one of the values below.
    public int status;
    /**
     * Created for each preview click and dismissed only in fetchPost callbacks that run with
     * showPreview true.
     */
    public ProgressDialog progressDialog;
    int statusLoading = 1;
    int statusFailed = 2;
    int statusSuccess = 3;
    /**
     * Kept in a field so showMessage can tell whether a message is already on screen.
     */
    private Dialog alertDialog;
    private LinearLayout errorLayout;

    /**
     * From API 22 on, cookies are removed and flushed directly; older versions go through
     * CookieSyncManager. Putting null under "USERNAME" removes the key, so later lookups get the
     * null default and the app reads as logged out.
     */
    public static void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("USERNAME", null).apply();
    }

    /**
     * True when at least one activity resolves the intent with MATCH_DEFAULT_ONLY, so the intent
     * can be started.
     */
    private boolean canHandleIntent(Context context, Intent intent) {
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> infos = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        return infos.size() > 0;
    }

    /**
     * Set from versionName in checkForUpdate; if the package lookup fails it stays null, and
     * Float.parseFloat(null) then throws inside the guarded block.
     */
    private String currentVersion;

    @Override
    public void onResume() {
        super.onResume();
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The login label is refreshed only inside this block, so when the clipboard holds no clip
        // it is left as it was.
        if (clipboard != null && clipboard.getPrimaryClip() != null) {
            if (clipboard.getPrimaryClip().getItemCount() > 0) {
                CharSequence textStr = clipboard.getPrimaryClip().getItemAt(0).getText();
                if (!TextUtils.isEmpty(textStr)) {
                    String text = textStr.toString();
                    setLinkFromClipboard(text);
                    // Places the cursor after the pasted text.
                    linkInput.setSelection(text.length());
                }
            }
            if (PreferenceManager.getDefaultSharedPreferences(this).getString("USERNAME", null)
                    != null) {
                if (logoutText.getVisibility() == View.INVISIBLE) {
                    logoutText.setVisibility(View.VISIBLE);
                }
                logoutText.setText("Logged in as: "
                        + PreferenceManager.getDefaultSharedPreferences(this).getString(
                        "USERNAME", null));
            } else {
                if (logoutText.getVisibility() == View.VISIBLE) {
                    logoutText.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void setLinkFromClipboard(String text) {
        // Skipped when the field already holds the same text, so returning to the screen does not
        // reset status.
        if (!linkInput.getText().toString().equals(text)) {
            // The tag marks this change as made by the app, not typed by the user.
            linkInput.setTag("program_set_text");
            // setText calls the TextWatcher synchronously; with the tag set, afterTextChanged
            // leaves status unchanged.
            linkInput.setText(text);
            linkInput.setTag(null);
            // The banner appears only for text that starts with the Instagram web address.
            if (!TextUtils.isEmpty(text) && text.startsWith("https://www.instagram.com")) {
                showErrorBanner();
            }
        }
    }

    private void showErrorBanner() {
        // Expands over 300 ms to the margin_top_logo height, then collapses 2000 ms later.
        ViewAnimations.expand(errorLayout, 300, getResources().getDimensionPixelOffset(R.dimen.margin_top_logo));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideErrorBanner();
            }
        }, 2000);
    }

    public void hideErrorBanner() {
        // Collapses only when visible, so repeated calls do nothing.
        if (errorLayout.getVisibility() == View.VISIBLE) {
            ViewAnimations.collapse(errorLayout, 300, errorLayout.getHeight());
        }
    }

    public void showLogoutDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Log Out");
        alertDialog.setMessage("Would you like to Log out?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                clearCookies(MainActivity.this);
                if (logoutText.getVisibility() == View.VISIBLE) {
                    logoutText.setVisibility(View.INVISIBLE);
                }
            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialog.create().show();
    }

    /**
     * With showPreview false, the callbacks only update status and show failure messages; no
     * progress dialog is touched and no screen opens.
     */
    public void fetchPost(final boolean showPreview) {
        InstaPostUtils.loadPageAsync(getApplicationContext(), linkInput.getText().toString(), new ItemListener() {
            @Override
            public void onItemLoaded(final Post post) {
                Log.e("Test", "Response " + post.getCaption() + " profile: " +
                        post.getUsername() + " " + post.getUsername());
                if (showPreview) {
                    Intent i = new Intent(MainActivity.this, ActivityPreview.class);
                    i.putExtra("content", post);
                    // Dismissed before the preview starts, so the dialog does not stay over this
                    // activity.
                    progressDialog.dismiss();
                    startActivity(i);
                }
                status = statusSuccess;
            }

            @Override
            public void onItemFailed(Post post) {
                status = statusFailed;
                if (showPreview) {
                    progressDialog.dismiss();
                }
                // A null post gives the generic message, and a post that is not visible offers
                // login. A failed post that is visible shows nothing.
                if (post == null) {
                    showMessage("Error getting data. Please check your link.");
                } else if (!post.isVisible()) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                    alertDialog.setTitle("Private Account");
                    alertDialog.setMessage(
                            "The account you are reposting/downloading from seems to be private. Would you like to Login and try?");
                    alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            openLogin();
                        }
                    });

                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.create().show();
                }
            }
        });
    }

    public void showMessage(String message) {
        // A new message is dropped while an earlier one is still showing.
        if (alertDialog == null || !alertDialog.isShowing()) {
            alertDialog = new AlertDialog.Builder(this).setMessage(message).setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            // Showing is skipped while the activity is finishing, since it can no longer host a
            // window.
            if (!isFinishing()) {
                alertDialog.show();
            }
        }
    }

    public void openLogin() {
        // Request code 1 is the one onActivityResult checks.
        startActivityForResult(new Intent(this, LoginActivity.class), 1);
    }

    public void checkForUpdate() {
        try {
            PackageInfo info = getPackageManager ().getPackageInfo(this.getPackageName(), 0);
            currentVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        try {

            // Both versions are compared as floats. A current "1.0" against a latest "1.1" shows
            // the dialog. "1.2" against "1.10" does not, since 1.2 is greater than 1.1. A value
            // such as "1.2.3" throws NumberFormatException, which is caught, and no dialog
            // appears.
            if (Float.parseFloat(currentVersion) < Float.parseFloat(ActivitySplash.latestVersion)) {
                SweetAlertDialog sDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE);
                sDialog.setCanceledOnTouchOutside(false);
                // With no cancel path, the only exit is the confirm button, which opens appUrl and
                // finishes this activity.
                sDialog.setCancelable(false);
                sDialog.setTitleText("Update App!");
                sDialog.setContentText("New Update Available Please update App!!");
                sDialog.setConfirmText("Update Now");
                sDialog.showCancelButton(false);
                sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ActivitySplash.appUrl)));
                        sDialog.cancel();
                        MainActivity.this.finish();
                    }
                });
                sDialog.show();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login replays the preview click, so the fetch runs again with the new
        // session.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            findViewById(R.id.preview).performClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // 5 install days and 3 launches are given as they stand to AppRate.
        AppRate.with(this).setInstallDays(5).setLaunchTimes(3).monitor();
        // Shows the rating prompt only when the conditions set just above are met.
        AppRate.showRateDialogIfMeetsConditions(this);

        NativeBannerAds.requestNativeBannerAd(this);
        errorLayout = findViewById(R.id.layout_error);
        logoutText = findViewById(R.id.logout_textview);

        logoutText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

        ImageView settings = findViewById(R.id.settings);
        settings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));


            }
        });

        ImageView insta = findViewById(R.id.insta);
        insta.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The Instagram app package is targeted first; if no activity handles it, a plain
                // view intent for the web address is used instead.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http" + "://instagram.com/_u/"));
                intent.setPackage("com.instagram.android");


                if (canHandleIntent(MainActivity.this, intent)) {
                    startActivity(intent);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http" + "://instagram.com/")));
                }
            }
        });
        // Same label logic as onResume, so the label is right before the first resume.
        if (PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString("USERNAME", null) != null) {
            if (logoutText.getVisibility() == View.INVISIBLE) {
                logoutText.setVisibility(View.VISIBLE);
            }
            logoutText.setText("Logged in as: " + PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString("USERNAME", null));
        } else {
            if (logoutText.getVisibility() == View.VISIBLE) {
                logoutText.setVisibility(View.INVISIBLE);
            }
        }

        linkInput = findViewById(R.id.edt_link);
        clearButton = findViewById(R.id.clear_text);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linkInput.setText("");
                // Clearing the field resets status along with the text.
                status = 0;
            }
        });
        linkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the field has text.
                clearButton.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                // Only edits without the "program_set_text" tag, that is, user typing, reset
                // status.
                if (linkInput.getTag() == null) {
                    status = 0;
                }
            }
        });

        findViewById(R.id.preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore clicks that follow the last one within a second.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }

                // Clicks on an empty field do nothing and do not start the debounce window.
                if (!TextUtils.isEmpty(linkInput.getText().toString())) {
                    // The timestamp is taken before the network check, so an offline tap also
                    // blocks taps for the next second.
                    lastClickTime = SystemClock.elapsedRealtime();
                    if (!InstaPostUtils.isNetworkConnected(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    progressDialog = ProgressDialog.show(MainActivity.this, "", "Loading...");
                    fetchPost(true);
                }
            }
        });

        findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, IntroActivity1.class));
            }
        });
        // Runs on every creation and uses whatever version the launch screen fetched, or its
        // defaults if that fetch failed.
        checkForUpdate();
    }
}
