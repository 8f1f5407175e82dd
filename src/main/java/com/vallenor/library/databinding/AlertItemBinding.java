/*
 * Holds typed references to the five named views of the listitem_alert row layout: title, date and
 * description texts plus two images, readStatus and next. The inflate overloads and bind all go
 * through ViewDataBinding with that layout id. Overloads without a component argument pass
 * DataBindingUtil's default component.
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

import com.vallenor.library.R;

public abstract class AlertItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView date;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView next;

  @NonNull
  public final ImageView readStatus;

  @NonNull
  public final TextView title;

  /**
   * The subclass passes 0 for _localFieldCount, as there are no observable fields.
   */
  protected AlertItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView date, TextView description, ImageView next, ImageView readStatus, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.date = date;
    this.description = description;
    this.next = next;
    this.readStatus = readStatus;
    this.title = title;
  }

  @NonNull
  public static AlertItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AlertItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // For list rows, attachToRoot is normally false with the parent given, so row layout
    // parameters apply without adding the view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AlertItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AlertItemBinding>inflateInternal(inflater, R.layout.listitem_alert, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static AlertItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, layout parameters from a parent are not applied to the row.
    return ViewDataBinding.<AlertItemBinding>inflateInternal(inflater, R.layout.listitem_alert, null, false, component);
  }

  public static AlertItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AlertItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from listitem_alert.
    return (AlertItemBinding)ViewDataBinding.bind(component, view, R.layout.listitem_alert);
  }
}
