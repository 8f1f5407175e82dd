/*
 * Holds the ten id-carrying views of fragment_event_detail as final fields and offers factories
 * that inflate or bind that layout. The public inflate entry points delegate to deprecated
 * overloads that take a binding component, supplying the default one, and those call
 * ViewDataBinding.inflateInternal with R.layout.fragment_event_detail. A generated subclass builds
 * the view array and calls the protected constructor, which stores each view once. Nothing in this
 * class writes to the views afterwards.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Event detail screen of EventDetailFragment: title, date, map, directions, description and the
 * calendar and register buttons. Fields are the views of fragment_event_detail that carry an id;
 * nothing is bound through variables.
 */
public abstract class EventDetailBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.Button addToCalendarButton;
    @NonNull
    public final android.widget.ScrollView content;
    @NonNull
    public final android.widget.TextView date;
    @NonNull
    public final android.widget.TextView direction;
    @NonNull
    public final android.widget.TextView eventDescription;
    @NonNull
    public final android.widget.FrameLayout eventMapBorder;
    @NonNull
    public final android.widget.ImageView icon;
    @NonNull
    public final android.widget.Button registerButton;
    @NonNull
    public final android.widget.TextView title;
    @NonNull
    public final android.widget.ProgressBar waitSpinnerProgressBar;

    /**
     * Parameters run in alphabetical field order, from addToCalendarButton to
     * waitSpinnerProgressBar, so the subclass must pass each cast slot to the matching position,
     * or the casts fail or the fields point at the wrong views.
     */
    protected EventDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button addToCalendarButton
        , android.widget.ScrollView content
        , android.widget.TextView date
        , android.widget.TextView direction
        , android.widget.TextView eventDescription
        , android.widget.FrameLayout eventMapBorder
        , android.widget.ImageView icon
        , android.widget.Button registerButton
        , android.widget.TextView title
        , android.widget.ProgressBar waitSpinnerProgressBar
        ) {
        // The view count and order are fixed by the layout ids; adding an id to the layout needs a
        // new field and parameter here.
        super(_bindingComponent, _root, _localFieldCount);
        this.addToCalendarButton = addToCalendarButton;
        this.content = content;
        this.date = date;
        this.direction = direction;
        this.eventDescription = eventDescription;
        this.eventMapBorder = eventMapBorder;
        this.icon = icon;
        this.registerButton = registerButton;
        this.title = title;
        this.waitSpinnerProgressBar = waitSpinnerProgressBar;
    }

    @NonNull
    public static EventDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only supplies layout parameters, and the caller attaches
        // the returned root view.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static EventDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // If root is null, LayoutInflater ignores attachToRoot and the layout root comes back
        // unattached.
        return ViewDataBinding.<EventDetailBinding>inflateInternal(inflater, R.layout.fragment_event_detail, root, attachToRoot, component);
    }

    @NonNull
    public static EventDetailBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static EventDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Inflating without a parent leaves the root without container layout parameters until it
        // is added somewhere.
        return ViewDataBinding.<EventDetailBinding>inflateInternal(inflater, R.layout.fragment_event_detail, null, false, component);
    }

    public static EventDetailBinding bind(@NonNull View view) {
        // The view must be the root of fragment_event_detail and not a child of it.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static EventDetailBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of fragment_event_detail; the result is cast to this type.
        return (EventDetailBinding) ViewDataBinding.bind(component, view, R.layout.fragment_event_detail);
    }
}
