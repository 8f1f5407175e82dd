/*
 * Concrete binding for the chat room screen, which also drives the binding of one included layout.
 * mapBindings fills 19 slots from the tree, using the id table for plain views and the include
 * table to create a GroupListMembersListBinding in slot 3. The constructor registers that child
 * both as contained and as local field 0, so a change the child reports sets a dirty bit here.
 * Invalidation, pending checks, the lifecycle owner and executeBindings are all passed on to the
 * child. No variables of its own are bound.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.BR;
import com.vallenor.library.R;

public class ChatRoomBindingImpl extends ChatRoomBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 1 is the members panel that holds the include, and the include's binding goes in
        // slot 3, built from R.layout.merge_group_list_member_list. Slot 2 and slots 4 to 18 come
        // from the id table below, and slot 0 is the root, giving 19 slots.
        sIncludes = new ViewDataBinding.IncludedLayouts(19);
        sIncludes.setIncludes(1, 
            new String[] {"merge_group_list_member_list"},
            new int[] {3},
            new int[] {R.layout.merge_group_list_member_list});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.emoji_popup_container, 2);
        sViewsWithIds.put(R.id.toolbar, 4);
        // title is found by the platform id android.R.id.title, not by an app id.
        sViewsWithIds.put(android.R.id.title, 5);
        sViewsWithIds.put(R.id.group_banner, 6);
        sViewsWithIds.put(R.id.imageView, 7);
        sViewsWithIds.put(R.id.members_grid, 8);
        sViewsWithIds.put(R.id.drawer_button, 9);
        sViewsWithIds.put(R.id.messages_list, 10);
        sViewsWithIds.put(R.id.unread_button, 11);
        sViewsWithIds.put(R.id.typing, 12);
        sViewsWithIds.put(R.id.divider, 13);
        sViewsWithIds.put(R.id.edit_area, 14);
        sViewsWithIds.put(R.id.newOther, 15);
        sViewsWithIds.put(R.id.send_button, 16);
        sViewsWithIds.put(R.id.newText, 17);
        sViewsWithIds.put(R.id.text_input, 18);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    private long mDirtyFlags = -1L;

    public ChatRoomBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ChatRoomBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: one observed slot, id 0, which holds membersList.
        super(bindingComponent, root, 1
            , (android.view.View) bindings[13]
            , (android.widget.Button) bindings[9]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.view.View) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (com.vallenor.library.databinding.GroupListMembersListBinding) bindings[3]
            , (android.widget.RelativeLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (com.google.android.material.button.MaterialButton) bindings[15]
            , (com.google.android.material.textfield.TextInputLayout) bindings[17]
            , (com.google.android.material.button.MaterialButton) bindings[16]
            , (com.google.android.material.textfield.TextInputEditText) bindings[18]
            , (android.widget.TextView) bindings[5]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[4]
            , (android.widget.TextView) bindings[12]
            , (android.widget.Button) bindings[11]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Makes membersList report to this binding, so its rebind requests go through the parent
        // and it runs inside the parent's pass.
        setContainedBinding(this.membersList);
        // membersPanel carried a marker tag because it contains the include, and it is cleared the
        // same way as the root's.
        this.membersPanel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the invalidate-all bit and bit 0x1 marks a membersList change.
                // Assigning 0x2 drops any pending 0x1, since a full pass covers it.
                mDirtyFlags = 0x2L;
        }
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
        // The parent counts as pending while the child still has work, even if the parent's own
        // flags are clear.
        if (membersList.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included binding follows the same lifecycle as the parent.
        membersList.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is membersList, the only one registered, so any other id falls through to
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeMembersList((com.vallenor.library.databinding.GroupListMembersListBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMembersList(com.vallenor.library.databinding.GroupListMembersListBinding MembersList, int fieldId) {
        // Only a whole-object change (BR._all) dirties the parent, and returning true tells the
        // caller to request a rebind. Any specific field id is ignored and returns false.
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
            // After the flags are reset, the child's pending bindings are executed, so one parent
            // pass also completes the included layout.
            mDirtyFlags = 0;
        }
        // batch finished
        androidx.databinding.ViewDataBinding.executeBindingsOn(membersList);
    }
}
