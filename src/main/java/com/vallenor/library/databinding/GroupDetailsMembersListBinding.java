/*
 * Declares the views of a member-avatar row layout: five avatar sub-bindings, an ellipsis image
 * and the RelativeLayout that contains them. Static factories inflate or bind
 * R.layout.merge_group_detail_member_list. The avatar fields are typed as ChatsMemberItemBinding,
 * so each avatar is a nested binding for an included layout rather than a plain view. The concrete
 * subclass fills these fields and drives the nested bindings.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class GroupDetailsMembersListBinding extends ViewDataBinding {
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
  public final CircleImageView avatar5Ellipsis;

  @NonNull
  public final RelativeLayout members;

  /**
   * _localFieldCount is passed to ViewDataBinding unchanged. The subclass passes 5, one tracked
   * field for each avatar sub-binding.
   */
  protected GroupDetailsMembersListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ChatsMemberItemBinding avatar1, ChatsMemberItemBinding avatar2,
      ChatsMemberItemBinding avatar3, ChatsMemberItemBinding avatar4,
      ChatsMemberItemBinding avatar5, CircleImageView avatar5Ellipsis, RelativeLayout members) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar1 = avatar1;
    this.avatar2 = avatar2;
    this.avatar3 = avatar3;
    this.avatar4 = avatar4;
    this.avatar5 = avatar5;
    this.avatar5Ellipsis = avatar5Ellipsis;
    this.members = members;
  }

  @NonNull
  public static GroupDetailsMembersListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component for the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GroupDetailsMembersListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates merge_group_detail_member_list and casts the result. If attachToRoot is true, the
    // inflated view is also added to root.
    return (GroupDetailsMembersListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.merge_group_detail_member_list, root, attachToRoot, component);
  }

  @NonNull
  public static GroupDetailsMembersListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GroupDetailsMembersListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching it anywhere.
    return (GroupDetailsMembersListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.merge_group_detail_member_list, null, false, component);
  }

  public static GroupDetailsMembersListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GroupDetailsMembersListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Checks the existing view against merge_group_detail_member_list and returns the binding cast
    // to this type.
    return (GroupDetailsMembersListBinding)ViewDataBinding.bind(component, view, R.layout.merge_group_detail_member_list);
  }
}
