/*
 * Gives griditem_thumbnail_page_layout a binding type without view fields, since the Impl tracks
 * no ids in that layout. Its static factories inflate the layout or bind a root that is already
 * inflated. Overloads that omit the component use DataBindingUtil's default and hand off to the
 * deprecated versions, which call ViewDataBinding.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Page layout tile in thumbnail style. Fields are the views of griditem_thumbnail_page_layout that
 * carry an id; nothing is bound through variables.
 */
public abstract class PageLayoutThumbnailBinding extends ViewDataBinding {

    protected PageLayoutThumbnailBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        // Only root and observed-field count exist, and both go to ViewDataBinding.
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static PageLayoutThumbnailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root is used only for layout parameters.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PageLayoutThumbnailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates griditem_thumbnail_page_layout and returns the binding created for its root.
        return ViewDataBinding.<PageLayoutThumbnailBinding>inflateInternal(inflater, R.layout.griditem_thumbnail_page_layout, root, attachToRoot, component);
    }

    @NonNull
    public static PageLayoutThumbnailBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // The parent is null and attach is false, so adding the root to a parent is left to the
        // caller.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PageLayoutThumbnailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<PageLayoutThumbnailBinding>inflateInternal(inflater, R.layout.griditem_thumbnail_page_layout, null, false, component);
    }

    public static PageLayoutThumbnailBinding bind(@NonNull View view) {
        // Binds a view that is already inflated from griditem_thumbnail_page_layout instead of
        // inflating a new one.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PageLayoutThumbnailBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of griditem_thumbnail_page_layout; the result is cast to this type.
        return (PageLayoutThumbnailBinding) ViewDataBinding.bind(component, view, R.layout.griditem_thumbnail_page_layout);
    }
}
