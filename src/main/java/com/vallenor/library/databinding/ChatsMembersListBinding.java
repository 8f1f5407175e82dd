/*
 * Declares the abstract binding for the merged member-list layout: seven nested
 * ChatsMemberItemBinding instances for the avatar slots, a member-count label and two relative
 * layouts. It has no variables of its own. The static inflate and bind overloads resolve to
 * merge_chat_member_list, using the default binding component unless one is passed.
 */
package com.vallenor.library.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public abstract class ChatsMembersListBinding extends ViewDataBinding {

    /**
     * Each avatarN is the binding of an included listitem_chat_member layout, so its views and
     * isSmallSize are reached through that binding rather than directly.
     */
    @NonNull
    public final ChatsMemberItemBinding avatar1;
    @NonNull
    public final ChatsMemberItemBinding avatar2;
    @NonNull
    public final ChatsMemberItemBinding avatar3;
    @NonNull
    public final ChatsMemberItemBinding avatar4;
    @NonNull
    public final ChatsMemberItemBinding avatar5;
    @NonNull
    public final ChatsMemberItemBinding avatar6;
    @NonNull
    public final ChatsMemberItemBinding avatar7;
    @NonNull
    public final TextView chatMemberCount;
    @NonNull
    public final RelativeLayout members;
    @NonNull
    public final RelativeLayout membersContainer;

    /**
     * The subclass passes 7 as _localFieldCount, one watched field per nested avatar binding.
     */
    protected ChatsMembersListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ChatsMemberItemBinding avatar1
        , ChatsMemberItemBinding avatar2
        , ChatsMemberItemBinding avatar3
        , ChatsMemberItemBinding avatar4
        , ChatsMemberItemBinding avatar5
        , ChatsMemberItemBinding avatar6
        , ChatsMemberItemBinding avatar7
        , TextView chatMemberCount
        , RelativeLayout members
        , RelativeLayout membersContainer
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatar1 = avatar1;
        this.avatar2 = avatar2;
        this.avatar3 = avatar3;
        this.avatar4 = avatar4;
        this.avatar5 = avatar5;
        this.avatar6 = avatar6;
        this.avatar7 = avatar7;
        this.chatMemberCount = chatMemberCount;
        this.members = members;
        this.membersContainer = membersContainer;
    }

    @NonNull
    public static ChatsMembersListBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatsMembersListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ChatsMembersListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.merge_chat_member_list
                    , root, attachToRoot, bindingComponent);
    }

    @NonNull
    @Deprecated
    public static ChatsMembersListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // With a null root and attachToRoot false, the inflated hierarchy comes back detached and
        // has no parent layout parameters.
        return ViewDataBinding.inflateInternal(inflater, R.layout.merge_chat_member_list,
        null, false, component);
    }
    public static ChatsMembersListBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ChatsMembersListBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // bind looks up the binding for merge_chat_member_list; the cast expects view to be that
        // layout's root.
        return (ChatsMembersListBinding)ViewDataBinding.bind(component, view, R.layout.merge_chat_member_list);
    }
}
