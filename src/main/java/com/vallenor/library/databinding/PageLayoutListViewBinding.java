/*
 * Declares the typed handle for a list-style row: an icon inside a container, a column of texts
 * holding a title and two subtitles, an arrow and a divider. Obtain one by inflating
 * griditem_listview_page_layout through the inflate overloads, or by wrapping an inflated root
 * with bind. Overloads without a component argument fill in DataBindingUtil's default component
 * and forward to the overloads that take one. The concrete subclass finds the eight views by id
 * and passes them to the protected constructor, which stores each one in a final field.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Page layout row in list style: icon, title, two subtitles, arrow and divider. Fields are the
 * views of griditem_listview_page_layout that carry an id; nothing is bound through variables.
 */
public abstract class PageLayoutListViewBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.ImageView arrow;
    /**
     * Declared as a plain View, so only View methods are available on it without a cast.
     */
    @NonNull
    public final android.view.View divider;
    @NonNull
    public final android.widget.ImageView icon;
    /**
     * A FrameLayout around icon; showing or hiding it affects the icon together with it.
     */
    @NonNull
    public final android.widget.FrameLayout iconContainer;
    @NonNull
    public final android.widget.TextView itemSubTitle1;
    @NonNull
    public final android.widget.TextView itemSubTitle2;
    /**
     * A LinearLayout grouping the title and both subtitles, so it can be shown, hidden or padded
     * as one unit.
     */
    @NonNull
    public final android.widget.LinearLayout itemTexts;
    @NonNull
    public final android.widget.TextView itemTitle;

    /**
     * Views arrive in alphabetical order of their ids; three TextViews and two ImageViews share
     * types, so an order mix-up in a subclass would still compile.
     */
    protected PageLayoutListViewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView arrow
        , android.view.View divider
        , android.widget.ImageView icon
        , android.widget.FrameLayout iconContainer
        , android.widget.TextView itemSubTitle1
        , android.widget.TextView itemSubTitle2
        , android.widget.LinearLayout itemTexts
        , android.widget.TextView itemTitle
        ) {
        // _localFieldCount sets how many observable fields the base class watches.
        super(_bindingComponent, _root, _localFieldCount);
        this.arrow = arrow;
        this.divider = divider;
        this.icon = icon;
        this.iconContainer = iconContainer;
        this.itemSubTitle1 = itemSubTitle1;
        this.itemSubTitle2 = itemSubTitle2;
        this.itemTexts = itemTexts;
        this.itemTitle = itemTitle;
    }

    @NonNull
    public static PageLayoutListViewBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default component and defers to the four-argument overload.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PageLayoutListViewBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout parameters, and the caller must add
        // the returned root view itself.
        return ViewDataBinding.<PageLayoutListViewBinding>inflateInternal(inflater, R.layout.griditem_listview_page_layout, root, attachToRoot, component);
    }

    @NonNull
    public static PageLayoutListViewBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PageLayoutListViewBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Null parent and false, so the row is created detached and without parent layout
        // parameters.
        return ViewDataBinding.<PageLayoutListViewBinding>inflateInternal(inflater, R.layout.griditem_listview_page_layout, null, false, component);
    }

    public static PageLayoutListViewBinding bind(@NonNull View view) {
        // The view must be the root of griditem_listview_page_layout, because that layout id is
        // checked.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PageLayoutListViewBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of griditem_listview_page_layout; the result is cast to this type.
        return (PageLayoutListViewBinding) ViewDataBinding.bind(component, view, R.layout.griditem_listview_page_layout);
    }
}
