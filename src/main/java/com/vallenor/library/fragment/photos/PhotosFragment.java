package com.vallenor.library.fragment.photos;

import android.os.Bundle;

import com.vallenor.library.area.PhotoAlbumArea;
import com.vallenor.library.area.PhotosArea;
import com.vallenor.library.fragment.common.AbstractPullToRefreshListAreaFragment;

/**
 * Pull-to-refresh list of the photo albums of an area; a tap opens the album's photo grid.
 */
public class PhotosFragment extends AbstractPullToRefreshListAreaFragment<PhotoAlbumArea, PhotosArea, PhotosFragment, PhotosHolder> {

    public static PhotosFragment newInstance(Bundle args) {
        PhotosFragment fragment = new PhotosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected PhotoAdapter createAdapter(Bundle savedInstanceState) {
        return new PhotoAdapter(this);
    }
}
