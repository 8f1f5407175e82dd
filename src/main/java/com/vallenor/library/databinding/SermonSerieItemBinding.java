/*
 * Gives typed access to the twelve id-bearing views of the listitem_sermon_serie row and the
 * static ways to create it. The inflate overloads run through ViewDataBinding.inflateInternal with
 * this layout id, and the bind overloads run through ViewDataBinding.bind; each no-component
 * overload forwards with DataBindingUtil.getDefaultComponent. A subclass passes the views into the
 * protected constructor, which stores each in the final field of the same name.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * One sermon of a series: title, date, media icons, play and download controls and play progress.
 * Fields are the views of listitem_sermon_serie that carry an id; nothing is bound through
 * variables.
 */
public abstract class SermonSerieItemBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.TextView date;
    /**
     * A TextView, though named like an action.
     */
    @NonNull
    public final android.widget.TextView download;
    @NonNull
    public final android.widget.FrameLayout downloadFrame;
    @NonNull
    public final android.widget.ProgressBar downloadProgressBar;
    /**
     * The three icon fields are TextViews rather than ImageViews.
     */
    @NonNull
    public final android.widget.TextView iconAudio;
    @NonNull
    public final android.widget.TextView iconNotes;
    @NonNull
    public final android.widget.TextView iconVideo;
    @NonNull
    public final android.widget.ImageView playAudio;
    @NonNull
    public final android.widget.ImageView playComplete;
    @NonNull
    public final android.widget.ProgressBar playProgress;
    @NonNull
    public final android.widget.TextView playRemaining;
    @NonNull
    public final android.widget.TextView title;

    /**
     * View arguments arrive in alphabetical order of the field names; a subclass that swaps two
     * TextView arguments compiles but binds the wrong views.
     */
    protected SermonSerieItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView date
        , android.widget.TextView download
        , android.widget.FrameLayout downloadFrame
        , android.widget.ProgressBar downloadProgressBar
        , android.widget.TextView iconAudio
        , android.widget.TextView iconNotes
        , android.widget.TextView iconVideo
        , android.widget.ImageView playAudio
        , android.widget.ImageView playComplete
        , android.widget.ProgressBar playProgress
        , android.widget.TextView playRemaining
        , android.widget.TextView title
        ) {
        // _localFieldCount is the number of observable fields ViewDataBinding tracks for this
        // binding.
        super(_bindingComponent, _root, _localFieldCount);
        this.date = date;
        this.download = download;
        this.downloadFrame = downloadFrame;
        this.downloadProgressBar = downloadProgressBar;
        this.iconAudio = iconAudio;
        this.iconNotes = iconNotes;
        this.iconVideo = iconVideo;
        this.playAudio = playAudio;
        this.playComplete = playComplete;
        this.playProgress = playProgress;
        this.playRemaining = playRemaining;
        this.title = title;
    }

    /**
     * With attachToRoot true the row is added to root at once; with false, root only supplies
     * layout parameters.
     */
    @NonNull
    public static SermonSerieItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Deprecated, like every overload with a component argument; component may be null.
     */
    @NonNull
    @Deprecated
    public static SermonSerieItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<SermonSerieItemBinding>inflateInternal(inflater, R.layout.listitem_sermon_serie, root, attachToRoot, component);
    }

    /**
     * No parent: layout attributes on the row's root are not applied.
     */
    @NonNull
    public static SermonSerieItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SermonSerieItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<SermonSerieItemBinding>inflateInternal(inflater, R.layout.listitem_sermon_serie, null, false, component);
    }

    /**
     * Wraps a row view inflated elsewhere, with the default component.
     */
    public static SermonSerieItemBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SermonSerieItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of listitem_sermon_serie; the result is cast to this type.
        return (SermonSerieItemBinding) ViewDataBinding.bind(component, view, R.layout.listitem_sermon_serie);
    }
}
