package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * One row of the chat list. Fields are the views of listitem_chat that carry an id; nothing is
 * bound through variables.
 */
public abstract class ChatsListItemBinding extends ViewDataBinding {

    protected ChatsListItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ChatsListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ChatsListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ChatsListItemBinding>inflateInternal(inflater, R.layout.listitem_chat, root, attachToRoot, component);
    }

    @NonNull
    public static ChatsListItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ChatsListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ChatsListItemBinding>inflateInternal(inflater, R.layout.listitem_chat, null, false, component);
    }

    public static ChatsListItemBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ChatsListItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of listitem_chat; the result is cast to this type.
        return (ChatsListItemBinding) ViewDataBinding.bind(component, view, R.layout.listitem_chat);
    }
}
