/*
 * Holds typed references to the views of fragment_prayerwall_post and offers static factories that
 * inflate or bind that layout. The inflate overloads taking a component and the bind overload
 * taking one call ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout id; the
 * overloads without a component forward to them with DataBindingUtil.getDefaultComponent. The
 * protected constructor calls super and stores the sixteen views a subclass gives it, so the
 * fields stay fixed for the life of the binding.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Prayer wall post screen of PrayerWallPostFragment: the request, its comments and the new comment
 * sheet. Fields are the views of fragment_prayerwall_post that carry an id; nothing is bound
 * through variables.
 */
public abstract class PrayerWallPostDetailBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.Button buttonCommitToPray;
    /**
     * A TextInputLayout, not an EditText: the typed text is read through its getEditText().
     */
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout comment;
    /**
     * A plain LinearLayout rather than an adapter-backed list.
     */
    @NonNull
    public final android.widget.LinearLayout commentsList;
    @NonNull
    public final androidx.core.widget.NestedScrollView content;
    @NonNull
    public final com.google.android.material.floatingactionbutton.FloatingActionButton newCommentButton;
    @NonNull
    public final android.widget.TextView prayerwallAuthor;
    @NonNull
    public final android.widget.TextView prayerwallAuthorLetter;
    @NonNull
    public final android.widget.TextView prayerwallDate;
    @NonNull
    public final android.widget.TextView prayerwallPrayCount;
    @NonNull
    public final android.widget.TextView prayerwallRequest;
    @NonNull
    public final android.widget.TextView prayerwallTitle;
    @NonNull
    public final android.widget.ProgressBar progressBar;
    @NonNull
    public final android.widget.TextView progressMessage;
    @NonNull
    public final com.google.android.material.floatingactionbutton.FloatingActionButton sendCommentButton;
    @NonNull
    public final com.google.android.material.card.MaterialCardView sheet;
    /**
     * Despite its name this is a LinearLayout, separate from the ProgressBar held in progressBar.
     */
    @NonNull
    public final android.widget.LinearLayout waitSpinnerProgressBar;

    /**
     * The view arguments are taken in the alphabetical order of the field names, not layout order;
     * the subclass must pass each cast slot in this exact order, since many share the type
     * TextView and a swap would still compile.
     */
    protected PrayerWallPostDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button buttonCommitToPray
        , com.google.android.material.textfield.TextInputLayout comment
        , android.widget.LinearLayout commentsList
        , androidx.core.widget.NestedScrollView content
        , com.google.android.material.floatingactionbutton.FloatingActionButton newCommentButton
        , android.widget.TextView prayerwallAuthor
        , android.widget.TextView prayerwallAuthorLetter
        , android.widget.TextView prayerwallDate
        , android.widget.TextView prayerwallPrayCount
        , android.widget.TextView prayerwallRequest
        , android.widget.TextView prayerwallTitle
        , android.widget.ProgressBar progressBar
        , android.widget.TextView progressMessage
        , com.google.android.material.floatingactionbutton.FloatingActionButton sendCommentButton
        , com.google.android.material.card.MaterialCardView sheet
        , android.widget.LinearLayout waitSpinnerProgressBar
        ) {
        // _localFieldCount goes to ViewDataBinding, which uses it as the number of observable
        // fields it tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonCommitToPray = buttonCommitToPray;
        this.comment = comment;
        this.commentsList = commentsList;
        this.content = content;
        this.newCommentButton = newCommentButton;
        this.prayerwallAuthor = prayerwallAuthor;
        this.prayerwallAuthorLetter = prayerwallAuthorLetter;
        this.prayerwallDate = prayerwallDate;
        this.prayerwallPrayCount = prayerwallPrayCount;
        this.prayerwallRequest = prayerwallRequest;
        this.prayerwallTitle = prayerwallTitle;
        this.progressBar = progressBar;
        this.progressMessage = progressMessage;
        this.sendCommentButton = sendCommentButton;
        this.sheet = sheet;
        this.waitSpinnerProgressBar = waitSpinnerProgressBar;
    }

    /**
     * attachToRoot decides whether the inflated tree is added to root; with false, root only lends
     * layout parameters.
     */
    @NonNull
    public static PrayerWallPostDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Deprecated, as is every overload taking a component; those without one pass the default
     * component instead.
     */
    @NonNull
    @Deprecated
    public static PrayerWallPostDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<PrayerWallPostDetailBinding>inflateInternal(inflater, R.layout.fragment_prayerwall_post, root, attachToRoot, component);
    }

    /**
     * Parent-less inflation: the root's layout parameters from the XML are dropped, which matters
     * if the tree is later added to a container.
     */
    @NonNull
    public static PrayerWallPostDetailBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PrayerWallPostDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<PrayerWallPostDetailBinding>inflateInternal(inflater, R.layout.fragment_prayerwall_post, null, false, component);
    }

    /**
     * For a view tree inflated elsewhere; uses the default component.
     */
    public static PrayerWallPostDetailBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PrayerWallPostDetailBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of fragment_prayerwall_post; the result is cast to this type.
        return (PrayerWallPostDetailBinding) ViewDataBinding.bind(component, view, R.layout.fragment_prayerwall_post);
    }
}
