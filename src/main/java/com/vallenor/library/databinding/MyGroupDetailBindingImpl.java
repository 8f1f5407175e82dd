/*
 * Wires the fragment_group_my_detail views into MyGroupDetailBinding and keeps the included member
 * list binding in step with this one. The static tables tell mapBindings where to place each view
 * and the included layout in a twenty-slot array, and the private constructor casts those slots
 * into the fields. mDirtyFlags uses two bits: 0x1 for a change reported by membersList and 0x2 for
 * a full invalidation. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings
 * each also act on membersList.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.BR;
import com.vallenor.library.R;

public class MyGroupDetailBindingImpl extends MyGroupDetailBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The view in slot 1, membersHeader, includes merge_group_list_member_list, and
        // mapBindings stores that layout's binding in slot 2, which becomes membersList.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(20);
        sIncludes.setIncludes(1, 
            new String[] {"merge_group_list_member_list"},
            new int[] {2},
            new int[] {com.vallenor.library.R.layout.merge_group_list_member_list});
        // The other identified views take slots 3 to 19, and slot 0 is the CoordinatorLayout root,
        // passed as topView.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.header, 3);
        sViewsWithIds.put(R.id.toolbar_layout, 4);
        sViewsWithIds.put(R.id.banner, 5);
        sViewsWithIds.put(R.id.veil, 6);
        sViewsWithIds.put(R.id.toolbar, 7);
        sViewsWithIds.put(R.id.members_count, 8);
        sViewsWithIds.put(R.id.private_group_lock, 9);
        sViewsWithIds.put(R.id.private_group, 10);
        sViewsWithIds.put(R.id.members_invite_button, 11);
        sViewsWithIds.put(R.id.swipe_refresh, 12);
        sViewsWithIds.put(R.id.button_scroll_view, 13);
        sViewsWithIds.put(R.id.chat_button, 14);
        sViewsWithIds.put(R.id.members_button, 15);
        sViewsWithIds.put(R.id.info_button, 16);
        sViewsWithIds.put(R.id.requets_button, 17);
        sViewsWithIds.put(R.id.events_list, 18);
        sViewsWithIds.put(R.id.empty_events_list, 19);
    }

    /**
     * -1L sets both flag bits and every other bit, so the binding counts as pending until the
     * first executeBindings clears it.
     */
    private long mDirtyFlags = -1L;

    public MyGroupDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private MyGroupDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, and onFieldChange treats field 0 as
        // membersList.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[5]
            , (android.widget.HorizontalScrollView) bindings[13]
            , (com.google.android.material.button.MaterialButton) bindings[14]
            , (android.widget.TextView) bindings[19]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (com.google.android.material.appbar.AppBarLayout) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[16]
            , (com.google.android.material.button.MaterialButton) bindings[15]
            , (android.widget.TextView) bindings[8]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.google.android.material.button.MaterialButton) bindings[11]
            , (com.vallenor.library.databinding.GroupListMembersListBinding) bindings[2]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[9]
            , (com.google.android.material.button.MaterialButton) bindings[17]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[12]
            , (androidx.appcompat.widget.Toolbar) bindings[7]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[4]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.ImageView) bindings[6]
            );
        this.membersHeader.setTag(null);
        // Links membersList to this binding as its containing binding.
        setContainedBinding(membersList);
        this.topView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Invalidating the child as well makes its views rebind along with this screen's.
        membersList.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A rebind that is waiting only in the included list still counts as pending here.
        if (membersList.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included list receives the same owner, so both bindings use one lifecycle owner.
        membersList.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMembersList(((com.vallenor.library.databinding.GroupListMembersListBinding) object), fieldId);
        }
        return false;
    }
    private boolean onChangeMembersList(com.vallenor.library.databinding.GroupListMembersListBinding membersList, int fieldId) {
        // Only a change of the whole child object (BR._all) marks bit 0x1 and returns true to
        // request a rebind; any single field id returns false. For example, with fieldId BR._all
        // and flags at 0, mDirtyFlags becomes 0 | 0x1 = 0x1.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the child's pending bindings immediately, after the flags are cleared, so both
        // bindings are current when this method returns.
        ViewDataBinding.executeBindingsOn(membersList);
    }
}
