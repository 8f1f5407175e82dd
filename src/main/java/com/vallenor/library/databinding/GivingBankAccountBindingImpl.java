/*
 * Implements the bank-account item binding by collecting the card root and its three text views in
 * one tree pass and passing them to the superclass. There are no variables or observed fields. The
 * only state is the dirty flag, which invalidateAll sets, hasPendingBindings reads and
 * executeBindings clears, each under the instance lock.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public class GivingBankAccountBindingImpl extends GivingBankAccountBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // These ids take slots 1 to 3, with slot 0 being the root. The 4 given to mapBindings below is
    // the highest slot plus one.
    sViewsWithIds.put(R.id.ba_account_number, 1);
    sViewsWithIds.put(R.id.ba_routing_number, 2);
    sViewsWithIds.put(R.id.ba_bank_name, 3);
  }

  // variables
  private long mDirtyFlags = -1;

  public GivingBankAccountBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private GivingBankAccountBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Argument order follows the superclass parameters, so the slots go 1, 3, 2, 0: account
    // number, bank name, routing number, then the root card.
    super(bindingComponent, root, 0
          , (android.widget.TextView) bindings[1]
          , (android.widget.TextView) bindings[3]
          , (android.widget.TextView) bindings[2]
          , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
          );
    // Clears the root's layout tag and stores this binding on the root view.
    this.cardContent.setTag(null);
    setRootTag(root);
    // Runs last, after every field is set, because it requests a rebind of this object.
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
      mDirtyFlags = 0L;
    }
  }
}
