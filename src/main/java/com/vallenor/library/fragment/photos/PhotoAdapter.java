/*
 * Creates the view holders for the album list. Each row is inflated from the item_image layout and
 * wrapped in a PhotosHolder. The items and the fragment field come from AbstractAreaItemsAdapter.
 */
package com.vallenor.library.fragment.photos;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.area.PhotoAlbumArea;
import com.vallenor.library.area.PhotosArea;
import com.vallenor.library.databinding.ItemImageBinding;
import com.vallenor.library.fragment.common.AbstractAreaItemsAdapter;

/**
 * Rows of the album list, one {@link PhotosHolder} per album.
 */
public class PhotoAdapter extends AbstractAreaItemsAdapter<PhotoAlbumArea, PhotosArea, PhotosHolder, PhotosFragment> {

    public PhotoAdapter(PhotosFragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public PhotosHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent but not attached, because RecyclerView adds it
        // itself.
        ItemImageBinding binding = ItemImageBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new PhotosHolder(binding, fragment);
    }
}
