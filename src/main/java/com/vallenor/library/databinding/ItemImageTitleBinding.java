/*
 * Declares the typed handle for a row holding an image, a title, a description, an arrow, a
 * divider and a ConstraintLayout content area. Obtain one through inflate, which goes through
 * inflateInternal with listitem_generic_image_title, or through bind on a view that has already
 * been inflated. Overloads without a component argument fill in DataBindingUtil's default
 * component and forward to the deprecated overloads that take one. The concrete subclass locates
 * the six views and supplies them through the protected constructor.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Base for listitem_generic_image_title, a row with an image, a title, one description line, an
 * arrow and a divider. It declares no variables.
 */
public abstract class ItemImageTitleBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.ImageView arrow;
    /**
     * Typed as ConstraintLayout, so callers can adjust its constraints directly.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout cardContent;
    /**
     * Declared as a plain View, so only View methods are available on it without a cast.
     */
    @NonNull
    public final android.view.View divider;
    @NonNull
    public final android.widget.TextView itemDescription;
    @NonNull
    public final android.widget.ImageView itemImage;
    @NonNull
    public final android.widget.TextView itemTitle;

    /**
     * Takes the six views in alphabetical order of their ids; a subclass must pass them in exactly
     * this order, or the wrong view ends up in each field.
     */
    protected ItemImageTitleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView arrow
        , androidx.constraintlayout.widget.ConstraintLayout cardContent
        , android.view.View divider
        , android.widget.TextView itemDescription
        , android.widget.ImageView itemImage
        , android.widget.TextView itemTitle
        ) {
        // _localFieldCount tells the base class how many observable fields to watch.
        super(_bindingComponent, _root, _localFieldCount);
        this.arrow = arrow;
        this.cardContent = cardContent;
        this.divider = divider;
        this.itemDescription = itemDescription;
        this.itemImage = itemImage;
        this.itemTitle = itemTitle;
    }

    @NonNull
    public static ItemImageTitleBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemImageTitleBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout parameters, and the caller must add
        // the returned root view itself.
        return ViewDataBinding.<ItemImageTitleBinding>inflateInternal(inflater, R.layout.listitem_generic_image_title, root, attachToRoot, component);
    }

    @NonNull
    public static ItemImageTitleBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemImageTitleBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Null parent and false: the row is created detached, which suits cases where a container
        // adds the view later.
        return ViewDataBinding.<ItemImageTitleBinding>inflateInternal(inflater, R.layout.listitem_generic_image_title, null, false, component);
    }

    public static ItemImageTitleBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is passed straight to ViewDataBinding.bind and may be null.
     */
    @Deprecated
    public static ItemImageTitleBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of listitem_generic_image_title; the result is cast to this type.
        return (ItemImageTitleBinding) ViewDataBinding.bind(component, view, R.layout.listitem_generic_image_title);
    }
}
