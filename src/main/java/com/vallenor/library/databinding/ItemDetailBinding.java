/*
 * Gives the generic dated row a typed holder for five views and the static ways to create or
 * attach one. The short overloads add DataBindingUtil's default component and forward. The
 * deprecated overloads pass listitem_generic_date to ViewDataBinding, which builds the binding and
 * gives the found views to the constructor. The five references are final and set once there.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Generic row with a month and day badge, a title and one description line. Fields are the views
 * of listitem_generic_date that carry an id; nothing is bound through variables.
 */
public abstract class ItemDetailBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.TextView day;
    @NonNull
    public final android.widget.LinearLayout itemDateBox;
    @NonNull
    public final android.widget.TextView itemDescription1;
    @NonNull
    public final android.widget.TextView itemTitle;
    @NonNull
    public final android.widget.TextView month;

    /**
     * Four TextViews arrive in alphabetical field order, day, itemDescription1, itemTitle, month,
     * with the LinearLayout second; a subclass must keep that order or views land in the wrong
     * fields.
     */
    protected ItemDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView day
        , android.widget.LinearLayout itemDateBox
        , android.widget.TextView itemDescription1
        , android.widget.TextView itemTitle
        , android.widget.TextView month
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.day = day;
        this.itemDateBox = itemDateBox;
        this.itemDescription1 = itemDescription1;
        this.itemTitle = itemTitle;
        this.month = month;
    }

    /**
     * Forwards with the default component; attachToRoot false leaves the row unattached while
     * still using the parent's layout params.
     */
    @NonNull
    public static ItemDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemDetailBinding>inflateInternal(inflater, R.layout.listitem_generic_date, root, attachToRoot, component);
    }

    @NonNull
    public static ItemDetailBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // With no parent, the row's layout_ attributes are not turned into layout params.
        return ViewDataBinding.<ItemDetailBinding>inflateInternal(inflater, R.layout.listitem_generic_date, null, false, component);
    }

    /**
     * Forwards with the default component.
     */
    public static ItemDetailBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemDetailBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of listitem_generic_date; the result is cast to this type.
        return (ItemDetailBinding) ViewDataBinding.bind(component, view, R.layout.listitem_generic_date);
    }
}
