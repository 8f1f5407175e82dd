/*
 * Holds typed references to the six named views of the fragment_alert_detail layout. These are a
 * scroll container, a title, a date, a description, a link button and a progress indicator.
 * waitSpinnerProgressBar is typed only as View, so callers can rely on View methods alone. The
 * inflate overloads and bind reach ViewDataBinding with that layout id, and overloads without a
 * component argument use DataBindingUtil's default.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public abstract class AlertDetailBinding extends ViewDataBinding {
  @NonNull
  public final ScrollView content;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView description;

  @NonNull
  public final Button link;

  @NonNull
  public final TextView title;

  @NonNull
  public final View waitSpinnerProgressBar;

  /**
   * The subclass passes 0 for _localFieldCount and supplies each view from its mapped slot.
   */
  protected AlertDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ScrollView content, TextView date, TextView description, Button link, TextView title,
      View waitSpinnerProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.date = date;
    this.description = description;
    this.link = link;
    this.title = title;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @NonNull
  public static AlertDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AlertDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AlertDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root gives layout parameters, and the inflated view is added to root only when attachToRoot
    // is true.
    return ViewDataBinding.<AlertDetailBinding>inflateInternal(inflater, R.layout.fragment_alert_detail, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static AlertDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent or attachment, so the caller must place the returned view.
    return ViewDataBinding.<AlertDetailBinding>inflateInternal(inflater, R.layout.fragment_alert_detail, null, false, component);
  }

  public static AlertDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AlertDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only holds for a view inflated from fragment_alert_detail.
    return (AlertDetailBinding)ViewDataBinding.bind(component, view, R.layout.fragment_alert_detail);
  }
}
