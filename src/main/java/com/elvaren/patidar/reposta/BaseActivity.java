/*
 * Gives every subclass activity a notice dialog driven by the EventBus. Each posted StringPair
 * becomes an alert whose message is the pair's first value and whose optional title is its second.
 * The activity is registered with the bus only between onResume and onPause, so events reach it
 * only while it is resumed.
 */
package com.elvaren.patidar.reposta;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Created by the first notice and kept for later ones. The isShowing check keeps at most one
     * notice on screen at a time.
     */
    public AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Subscribe
    public void onNotiEvent(StringPair event) {
        final String message = event.first;
        final String title = event.second;
        // Subscribers run on the posting thread by default, so the dialog work is moved to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(""));
                                // NEW_TASK starts the viewer in its own task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    // No app takes the address; OK only closes the notice.
                                }
                            }
                        });
                if (!TextUtils.isEmpty(title)) {
                    builder.setTitle(title);
                }
                if (dialog == null) {
                    dialog = builder.create();
                }
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });

    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keep the calls paired, so the bus holds
        // this activity only while it is resumed.
        EventBus.getDefault().register(this);
    }
}
