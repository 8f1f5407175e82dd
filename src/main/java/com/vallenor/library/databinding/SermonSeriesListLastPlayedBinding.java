/*
 * Exposes the five id-bearing views of listitem_sermonserieslist_lastplayed as final fields and
 * creates the binding through static factories. The inflate overloads end in
 * ViewDataBinding.inflateInternal with this layout id and the bind overloads in
 * ViewDataBinding.bind; those without a component argument forward
 * DataBindingUtil.getDefaultComponent. The protected constructor calls super and stores the views
 * a subclass passes in.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * The continue-listening row at the top of the sermon series list. Fields are the views of
 * listitem_sermonserieslist_lastplayed that carry an id; nothing is bound through variables.
 */
public abstract class SermonSeriesListLastPlayedBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.TextView date;
    @NonNull
    public final android.widget.TextView label;
    @NonNull
    public final android.widget.ProgressBar playProgress;
    @NonNull
    public final android.widget.TextView playRemaining;
    @NonNull
    public final android.widget.TextView title;

    /**
     * Parameters follow alphabetical field order: date, label, playProgress, playRemaining, title;
     * four are TextViews, so swapping them still compiles.
     */
    protected SermonSeriesListLastPlayedBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView date
        , android.widget.TextView label
        , android.widget.ProgressBar playProgress
        , android.widget.TextView playRemaining
        , android.widget.TextView title
        ) {
        // _localFieldCount tells ViewDataBinding how many observable fields to track.
        super(_bindingComponent, _root, _localFieldCount);
        this.date = date;
        this.label = label;
        this.playProgress = playProgress;
        this.playRemaining = playRemaining;
        this.title = title;
    }

    /**
     * attachToRoot true adds the row to root; false only uses root for layout parameters.
     */
    @NonNull
    public static SermonSeriesListLastPlayedBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SermonSeriesListLastPlayedBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<SermonSeriesListLastPlayedBinding>inflateInternal(inflater, R.layout.listitem_sermonserieslist_lastplayed, root, attachToRoot, component);
    }

    /**
     * Parent-less inflation, so the row root's layout attributes are not applied.
     */
    @NonNull
    public static SermonSeriesListLastPlayedBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Deprecated like each component-taking overload; the annotation allows a null component.
     */
    @NonNull
    @Deprecated
    public static SermonSeriesListLastPlayedBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<SermonSeriesListLastPlayedBinding>inflateInternal(inflater, R.layout.listitem_sermonserieslist_lastplayed, null, false, component);
    }

    /**
     * For a row already inflated; pairs it with the default component.
     */
    public static SermonSeriesListLastPlayedBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SermonSeriesListLastPlayedBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of listitem_sermonserieslist_lastplayed; the result is cast to this type.
        return (SermonSeriesListLastPlayedBinding) ViewDataBinding.bind(component, view, R.layout.listitem_sermonserieslist_lastplayed);
    }
}
