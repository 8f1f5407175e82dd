/*
 * Binds the bible screen layout to typed, final references for its ten views, so callers reach
 * them as fields instead of repeated view lookups. The static inflate overloads all lead to
 * ViewDataBinding.inflateInternal with R.layout.fragment_bible. The bind overloads wrap a view
 * that is already inflated. When the caller gives no binding component, each overload fills in
 * DataBindingUtil's default one. Subclasses must pass the views to the constructor, which assigns
 * each field exactly once.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.vallenor.library.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public abstract class BibleBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout bibleIndex;

  @NonNull
  public final TextView content;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final FloatingActionButton next;

  @NonNull
  public final FloatingActionButton prev;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final RelativeLayout topView;

  @NonNull
  public final ViewPager2 viewpager;

  @NonNull
  public final View waitSpinnerProgressBar;

  /**
   * Each view argument lands in the field of the same name, so the argument order must match what
   * the subclass passes. Several arguments share a type (next and prev are both
   * FloatingActionButton), so a swap would still compile.
   */
  protected BibleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bibleIndex, TextView content, CoordinatorLayout coordinatorLayout,
      FloatingActionButton next, FloatingActionButton prev, NestedScrollView scroll, TabLayout tabs,
      RelativeLayout topView, ViewPager2 viewpager, View waitSpinnerProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bibleIndex = bibleIndex;
    this.content = content;
    this.coordinatorLayout = coordinatorLayout;
    this.next = next;
    this.prev = prev;
    this.scroll = scroll;
    this.tabs = tabs;
    this.topView = topView;
    this.viewpager = viewpager;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @NonNull
  public static BibleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot false, the inflated tree only takes layout params from root. With true, it
    // is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BibleBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the result is detached and gets no parent layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BibleBinding bind(@NonNull View view) {
    // Finds or creates the binding for a view already inflated from fragment_bible, without
    // inflating again.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BibleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BibleBinding>inflateInternal(inflater, R.layout.fragment_bible, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static BibleBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<BibleBinding>inflateInternal(inflater, R.layout.fragment_bible, null, false, component);
  }

  @Deprecated
  public static BibleBinding bind(@NonNull View view, @Nullable Object component) {
    return (BibleBinding)bind(component, view, R.layout.fragment_bible);
  }
}
