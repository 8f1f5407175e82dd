/*
 * Declares the typed handle for one entry of a vertical featured-content list, with no view fields
 * at all. Callers reach its content only through the root view held by the base class. Obtain one
 * by inflating griditem_featuredcontent_vertical_item_layout through the inflate overloads, or by
 * wrapping an inflated root with bind. Overloads without a component argument fill in the default
 * component and forward to the overloads that take one.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * One entry of a vertical featured content list. Fields are the views of
 * griditem_featuredcontent_vertical_item_layout that carry an id; nothing is bound through
 * variables.
 */
public abstract class PageLayoutFeaturedContentVerticalItemBinding extends ViewDataBinding {

    /**
     * Takes no views, because the binding exposes none; subclasses pass only the component, the
     * root and the field count.
     */
    protected PageLayoutFeaturedContentVerticalItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static PageLayoutFeaturedContentVerticalItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component and defers to the four-argument overload.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PageLayoutFeaturedContentVerticalItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout parameters, and the caller adds the
        // returned view itself.
        return ViewDataBinding.<PageLayoutFeaturedContentVerticalItemBinding>inflateInternal(inflater, R.layout.griditem_featuredcontent_vertical_item_layout, root, attachToRoot, component);
    }

    @NonNull
    public static PageLayoutFeaturedContentVerticalItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PageLayoutFeaturedContentVerticalItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Null parent and false, so the entry is created detached, for example before being added
        // to a vertical list.
        return ViewDataBinding.<PageLayoutFeaturedContentVerticalItemBinding>inflateInternal(inflater, R.layout.griditem_featuredcontent_vertical_item_layout, null, false, component);
    }

    public static PageLayoutFeaturedContentVerticalItemBinding bind(@NonNull View view) {
        // The view must be the root of griditem_featuredcontent_vertical_item_layout, because that
        // layout id is checked.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PageLayoutFeaturedContentVerticalItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of griditem_featuredcontent_vertical_item_layout; the result is cast to this type.
        return (PageLayoutFeaturedContentVerticalItemBinding) ViewDataBinding.bind(component, view, R.layout.griditem_featuredcontent_vertical_item_layout);
    }
}
