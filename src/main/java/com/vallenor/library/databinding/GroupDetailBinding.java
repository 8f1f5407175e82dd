/*
 * Declares the typed view fields for the people-group details screen layout, along with static
 * factories that inflate or bind that layout. Every factory ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.activity_people_group_details. The overloads without a component argument pass
 * DataBindingUtil's default component. The returned binding is cast to this type, so the layout
 * must produce a subclass of it.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.vallenor.library.R;

public abstract class GroupDetailBinding extends ViewDataBinding {
  @NonNull
  public final View bottomSheetPeoplegroupsRequests;

  @NonNull
  public final FragmentContainerView content;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final View waitSpinnerProgressBar;

  /**
   * Stores the four views that a concrete subclass resolves from the inflated layout.
   * _localFieldCount is passed through to ViewDataBinding to size its observable-field tracking.
   */
  protected GroupDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bottomSheetPeoplegroupsRequests, FragmentContainerView content,
      CoordinatorLayout coordinator, View waitSpinnerProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSheetPeoplegroupsRequests = bottomSheetPeoplegroupsRequests;
    this.content = content;
    this.coordinator = coordinator;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @NonNull
  public static GroupDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the component overload using the default component that DataBindingUtil holds.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GroupDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // When attachToRoot is true, the inflated layout is added to root. When it is false, root is
    // used only for layout parameters.
    return (GroupDetailBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_people_group_details, root, attachToRoot, component);
  }

  @NonNull
  public static GroupDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GroupDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the layout root's XML layout parameters are not resolved against
    // a container.
    return (GroupDetailBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_people_group_details, null, false, component);
  }

  /**
   * Binds to a view that has already been inflated from this layout, rather than inflating a new
   * one.
   */
  public static GroupDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GroupDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id is passed so that data binding can check that the view came from
    // activity_people_group_details before returning the cast binding.
    return (GroupDetailBinding)ViewDataBinding.bind(component, view, R.layout.activity_people_group_details);
  }
}
