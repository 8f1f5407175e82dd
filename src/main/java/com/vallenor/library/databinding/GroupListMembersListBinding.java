/*
 * Exposes the views of merge_group_list_member_list: six avatar rows held as child
 * ChatsMemberItemBinding objects rather than plain views, an ellipsis count TextView, its shadow
 * CircleImageView, and two RelativeLayouts. When no component is given, the static inflate and
 * bind overloads add DataBindingUtil.getDefaultComponent(). They pass the layout id to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind and cast the result to this type.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class GroupListMembersListBinding extends ViewDataBinding {
  /**
   * Each avatar field is a whole child binding for an included member row, so callers reach that
   * row's views and setters through it.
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
  public final TextView avatarEllipsisCount;

  @NonNull
  public final CircleImageView avatarEllipsisShadow;

  /**
   * members is the RelativeLayout that directly holds the six included rows, while
   * membersContainer is the root of this layout.
   */
  @NonNull
  public final RelativeLayout members;

  @NonNull
  public final RelativeLayout membersContainer;

  /**
   * The subclass passes 6 as _localFieldCount, giving one observed slot to each child binding.
   */
  protected GroupListMembersListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ChatsMemberItemBinding avatar1, ChatsMemberItemBinding avatar2,
      ChatsMemberItemBinding avatar3, ChatsMemberItemBinding avatar4,
      ChatsMemberItemBinding avatar5, ChatsMemberItemBinding avatar6,
      TextView avatarEllipsisCount, CircleImageView avatarEllipsisShadow, RelativeLayout members,
      RelativeLayout membersContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar1 = avatar1;
    this.avatar2 = avatar2;
    this.avatar3 = avatar3;
    this.avatar4 = avatar4;
    this.avatar5 = avatar5;
    this.avatar6 = avatar6;
    this.avatarEllipsisCount = avatarEllipsisCount;
    this.avatarEllipsisShadow = avatarEllipsisShadow;
    this.members = members;
    this.membersContainer = membersContainer;
  }

  @NonNull
  public static GroupListMembersListBinding inflate(@NonNull LayoutInflater inflater) {
    // Routes through the component overload, which inflates with no parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GroupListMembersListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupListMembersListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds only while the layout id resolves to a subclass of this binding.
    return (GroupListMembersListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.merge_group_list_member_list, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static GroupListMembersListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (GroupListMembersListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.merge_group_list_member_list, null, false, component);
  }

  /**
   * Binds an existing root view of this layout instead of inflating a new one.
   */
  public static GroupListMembersListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GroupListMembersListBinding bind(@NonNull View view, @Nullable Object component) {
    return (GroupListMembersListBinding)ViewDataBinding.bind(component, view, R.layout.merge_group_list_member_list);
  }
}
