/*
 * Declares the typed handle for a featured-content row: a title bar with a title and a view-all
 * button, a banner inside a container, and a horizontal RecyclerView. Obtain one by inflating
 * griditem_featuredcontent_horizontal_page_layout through the inflate overloads, or by wrapping an
 * inflated root with bind. Overloads without a component argument fill in the default one and
 * forward to the overloads that take one. The concrete subclass finds each view by id and hands
 * all six to the protected constructor, which stores them in final fields.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Page layout row showing featured content as a horizontal list under an optional banner. Fields
 * are the views of griditem_featuredcontent_horizontal_page_layout that carry an id; nothing is
 * bound through variables.
 */
public abstract class PageLayoutFeaturedContentHorizontalBinding extends ViewDataBinding {

    /**
     * Sits inside bannerContainer; showing or hiding the container controls both.
     */
    @NonNull
    public final android.widget.ImageView banner;
    @NonNull
    public final android.widget.FrameLayout bannerContainer;
    /**
     * Typed as RecyclerView despite its name, so its items come from whatever adapter and layout
     * manager callers set on it.
     */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView horizontalViewPager;
    @NonNull
    public final android.widget.TextView title;
    @NonNull
    public final android.widget.RelativeLayout titleBar;
    /**
     * A Button in the title bar; click handling has to be attached by the caller, because the
     * binding declares no variables.
     */
    @NonNull
    public final android.widget.Button viewAllButton;

    /**
     * Views arrive in alphabetical order of their ids; a subclass that swaps two arguments of the
     * same type would still compile but fill the wrong fields.
     */
    protected PageLayoutFeaturedContentHorizontalBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView banner
        , android.widget.FrameLayout bannerContainer
        , androidx.recyclerview.widget.RecyclerView horizontalViewPager
        , android.widget.TextView title
        , android.widget.RelativeLayout titleBar
        , android.widget.Button viewAllButton
        ) {
        // _localFieldCount sets how many observable fields the base class watches.
        super(_bindingComponent, _root, _localFieldCount);
        this.banner = banner;
        this.bannerContainer = bannerContainer;
        this.horizontalViewPager = horizontalViewPager;
        this.title = title;
        this.titleBar = titleBar;
        this.viewAllButton = viewAllButton;
    }

    @NonNull
    public static PageLayoutFeaturedContentHorizontalBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component and defers to the four-argument overload.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PageLayoutFeaturedContentHorizontalBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout parameters, and the caller must add
        // the returned root view itself.
        return ViewDataBinding.<PageLayoutFeaturedContentHorizontalBinding>inflateInternal(inflater, R.layout.griditem_featuredcontent_horizontal_page_layout, root, attachToRoot, component);
    }

    @NonNull
    public static PageLayoutFeaturedContentHorizontalBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PageLayoutFeaturedContentHorizontalBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Null parent and false, so the row is created unattached and without parent layout
        // parameters.
        return ViewDataBinding.<PageLayoutFeaturedContentHorizontalBinding>inflateInternal(inflater, R.layout.griditem_featuredcontent_horizontal_page_layout, null, false, component);
    }

    public static PageLayoutFeaturedContentHorizontalBinding bind(@NonNull View view) {
        // Fills in the default component; the view must be the root of this layout.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PageLayoutFeaturedContentHorizontalBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of griditem_featuredcontent_horizontal_page_layout; the result is cast to this type.
        return (PageLayoutFeaturedContentHorizontalBinding) ViewDataBinding.bind(component, view, R.layout.griditem_featuredcontent_horizontal_page_layout);
    }
}
