/*
 * Implements GroupListMembersListBinding by tying six included member-row bindings to a parent
 * that forces all of them into small size. The static tables lay out a 10-slot bindings array: the
 * root membersContainer at 0, members at 1, the six includes at 2 to 7, and the ellipsis shadow
 * and count at 8 and 9. Each child binding is an observed local field whose change sets its own
 * dirty bit, while bit 0x40 stands for a full refresh. invalidateAll, hasPendingBindings and
 * setLifecycleOwner each repeat their work on all six children. executeBindings pushes the size
 * flag and then runs each child's bindings.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.BR;
import com.vallenor.library.R;

public class GroupListMembersListBindingImpl extends com.vallenor.library.databinding.GroupListMembersListBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(10);
        // The includes live inside slot 1, the members RelativeLayout. The three arrays pair each
        // layout tag name with its bindings slot (2 to 7) and its layout resource.
        sIncludes.setIncludes(1, 
            new String[] {"listitem_chat_member", "listitem_chat_member", "listitem_chat_member", "listitem_chat_member", "listitem_chat_member", "listitem_chat_member"},
            new int[] {2, 3, 4, 5, 6, 7},
            new int[] {com.vallenor.library.R.layout.listitem_chat_member,
                com.vallenor.library.R.layout.listitem_chat_member,
                com.vallenor.library.R.layout.listitem_chat_member,
                com.vallenor.library.R.layout.listitem_chat_member,
                com.vallenor.library.R.layout.listitem_chat_member,
                com.vallenor.library.R.layout.listitem_chat_member});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.avatar_ellipsis_shadow, 8);
        sViewsWithIds.put(R.id.avatar_ellipsis_count, 9);
    }

    public GroupListMembersListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 matches the slot count declared for sIncludes.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private GroupListMembersListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the local field count, one per child binding. The ellipsis views are passed as
        // bindings[9] for the TextView and bindings[8] for the shadow, the reverse of their order
        // in the id table.
        super(bindingComponent, root, 6
            , (com.vallenor.library.databinding.ChatsMemberItemBinding) bindings[2]
            , (com.vallenor.library.databinding.ChatsMemberItemBinding) bindings[3]
            , (com.vallenor.library.databinding.ChatsMemberItemBinding) bindings[4]
            , (com.vallenor.library.databinding.ChatsMemberItemBinding) bindings[5]
            , (com.vallenor.library.databinding.ChatsMemberItemBinding) bindings[6]
            , (com.vallenor.library.databinding.ChatsMemberItemBinding) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[8]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            );
        // Each child is linked to this binding as its container.
        setContainedBinding(avatar1);
        setContainedBinding(avatar2);
        setContainedBinding(avatar3);
        setContainedBinding(avatar4);
        setContainedBinding(avatar5);
        setContainedBinding(avatar6);
        this.members.setTag(null);
        this.membersContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x40 is set here. The per-child bits stay clear because each child is
                // invalidated on its own just below.
                mDirtyFlags = 0x40L;
        }
        avatar1.invalidateAll();
        avatar2.invalidateAll();
        avatar3.invalidateAll();
        avatar4.invalidateAll();
        avatar5.invalidateAll();
        avatar6.invalidateAll();
        // requestRebind comes last, after this binding and every child have been marked dirty.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A child with pending work makes this return true even when this binding's own flags are
        // clear.
        if (avatar1.hasPendingBindings()) {
            return true;
        }
        if (avatar2.hasPendingBindings()) {
            return true;
        }
        if (avatar3.hasPendingBindings()) {
            return true;
        }
        if (avatar4.hasPendingBindings()) {
            return true;
        }
        if (avatar5.hasPendingBindings()) {
            return true;
        }
        if (avatar6.hasPendingBindings()) {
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
        // Children get the same owner, so their own lifecycle-aware observation follows the one
        // this binding uses.
        super.setLifecycleOwner(lifecycleOwner);
        avatar1.setLifecycleOwner(lifecycleOwner);
        avatar2.setLifecycleOwner(lifecycleOwner);
        avatar3.setLifecycleOwner(lifecycleOwner);
        avatar4.setLifecycleOwner(lifecycleOwner);
        avatar5.setLifecycleOwner(lifecycleOwner);
        avatar6.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids do not follow avatar numbering: id 0 is avatar5, 1 is avatar6, 2 is
        // avatar1, 3 is avatar2, 4 is avatar3 and 5 is avatar4. Each handler sets bit 1 << id.
        switch (localFieldId) {
            case 0 :
                return onChangeAvatar5((com.vallenor.library.databinding.ChatsMemberItemBinding) object, fieldId);
            case 1 :
                return onChangeAvatar6((com.vallenor.library.databinding.ChatsMemberItemBinding) object, fieldId);
            case 2 :
                return onChangeAvatar1((com.vallenor.library.databinding.ChatsMemberItemBinding) object, fieldId);
            case 3 :
                return onChangeAvatar2((com.vallenor.library.databinding.ChatsMemberItemBinding) object, fieldId);
            case 4 :
                return onChangeAvatar3((com.vallenor.library.databinding.ChatsMemberItemBinding) object, fieldId);
            case 5 :
                return onChangeAvatar4((com.vallenor.library.databinding.ChatsMemberItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAvatar5(com.vallenor.library.databinding.ChatsMemberItemBinding AvatarA5, int fieldId) {
        // Only a change reported as BR._all marks the child dirty. Any other field id returns
        // false and requests nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAvatar6(com.vallenor.library.databinding.ChatsMemberItemBinding AvatarA6, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAvatar1(com.vallenor.library.databinding.ChatsMemberItemBinding Avatar1, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAvatar2(com.vallenor.library.databinding.ChatsMemberItemBinding Avatar2, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAvatar3(com.vallenor.library.databinding.ChatsMemberItemBinding Avatar3, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAvatar4(com.vallenor.library.databinding.ChatsMemberItemBinding Avatar4, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a change arriving during the pass sets a
        // fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Child bits alone never reach this branch. For example, dirtyFlags 0x10 from avatar3
        // skips the size setters, while 0x40 after invalidateAll applies setIsSmallSize(true) to
        // all six.
        if ((dirtyFlags & 0x40L) != 0) {
                    this.avatar1.setIsSmallSize(true);
                    this.avatar2.setIsSmallSize(true);
                    this.avatar3.setIsSmallSize(true);
                    this.avatar4.setIsSmallSize(true);
                    this.avatar5.setIsSmallSize(true);
                    this.avatar6.setIsSmallSize(true);
        }
        // Children run here, after their size has been set, so the new value is applied in this
        // same pass.
        ViewDataBinding.executeBindingsOn(avatar1);
        ViewDataBinding.executeBindingsOn(avatar2);
        ViewDataBinding.executeBindingsOn(avatar3);
        ViewDataBinding.executeBindingsOn(avatar4);
        ViewDataBinding.executeBindingsOn(avatar5);
        ViewDataBinding.executeBindingsOn(avatar6);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): avatar5
        flag 1 (0x2L): avatar6
        flag 2 (0x4L): avatar1
        flag 3 (0x8L): avatar2
        flag 4 (0x10L): avatar3
        flag 5 (0x20L): avatar4
        flag 6 (0x40L): null
    flag mapping end*/
}
