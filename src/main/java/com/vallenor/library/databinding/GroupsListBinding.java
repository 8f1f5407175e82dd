/*
 * Gives the group list screen a typed holder for its five id-carrying views and the static ways to
 * create or attach one. Overloads without a component fetch DataBindingUtil's default component
 * and forward to the deprecated ones. Those pass fragment_groups_list to ViewDataBinding, which
 * builds the binding and calls the constructor with the views it found. The references are final,
 * so callers read swipeRefresh or groupsList from the object they keep.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Group list shared by the my-groups and all-groups tabs: search box, pull to refresh, list and
 * the no-groups panel. Fields are the views of fragment_groups_list that carry an id; nothing is
 * bound through variables.
 */
public abstract class GroupsListBinding extends ViewDataBinding {

    @NonNull
    public final com.google.android.material.button.MaterialButton findGroupButton;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView groupsList;
    @NonNull
    public final android.widget.LinearLayout noGroups;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout search;
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;

    /**
     * Stores each view in the field of the same name; the base class uses _localFieldCount to size
     * its set of watched observables.
     */
    protected GroupsListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.button.MaterialButton findGroupButton
        , androidx.recyclerview.widget.RecyclerView groupsList
        , android.widget.LinearLayout noGroups
        , com.google.android.material.textfield.TextInputLayout search
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.findGroupButton = findGroupButton;
        this.groupsList = groupsList;
        this.noGroups = noGroups;
        this.search = search;
        this.swipeRefresh = swipeRefresh;
    }

    /**
     * Forwards with DataBindingUtil's default component; attachToRoot decides whether the layout
     * root is added to root at once.
     */
    @NonNull
    public static GroupsListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static GroupsListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<GroupsListBinding>inflateInternal(inflater, R.layout.fragment_groups_list, root, attachToRoot, component);
    }

    @NonNull
    public static GroupsListBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static GroupsListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Equivalent to inflating with a null parent and attachToRoot false; the root comes back
        // detached, so the caller has to add it to a container to show it.
        return ViewDataBinding.<GroupsListBinding>inflateInternal(inflater, R.layout.fragment_groups_list, null, false, component);
    }

    /**
     * Forwards to the two-argument form with the default component.
     */
    public static GroupsListBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static GroupsListBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of fragment_groups_list; the result is cast to this type.
        return (GroupsListBinding) ViewDataBinding.bind(component, view, R.layout.fragment_groups_list);
    }
}
