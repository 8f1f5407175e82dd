/*
 * Gives the horizontal card list layout a binding object with no view fields, only the root, and
 * the static ways to create or attach one. The short overloads add DataBindingUtil's default
 * component and forward. The deprecated overloads pass griditem_horizontal_cards_list to
 * ViewDataBinding, which builds the binding. Callers reach the layout through getRoot().
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Horizontal list of cards. Fields are the views of griditem_horizontal_cards_list that carry an
 * id; nothing is bound through variables.
 */
public abstract class HorizontalCardListBinding extends ViewDataBinding {

    /**
     * Takes only the base arguments, since no child view is held.
     */
    protected HorizontalCardListBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * Inflates under root; with attachToRoot false the parent only supplies layout params.
     */
    @NonNull
    public static HorizontalCardListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HorizontalCardListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Both inflate paths that take a parent end here.
        return ViewDataBinding.<HorizontalCardListBinding>inflateInternal(inflater, R.layout.griditem_horizontal_cards_list, root, attachToRoot, component);
    }

    @NonNull
    public static HorizontalCardListBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HorizontalCardListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // With no parent and no attaching, the root is returned detached.
        return ViewDataBinding.<HorizontalCardListBinding>inflateInternal(inflater, R.layout.griditem_horizontal_cards_list, null, false, component);
    }

    /**
     * Forwards with the default component.
     */
    public static HorizontalCardListBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HorizontalCardListBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of griditem_horizontal_cards_list; the result is cast to this type.
        return (HorizontalCardListBinding) ViewDataBinding.bind(component, view, R.layout.griditem_horizontal_cards_list);
    }
}
