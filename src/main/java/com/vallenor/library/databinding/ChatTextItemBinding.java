/*
 * Gives callers the five id-carrying views of a text message row as typed fields. The inflate
 * overloads build the row from listitem_chat_line_text, and the bind overloads wrap a row that
 * already exists. Each public overload without a component argument passes DataBindingUtil's
 * default component to its deprecated twin, so every path ends in one ViewDataBinding call on the
 * same layout. A subclass hands the views over through the protected constructor, and they stay
 * fixed in final fields after that.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * A text message in a chat room: avatar, author, message, reactions and the add-reaction button.
 * Fields are the views of listitem_chat_line_text that carry an id; nothing is bound through
 * variables.
 */
public abstract class ChatTextItemBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.TextView author;
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView avatar;
    @NonNull
    public final android.widget.LinearLayout emojiContainer;
    @NonNull
    public final androidx.emoji2.widget.EmojiTextView message;
    @NonNull
    public final android.widget.ImageView newEmojiButton;

    /**
     * _localFieldCount is the number of observable fields a subclass watches;
     * ChatTextItemBindingImpl passes 0, since the row observes nothing.
     */
    protected ChatTextItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView author
        , de.hdodenhof.circleimageview.CircleImageView avatar
        , android.widget.LinearLayout emojiContainer
        , androidx.emoji2.widget.EmojiTextView message
        , android.widget.ImageView newEmojiButton
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.author = author;
        this.avatar = avatar;
        this.emojiContainer = emojiContainer;
        this.message = message;
        this.newEmojiButton = newEmojiButton;
    }

    /**
     * When attachToRoot is false, a non-null root only lends its layout parameters, and the caller
     * still has to add the returned root view to a parent.
     */
    @NonNull
    public static ChatTextItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ChatTextItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ChatTextItemBinding>inflateInternal(inflater, R.layout.listitem_chat_line_text, root, attachToRoot, component);
    }

    /**
     * No parent is given, so the row comes back detached and takes no layout parameters from a
     * parent.
     */
    @NonNull
    public static ChatTextItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ChatTextItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ChatTextItemBinding>inflateInternal(inflater, R.layout.listitem_chat_line_text, null, false, component);
    }

    /**
     * Follows the same route as inflate: it takes the default component, then calls the deprecated
     * overload.
     */
    public static ChatTextItemBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ChatTextItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of listitem_chat_line_text; the result is cast to this type.
        return (ChatTextItemBinding) ViewDataBinding.bind(component, view, R.layout.listitem_chat_line_text);
    }
}
