/*
 * Gives callers a typed holder for the six views of the listitem_group row and the static ways to
 * obtain one. The inflate and bind overloads without a component fetch DataBindingUtil's default
 * one and forward. The component-taking overloads hand the layout id to ViewDataBinding, which
 * builds the binding and passes the views it found to the constructor. The view references are
 * final, so a caller reads them straight from the returned object.
 */
package com.vallenor.library.databinding;

import android.view.View;
import android.widget.TextView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * One row of a group list. Fields are the views of listitem_group that carry an id; nothing is
 * bound through variables.
 */
public abstract class GroupsItemBinding extends ViewDataBinding {

    @NonNull
    public final CircleImageView avatar;

    @NonNull
    public final TextView description;

    @NonNull
    public final TextView membersCount;

    @NonNull
    public final ImageView privateLock;

    @NonNull
    public final TextView status;

    @NonNull
    public final TextView title;

    /**
     * Each view argument is stored in the field of the same name; _localFieldCount tells the base
     * class how many observable fields to watch.
     */
    protected GroupsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        CircleImageView avatar,
        TextView description,
        TextView membersCount,
        ImageView privateLock,
        TextView status,
        TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatar = avatar;
        this.description = description;
        this.membersCount = membersCount;
        this.privateLock = privateLock;
        this.status = status;
        this.title = title;
    }

    /**
     * With attachToRoot false the parent only supplies layout params and the row is not added to
     * it.
     */
    @NonNull
    public static GroupsItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * component may be null, which is what DataBindingUtil.getDefaultComponent returns until one
     * is set.
     */
    @NonNull
    @Deprecated
    public static GroupsItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<GroupsItemBinding>inflateInternal(inflater, R.layout.listitem_group, root, attachToRoot, component);
    }

    @NonNull
    public static GroupsItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static GroupsItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // With no parent, LayoutInflater does not build layout params for the root from its
        // layout_ attributes.
        return ViewDataBinding.<GroupsItemBinding>inflateInternal(inflater, R.layout.listitem_group, null, false, component);
    }

    public static GroupsItemBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static GroupsItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of listitem_group; the result is cast to this type.
        return (GroupsItemBinding) ViewDataBinding.bind(component, view, R.layout.listitem_group);
    }
}
