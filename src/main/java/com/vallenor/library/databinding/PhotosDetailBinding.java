/*
 * Exposes the two identified views of fragment_photos_grid, a RecyclerView and a ProgressBar, as
 * final fields. Its static factories either inflate the layout or bind to a root that is already
 * inflated. Overloads without a component fill in DataBindingUtil's default and hand off to the
 * deprecated versions, which work through ViewDataBinding. PhotosDetailBindingImpl fills the
 * fields from the slots mapBindings produces.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Photo grid of PhotosAlbumFragment; the fragment looks its views up by id. Fields are the views
 * of fragment_photos_grid that carry an id; nothing is bound through variables.
 */
public abstract class PhotosDetailBinding extends ViewDataBinding {

    /**
     * The view with id content, typed as RecyclerView; changing its type in the layout means
     * changing this field and the constructor parameter together.
     */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView content;
    @NonNull
    public final android.widget.ProgressBar waitSpinnerProgressBar;

    /**
     * Parameter order must match what PhotosDetailBindingImpl passes: content, then
     * waitSpinnerProgressBar.
     */
    protected PhotosDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView content
        , android.widget.ProgressBar waitSpinnerProgressBar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.content = content;
        this.waitSpinnerProgressBar = waitSpinnerProgressBar;
    }

    @NonNull
    public static PhotosDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only supplies layout parameters.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PhotosDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates fragment_photos_grid and returns the binding made for its root view.
        return ViewDataBinding.<PhotosDetailBinding>inflateInternal(inflater, R.layout.fragment_photos_grid, root, attachToRoot, component);
    }

    @NonNull
    public static PhotosDetailBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // No parent and no attach, so the caller places the returned root.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PhotosDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<PhotosDetailBinding>inflateInternal(inflater, R.layout.fragment_photos_grid, null, false, component);
    }

    public static PhotosDetailBinding bind(@NonNull View view) {
        // Binds an existing fragment_photos_grid root instead of inflating a new one.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PhotosDetailBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of fragment_photos_grid; the result is cast to this type.
        return (PhotosDetailBinding) ViewDataBinding.bind(component, view, R.layout.fragment_photos_grid);
    }
}
