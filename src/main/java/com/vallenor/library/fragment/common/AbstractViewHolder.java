package com.vallenor.library.fragment.common;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallenor.library.R;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.view.HideOnFailGlideTarget;

/**
 * Base view holder of the app's lists: it keeps the row's data binding (null when the holder was
 * built from a plain view) and listens to clicks on the whole row.
 */
public class AbstractViewHolder<VDB extends ViewDataBinding> extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected final VDB binding;

    public AbstractViewHolder(@NonNull View itemView) {
        super(itemView);
        this.binding = null;
        itemView.setOnClickListener(this);
    }

    public AbstractViewHolder(@NonNull VDB binding) {
        super(binding.getRoot());
        this.binding = binding;
        itemView.setOnClickListener(this);
    }

    public VDB getBinding() {
        return binding;
    }

    /**
     * Subclasses act on the click; the base does nothing.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Loads the image into the view with the fragment's lifecycle, cropped to the view with small
     * rounded corners. A blank URL, or one that fails to load, hides the view.
     */
    protected void loadImage(Fragment fragment, String url, ImageView imageView) {
        if (StringUtils.isBlank(url)) {
            Glide.with(fragment).clear(imageView);
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        Glide.with(fragment)
                .load(url)
                .placeholder(R.drawable.image_small_rounder_placeholder)
                .transform(ThemeHelper.getCenterCropTransformation(), ThemeHelper.getSmallRoundedCornersTransformation())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(new HideOnFailGlideTarget(imageView));
    }
}
