/*
 * Declares the typed handle for the image row layout and the ways to obtain one. Each inflate
 * overload either fills in the default binding component or passes its own component on to
 * inflateInternal with listitem_generic_image. The bind overloads wrap a view that has already
 * been inflated. A concrete subclass looks up the views and hands them in through the protected
 * constructor.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Generic row with an image, a title and two description lines. Fields are the views of
 * listitem_generic_image that carry an id; nothing is bound through variables.
 */
public abstract class ItemImageBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.TextView itemDescription1;
    @NonNull
    public final android.widget.TextView itemDescription2;
    @NonNull
    public final android.widget.ImageView itemImage;
    @NonNull
    public final android.widget.TextView itemTitle;

    /**
     * Subclasses pass in the views they located in the layout; the fields are final, so each one
     * refers to the same view for the life of the binding.
     */
    protected ItemImageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView itemDescription1
        , android.widget.TextView itemDescription2
        , android.widget.ImageView itemImage
        , android.widget.TextView itemTitle
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemDescription1 = itemDescription1;
        this.itemDescription2 = itemDescription2;
        this.itemImage = itemImage;
        this.itemTitle = itemTitle;
    }

    @NonNull
    public static ItemImageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Fills in the default component and defers to the four-argument overload.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemImageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout parameters, and the caller must add
        // the returned root view itself.
        return ViewDataBinding.<ItemImageBinding>inflateInternal(inflater, R.layout.listitem_generic_image, root, attachToRoot, component);
    }

    @NonNull
    public static ItemImageBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemImageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false, so the row is created detached and without layout
        // parameters from any parent.
        return ViewDataBinding.<ItemImageBinding>inflateInternal(inflater, R.layout.listitem_generic_image, null, false, component);
    }

    public static ItemImageBinding bind(@NonNull View view) {
        // The view must already have been inflated from listitem_generic_image, because the layout
        // id is checked against it.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemImageBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of listitem_generic_image; the result is cast to this type.
        return (ItemImageBinding) ViewDataBinding.bind(component, view, R.layout.listitem_generic_image);
    }
}
