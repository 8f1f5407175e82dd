/*
 * Gives callers the five id-carrying views of the chat list screen as typed fields. The inflate
 * overloads create them from fragment_chats_list, and the bind overloads wrap an existing tree.
 * Every public overload that has no component argument passes DataBindingUtil's default component
 * to its deprecated twin, so both paths end in a single ViewDataBinding call. search and
 * searchInput are kept as separate fields: search is the TextInputLayout and searchInput is the
 * TextInputEditText.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Chat list of ChatsListFragment: toolbar, search box, pull to refresh and the list of chats.
 * Fields are the views of fragment_chats_list that carry an id; nothing is bound through
 * variables.
 */
public abstract class ChatsListBinding extends ViewDataBinding {

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView chatsList;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout search;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText searchInput;
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final com.google.android.material.appbar.MaterialToolbar toolbar;

    /**
     * ChatsListBindingImpl passes 0 for _localFieldCount, because the list observes no fields; it
     * passes the views in the parameter order below.
     */
    protected ChatsListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView chatsList
        , com.google.android.material.textfield.TextInputLayout search
        , com.google.android.material.textfield.TextInputEditText searchInput
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh
        , com.google.android.material.appbar.MaterialToolbar toolbar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.chatsList = chatsList;
        this.search = search;
        this.searchInput = searchInput;
        this.swipeRefresh = swipeRefresh;
        this.toolbar = toolbar;
    }

    /**
     * With attachToRoot false, root only lends layout parameters, and the caller attaches the
     * returned root view later.
     */
    @NonNull
    public static ChatsListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ChatsListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ChatsListBinding>inflateInternal(inflater, R.layout.fragment_chats_list, root, attachToRoot, component);
    }

    /**
     * No parent is given, so the tree comes back detached and takes no layout parameters from a
     * parent.
     */
    @NonNull
    public static ChatsListBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ChatsListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ChatsListBinding>inflateInternal(inflater, R.layout.fragment_chats_list, null, false, component);
    }

    /**
     * Takes the same path as inflate: it uses the default component, then calls the deprecated
     * overload.
     */
    public static ChatsListBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ChatsListBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of fragment_chats_list; the result is cast to this type.
        return (ChatsListBinding) ViewDataBinding.bind(component, view, R.layout.fragment_chats_list);
    }
}
