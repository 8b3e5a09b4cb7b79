/*
 * Shows the Instagram login page in a JavaScript-enabled WebView and watches every navigation.
 * When a page request resolves to the Instagram home URL, the activity returns RESULT_OK and
 * finishes. MainActivity starts it with request code 1 and on that result replays its preview
 * click; the session cookies set here are the ones MainActivity.clearCookies removes.
 */
package com.elvaren.patidar.reposta;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LoginActivity extends androidx.appcompat.app.AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        WebView webView = findViewById(R.id.myWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The URL is loaded in this WebView before the home-page check, so navigation
                // stays inside this screen.
                view.loadUrl(url);

                if (url.endsWith("/")) {
                    url = url.substring(0, url.length() - 1);
                }
                // Reaching the Instagram home page ends the login screen.
                if (url.equals("https://www.instagram.com")) {
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                }
                return false;
            }
        });
        webView.loadUrl("https://www.instagram.com/accounts/login/");
    }
}
