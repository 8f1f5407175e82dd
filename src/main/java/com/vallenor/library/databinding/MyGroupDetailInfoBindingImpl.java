/*
 * Connects the views of fragment_group_my_detail_info to the MyGroupDetailInfoBinding fields; the
 * layout binds no variables and observes no fields. The public constructor has mapBindings fill a
 * twenty-six-slot array using sViewsWithIds. The private constructor casts each slot to its field,
 * keeps the root privately and calls invalidateAll. After that, mDirtyFlags is the only state:
 * invalidateAll sets it to 0x1, hasPendingBindings reports any non-zero value, and executeBindings
 * resets it to 0.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public class MyGroupDetailInfoBindingImpl extends MyGroupDetailInfoBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The ids take slots 1 to 25, leaving slot 0 for the root; for example, R.id.save_button
        // maps to 25, so bindings[25] becomes saveButton.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.swipe_refresh, 2);
        sViewsWithIds.put(R.id.name_card, 3);
        sViewsWithIds.put(R.id.name_title, 4);
        sViewsWithIds.put(R.id.name, 5);
        sViewsWithIds.put(R.id.edit_name, 6);
        sViewsWithIds.put(R.id.private_card, 7);
        sViewsWithIds.put(R.id.private_title, 8);
        sViewsWithIds.put(R.id.private_description, 9);
        sViewsWithIds.put(R.id.private_switch_container, 10);
        sViewsWithIds.put(R.id.private_switch, 11);
        sViewsWithIds.put(R.id.meeting_card, 12);
        sViewsWithIds.put(R.id.meeting_info_title, 13);
        sViewsWithIds.put(R.id.meeting_info, 14);
        sViewsWithIds.put(R.id.meeting_info_center, 15);
        sViewsWithIds.put(R.id.edit_meeting_info_day, 16);
        sViewsWithIds.put(R.id.edit_meeting_info_time, 17);
        sViewsWithIds.put(R.id.edit_meeting_info_frequency, 18);
        sViewsWithIds.put(R.id.description_card, 19);
        sViewsWithIds.put(R.id.description, 20);
        sViewsWithIds.put(R.id.edit_description, 21);
        sViewsWithIds.put(R.id.leaders_card, 22);
        sViewsWithIds.put(R.id.group_leaders, 23);
        sViewsWithIds.put(R.id.leave_button, 24);
        sViewsWithIds.put(R.id.save_button, 25);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * Starts with all bits set, so the binding is pending until executeBindings first runs; after
     * this initializer, every access happens inside synchronized(this).
     */
    private long mDirtyFlags = -1L;

    public MyGroupDetailInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 26 is the slot count: the root at slot 0 plus the 25 ids in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private MyGroupDetailInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[20]
            , (androidx.cardview.widget.CardView) bindings[19]
            , (com.google.android.material.textfield.TextInputLayout) bindings[21]
            , (com.google.android.material.textfield.TextInputLayout) bindings[16]
            , (com.google.android.material.textfield.TextInputLayout) bindings[18]
            , (com.google.android.material.button.MaterialButton) bindings[17]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[23]
            , (androidx.cardview.widget.CardView) bindings[22]
            , (com.google.android.material.button.MaterialButton) bindings[24]
            , (androidx.cardview.widget.CardView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.view.View) bindings[15]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[5]
            , (androidx.cardview.widget.CardView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (androidx.cardview.widget.CardView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (com.google.android.material.button.MaterialButton) bindings[25]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's view tag once the root has been mapped, and setRootTag then records
        // this binding on root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so a rebind is scheduled right after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No expressions are bound, so executing only clears the flags, after which
        // hasPendingBindings returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
