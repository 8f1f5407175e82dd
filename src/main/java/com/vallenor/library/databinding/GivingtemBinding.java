/*
 * Declares the binding for the giving history list item. It holds text views for amount, currency,
 * date, fund, and source with status, plus a horizontal Guideline. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with listitem_giving_history, and each bind overload passes the
 * same id to ViewDataBinding.bind. Calls that omit a component fall back to
 * DataBindingUtil.getDefaultComponent().
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public abstract class GivingtemBinding extends ViewDataBinding {
  @NonNull
  public final TextView amount;

  @NonNull
  public final TextView currency;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView fund;

  /**
   * A ConstraintLayout Guideline positions other views and shows no content itself.
   */
  @NonNull
  public final Guideline horizGuideline;

  @NonNull
  public final TextView sourceAndStatus;

  /**
   * Views are assigned in the order received, so the caller must pass them in this parameter
   * order. Swapping two TextViews still compiles but binds the wrong views.
   */
  protected GivingtemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView amount, TextView currency, TextView date, TextView fund, Guideline horizGuideline,
      TextView sourceAndStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.amount = amount;
    this.currency = currency;
    this.date = date;
    this.fund = fund;
    this.horizGuideline = horizGuideline;
    this.sourceAndStatus = sourceAndStatus;
  }

  @NonNull
  public static GivingtemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GivingtemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default component. With attachToRoot true and a non-null root, the new view is
    // added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GivingtemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_giving_history, root, attachToRoot, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static GivingtemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Same as the four-argument form with a null root and false.
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_giving_history, null, false, bindingComponent);
  }

  public static GivingtemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GivingtemBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // Casts the binding found for the view under listitem_giving_history to this type.
    return (GivingtemBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.listitem_giving_history);
  }
}
