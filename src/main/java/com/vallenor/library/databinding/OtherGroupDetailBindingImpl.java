/*
 * Finds the views of fragment_group_other_detail once and then forwards all rebinding work to the
 * nested member-list binding. The static tables tell ViewDataBinding.mapBindings how to fill a
 * 22-slot array. Slot 0 is the root CoordinatorLayout, slot 1 a RelativeLayout hosting the
 * include, slot 2 the included binding, and slots 3 to 21 the views with ids. The public
 * constructor maps the tree, and the private one hands the slots to the parent, registers
 * membersList as observed field 0 and requests a first rebind. mDirtyFlags, guarded by
 * synchronized(this), records pending work: bit 0x1 for a change in membersList, bit 0x2 for a
 * full invalidation.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.BR;

public class OtherGroupDetailBindingImpl extends OtherGroupDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 1 includes merge_group_list_member_list, whose binding is placed in slot 2; 22 is
        // the total slot count also passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(22);
        sIncludes.setIncludes(1, 
            new String[] {"merge_group_list_member_list"},
            new int[] {2},
            new int[] {com.vallenor.library.R.layout.merge_group_list_member_list});
        // Maps each view id to its slot. The root and slot 1 are absent because they are reached
        // by position, and the include fills slot 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.vallenor.library.R.id.header, 3);
        sViewsWithIds.put(com.vallenor.library.R.id.toolbar_layout, 4);
        sViewsWithIds.put(com.vallenor.library.R.id.banner, 5);
        sViewsWithIds.put(com.vallenor.library.R.id.veil, 6);
        sViewsWithIds.put(com.vallenor.library.R.id.toolbar, 7);
        sViewsWithIds.put(com.vallenor.library.R.id.swipe_refresh, 8);
        sViewsWithIds.put(com.vallenor.library.R.id.content_scroll, 9);
        sViewsWithIds.put(com.vallenor.library.R.id.members_count, 10);
        sViewsWithIds.put(com.vallenor.library.R.id.private_group_lock, 11);
        sViewsWithIds.put(com.vallenor.library.R.id.private_group, 12);
        sViewsWithIds.put(com.vallenor.library.R.id.members_more, 13);
        sViewsWithIds.put(com.vallenor.library.R.id.avatars_separtor, 14);
        sViewsWithIds.put(com.vallenor.library.R.id.description_card, 15);
        sViewsWithIds.put(com.vallenor.library.R.id.description, 16);
        sViewsWithIds.put(com.vallenor.library.R.id.meeting_card, 17);
        sViewsWithIds.put(com.vallenor.library.R.id.meeting_info, 18);
        sViewsWithIds.put(com.vallenor.library.R.id.leaders_card, 19);
        sViewsWithIds.put(com.vallenor.library.R.id.group_leaders, 20);
        sViewsWithIds.put(com.vallenor.library.R.id.join_button, 21);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView1;

    public OtherGroupDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and returns an Object[22] in which each slot holds the view
        // or nested binding named by the tables above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private OtherGroupDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves observable field 0 for membersList. The casts must match
        // the slot numbers in sViewsWithIds; for example, banner is slot 5 and toolbar is slot 7.
        super(bindingComponent, root, 1
            , (android.view.View) bindings[14]
            , (android.widget.ImageView) bindings[5]
            , (androidx.core.widget.NestedScrollView) bindings[9]
            , (android.widget.TextView) bindings[16]
            , (androidx.cardview.widget.CardView) bindings[15]
            , (androidx.recyclerview.widget.RecyclerView) bindings[20]
            , (com.google.android.material.appbar.AppBarLayout) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[21]
            , (androidx.cardview.widget.CardView) bindings[19]
            , (androidx.cardview.widget.CardView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[10]
            , (com.vallenor.library.databinding.GroupListMembersListBinding) bindings[2]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageView) bindings[11]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[8]
            , (androidx.appcompat.widget.Toolbar) bindings[7]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[4]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.ImageView) bindings[6]
            );
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        // Once the view is held in its slot, its tag is cleared; topView gets the same treatment
        // below.
        this.mboundView1.setTag(null);
        // Registers the nested binding so its property changes reach onFieldChange as local field
        // 0.
        setContainedBinding(this.membersList);
        this.topView.setTag(null);
        // Tags the root with this binding so a later bind call on the same view can find it.
        setRootTag(root);
        // Runs after all fields are set because invalidateAll touches membersList. The field
        // initializer has already run, so this replaces the all-ones start value of mDirtyFlags
        // with 0x2.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Sets the full-invalidation bit 0x2 and drops any earlier 0x1, then cascades to the child
        // so both rebind on the next pass.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        membersList.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if this object has any dirty bit; otherwise it returns whatever the
        // nested binding reports.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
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
        // Passes the same owner down so the included layout observes with the same lifecycle owner
        // as this one.
        membersList.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, membersList, is observed; any other id returns false, so no rebind
        // is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeMembersList((com.vallenor.library.databinding.GroupListMembersListBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMembersList(com.vallenor.library.databinding.GroupListMembersListBinding MembersList, int fieldId) {
        // Only a BR._all change marks this binding dirty; other field ids return false. Example:
        // flags are 0x2 after construction, an _all change makes them 0x3, and executeBindings
        // resets them to 0.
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
        // Clears the flags before doing any work, so a change arriving during the pass sets a
        // fresh bit rather than being lost.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Nothing else here sets view values, so the pass consists of running the nested binding's
        // pending work.
        androidx.databinding.ViewDataBinding.executeBindingsOn(membersList);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): MembersList
        flag 1 (0x2L): null
    flag mapping end*/
}
