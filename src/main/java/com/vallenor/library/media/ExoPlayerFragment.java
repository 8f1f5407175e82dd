/*
 * Plays a video URL in ExoPlayer, or in preview mode shows only the URL and a play button that
 * opens VideoPlayerActivity. Outside preview, onCreateView builds a frame with the player view at
 * the bottom and the URL text and a spinner above it, plus a player that starts at the saved
 * position. The fields position and playing carry the playback point across pause, resume and
 * saved state: onPause captures them, onResume and onCreateView use them, and onSaveInstanceState
 * stores them. The player exists only between onCreateView and onDestroyView, and only outside
 * preview.
 */
package com.vallenor.library.media;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import com.vallenor.library.Config;
import com.vallenor.library.R;
import com.vallenor.library.VideoPlayerActivity;

/**
 * Plays a video file or stream (anything that is neither YouTube nor an HTML5 player page) through
 * ExoPlayer's player and PlayerView, with its controls; HLS streams (.m3u8) through exoplayer-hls.
 * While the video loads, or when it cannot be played, the address is shown in its place.
 * <p>
 * As a preview (in a detail screen) it does not start by itself: it shows a play button, and a tap
 * opens the video full screen in VideoPlayerActivity.
 */
public class ExoPlayerFragment extends Fragment {
    private static final String ARG_URL = "com.vallenor.library.media.ExoPlayerFragment.ARG_URL";
    private static final String ARG_PREVIEW = "com.vallenor.library.media.ExoPlayerFragment.ARG_PREVIEW";
    private static final String STATE_POSITION = "com.vallenor.library.media.ExoPlayerFragment.STATE_POSITION";
    private static final String STATE_PLAYING = "com.vallenor.library.media.ExoPlayerFragment.STATE_PLAYING";

    private SimpleExoPlayer player;
    private TextView messageView;
    private ProgressBar progressBar;
    private long position;
    /**
     * Starts true so a first showing plays at once; cleared when the video ends.
     */
    private boolean playing = true;

    public static ExoPlayerFragment getInstance(String url, boolean preview) {
        ExoPlayerFragment fragment = new ExoPlayerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putBoolean(ARG_PREVIEW, preview);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final String url = requireArguments().getString(ARG_URL);
        final boolean preview = requireArguments().getBoolean(ARG_PREVIEW);
        // Restores the point reached before the fragment was recreated; with no saved state
        // playback starts at position 0 and plays.
        if (savedInstanceState != null) {
            position = savedInstanceState.getLong(STATE_POSITION);
            playing = savedInstanceState.getBoolean(STATE_PLAYING, true);
        }

        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setBackgroundColor(Color.BLACK);

        messageView = new TextView(inflater.getContext());
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(32, 32, 32, 32);
        // The URL stays visible until the player reports ready, and the same view carries the
        // error message.
        messageView.setText(url);
        root.addView(messageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Preview returns before a player is built, so player and progressBar stay null and the
        // lifecycle methods below skip their work.
        if (preview) {
            ImageView playButton = new ImageView(inflater.getContext());
            playButton.setImageResource(R.drawable.ic_baseline_play_arrow_24);
            playButton.setColorFilter(Color.WHITE);
            playButton.setContentDescription(getString(R.string.podcast_play));
            root.addView(playButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            root.setOnClickListener(v -> {
                Intent intent = new Intent(requireContext(), VideoPlayerActivity.class);
                intent.putExtra(VideoPlayerActivity.VIDEO_URL, url);
                startActivity(intent);
            });
            return root;
        }

        PlayerView playerView = new PlayerView(inflater.getContext());
        // Index 0 puts the player view under the message and the spinner, which the FrameLayout
        // draws later and so on top.
        root.addView(playerView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        progressBar = new ProgressBar(inflater.getContext());
        progressBar.setIndeterminate(true);
        root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        player = new SimpleExoPlayer.Builder(inflater.getContext()).build();
        playerView.setPlayer(player);
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_READY) {
                    messageView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                } else if (state == Player.STATE_ENDED) {
                    position = 0;
                    playing = false;
                }
            }

            @Override
            public void onPlayerError(@NonNull ExoPlaybackException error) {
                progressBar.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(getString(R.string.video_player_error, url));
            }
        });
        // The URL goes through Config.redirect before playing; position, in milliseconds, is where
        // playback starts.
        player.setMediaItem(MediaItem.fromUri(Config.redirect(url)), position);
        player.setPlayWhenReady(playing);
        player.prepare();
        return root;
    }

    @Override
    public void onPause() {
        if (player != null) {
            // After the end the reset made by the listener is kept; reading the player here would
            // store the end position and the play state again.
            if (player.getPlaybackState() != Player.STATE_ENDED) {
                position = player.getCurrentPosition();
                playing = player.getPlayWhenReady();
            }
            player.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only if the video was playing when paused, so a video the user paused stays
        // paused.
        if (player != null && playing) {
            player.play();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These are the values captured in the last onPause or reset at the end, not values read
        // from the player now.
        outState.putLong(STATE_POSITION, position);
        outState.putBoolean(STATE_PLAYING, playing);
    }

    @Override
    public void onDestroyView() {
        if (player != null) {
            // Released with the view, since the player belongs to this view; nulling it makes
            // later lifecycle calls skip it.
            player.release();
            player = null;
        }
        super.onDestroyView();
    }
}
