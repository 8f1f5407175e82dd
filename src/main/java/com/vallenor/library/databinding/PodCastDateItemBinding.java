/*
 * Gives listitem_podcast_date a binding type without view fields, since the Impl tracks no ids in
 * it. Static factories inflate the layout or bind a root that is already inflated. Overloads
 * without a component supply DataBindingUtil's default and hand off to the deprecated versions,
 * which call ViewDataBinding.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Podcast row with a date badge. Fields are the views of listitem_podcast_date that carry an id;
 * nothing is bound through variables.
 */
public abstract class PodCastDateItemBinding extends ViewDataBinding {

    protected PodCastDateItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        // With no views to hold, only root and observed-field count are passed up.
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static PodCastDateItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is false, root only supplies layout parameters.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PodCastDateItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates listitem_podcast_date and returns the binding created for its root.
        return ViewDataBinding.<PodCastDateItemBinding>inflateInternal(inflater, R.layout.listitem_podcast_date, root, attachToRoot, component);
    }

    @NonNull
    public static PodCastDateItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Inflates with no parent and no attach; the caller adds the root to a parent.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PodCastDateItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<PodCastDateItemBinding>inflateInternal(inflater, R.layout.listitem_podcast_date, null, false, component);
    }

    public static PodCastDateItemBinding bind(@NonNull View view) {
        // Binds a view that is already inflated from listitem_podcast_date instead of inflating a
        // new one.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PodCastDateItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of listitem_podcast_date; the result is cast to this type.
        return (PodCastDateItemBinding) ViewDataBinding.bind(component, view, R.layout.listitem_podcast_date);
    }
}
