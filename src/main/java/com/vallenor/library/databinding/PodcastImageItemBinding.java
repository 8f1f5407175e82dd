/*
 * Declares the typed view fields of the listitem_podcast_image row and the static factories that
 * create them. Every inflate overload ends in ViewDataBinding.inflateInternal with this layout id,
 * and both bind overloads end in ViewDataBinding.bind; the overloads without a component pass
 * DataBindingUtil.getDefaultComponent. A subclass supplies the four views to the protected
 * constructor, which calls super and stores them.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Podcast row with an image, a title, a description line and the play progress. Fields are the
 * views of listitem_podcast_image that carry an id; nothing is bound through variables.
 */
public abstract class PodcastImageItemBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.TextView itemDescription1;
    @NonNull
    public final android.widget.ImageView itemImage;
    @NonNull
    public final android.widget.TextView itemTitle;
    @NonNull
    public final android.widget.ProgressBar playProgress;

    /**
     * _localFieldCount is passed straight to ViewDataBinding; the view arguments must come in this
     * parameter order, since each is stored in the field of the same name.
     */
    protected PodcastImageItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView itemDescription1
        , android.widget.ImageView itemImage
        , android.widget.TextView itemTitle
        , android.widget.ProgressBar playProgress
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemDescription1 = itemDescription1;
        this.itemImage = itemImage;
        this.itemTitle = itemTitle;
        this.playProgress = playProgress;
    }

    /**
     * Inflates under root with the default binding component; with attachToRoot false, root only
     * supplies layout parameters and the row is not added to it.
     */
    @NonNull
    public static PodcastImageItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PodcastImageItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<PodcastImageItemBinding>inflateInternal(inflater, R.layout.listitem_podcast_image, root, attachToRoot, component);
    }

    /**
     * No parent is given, so the root's layout parameters from the XML are not applied; use the
     * overload taking root to keep them.
     */
    @NonNull
    public static PodcastImageItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PodcastImageItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<PodcastImageItemBinding>inflateInternal(inflater, R.layout.listitem_podcast_image, null, false, component);
    }

    /**
     * Wraps an already inflated view, using the default component.
     */
    public static PodcastImageItemBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PodcastImageItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of listitem_podcast_image; the result is cast to this type.
        return (PodcastImageItemBinding) ViewDataBinding.bind(component, view, R.layout.listitem_podcast_image);
    }
}
