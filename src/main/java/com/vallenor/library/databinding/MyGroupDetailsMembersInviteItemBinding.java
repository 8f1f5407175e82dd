/*
 * Exposes the three views of the listitem_group_member_invite layout as final fields: an avatar
 * MaterialButton plus leader and name TextViews. Every inflate and bind overload resolves to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with that layout id. The shorter
 * overloads supply DataBindingUtil.getDefaultComponent(). A subclass passes each view in through
 * the protected constructor.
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
import com.google.android.material.button.MaterialButton;

public abstract class MyGroupDetailsMembersInviteItemBinding extends ViewDataBinding {
  /**
   * Typed MaterialButton here, whereas the avatar in listitem_group_members is a CircleImageView.
   * Code shared between the two rows cannot treat them alike.
   */
  @NonNull
  public final MaterialButton avatar;

  @NonNull
  public final TextView leader;

  @NonNull
  public final TextView name;

  /**
   * leader and name are both TextView, so a swapped argument pair would compile and bind the wrong
   * text.
   */
  protected MyGroupDetailsMembersInviteItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton avatar, TextView leader, TextView name) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.leader = leader;
    this.name = name;
  }

  @NonNull
  public static MyGroupDetailsMembersInviteItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With a non-null root and attachToRoot false, root only supplies layout params. With true, the
   * row is added to root.
   */
  @NonNull
  public static MyGroupDetailsMembersInviteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MyGroupDetailsMembersInviteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_group_member_invite, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static MyGroupDetailsMembersInviteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_group_member_invite, null, false, component);
  }

  public static MyGroupDetailsMembersInviteItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MyGroupDetailsMembersInviteItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only if view came from listitem_group_member_invite.
    return (MyGroupDetailsMembersInviteItemBinding)ViewDataBinding.bind(component, view, R.layout.listitem_group_member_invite);
  }
}
