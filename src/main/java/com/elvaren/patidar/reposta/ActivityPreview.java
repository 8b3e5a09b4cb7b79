/*
 * Displays a Post taken from the launching intent and lets the user save or repost its media.
 * onCreate reads the post once into the post and mediaList fields. The pager adapter, the save
 * listener and repost all index into that list, and the pager's current item picks the entry that
 * repost uses. Repost checks FileCache before downloading, then share optionally copies the
 * caption and sends an ACTION_SEND intent aimed at the com.instagram.android package, switching to
 * a chooser when nothing in that package resolves it.
 */
package com.elvaren.patidar.reposta;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * Shows the Post passed in the extra "content": one pager page per media entry, the owner and the
 * caption; saves all the media or reposts the one in view.
 */
public class ActivityPreview extends BaseActivity {

    private Post post;
    private List<MediaModel.MediaEntry> mediaList;
    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // The intent must carry a Post under "content"; without it post is null and the next line
        // throws.
        post = getIntent().getParcelableExtra("content");
        mediaList = post.getMediaList();

        viewPager = findViewById(R.id.media_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // There is one page per media entry, and getItem builds a page from the entry at
                // the same index.
                return mediaList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return VideoPageFragment.newInstance(mediaList.get(position), position);
            }
        });

        ((TextView) findViewById(R.id.username)).setText(post.getUsername());
        Glide.with(this).load(post.getProfilePicUrl()).into((ImageView) findViewById(R.id.profile_picture));
        ((TextView) findViewById(R.id.caption)).setText(post.getCaption());

        CheckBox copyCaption = findViewById(R.id.copy_caption);
        // The checkbox starts from the stored preference and writes every change back at once, so
        // share reads the current value from preferences rather than from the view.
        copyCaption.setChecked(AppPrefs.isCopyCaptionEnabled(this));
        copyCaption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPrefs.setCopyCaptionEnabled(ActivityPreview.this, isChecked);
            }
        });

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every entry is downloaded, and the callback toasts once per finished file, so a
                // post with two entries gives two toasts. A failure toasts the generic download
                // failure message.
                InstaPostUtils.downloadAll(ActivityPreview.this, mediaList, new FileCallback() {
                    @Override
                    public void onFileReady(File f) {
                        showToast(getString(R.string.saved, f.getName()));
                    }

                    @Override
                    public void onFailure() {
                        showToast(getString(R.string.download_failed));
                    }
                });
            }
        });

        findViewById(R.id.repost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reposts only the entry whose page is showing; with the pager on index 1 of a
                // two-entry post, the second entry is shared.
                repost(mediaList.get(viewPager.getCurrentItem()));
            }
        });
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A file saved before is shared at once; otherwise it is downloaded first.
     */
    private void repost(final MediaModel.MediaEntry entry) {
        File saved = FileCache.getInstance().get(entry.getUrl());
        if (saved != null) {
            share(entry, saved);
            return;
        }
        // The third argument gives the media kind, 1 for a video and 0 for an image. On success
        // the new file goes straight to share; on failure only a toast is shown and nothing is
        // shared.
        InstaPostUtils.downloadMedia(this, entry.getUrl(), entry.isVideo() ? 1 : 0, new FileCallback() {
            @Override
            public void onFileReady(File f) {
                share(entry, f);
            }

            @Override
            public void onFailure() {
                showToast(getString(R.string.download_failed));
            }
        });
    }

    private void share(MediaModel.MediaEntry entry, File file) {
        if (AppPrefs.isCopyCaptionEnabled(this)) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("caption", post.getCaption()));
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(entry.isVideo() ? "video/*" : "image/*");
        // The file is exposed as a content URI from the FileProvider whose authority is the
        // package name plus ".provider", and the read-grant flag lets the receiving app open it.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setPackage("com.instagram.android");
        // If no activity in that package takes ACTION_SEND for this MIME type, the package
        // restriction is cleared and the intent is wrapped in a chooser titled with the repost
        // string.
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent.setPackage(null);
            intent = Intent.createChooser(intent, getString(R.string.repost));
        }
        startActivity(intent);
    }
}
