/*
 * Implements the new-payment-method item binding by locating the root card and the holder view in
 * one pass and handing both to the superclass. The object keeps no variables. Its only state is a
 * dirty flag that the constructor's invalidateAll sets and executeBindings clears, both under the
 * instance lock.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public class GivingNewPaymentMethodBindingImpl extends GivingNewPaymentMethodBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slot 0 is the root and slot 1 the holder, so mapBindings is asked for an array of length 2.
    sViewsWithIds.put(R.id.holder, 1);
  }

  // variables
  private long mDirtyFlags = -1;

  public GivingNewPaymentMethodBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private GivingNewPaymentMethodBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot 0 must be a ConstraintLayout and slot 1 a TextView; any other view type there throws
    // ClassCastException.
    super(bindingComponent, root, 0
          , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
          , (android.widget.TextView) bindings[1]
          );
    this.cardContent.setTag(null);
    setRootTag(root);
    // Runs after the fields are set, flagging pending bindings and scheduling the first rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 1L;
    }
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
    // Reports every id as accepted without storing anything.
    return true;

  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable,
      int fieldId) {
    return false;

  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the flag is the whole rebind; no view is written.
      mDirtyFlags = 0L;
    }
  }
}
