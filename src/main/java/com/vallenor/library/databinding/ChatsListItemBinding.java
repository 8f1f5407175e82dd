/*
 * Gives callers the five id-carrying views of a chat list row as typed fields. Rows come from
 * inflating listitem_chat or from wrapping an existing row view with bind. The public overloads
 * that have no component argument hand DataBindingUtil's default component to their deprecated
 * twins, so each path ends in one ViewDataBinding call. A subclass passes the views through the
 * protected constructor, and they stay fixed in final fields.
 */
package com.vallenor.library.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * One row of the chat list. Fields are the views of listitem_chat that carry an id; nothing is
 * bound through variables.
 */
public abstract class ChatsListItemBinding extends ViewDataBinding {

    @NonNull
    public final CircleImageView avatar;

    @NonNull
    public final TextView date;

    @NonNull
    public final TextView lastMessage;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView unreadCount;

    /**
     * ChatsListItemBindingImpl passes 0 for _localFieldCount, because the row observes nothing.
     */
    protected ChatsListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        CircleImageView avatar,
        TextView date,
        TextView lastMessage,
        TextView title,
        TextView unreadCount) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatar = avatar;
        this.date = date;
        this.lastMessage = lastMessage;
        this.title = title;
        this.unreadCount = unreadCount;
    }

    /**
     * With attachToRoot false, a non-null root only supplies layout parameters, and the caller
     * adds the row view later.
     */
    @NonNull
    public static ChatsListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ChatsListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ChatsListItemBinding>inflateInternal(inflater, R.layout.listitem_chat, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the row is detached and takes no layout parameters from a
     * parent.
     */
    @NonNull
    public static ChatsListItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ChatsListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ChatsListItemBinding>inflateInternal(inflater, R.layout.listitem_chat, null, false, component);
    }

    /**
     * Uses the default component and the deprecated overload, as inflate does.
     */
    public static ChatsListItemBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ChatsListItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of listitem_chat; the result is cast to this type.
        return (ChatsListItemBinding) ViewDataBinding.bind(component, view, R.layout.listitem_chat);
    }
}
