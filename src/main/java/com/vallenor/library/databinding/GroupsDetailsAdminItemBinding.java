/*
 * Declares the typed holder for one leader row in group details and the factories that create it
 * from listitem_group_details_admin. The inflate overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to overloads that call inflateInternal, and bind maps an
 * already inflated root view. The protected constructor stores the avatar and name views once, as
 * passed by the generated subclass.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * One group leader in the group details: avatar and name. Fields are the views of
 * listitem_group_details_admin that carry an id; nothing is bound through variables.
 */
public abstract class GroupsDetailsAdminItemBinding extends ViewDataBinding {

    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView avatar;
    @NonNull
    public final android.widget.TextView name;

    /**
     * avatar comes before name, following field order, and the subclass must pass the
     * CircleImageView first.
     */
    protected GroupsDetailsAdminItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , de.hdodenhof.circleimageview.CircleImageView avatar
        , android.widget.TextView name
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatar = avatar;
        this.name = name;
    }

    @NonNull
    public static GroupsDetailsAdminItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root is used only for layout parameters and the caller attaches
        // the row.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static GroupsDetailsAdminItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // If root is null, LayoutInflater ignores attachToRoot and returns the row unattached.
        return ViewDataBinding.<GroupsDetailsAdminItemBinding>inflateInternal(inflater, R.layout.listitem_group_details_admin, root, attachToRoot, component);
    }

    @NonNull
    public static GroupsDetailsAdminItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static GroupsDetailsAdminItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Without a parent the row's root gets no container layout parameters until it is added.
        return ViewDataBinding.<GroupsDetailsAdminItemBinding>inflateInternal(inflater, R.layout.listitem_group_details_admin, null, false, component);
    }

    public static GroupsDetailsAdminItemBinding bind(@NonNull View view) {
        // The view must be the root of listitem_group_details_admin.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static GroupsDetailsAdminItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of listitem_group_details_admin; the result is cast to this type.
        return (GroupsDetailsAdminItemBinding) ViewDataBinding.bind(component, view, R.layout.listitem_group_details_admin);
    }
}
