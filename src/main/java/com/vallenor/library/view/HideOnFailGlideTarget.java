/*
 * A Glide target that puts the loaded drawable into its ImageView and sets the view to GONE when
 * loading fails. setResource never changes visibility, so a later successful load does not show
 * the view again.
 */
package com.vallenor.library.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.ImageViewTarget;

public class HideOnFailGlideTarget extends ImageViewTarget<Drawable> {
    public HideOnFailGlideTarget(ImageView view) {
        super(view);
    }

    @Override
    protected void setResource(@Nullable Drawable resource) {
        this.view.setImageDrawable(resource);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        this.view.setVisibility(View.GONE);
    }
}
