/*
 * Each player builds its own cover ImageView and play label when it is constructed. It creates a
 * VideoView only while playing, inserting it beneath them at index 0, and stopVideo tears that
 * view down and shows the cover again. A single static field holds the player that plays, so
 * starting one player stops the other, and the static methods act on that one player. When both
 * width and height ratios are set, the height is fixed from the measured width.
 */
package com.evlato.liuda.utils.videoPlayers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.evlato.liuda.control.ImageLoadCenter;

/**
 * Inline video player for list rows and detail pages: shows the cover picture with a play
 * button; a tap (or startVideo) plays the video in place. One video plays at a time; the static
 * calls stop, pause or release the one that plays.
 */
public class WqVideoPlayerShow extends FrameLayout {

    /**
     * The player that last started. It is shared by every instance and read and written with no
     * locking.
     */
    private static WqVideoPlayerShow currentPlayer = null;

    private ImageView coverView;
    private TextView playButton;
    /**
     * Null while idle; the click handler uses its presence to choose between starting a video and
     * pausing or resuming one.
     */
    private VideoView videoView = null;
    /**
     * Empty means there is no video, and startVideo then does nothing.
     */
    private String currentUrl = "";
    private String title = "";
    /**
     * While either ratio is zero, measuring is left to the parent.
     */
    private int widthRatio = 0;
    private int heightRatio = 0;

    public WqVideoPlayerShow(Context context) {
        super(context);
        init(context);
    }

    public WqVideoPlayerShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cover is added first and the label second, so the label draws on top; the VideoView
        // later goes in at index 0, beneath both.
        addView(coverView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playButton = new TextView(context);
        playButton.setText("播放");
        playButton.setTextColor(Color.WHITE);
        playButton.setBackgroundColor(Color.parseColor("#99000000"));
        playButton.setPadding(30, 15, 30, 15);
        addView(playButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no video starts one. Otherwise it toggles pause and the label's
                // visibility, keeping the same VideoView and its position.
                if (videoView == null) {
                    startVideo();
                } else if (videoView.isPlaying()) {
                    videoView.pause();
                    playButton.setVisibility(VISIBLE);
                } else {
                    videoView.start();
                    playButton.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * Sets the video and its cover; screen is the display mode (1: in a list), title its title.
     */
    public void setVideo(String url, String pic, int screen, String title) {
        // Rebinding the player that plays also clears the shared field, so later static calls do
        // not act on this player's new video.
        if (currentPlayer == this) {
            releaseAllVideos();
        } else {
            stopVideo();
        }
        this.currentUrl = url == null ? "" : url;
        this.title = title;
        // The cover loads even when url is empty, so the view can show a picture with no playable
        // video.
        ImageLoadCenter.getInstance().loadPlainImage(pic, coverView);
    }

    public void startVideo() {
        if (currentUrl.equals("")) {
            return;
        }
        // Stops the other instance first, so at most one VideoView exists across all players.
        if (currentPlayer != null && currentPlayer != this) {
            currentPlayer.stopVideo();
        }
        currentPlayer = this;
        // Clears any earlier VideoView of this player and shows the cover and label, which the
        // last lines below hide again.
        stopVideo();
        videoView = new VideoView(getContext());
        // Index 0 puts the video below the cover and label, which are then hidden.
        addView(videoView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion the view returns to its cover, but currentPlayer still points here
                // until another player starts or releaseAllVideos runs.
                stopVideo();
            }
        });
        videoView.setVideoURI(Uri.parse(currentUrl));
        videoView.start();
        coverView.setVisibility(GONE);
        playButton.setVisibility(GONE);
    }

    private void stopVideo() {
        if (videoView != null) {
            videoView.stopPlayback();
            removeView(videoView);
            videoView = null;
        }
        // The cover and label show after every stop, even when nothing was playing.
        coverView.setVisibility(VISIBLE);
        playButton.setVisibility(VISIBLE);
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setWidthRatio(int widthRatio) {
        this.widthRatio = widthRatio;
        requestLayout();
    }

    public void setHeightRatio(int heightRatio) {
        this.heightRatio = heightRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (widthRatio > 0 && heightRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, width 1080 with a 16:9 ratio gives 1080 * 9 / 16 = 607.5, truncated to
            // 607 px. This exact height replaces the parent's height spec.
            int height = (int) (width * 1f * heightRatio / widthRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The player has no full-screen mode to leave, so back is never consumed here: the playing
     * video is stopped and false lets the screen handle back.
     */
    public static boolean backPress() {
        // Stopping here frees the player before the screen goes on to handle back.
        releaseAllVideos();
        return false;
    }

    public static void releaseAllVideos() {
        if (currentPlayer != null) {
            currentPlayer.stopVideo();
            // Clearing the field means later static calls see no player.
            currentPlayer = null;
        }
    }

    public static void pauseAll() {
        // Pausing keeps the VideoView, so a tap on the player resumes from the same spot.
        if (currentPlayer != null && currentPlayer.videoView != null && currentPlayer.videoView.isPlaying()) {
            currentPlayer.videoView.pause();
            currentPlayer.playButton.setVisibility(VISIBLE);
        }
    }

    /**
     * A list scrolled: the playing video stops once its row is off the screen.
     */
    public static void onListScroll() {
        // getGlobalVisibleRect returns false once no part of the player is on screen; a partly
        // visible row keeps playing.
        if (currentPlayer != null && !currentPlayer.getGlobalVisibleRect(new Rect())) {
            releaseAllVideos();
        }
    }
}
