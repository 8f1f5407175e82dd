/*
 * Declares the views of the listitem_group_join_request layout as public final fields and provides
 * static ways to inflate or bind that layout. Each short overload fills in
 * DataBindingUtil.getDefaultComponent() and delegates to a component-taking overload. That
 * overload calls ViewDataBinding.inflateInternal or ViewDataBinding.bind with the same layout id
 * and casts the result. The concrete subclass hands the located views to the protected
 * constructor.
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

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class GroupJoinRequestItemBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton acceptButton;

  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final MaterialButton declineButton;

  @NonNull
  public final TextView description;

  /**
   * Receives views the subclass has already located. _localFieldCount is passed to ViewDataBinding
   * as the number of observed field slots, and the subclass passes 0 for this layout.
   */
  protected GroupJoinRequestItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton acceptButton, CircleImageView avatar, MaterialButton declineButton,
      TextView description) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acceptButton = acceptButton;
    this.avatar = avatar;
    this.declineButton = declineButton;
    this.description = description;
  }

  @NonNull
  public static GroupJoinRequestItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Ends in inflateInternal with a null parent and attachToRoot false, so the caller must add
    // the returned root view to a parent itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GroupJoinRequestItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupJoinRequestItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (GroupJoinRequestItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.listitem_group_join_request, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static GroupJoinRequestItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (GroupJoinRequestItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.listitem_group_join_request, null, false, component);
  }

  /**
   * Wraps a view that has already been inflated instead of creating a new one, using the default
   * component.
   */
  public static GroupJoinRequestItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GroupJoinRequestItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (GroupJoinRequestItemBinding)ViewDataBinding.bind(component, view, R.layout.listitem_group_join_request);
  }
}
