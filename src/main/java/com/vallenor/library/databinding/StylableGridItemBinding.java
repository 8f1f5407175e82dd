/*
 * Gives typed access to the image and title views of the listitem_generic_grid layout. Every
 * static inflate and bind overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind
 * with that layout id, and these return the concrete subclass with both fields filled. Callers
 * then read itemImage and itemTitle directly. The overloads that take no component pass
 * DataBindingUtil's default component.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Generic grid tile. Fields are the views of listitem_generic_grid that carry an id; nothing is
 * bound through variables.
 */
public abstract class StylableGridItemBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.ImageView itemImage;
    @NonNull
    public final android.widget.TextView itemTitle;

    /**
     * Receives views that the subclass has already found and cast. _localFieldCount is the number
     * of observed fields and goes up to ViewDataBinding unchanged.
     */
    protected StylableGridItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView itemImage
        , android.widget.TextView itemTitle
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemImage = itemImage;
        this.itemTitle = itemTitle;
    }

    /**
     * A non-null root supplies layout parameters. With attachToRoot true, the tile is also added
     * to that root, as LayoutInflater does.
     */
    @NonNull
    public static StylableGridItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static StylableGridItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<StylableGridItemBinding>inflateInternal(inflater, R.layout.listitem_generic_grid, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and no attachment, so the layout_* attributes of the tile's root are
     * not applied until it is added to a parent.
     */
    @NonNull
    public static StylableGridItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static StylableGridItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<StylableGridItemBinding>inflateInternal(inflater, R.layout.listitem_generic_grid, null, false, component);
    }

    /**
     * Wraps a view already inflated from listitem_generic_grid instead of inflating a new one.
     */
    public static StylableGridItemBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static StylableGridItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of listitem_generic_grid; the result is cast to this type.
        return (StylableGridItemBinding) ViewDataBinding.bind(component, view, R.layout.listitem_generic_grid);
    }
}
