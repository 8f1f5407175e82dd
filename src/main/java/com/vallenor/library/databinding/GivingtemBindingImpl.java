/*
 * Connects a card-rooted list-item layout to the view fields declared in GivingtemBinding. A
 * static id table gives each of six child views a slot in the bindings array. The constructor
 * casts those slots into the parent's fields. The binding declares no variables, so its dirty flag
 * only records whether a pass is pending, and each pass just clears it.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;
import com.google.android.material.card.MaterialCardView;

public class GivingtemBindingImpl extends GivingtemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each child view id to its slot in the bindings array. Slot 0 is kept for the root card,
     * so the children fill slots 1 to 6.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.horiz_guideline, 1);
        sViewsWithIds.put(R.id.currency, 2);
        sViewsWithIds.put(R.id.amount, 3);
        sViewsWithIds.put(R.id.date, 4);
        sViewsWithIds.put(R.id.fund, 5);
        sViewsWithIds.put(R.id.source_and_status, 6);
    }
    // views
    @NonNull
    private final MaterialCardView mboundView0;
    /**
     * Starting at -1 sets every bit, so the binding counts as pending even before the
     * constructor's invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public GivingtemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the root plus the six id-mapped views. The array this returns is indexed by the
        // slot numbers in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private GivingtemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes its views in its own parameter order, not slot order. For example,
        // amount comes first but sits in slot 3. The 0 means no observable fields are tracked,
        // which is why onFieldChange never has work to do.
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (Guideline) bindings[1]
            , (TextView) bindings[6]
            );
        this.mboundView0 = (MaterialCardView) bindings[0];
        // Clears the root card's tag. setRootTag then records this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single flag this binding uses, marking a full pass as pending before
                // requestRebind schedules it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any variable id is reported as set without storing anything, because the layout declares
        // no variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to push into views, so a pass only resets the pending
            // state.
            mDirtyFlags = 0;
        }
    }
}
