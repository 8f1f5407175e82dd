/*
 * Gives the pending requests sheet a typed holder for its label, request list, empty-list text and
 * progress bar, and the static ways to create or attach one. Each short overload adds
 * DataBindingUtil's default component and forwards. The deprecated overloads pass
 * fragment_group_pending_requests_bottom_sheet to ViewDataBinding, which builds the binding and
 * gives the found views to the constructor. The four references are final and set once there.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Bottom sheet of PendingRequestsFragment listing the pending join requests. Fields are the views
 * of fragment_group_pending_requests_bottom_sheet that carry an id; nothing is bound through
 * variables.
 */
public abstract class GroupsPendingJoinRequestsBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.TextView emptyRequestsList;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView requestsList;
    @NonNull
    public final android.widget.TextView typeLabel;
    @NonNull
    public final android.widget.ProgressBar waitSpinnerProgressBar;

    /**
     * Views arrive in alphabetical field order; a subclass passing the two TextViews swapped,
     * emptyRequestsList and typeLabel, would compile yet fill the wrong fields.
     */
    protected GroupsPendingJoinRequestsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView emptyRequestsList
        , androidx.recyclerview.widget.RecyclerView requestsList
        , android.widget.TextView typeLabel
        , android.widget.ProgressBar waitSpinnerProgressBar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyRequestsList = emptyRequestsList;
        this.requestsList = requestsList;
        this.typeLabel = typeLabel;
        this.waitSpinnerProgressBar = waitSpinnerProgressBar;
    }

    /**
     * Inflates under root with the default component; with attachToRoot false the parent only
     * lends layout params.
     */
    @NonNull
    public static GroupsPendingJoinRequestsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static GroupsPendingJoinRequestsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id here decides which tree is built; every inflate overload reaches this call
        // or the one below.
        return ViewDataBinding.<GroupsPendingJoinRequestsBinding>inflateInternal(inflater, R.layout.fragment_group_pending_requests_bottom_sheet, root, attachToRoot, component);
    }

    @NonNull
    public static GroupsPendingJoinRequestsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static GroupsPendingJoinRequestsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // A null parent with attachToRoot false returns a detached root whose layout_ attributes
        // were not turned into layout params.
        return ViewDataBinding.<GroupsPendingJoinRequestsBinding>inflateInternal(inflater, R.layout.fragment_group_pending_requests_bottom_sheet, null, false, component);
    }

    /**
     * Forwards to the two-argument form with the default component.
     */
    public static GroupsPendingJoinRequestsBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static GroupsPendingJoinRequestsBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of fragment_group_pending_requests_bottom_sheet; the result is cast to this type.
        return (GroupsPendingJoinRequestsBinding) ViewDataBinding.bind(component, view, R.layout.fragment_group_pending_requests_bottom_sheet);
    }
}
