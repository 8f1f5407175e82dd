/*
 * Declares the seven views of the fragment_groups layout as public final fields and offers static
 * factories to inflate or bind it. Overloads without a component add
 * DataBindingUtil.getDefaultComponent() and delegate to the component-taking forms. Those forms
 * call ViewDataBinding.inflateInternal or ViewDataBinding.bind with fragment_groups and cast the
 * result. A concrete subclass locates the views and passes them to the protected constructor.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

public abstract class GroupsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final ImageView noGroupImage;

  @NonNull
  public final TextView noGroupsMessage;

  @NonNull
  public final ConstraintLayout noLogin;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView title;

  /**
   * Fields are set once from views already found by the subclass, which passes 0 for
   * _localFieldCount.
   */
  protected GroupsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton loginButton, ImageView noGroupImage, TextView noGroupsMessage,
      ConstraintLayout noLogin, ViewPager2 pager, TabLayout tabLayout, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loginButton = loginButton;
    this.noGroupImage = noGroupImage;
    this.noGroupsMessage = noGroupsMessage;
    this.noLogin = noLogin;
    this.pager = pager;
    this.tabLayout = tabLayout;
    this.title = title;
  }

  @NonNull
  public static GroupsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GroupsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Ends in inflateInternal with the given parent. With attachToRoot false, the parent only
    // supplies layout parameters and the view is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return (GroupsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_groups, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static GroupsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, leaving the caller to place the root view.
    return (GroupsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_groups, null, false, component);
  }

  public static GroupsBinding bind(@NonNull View view) {
    // Wraps an already inflated fragment_groups root instead of inflating it again.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GroupsBinding bind(@NonNull View view, @Nullable Object component) {
    return (GroupsBinding)ViewDataBinding.bind(component, view, R.layout.fragment_groups);
  }
}
