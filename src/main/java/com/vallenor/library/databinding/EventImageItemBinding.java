/*
 * Declares the typed holder for an event row with a thumbnail, listitem_event_image, and the
 * factories that inflate or bind it. Every inflate path ends in ViewDataBinding.inflateInternal
 * with that layout id, the overloads without a component supplying
 * DataBindingUtil.getDefaultComponent(). A generated subclass passes the eight cast views to the
 * protected constructor, which assigns each final field once. Unlike the date-badge row, this row
 * has a ConstraintLayout card, an image, an arrow and a divider that is a plain View.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Base for listitem_event_image, the event row with a thumbnail: image, title, date line, register
 * button, arrow and divider. It declares no variables.
 */
public abstract class EventImageItemBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.ImageView arrow;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout cardContent;
    @NonNull
    public final android.view.View divider;
    @NonNull
    public final android.widget.TextView itemDescription1;
    @NonNull
    public final android.widget.ImageView itemImage;
    @NonNull
    public final android.widget.Button itemRegistrationButton;
    @NonNull
    public final android.widget.TextView itemTitle;
    @NonNull
    public final android.widget.LinearLayout textContainer;

    /**
     * Parameters run in alphabetical field order, from arrow to textContainer, so each cast view
     * must be passed to its matching position; divider is typed as View, so any view type fits it.
     */
    protected EventImageItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView arrow
        , androidx.constraintlayout.widget.ConstraintLayout cardContent
        , android.view.View divider
        , android.widget.TextView itemDescription1
        , android.widget.ImageView itemImage
        , android.widget.Button itemRegistrationButton
        , android.widget.TextView itemTitle
        , android.widget.LinearLayout textContainer
        ) {
        // _localFieldCount goes straight to ViewDataBinding and sets how many observable fields
        // the binding can track.
        super(_bindingComponent, _root, _localFieldCount);
        this.arrow = arrow;
        this.cardContent = cardContent;
        this.divider = divider;
        this.itemDescription1 = itemDescription1;
        this.itemImage = itemImage;
        this.itemRegistrationButton = itemRegistrationButton;
        this.itemTitle = itemTitle;
        this.textContainer = textContainer;
    }

    @NonNull
    public static EventImageItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only supplies layout parameters; the caller adds the row
        // itself.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static EventImageItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // If root is null, LayoutInflater ignores attachToRoot and returns the row unattached.
        return ViewDataBinding.<EventImageItemBinding>inflateInternal(inflater, R.layout.listitem_event_image, root, attachToRoot, component);
    }

    @NonNull
    public static EventImageItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static EventImageItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Without a parent the row's root has no container layout parameters until it is added.
        return ViewDataBinding.<EventImageItemBinding>inflateInternal(inflater, R.layout.listitem_event_image, null, false, component);
    }

    public static EventImageItemBinding bind(@NonNull View view) {
        // The view must be the root of listitem_event_image.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static EventImageItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of listitem_event_image; the result is cast to this type.
        return (EventImageItemBinding) ViewDataBinding.bind(component, view, R.layout.listitem_event_image);
    }
}
