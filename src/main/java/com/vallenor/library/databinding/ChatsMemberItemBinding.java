package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Base for listitem_chat_member, the small member avatar included by the member list layouts: the
 * avatar, the row RelativeLayout and the online indicator, plus the isSmallSize variable that
 * picks the avatar pivot.
 */
public abstract class ChatsMemberItemBinding extends ViewDataBinding {

    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView avatar;
    @NonNull
    public final android.widget.RelativeLayout member;
    @NonNull
    public final android.widget.ImageView online;
    // variables
    @Bindable
    protected java.lang.Boolean mIsSmallSize;

    protected ChatsMemberItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , de.hdodenhof.circleimageview.CircleImageView avatar
        , android.widget.RelativeLayout member
        , android.widget.ImageView online
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatar = avatar;
        this.member = member;
        this.online = online;
    }

    public abstract void setIsSmallSize(@Nullable java.lang.Boolean isSmallSize);

    /**
     * Null until it is set. The implementation treats null as false.
     */
    @Nullable
    public java.lang.Boolean getIsSmallSize() {
        return mIsSmallSize;
    }

    @NonNull
    public static ChatsMemberItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ChatsMemberItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ChatsMemberItemBinding>inflateInternal(inflater, R.layout.listitem_chat_member, root, attachToRoot, component);
    }

    @NonNull
    public static ChatsMemberItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ChatsMemberItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ChatsMemberItemBinding>inflateInternal(inflater, R.layout.listitem_chat_member, null, false, component);
    }

    public static ChatsMemberItemBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ChatsMemberItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of listitem_chat_member; the result is cast to this type.
        return (ChatsMemberItemBinding) ViewDataBinding.bind(component, view, R.layout.listitem_chat_member);
    }
}
