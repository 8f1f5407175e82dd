/*
 * Implements the text grid item binding. It finds the RelativeLayout root and the title view in
 * one pass over the tree, hands the title to the superclass and keeps the root in its own field.
 * The binding has no variables or observed fields, so setVariable, onFieldChange and
 * executeBindings do no view work, and only the dirty flag changes.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public class FeaturedContentHorizontalItemTextImpl extends FeaturedContentHorizontalItemText {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slot 1 holds the title and slot 0 is reserved for the root, so the array requested below has
    // length 2.
    sViewsWithIds.put(R.id.title, 1);
  }

  @NonNull
  private final RelativeLayout mboundView0;

  // variables
  private long mDirtyFlags = -1;

  public FeaturedContentHorizontalItemTextImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private FeaturedContentHorizontalItemTextImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
          , (android.widget.TextView) bindings[1]
          );
    // Slot 0 is the root; the cast requires the layout's top element to be a RelativeLayout.
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Dirty bit 1 means bindings are pending. hasPendingBindings reports true until executeBindings() resets
        // the flags to 0.
        mDirtyFlags = 1L;
    }
    // Called outside the lock; it schedules a later executeBindings call rather than running it
    // here.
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
    // Every id is accepted and nothing is kept.
    return true;

  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable,
      int fieldId) {
    // No field is observed, so no change triggers a rebind.
    return false;

  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the flag is all a rebind does here; no view is written.
      mDirtyFlags = 0L;
    }
  }
}
