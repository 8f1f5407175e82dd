/*
 * Declares the credit-card list item binding, with a ConstraintLayout card, a company ImageView,
 * and text views for expiry date, holder and number. Inflation and binding all go through
 * ViewDataBinding with listitem_giving_credit_card. The overloads that lack a component supply
 * DataBindingUtil.getDefaultComponent(). The fields are final and set only in the protected
 * constructor, which a subclass calls once it has found the views.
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

import com.vallenor.library.R;

public abstract class GivingCreditCardBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout cardContent;

  /**
   * The only ImageView here; the other fields are TextViews, apart from the card.
   */
  @NonNull
  public final ImageView ccCompany;

  @NonNull
  public final TextView ccExpDate;

  @NonNull
  public final TextView ccHolder;

  @NonNull
  public final TextView ccNumber;

  /**
   * Parameters are in field-name order, and the implementation supplies them from slots 0, 1, 4, 2
   * and 3.
   */
  protected GivingCreditCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout cardContent, ImageView ccCompany, TextView ccExpDate, TextView ccHolder,
      TextView ccNumber) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardContent = cardContent;
    this.ccCompany = ccCompany;
    this.ccExpDate = ccExpDate;
    this.ccHolder = ccHolder;
    this.ccNumber = ccNumber;
  }

  @NonNull
  public static GivingCreditCardBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, and the view is not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GivingCreditCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root with attachToRoot true adds the new view to root; false only uses root for
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GivingCreditCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_giving_credit_card, root, attachToRoot, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static GivingCreditCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Same as the four-argument form with a null root and false.
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_giving_credit_card, null, false, bindingComponent);
  }

  public static GivingCreditCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GivingCreditCardBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // Looks up the binding for the view under listitem_giving_credit_card and casts it to this
    // type.
    return (GivingCreditCardBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.listitem_giving_credit_card);
  }
}
