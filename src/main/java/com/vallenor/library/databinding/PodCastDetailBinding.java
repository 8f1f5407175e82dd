/*
 * Exposes the fourteen identified views of fragment_podcast_detail as final fields: five
 * TextViews, four Buttons, an ImageButton, two ProgressBars, a ScrollView and a FrameLayout. The
 * constructor receives them from a subclass in a fixed order and stores them once. Static
 * factories either inflate the layout or bind a root that is already inflated; overloads without a
 * component use DataBindingUtil's default and hand off to the deprecated versions, which call
 * ViewDataBinding. This class sets no text, visibility or listener on any view.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Podcast detail screen of PodCastDetailFragment: media container, titles, action buttons and
 * summary. Fields are the views of fragment_podcast_detail that carry an id; nothing is bound
 * through variables.
 */
public abstract class PodCastDetailBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.TextView authorName;
    /**
     * Typed as ScrollView; changing the view's type in the layout means changing this field and
     * its constructor parameter together.
     */
    @NonNull
    public final android.widget.ScrollView content;
    @NonNull
    public final android.widget.TextView date;
    @NonNull
    public final android.widget.Button downloadButton;
    /**
     * A ProgressBar that only shares its name with downloadButton; this class links the two in no
     * way.
     */
    @NonNull
    public final android.widget.ProgressBar downloadButtonProgressBar;
    /**
     * An ImageButton, not a Button like downloadButton, notesButton, playButton and shareButton,
     * so code that handles all download controls must allow for both types.
     */
    @NonNull
    public final android.widget.ImageButton imageDownloadButton;
    /**
     * A FrameLayout container, unlike the other fields, which are single widgets.
     */
    @NonNull
    public final android.widget.FrameLayout mediaContainer;
    @NonNull
    public final android.widget.Button notesButton;
    @NonNull
    public final android.widget.Button playButton;
    @NonNull
    public final android.widget.TextView seriesTitle;
    @NonNull
    public final android.widget.Button shareButton;
    @NonNull
    public final android.widget.TextView summary;
    @NonNull
    public final android.widget.TextView title;
    /**
     * A second ProgressBar, separate from downloadButtonProgressBar.
     */
    @NonNull
    public final android.widget.ProgressBar waitSpinnerProgressBar;

    /**
     * Parameters run in alphabetical order of field name, and the subclass must pass views in that
     * exact order; because five are TextViews and three are plain Buttons, swapping two of the
     * same type still compiles but puts the wrong view in a field.
     */
    protected PodCastDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView authorName
        , android.widget.ScrollView content
        , android.widget.TextView date
        , android.widget.Button downloadButton
        , android.widget.ProgressBar downloadButtonProgressBar
        , android.widget.ImageButton imageDownloadButton
        , android.widget.FrameLayout mediaContainer
        , android.widget.Button notesButton
        , android.widget.Button playButton
        , android.widget.TextView seriesTitle
        , android.widget.Button shareButton
        , android.widget.TextView summary
        , android.widget.TextView title
        , android.widget.ProgressBar waitSpinnerProgressBar
        ) {
        // Root and observed-field count go to ViewDataBinding before any field is assigned; no
        // argument is checked for null.
        super(_bindingComponent, _root, _localFieldCount);
        this.authorName = authorName;
        this.content = content;
        this.date = date;
        this.downloadButton = downloadButton;
        this.downloadButtonProgressBar = downloadButtonProgressBar;
        this.imageDownloadButton = imageDownloadButton;
        this.mediaContainer = mediaContainer;
        this.notesButton = notesButton;
        this.playButton = playButton;
        this.seriesTitle = seriesTitle;
        this.shareButton = shareButton;
        this.summary = summary;
        this.title = title;
        this.waitSpinnerProgressBar = waitSpinnerProgressBar;
    }

    @NonNull
    public static PodCastDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is false, root only supplies layout parameters.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PodCastDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates fragment_podcast_detail and returns the binding made for its root view.
        return ViewDataBinding.<PodCastDetailBinding>inflateInternal(inflater, R.layout.fragment_podcast_detail, root, attachToRoot, component);
    }

    @NonNull
    public static PodCastDetailBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // The parent is null and attach is false, so the caller must add the returned root to a
        // parent.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PodCastDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<PodCastDetailBinding>inflateInternal(inflater, R.layout.fragment_podcast_detail, null, false, component);
    }

    public static PodCastDetailBinding bind(@NonNull View view) {
        // Binds a view that is already inflated from fragment_podcast_detail instead of inflating
        // a new one.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PodCastDetailBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of fragment_podcast_detail; the result is cast to this type.
        return (PodCastDetailBinding) ViewDataBinding.bind(component, view, R.layout.fragment_podcast_detail);
    }
}
