/*
 * Pull-to-refresh list of an area's videos whose rows come from a VideoAdapter; newInstance passes
 * the caller's bundle through unchanged as the fragment arguments.
 */
package com.vallenor.library.fragment.videos;

import android.os.Bundle;

import androidx.databinding.ViewDataBinding;

import com.vallenor.library.area.VideosArea;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.fragment.common.StylableAbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.Video;

/**
 * Pull-to-refresh list of the videos of an area; a tap opens the video's detail.
 */
public class VideosFragment extends StylableAbstractPullToRefreshListAreaFragment<Video, VideosArea, VideosFragment, AreaItemHolder<Video, ? extends ViewDataBinding, VideoAdapter, VideosFragment>> {

    public static VideosFragment newInstance(Bundle args) {
        VideosFragment fragment = new VideosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected VideoAdapter createAdapter(Bundle savedInstanceState) {
        // Takes nothing from savedInstanceState; the adapter only needs this fragment.
        return new VideoAdapter(this);
    }
}
