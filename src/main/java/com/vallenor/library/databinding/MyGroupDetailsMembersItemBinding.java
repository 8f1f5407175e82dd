/*
 * Exposes the three views of the listitem_group_members layout as final fields: a CircleImageView
 * avatar plus leader and name TextViews. Each inflate and bind overload reaches
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with that layout id. The shorter
 * overloads fill in DataBindingUtil.getDefaultComponent(). Views arrive through the protected
 * constructor from a subclass.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class MyGroupDetailsMembersItemBinding extends ViewDataBinding {
  /**
   * A CircleImageView, unlike the MaterialButton avatar of the invite row.
   */
  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final TextView leader;

  @NonNull
  public final TextView name;

  /**
   * leader and name share the TextView type, so their order here is not checked by the compiler.
   */
  protected MyGroupDetailsMembersItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CircleImageView avatar, TextView leader, TextView name) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.leader = leader;
    this.name = name;
  }

  @NonNull
  public static MyGroupDetailsMembersItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * A non-null root with attachToRoot false only lends layout params. With true, the row is
   * attached to root.
   */
  @NonNull
  public static MyGroupDetailsMembersItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MyGroupDetailsMembersItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_group_members, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static MyGroupDetailsMembersItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_group_members, null, false, component);
  }

  public static MyGroupDetailsMembersItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MyGroupDetailsMembersItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from listitem_group_members.
    return (MyGroupDetailsMembersItemBinding)ViewDataBinding.bind(component, view, R.layout.listitem_group_members);
  }
}
