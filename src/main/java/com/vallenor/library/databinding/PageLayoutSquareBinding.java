/*
 * Exposes the two identified views of griditem_square_page_layout, an image and a title, as final
 * fields. It also offers static factories that either inflate the layout or attach to a root that
 * is already inflated. Each overload without a component argument fills in DataBindingUtil's
 * default component and hands off to its deprecated twin, which does the work through
 * ViewDataBinding. PageLayoutSquareBindingImpl supplies the views by casting the slots that
 * mapBindings fills.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Page layout tile in square style: an image and a title. Fields are the views of
 * griditem_square_page_layout that carry an id; nothing is bound through variables.
 */
public abstract class PageLayoutSquareBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.ImageView itemImage;
    @NonNull
    public final android.widget.TextView itemTitle;

    protected PageLayoutSquareBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView itemImage
        , android.widget.TextView itemTitle
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemImage = itemImage;
        this.itemTitle = itemTitle;
    }

    @NonNull
    public static PageLayoutSquareBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // The root and attachToRoot pair is handed to the inflater: with attachToRoot false, root
        // is used only for layout parameters.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PageLayoutSquareBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates griditem_square_page_layout and returns the binding created for its root view.
        return ViewDataBinding.<PageLayoutSquareBinding>inflateInternal(inflater, R.layout.griditem_square_page_layout, root, attachToRoot, component);
    }

    @NonNull
    public static PageLayoutSquareBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Passes a null parent and false to the inflater, so the caller must add the returned root
        // view to a parent itself.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PageLayoutSquareBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<PageLayoutSquareBinding>inflateInternal(inflater, R.layout.griditem_square_page_layout, null, false, component);
    }

    public static PageLayoutSquareBinding bind(@NonNull View view) {
        // Binds a view that is already inflated from griditem_square_page_layout instead of
        // inflating a new one.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PageLayoutSquareBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of griditem_square_page_layout; the result is cast to this type.
        return (PageLayoutSquareBinding) ViewDataBinding.bind(component, view, R.layout.griditem_square_page_layout);
    }
}
