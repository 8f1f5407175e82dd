/*
 * Gives one card of the horizontal list a typed holder for its image and title views and the
 * static ways to create or attach one. The short overloads add DataBindingUtil's default component
 * and forward. The deprecated overloads pass griditem_horizontal_cards_list_item to
 * ViewDataBinding, which builds the binding and gives the two found views to the constructor. The
 * references are final, so a caller can set the image and text directly on them.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * One card of a horizontal card list. Fields are the views of griditem_horizontal_cards_list_item
 * that carry an id; nothing is bound through variables.
 */
public abstract class HorizontalCardListItemBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.ImageView image;
    @NonNull
    public final android.widget.TextView title;

    /**
     * image and title are stored as passed, in field order; _localFieldCount goes to the base
     * class.
     */
    protected HorizontalCardListItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView image
        , android.widget.TextView title
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.image = image;
        this.title = title;
    }

    /**
     * With attachToRoot false the parent only supplies layout params and the card is not added to
     * it.
     */
    @NonNull
    public static HorizontalCardListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HorizontalCardListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<HorizontalCardListItemBinding>inflateInternal(inflater, R.layout.griditem_horizontal_cards_list_item, root, attachToRoot, component);
    }

    @NonNull
    public static HorizontalCardListItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HorizontalCardListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // No parent, so the card's own layout_ attributes are not turned into layout params until
        // it is added somewhere.
        return ViewDataBinding.<HorizontalCardListItemBinding>inflateInternal(inflater, R.layout.griditem_horizontal_cards_list_item, null, false, component);
    }

    public static HorizontalCardListItemBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HorizontalCardListItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of griditem_horizontal_cards_list_item; the result is cast to this type.
        return (HorizontalCardListItemBinding) ViewDataBinding.bind(component, view, R.layout.griditem_horizontal_cards_list_item);
    }
}
