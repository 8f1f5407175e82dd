/*
 * Declares the abstract binding for the expanded chat-member layout. It holds final references to
 * the avatar, the container, the name label and the online image, plus a bindable Boolean size
 * switch whose setter the subclass supplies. The static inflate and bind helpers use the default
 * binding component unless one is passed, and return an instance tied to
 * listitem_chat_member_exapanded.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public abstract class ChatsMemberItemExpandedBinding extends ViewDataBinding {

    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView avatar;
    @NonNull
    public final android.widget.RelativeLayout member;
    @NonNull
    public final android.widget.TextView nameLabel;
    @NonNull
    public final android.widget.ImageView online;
    // variables
    @Bindable
    protected java.lang.Boolean smallSize;

    /**
     * _localFieldCount is the number of observable fields the subclass watches; the view arguments
     * come from the subclass's mapped binding array.
     */
    protected ChatsMemberItemExpandedBinding(Object _bindingComponent, View _root, int _localFieldCount
        , de.hdodenhof.circleimageview.CircleImageView avatar
        , android.widget.RelativeLayout member
        , android.widget.TextView nameLabel
        , android.widget.ImageView online
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatar = avatar;
        this.member = member;
        this.nameLabel = nameLabel;
        this.online = online;
    }

    public abstract void setIsSmallSize(@Nullable java.lang.Boolean isSmallSize);

    @Nullable
    public java.lang.Boolean getIsSmallSize() {
        return smallSize;
    }

    @NonNull
    public static ChatsMemberItemExpandedBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatsMemberItemExpandedBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ChatsMemberItemExpandedBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // When attachToRoot is false, root only supplies layout parameters, and the returned
        // binding's root view is not attached to it.
        return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_chat_member_exapanded
                    , root, attachToRoot, bindingComponent);
    }

    @NonNull
    @Deprecated
    public static ChatsMemberItemExpandedBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_chat_member_exapanded,
        null, false, component);
    }
    public static ChatsMemberItemExpandedBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ChatsMemberItemExpandedBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The cast assumes view is the root of a listitem_chat_member_exapanded hierarchy.
        return (ChatsMemberItemExpandedBinding)ViewDataBinding.bind(component, view, R.layout.listitem_chat_member_exapanded);
    }
}
