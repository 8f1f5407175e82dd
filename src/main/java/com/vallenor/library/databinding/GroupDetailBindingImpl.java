/*
 * Resolves the people-group details layout's views into the fields of GroupDetailBinding. The root
 * coordinator fills slot 0, and three id-mapped children fill the other slots. No variables or
 * observable fields are bound. The dirty flag therefore only tracks whether a rebind is pending,
 * and executeBindings clears it without touching any view.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.vallenor.library.R;

public class GroupDetailBindingImpl extends GroupDetailBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The coordinator is not listed here because, as the layout root, it always takes slot 0.
        // The three listed views take slots 1 to 3.
        sViewsWithIds.put(R.id.bottom_sheet_peoplegroups_requests, 1);
        sViewsWithIds.put(R.id.waitSpinnerProgressBar, 2);
        sViewsWithIds.put(R.id.content, 3);
    }
    private long mDirtyFlags = -1L;

    public GroupDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the root plus three id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private GroupDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The bottom sheet and the spinner are held as plain View, so they are used only through
        // View methods. The content container is in slot 3 and the root coordinator is in slot 0.
        super(bindingComponent, root, 0
            , (View) bindings[1]
            , (FragmentContainerView) bindings[3]
            , (CoordinatorLayout) bindings[0]
            , (View) bindings[2]
            );
        // Clears the root coordinator's tag before setRootTag attaches this binding to the root.
        this.coordinator.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Marks the one flag as dirty, so hasPendingBindings reports true until the next
                // pass.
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
        // Returns true for every id, whatever object is passed, and stores nothing.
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
            // Resetting to 0 is the only work done in a pass.
            mDirtyFlags = 0;
        }
    }
}
