/*
 * Declares the typed views of the invite-friends bottom sheet: a grapple image, a search field, a
 * share-link button, a title and a user list. Static factories inflate or bind
 * R.layout.fragment_group_invite_friends_bottom_sheet. The overloads without a component argument
 * pass DataBindingUtil's default component to the deprecated overloads. Those overloads call
 * ViewDataBinding and cast the result to this type.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public abstract class GroupInviteFriendsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bottomSheetGrapple;

  @NonNull
  public final TextInputLayout search;

  @NonNull
  public final MaterialButton shareLinkButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final RecyclerView usersList;

  /**
   * Stores the five views resolved by the concrete subclass. _localFieldCount is passed to
   * ViewDataBinding unchanged.
   */
  protected GroupInviteFriendsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView bottomSheetGrapple, TextInputLayout search, MaterialButton shareLinkButton,
      TextView title, RecyclerView usersList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSheetGrapple = bottomSheetGrapple;
    this.search = search;
    this.shareLinkButton = shareLinkButton;
    this.title = title;
    this.usersList = usersList;
  }

  @NonNull
  public static GroupInviteFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component, then inflates with the given parent and attach choice.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GroupInviteFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root provides the parent for inflation. The view is added to root only when attachToRoot is
    // true.
    return (GroupInviteFriendsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_group_invite_friends_bottom_sheet, root, attachToRoot, component);
  }

  @NonNull
  public static GroupInviteFriendsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GroupInviteFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the sheet's root is returned unattached and without parent
    // layout parameters.
    return (GroupInviteFriendsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_group_invite_friends_bottom_sheet, null, false, component);
  }

  public static GroupInviteFriendsBinding bind(@NonNull View view) {
    // Binds an existing view using DataBindingUtil's default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GroupInviteFriendsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Checks the view against fragment_group_invite_friends_bottom_sheet before returning the cast
    // binding.
    return (GroupInviteFriendsBinding)ViewDataBinding.bind(component, view, R.layout.fragment_group_invite_friends_bottom_sheet);
  }
}
