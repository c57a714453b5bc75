/*
 * Wraps one ExoPlayer instance bound to an ExPlayerView, creating it lazily in initializePlayer
 * and loading a URI in play. The activity lifecycle callbacks are mapped onto it in one of two
 * ways. Above SDK 23 the player lives across pause and stop and is only paused. At 23 and below,
 * onPause releases it after saving the position, and onResume rebuilds it and reloads the
 * remembered item at that position. play, onStart, onStop and the later branch of onPause use
 * player without a null check, so initializePlayer must run first.
 */
package com.garbelix.photoselector.util;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.Util;

import java.util.List;

public class ExPlayerHelper {

    private static final String TAG = "ExPlayerHelper";
    private Context context;
    private ExPlayerView playerView;
    private SimpleExoPlayer player;
    private MediaItem mediaItem;
    /**
     * Position saved by releasePlayer and passed back to setMediaItem in onResume after the player
     * has been rebuilt.
     */
    private long playbackPosition;

    private OnPlayerListener listener;
    public ExPlayerHelper(Context context,ExPlayerView playerView, OnPlayerListener listener) {
        this.context = context;
        this.playerView = playerView;
        this.listener = listener;
    }

    /**
     * Does work only while no player exists, so repeated calls keep the current instance. It
     * returns true in every case. With setPlayWhenReady(true), playback starts as soon as a
     * prepared item is ready. Previous, next, rewind and fast-forward buttons are hidden, and
     * controller visibility changes are passed on to the listener.
     */
    public boolean initializePlayer() {

        if (player == null) {
            player = new SimpleExoPlayer.Builder(getContext()).build();
            // Passing true lets the player manage audio focus for the default attributes.
            player.setAudioAttributes(AudioAttributes.DEFAULT, true);
            player.addListener(new ComponentListener(listener));
            player.setPlayWhenReady(true);

            playerView.setShowPreviousButton(false);
            playerView.setShowNextButton(false);
            playerView.setShowRewindButton(false);
            playerView.setShowFastForwardButton(false);
            playerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
                @Override
                public void onVisibilityChange(int visibility) {
                    if (listener != null){
                        listener.onControllerVisibilityChange(visibility);
                    }
                }
            });

            playerView.setPlayer(player);

        }

        return true;
    }

    /**
     * Replaces whatever item was loaded. The item is kept in mediaItem so that onResume can reload
     * it after a release.
     */
    public void play(Uri uri){
        mediaItem = MediaItem.fromUri(uri);
        player.setMediaItem(mediaItem);
        player.prepare();
        player.play();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Acts only above SDK 23. At 23 and below the player was released in onPause and is rebuilt in
     * onResume instead.
     */
    public void onStart() {
        if (Util.SDK_INT > 23) {
            if (playerView != null){
                playerView.onResume();
            }
            player.play();
        }
    }

    /**
     * Above SDK 23 with a live player it just resumes. Otherwise it rebuilds through
     * initializePlayer and reloads the remembered item at playbackPosition. No play call is needed
     * there, because playWhenReady is already true.
     */
    public void onResume() {
        if (Util.SDK_INT > 23 && player != null) {
            if (playerView != null){
                playerView.onResume();
            }
            player.play();
        }else{
            initializePlayer();
            // The count check skips reloading when the existing player still holds an item.
            if (mediaItem != null && player.getMediaItemCount() == 0) {
                player.setMediaItem(mediaItem, playbackPosition);
                player.prepare();
            }
            if (playerView != null){
                playerView.onResume();
            }
        }
    }

    /**
     * At SDK 23 and below the player is fully released here. Above it, the player is only paused
     * so that onStart or onResume can continue without reloading.
     */
    public void onPause() {
        if (Util.SDK_INT <= 23) {
            if (playerView != null){
                playerView.onPause();
            }
            releasePlayer();
        }else{
            if (playerView != null){
                playerView.onPause();
            }
            player.pause();
        }
    }

    /**
     * Above SDK 23 this pauses again, matching onStart's resume.
     */
    public void onStop() {
        if (Util.SDK_INT > 23) {
            if (playerView != null){
                playerView.onPause();
            }
            player.pause();
        }
    }

    protected void releasePlayer() {
        if (player != null) {
            // The position must be read before release, because the player cannot be queried
            // afterwards. Setting player to null lets initializePlayer build a new one.
            playbackPosition = player.getCurrentPosition();
            player.release();
            player = null;
        }
    }

    public void onDestroy(){
        // Overlay children are removed before the player is released.
        if(playerView!=null&&playerView.getOverlayFrameLayout()!=null){
            playerView.getOverlayFrameLayout().removeAllViews();
        }
        releasePlayer();
    }

    public interface OnPlayerListener {
        void onReady();
        void onControllerVisibilityChange(int visibility);
    }

    /**
     * Adapts Player.Listener to OnPlayerListener, logging errors and ignoring cues and metadata.
     */
    private class ComponentListener implements Player.Listener {
        private OnPlayerListener listener;

        public ComponentListener(OnPlayerListener listener) {
            this.listener = listener;
        }

        // Player.Listener implementation

        public void onPlayerError(ExoPlaybackException e) {
            Log.e(TAG, "onPlayerError", e);
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            // Fires on every entry into STATE_READY, for example after prepare and again after
            // each rebuffer.
            if (state == Player.STATE_READY){
                if (listener != null) {
                    listener.onReady();
                }
            }
        }

        @Override
        public void onCues(List<Cue> cues) {

        }

        @Override
        public void onMetadata(Metadata metadata) {

        }
    }
}
