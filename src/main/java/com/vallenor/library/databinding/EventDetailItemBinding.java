/*
 * Declares the typed holder for an event row with a date badge and the factories that create it
 * from listitem_event_date. The inflate overloads without a component supply
 * DataBindingUtil.getDefaultComponent() and forward to overloads that call inflateInternal, and
 * bind works the same way on an existing root view. The six view fields are assigned once, by the
 * protected constructor that the generated subclass calls with cast views.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Event row without image: month and day badge, title, date line and register button. Fields are
 * the views of listitem_event_date that carry an id; nothing is bound through variables.
 */
public abstract class EventDetailItemBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.TextView day;
    @NonNull
    public final android.widget.LinearLayout itemDateBox;
    @NonNull
    public final android.widget.TextView itemDescription1;
    @NonNull
    public final android.widget.Button itemRegistrationButton;
    @NonNull
    public final android.widget.TextView itemTitle;
    @NonNull
    public final android.widget.TextView month;

    /**
     * Parameters follow alphabetical field order (day, itemDateBox, itemDescription1,
     * itemRegistrationButton, itemTitle, month), not layout order, so each view must be passed to
     * its matching position.
     */
    protected EventDetailItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView day
        , android.widget.LinearLayout itemDateBox
        , android.widget.TextView itemDescription1
        , android.widget.Button itemRegistrationButton
        , android.widget.TextView itemTitle
        , android.widget.TextView month
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.day = day;
        this.itemDateBox = itemDateBox;
        this.itemDescription1 = itemDescription1;
        this.itemRegistrationButton = itemRegistrationButton;
        this.itemTitle = itemTitle;
        this.month = month;
    }

    @NonNull
    public static EventDetailItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root is used only for layout parameters; the caller adds the
        // row to its container.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static EventDetailItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // If root is null, LayoutInflater ignores attachToRoot and returns the unattached row.
        return ViewDataBinding.<EventDetailItemBinding>inflateInternal(inflater, R.layout.listitem_event_date, root, attachToRoot, component);
    }

    @NonNull
    public static EventDetailItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static EventDetailItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Without a parent the inflated root has no container layout parameters until it is added
        // to one.
        return ViewDataBinding.<EventDetailItemBinding>inflateInternal(inflater, R.layout.listitem_event_date, null, false, component);
    }

    public static EventDetailItemBinding bind(@NonNull View view) {
        // The view must be the root of listitem_event_date.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static EventDetailItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of listitem_event_date; the result is cast to this type.
        return (EventDetailItemBinding) ViewDataBinding.bind(component, view, R.layout.listitem_event_date);
    }
}
