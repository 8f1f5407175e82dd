/*
 * Declares the binding for a bank-account list item, holding the account number, bank name and
 * routing number text views and the ConstraintLayout card. All four inflate overloads resolve to
 * ViewDataBinding.inflateInternal with listitem_giving_bank_account, and the bind overloads reuse
 * that resource through ViewDataBinding.bind. Overloads without a component supply
 * DataBindingUtil.getDefaultComponent(), so a caller only picks the parent and the attach
 * behavior.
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

public abstract class GivingBankAccountBinding extends ViewDataBinding {
  @NonNull
  public final TextView baAccountNumber;

  @NonNull
  public final TextView baBankName;

  @NonNull
  public final TextView baRoutingNumber;

  /**
   * The implementation fills this from slot 0, the root view of the layout.
   */
  @NonNull
  public final ConstraintLayout cardContent;

  /**
   * The implementation fills these from slots 1, 3, 2 and 0, so parameter order and slot order
   * differ. Each view is assigned exactly as received.
   */
  protected GivingBankAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView baAccountNumber, TextView baBankName, TextView baRoutingNumber,
      ConstraintLayout cardContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.baAccountNumber = baAccountNumber;
    this.baBankName = baBankName;
    this.baRoutingNumber = baRoutingNumber;
    this.cardContent = cardContent;
  }

  @NonNull
  public static GivingBankAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GivingBankAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument form with the default component; root may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GivingBankAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_giving_bank_account, root, attachToRoot, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static GivingBankAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_giving_bank_account, null, false, bindingComponent);
  }

  public static GivingBankAccountBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GivingBankAccountBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The view should be the root of listitem_giving_bank_account; the binding returned for it is
    // cast to this type.
    return (GivingBankAccountBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.listitem_giving_bank_account);
  }
}
