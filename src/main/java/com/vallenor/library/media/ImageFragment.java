/*
 * Shows one image loaded by Glide, filling the view with a chosen scale type, and optionally opens
 * ImageViewerActivity on tap. getInstance stores the URL, the tap choice and the scale type's name
 * in the arguments, and onCreateView reads them back to build the ImageView.
 */
package com.vallenor.library.media;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallenor.library.ImageViewerActivity;
import com.vallenor.library.R;

/**
 * Shows one image in the media area of a detail screen. With openViewer, a tap opens it full screen
 * in ImageViewerActivity.
 */
public class ImageFragment extends Fragment {
    private static final String ARG_URL = "com.vallenor.library.media.ImageFragment.ARG_URL";
    private static final String ARG_OPEN_VIEWER = "com.vallenor.library.media.ImageFragment.ARG_OPEN_VIEWER";
    private static final String ARG_SCALE_TYPE = "com.vallenor.library.media.ImageFragment.ARG_SCALE_TYPE";

    public static ImageFragment getInstance(String url, boolean openViewer, ImageView.ScaleType scaleType) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putBoolean(ARG_OPEN_VIEWER, openViewer);
        // A Bundle holds the enum as its name; a null scale type is stored as CENTER_CROP.
        args.putString(ARG_SCALE_TYPE, (scaleType != null ? scaleType : ImageView.ScaleType.CENTER_CROP).name());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        final String url = args.getString(ARG_URL);
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // valueOf turns the stored name back into the enum, falling back to CENTER_CROP if the key
        // is missing.
        imageView.setScaleType(ImageView.ScaleType.valueOf(args.getString(ARG_SCALE_TYPE, ImageView.ScaleType.CENTER_CROP.name())));
        imageView.setAdjustViewBounds(true);
        // Glide.with(this) ties the load to this fragment's lifecycle; the placeholder shows until
        // the image arrives, which then cross-fades in.
        Glide.with(this)
                .load(url)
                .placeholder(R.drawable.image_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
        // Without openViewer the image gets no click listener and does not react to taps.
        if (args.getBoolean(ARG_OPEN_VIEWER)) {
            imageView.setOnClickListener(v -> ImageViewerActivity.showImage(requireActivity(), url, null));
        }
        return imageView;
    }
}
