/*
 * Shows one media entry as a page: either an image loaded by Glide, or a looping video in a
 * VideoView with a play button and a preview overlay. newInstance stores the entry and its
 * position in the arguments, and onCreateView reads them back, builds the view and starts either
 * the image load or the video preparation. Playing by tap and pausing by touch are gated by
 * videoReady. The prepared callback sets videoReady, and onDetach clears it when it releases the
 * player. The fragment's onPause and onResume save and restore the playback position.
 */
package com.elvaren.patidar.reposta;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.elvaren.patidar.reposta.MediaModel.MediaEntry;

public class VideoPageFragment extends Fragment {

    /**
     * Playback position in milliseconds, saved by pauseVideo and sought to by resumeVideo.
     */
    private int resumePosition = 0;
    public VideoView videoView;
    public MediaPlayer player;
    public View playButton;
    /**
     * Set by the prepared callback and cleared by onDetach. While it is false, tapping play or
     * touching the video does nothing.
     */
    public boolean videoReady = false;
    public ImageView defaultPreview;
    private MediaEntry mediaItem;

    /**
     * Width in pixels of the default display, used to stretch the video view across the screen; it
     * needs an attached activity.
     */
    private int getScreenWidth(){
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    public static VideoPageFragment newInstance(MediaEntry mediaItem, int position) {
        VideoPageFragment videoPageFragment = new VideoPageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_pos", position);
        bundle.putParcelable("bundle_media_content", mediaItem);
        videoPageFragment.setArguments(bundle);
        return videoPageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pages start out marked as not visible to the user.
        setUserVisibleHint(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle args = getArguments();
        int pos = args.getInt("bundle_pos");
        mediaItem = args.getParcelable("bundle_media_content");
        // Without an entry in the arguments, the host activity is told to finish.
        if(mediaItem == null){
            getActivity().finish();
        }
        View view = inflater.inflate(R.layout.page_item, container, false);
        ImageView imageView = view.findViewById(R.id.img_main);
        playButton = view.findViewById(R.id.play_button);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before preparation finishes are ignored, so playback never starts on an
                // unprepared player.
                if (videoReady) {
                    videoView.start();
                    playButton.setVisibility(View.GONE);
                    defaultPreview.setVisibility(View.GONE);
                }
            }
        });
        videoView = view.findViewById(R.id.video_view);
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (videoReady && videoView.isPlaying()) {
                    videoView.pause();
                    playButton.setVisibility(View.VISIBLE);
                }
                // Always consumes the touch, whether or not the video was playing, so taps never
                // reach views underneath.
                return true;
            }
        });
        defaultPreview = view.findViewById(R.id.default_preview);

        int screenWidth = getScreenWidth();


        // Stretches the video view to the full screen width in pixels; requestLayout then applies
        // the new width.
        videoView.getLayoutParams().width = screenWidth;

        videoView.requestLayout();

        if (mediaItem.isVideo()) {
            playButton.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            playVideo(mediaItem.getUrl(), videoView);
        } else {
            playButton.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            loadImage(mediaItem.getUrl(), imageView);
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (player != null) {
            // Releasing the player frees its resources. Clearing videoReady stops later taps from
            // using the released player.
            player.release();
            player = null;
            videoReady = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only logs; playback itself is driven by onPause and onResume.
        if (isVisibleToUser && (getActivity() != null) && videoView != null) {
            Log.e("test", "resume video by user visible hint");
        } else if ((getActivity() != null) && videoView != null) {
            Log.e("test", "pause video by user visible hint");
        }

    }

    private void loadImage(String url, ImageView imageView) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(getActivity()).load(url);
        // Glide first shows a copy at half the target size while the full image loads.
        requestBuilder.thumbnail(.5f);
        requestBuilder.into(imageView);

    }

    private void playVideo(String url, VideoView videoView) {
        videoView.setVideoURI(Uri.parse(url));
        MediaController mediaController = new MediaController(getActivity());
        // VideoView keeps this 100 ms seek pending until preparation completes. The preview image
        // covers the view until then.
        videoView.seekTo(100);
        defaultPreview.setVisibility(View.VISIBLE);
        videoView.setZOrderMediaOverlay(true);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.d("Nghicv", "onPrepared:" + url);
                defaultPreview.setVisibility(View.GONE);
                // The video restarts from the beginning when it ends, instead of stopping.
                mp.setLooping(true);
                player = mp;
                videoReady = true;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseVideo();
    }

    public void pauseVideo() {
        if (videoView != null) {
            resumePosition = videoView.getCurrentPosition();
            videoView.pause();
            // Only video pages show the play button again; on image pages it stays hidden.
            if (mediaItem.isVideo()) playButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeVideo();
    }

    public void resumeVideo() {
        if (videoView != null) {
            // A saved position of 0 becomes 1 ms before seeking. For example, a page paused before
            // playback began resumes at 1 ms, while a page paused at 4200 ms resumes there.
            if (resumePosition == 0) resumePosition = 1;
            videoView.seekTo(resumePosition);
            videoView.resume();
        }
    }
}
