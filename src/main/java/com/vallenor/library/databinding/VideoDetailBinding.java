/*
 * Gives typed access to the seven id-carrying views of the fragment_video_detail layout. These are
 * a scroll view, a frame, three text switchers, a recycler view and a progress bar. Every static
 * inflate and bind overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * that layout id, which return the concrete subclass with all fields set. Overloads without a
 * component use DataBindingUtil's default component.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Video detail screen of VideoDetailFragment: media container, animated title, date and summary,
 * and related videos. Fields are the views of fragment_video_detail that carry an id; nothing is
 * bound through variables.
 */
public abstract class VideoDetailBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.ScrollView content;
    /**
     * A TextSwitcher shows its text through two child views it switches between. setText animates
     * the change; setCurrentText does not. The same holds for summary and title.
     */
    @NonNull
    public final android.widget.TextSwitcher date;
    /**
     * This is a RecyclerView, so it shows no items until it has a layout manager and an adapter.
     */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView horizontalViewPager;
    @NonNull
    public final android.widget.FrameLayout mediaContainer;
    @NonNull
    public final android.widget.TextSwitcher summary;
    @NonNull
    public final android.widget.TextSwitcher title;
    @NonNull
    public final android.widget.ProgressBar waitSpinnerProgressBar;

    /**
     * The parameters follow the alphabetical order of the field names, so a subclass must pass
     * each cast view in exactly this order.
     */
    protected VideoDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ScrollView content
        , android.widget.TextSwitcher date
        , androidx.recyclerview.widget.RecyclerView horizontalViewPager
        , android.widget.FrameLayout mediaContainer
        , android.widget.TextSwitcher summary
        , android.widget.TextSwitcher title
        , android.widget.ProgressBar waitSpinnerProgressBar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.content = content;
        this.date = date;
        this.horizontalViewPager = horizontalViewPager;
        this.mediaContainer = mediaContainer;
        this.summary = summary;
        this.title = title;
        this.waitSpinnerProgressBar = waitSpinnerProgressBar;
    }

    /**
     * A non-null root lends layout parameters. With attachToRoot true, the screen's root is also
     * added to that root, following LayoutInflater.
     */
    @NonNull
    public static VideoDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static VideoDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<VideoDetailBinding>inflateInternal(inflater, R.layout.fragment_video_detail, root, attachToRoot, component);
    }

    /**
     * No parent and no attachment: the root's layout_* attributes are not applied until it is
     * added to a parent.
     */
    @NonNull
    public static VideoDetailBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static VideoDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<VideoDetailBinding>inflateInternal(inflater, R.layout.fragment_video_detail, null, false, component);
    }

    /**
     * Wraps an already inflated fragment_video_detail root instead of inflating a new one.
     */
    public static VideoDetailBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static VideoDetailBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of fragment_video_detail; the result is cast to this type.
        return (VideoDetailBinding) ViewDataBinding.bind(component, view, R.layout.fragment_video_detail);
    }
}
