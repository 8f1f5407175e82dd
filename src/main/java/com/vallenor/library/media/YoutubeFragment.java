package com.vallenor.library.media;

/**
 * Plays a YouTube video, by its id, in YouTube's embedded web player (see HTML5VideoFragment),
 * starting at startSeconds.
 */
public class YoutubeFragment extends HTML5VideoFragment {

    public static YoutubeFragment getInstance(String videoId) {
        return getInstance(videoId, 0);
    }

    public static YoutubeFragment getInstance(String videoId, int startSeconds) {
        YoutubeFragment fragment = new YoutubeFragment();
        String playerUrl = "https://www.youtube.com/embed/" + videoId + "?autoplay=1&playsinline=1&rel=0"
                + (startSeconds > 0 ? "&start=" + startSeconds : "");
        fragment.setArguments(playerArguments(playerUrl));
        return fragment;
    }
}
