package com.elvaren.patidar.reposta;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

public class SettingsActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * The title is not used; the URL goes to whatever app handles ACTION_VIEW, and nothing opens
     * when no app does.
     */
    private void openUrl(String url, String title) {
        Intent intentProfile = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(intentProfile);
        } catch (ActivityNotFoundException e) {
            // The screen stays as it is.
        }
    }

    /**
     * Called from the layout through onClick, so the method must stay public and take a View.
     */
    public void moreapp(View view) {
        openUrl("https://play.google.com/store/apps/dev?id=0000000000000000000", "More Apps");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        NativeBannerAds.requestNativeBannerAd(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Settings");
        setSupportActionBar(toolbar);
        // The toolbar shows the up arrow and the home item.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The toolbar's home arrow acts as Back, just like the navigation listener above.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void openPlayStore(View view) {
        // The market: scheme needs an app that handles it; with none installed, nothing opens.
        openUrl("market://details?id=com.elvaren.patidar.reposta", "Rate on PlayStore");
    }

    public void privacyPolicy(View view) {
        openUrl("http://www.app-docs.example/App_PrivacyPolicy.html", "Privacy Policy");
    }

    public void termsOfService(View view) {

        openUrl("http://app-docs.example/App/InstaSaverTerms.html", "Terms Of Service");
    }
}
