/*
 * Declares the binding for the listitem_giving_new_payment_method layout: a ConstraintLayout card
 * and one holder TextView. The static inflate overloads all reach ViewDataBinding.inflateInternal
 * with that layout. The bind overloads pass the same id to ViewDataBinding.bind and cast the
 * result. Where no component is given, DataBindingUtil.getDefaultComponent() is used.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public abstract class GivingNewPaymentMethodBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout cardContent;

  /**
   * In the implementation this is the view with id R.id.holder, in slot 1.
   */
  @NonNull
  public final TextView holder;

  /**
   * The card arrives from slot 0 and holder from slot 1 of the implementation's bindings array.
   */
  protected GivingNewPaymentMethodBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout cardContent, TextView holder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardContent = cardContent;
    this.holder = holder;
  }

  @NonNull
  public static GivingNewPaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument form, which inflates with no parent and does not attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GivingNewPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null, in which case attachToRoot has no parent to attach to.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GivingNewPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_giving_new_payment_method, root, attachToRoot, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static GivingNewPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_giving_new_payment_method, null, false, bindingComponent);
  }

  public static GivingNewPaymentMethodBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GivingNewPaymentMethodBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Casts the binding found for the view under this layout id to this type.
    return (GivingNewPaymentMethodBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.listitem_giving_new_payment_method);
  }
}
