/*
 * Declares the abstract binding for the listitem_search layout, holding final references to the
 * text views and the logo image of one church entry. It declares no bindable variables. The static
 * inflate and bind overloads use the default binding component unless one is given, and return an
 * instance tied to that layout.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public abstract class ChurchBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.TextView churchAddress;
    @NonNull
    public final android.widget.TextView churchDenomination;
    @NonNull
    public final android.widget.TextView churchDistance;
    @NonNull
    public final android.widget.ImageView churchLogo;
    @NonNull
    public final android.widget.TextView churchName;

    /**
     * The views come from a subclass constructor that maps them out of the inflated layout; each
     * is stored once and never reassigned.
     */
    protected ChurchBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView churchAddress
        , android.widget.TextView churchDenomination
        , android.widget.TextView churchDistance
        , android.widget.ImageView churchLogo
        , android.widget.TextView churchName
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.churchAddress = churchAddress;
        this.churchDenomination = churchDenomination;
        this.churchDistance = churchDistance;
        this.churchLogo = churchLogo;
        this.churchName = churchName;
    }

    @NonNull
    public static ChurchBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Inflates without a parent, using the default binding component; the other overloads
        // differ only in the parent and the component they pass.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChurchBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ChurchBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_search
                    , root, attachToRoot, bindingComponent);
    }

    @NonNull
    @Deprecated
    public static ChurchBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_search,
        null, false, component);
    }
    public static ChurchBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ChurchBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // Returns the binding for view, which must be the root of a listitem_search hierarchy for
        // the cast to hold.
        return (ChurchBinding)ViewDataBinding.bind(component, view, R.layout.listitem_search);
    }
}
