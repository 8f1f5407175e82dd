/*
 * Implements the credit-card item binding. The public constructor runs one mapBindings pass over
 * the root, and the private one casts the five found views into the superclass and requests a
 * first rebind. The binding holds no variables and observes no fields, so a rebind changes no
 * view. It only clears the dirty flag that hasPendingBindings checks.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public class GivingCreditCardBindingImpl extends GivingCreditCardBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slots 1 to 4 belong to these ids and slot 0 to the root, which gives the length 5 passed to
    // mapBindings.
    sViewsWithIds.put(R.id.cc_company, 1);
    sViewsWithIds.put(R.id.cc_holder, 2);
    sViewsWithIds.put(R.id.cc_number, 3);
    sViewsWithIds.put(R.id.cc_exp_date, 4);
  }

  // variables
  private long mDirtyFlags = -1;

  public GivingCreditCardBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private GivingCreditCardBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Casts run in the superclass parameter order: the root card from slot 0, the company image
    // from 1, expiry date from 4, holder from 2 and number from 3.
    super(bindingComponent, root, 0
          , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
          , (android.widget.ImageView) bindings[1]
          , (android.widget.TextView) bindings[4]
          , (android.widget.TextView) bindings[2]
          , (android.widget.TextView) bindings[3]
          );
    // Removes the tag used to locate the root, then attaches this binding to the root view.
    this.cardContent.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // Every read and write of the flags takes the instance lock. invalidateAll sets them to 1 and
    // executeBindings() clears them to 0. The field starts at -1, so a new object already reports pending
    // bindings.
    synchronized(this) {
        mDirtyFlags = 1L;
    }
    // Schedules executeBindings for later instead of calling it now.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0L) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Any variable id is reported as handled, and the value is dropped.
    return true;

  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable,
      int fieldId) {
    // Returning false means a field change never triggers a rebind.
    return false;

  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0L;
    }
  }
}
