/*
 * Declares the typed handle for a featured-content row whose entries sit in a vertical
 * LinearLayout below a title bar holding a title and a view-all button. Obtain one by inflating
 * griditem_featuredcontent_vertical_page_layout through the inflate overloads, or by wrapping an
 * inflated root with bind. Overloads without a component argument fill in the default component
 * and forward to the overloads that take one. The concrete subclass locates the four views and
 * passes them to the protected constructor.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Page layout row showing featured content as a vertical list under a title bar. Fields are the
 * views of griditem_featuredcontent_vertical_page_layout that carry an id; nothing is bound
 * through variables.
 */
public abstract class PageLayoutFeaturedContentVerticalBinding extends ViewDataBinding {

    /**
     * A LinearLayout rather than a RecyclerView, so entries appear only as child views that
     * callers add to it.
     */
    @NonNull
    public final android.widget.LinearLayout list;
    @NonNull
    public final android.widget.TextView title;
    @NonNull
    public final android.widget.RelativeLayout titleBar;
    /**
     * Sits in the title bar; click handling has to come from callers, because the binding declares
     * no variables.
     */
    @NonNull
    public final android.widget.Button viewAllButton;

    /**
     * Views arrive in alphabetical order of their ids; the subclass must keep that order so each
     * one lands in the right field.
     */
    protected PageLayoutFeaturedContentVerticalBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout list
        , android.widget.TextView title
        , android.widget.RelativeLayout titleBar
        , android.widget.Button viewAllButton
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.list = list;
        this.title = title;
        this.titleBar = titleBar;
        this.viewAllButton = viewAllButton;
    }

    @NonNull
    public static PageLayoutFeaturedContentVerticalBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component and defers to the four-argument overload.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PageLayoutFeaturedContentVerticalBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout parameters, and the caller adds the
        // returned view itself.
        return ViewDataBinding.<PageLayoutFeaturedContentVerticalBinding>inflateInternal(inflater, R.layout.griditem_featuredcontent_vertical_page_layout, root, attachToRoot, component);
    }

    @NonNull
    public static PageLayoutFeaturedContentVerticalBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PageLayoutFeaturedContentVerticalBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Null parent and false: the row is created detached and without parent layout parameters.
        return ViewDataBinding.<PageLayoutFeaturedContentVerticalBinding>inflateInternal(inflater, R.layout.griditem_featuredcontent_vertical_page_layout, null, false, component);
    }

    public static PageLayoutFeaturedContentVerticalBinding bind(@NonNull View view) {
        // The view must be the root of griditem_featuredcontent_vertical_page_layout, because that
        // layout id is checked.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PageLayoutFeaturedContentVerticalBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of griditem_featuredcontent_vertical_page_layout; the result is cast to this type.
        return (PageLayoutFeaturedContentVerticalBinding) ViewDataBinding.bind(component, view, R.layout.griditem_featuredcontent_vertical_page_layout);
    }
}
