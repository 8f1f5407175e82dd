/*
 * Declares the typed holder for one downloads row and the static factories that create it. Each
 * inflate overload ends in inflateInternal with listitem_download_item_layout, and each bind
 * overload maps an existing root view of that layout. The four view fields are set once by the
 * constructor, which the generated subclass calls with views already cast from its mapped array.
 * The overloads without a component pass DataBindingUtil.getDefaultComponent() to the deprecated
 * ones.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * One row of the downloads list. Fields are the views of listitem_download_item_layout that carry
 * an id; nothing is bound through variables.
 */
public abstract class DownloadItemBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.ImageView actionButton;
    @NonNull
    public final android.widget.ProgressBar downloadProgressBar;
    @NonNull
    public final android.widget.TextView subtitle;
    @NonNull
    public final android.widget.TextView title;

    /**
     * Parameters follow alphabetical field order, not layout order, so a subclass must pass each
     * cast view to the matching position; _localFieldCount goes to ViewDataBinding unchanged.
     */
    protected DownloadItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView actionButton
        , android.widget.ProgressBar downloadProgressBar
        , android.widget.TextView subtitle
        , android.widget.TextView title
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.downloadProgressBar = downloadProgressBar;
        this.subtitle = subtitle;
        this.title = title;
    }

    @NonNull
    public static DownloadItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only supplies layout parameters and the caller adds the
        // returned binding's root view itself.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DownloadItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // If root is null, LayoutInflater ignores attachToRoot and returns the layout root
        // unattached.
        return ViewDataBinding.<DownloadItemBinding>inflateInternal(inflater, R.layout.listitem_download_item_layout, root, attachToRoot, component);
    }

    @NonNull
    public static DownloadItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DownloadItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // With no parent given, the inflated root has no layout parameters from a container until
        // it is added to one.
        return ViewDataBinding.<DownloadItemBinding>inflateInternal(inflater, R.layout.listitem_download_item_layout, null, false, component);
    }

    public static DownloadItemBinding bind(@NonNull View view) {
        // A view from a different layout does not yield this binding type.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DownloadItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of listitem_download_item_layout; the result is cast to this type.
        return (DownloadItemBinding) ViewDataBinding.bind(component, view, R.layout.listitem_download_item_layout);
    }
}
