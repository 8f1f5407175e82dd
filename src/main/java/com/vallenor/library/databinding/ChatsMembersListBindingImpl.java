/*
 * Wires seven included member items into one list binding and forces them all to the small size.
 * The constructor maps ten views, registers each avatar binding as a contained child and marks
 * everything dirty. Child changes arrive in onFieldChange, which sets one bit per avatar in
 * mDirtyFlags, while bit 0x80 stands for a full rebind. executeBindings pushes isSmallSize true
 * into the children only when 0x80 is set, then runs each child's own pending bindings on every
 * pass.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public class ChatsMembersListBindingImpl extends ChatsMembersListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ten slots in all. setIncludes places the seven listitem_chat_member layouts inside the
        // view at slot 1 and maps them to slots 2 through 8.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(1,
            new String[] {"listitem_chat_member", "listitem_chat_member", "listitem_chat_member", "listitem_chat_member", "listitem_chat_member", "listitem_chat_member", "listitem_chat_member"},
            new int[] {2, 3, 4, 5, 6, 7, 8},
            new int[] {com.vallenor.library.R.layout.listitem_chat_member, com.vallenor.library.R.layout.listitem_chat_member,
                com.vallenor.library.R.layout.listitem_chat_member, com.vallenor.library.R.layout.listitem_chat_member,
                com.vallenor.library.R.layout.listitem_chat_member, com.vallenor.library.R.layout.listitem_chat_member,
                com.vallenor.library.R.layout.listitem_chat_member});
        sViewsWithIds = new android.util.SparseIntArray();
        // The count label is the only view found by id, at slot 9; slots 0 and 1 are found through
        // tags, so those tags are cleared in the constructor.
        sViewsWithIds.put(R.id.chat_member_count, 9);
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to 0x80.
     */
    private long mDirtyFlags = -1L;

    public ChatsMembersListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ChatsMembersListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are 7 local fields, one per avatar. The casts rely on this slot order: 2 to 8 for
        // avatar1 to avatar7, 9 for the count label, 1 for members and 0 for the outer container.
        super(bindingComponent, root, 7
            , (com.vallenor.library.databinding.ChatsMemberItemBinding) bindings[2]
            , (com.vallenor.library.databinding.ChatsMemberItemBinding) bindings[3]
            , (com.vallenor.library.databinding.ChatsMemberItemBinding) bindings[4]
            , (com.vallenor.library.databinding.ChatsMemberItemBinding) bindings[5]
            , (com.vallenor.library.databinding.ChatsMemberItemBinding) bindings[6]
            , (com.vallenor.library.databinding.ChatsMemberItemBinding) bindings[7]
            , (com.vallenor.library.databinding.ChatsMemberItemBinding) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            );
        // Registers each avatar binding as contained in this one, so the avatar's rebinds run
        // through this binding's pass.
        this.setContainedBinding(this.avatar1);
        this.setContainedBinding(this.avatar2);
        this.setContainedBinding(this.avatar3);
        this.setContainedBinding(this.avatar4);
        this.setContainedBinding(this.avatar5);
        this.setContainedBinding(this.avatar6);
        this.setContainedBinding(this.avatar7);
        this.members.setTag(null);
        this.membersContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is the full-rebind bit. Each child is invalidated as well, so its own pivot
                // is recomputed too.
                mDirtyFlags = 0x80L;
        }
        avatar1.invalidateAll();
        avatar2.invalidateAll();
        avatar3.invalidateAll();
        avatar4.invalidateAll();
        avatar5.invalidateAll();
        avatar6.invalidateAll();
        avatar7.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending work anywhere counts: the parent's bits are checked first, then each child in
        // turn, stopping at the first child that has work.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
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
        if (avatar7.hasPendingBindings()) {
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
        // Hands the same owner to every nested avatar binding, so they all observe one lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        this.avatar1.setLifecycleOwner(lifecycleOwner);
        this.avatar2.setLifecycleOwner(lifecycleOwner);
        this.avatar3.setLifecycleOwner(lifecycleOwner);
        this.avatar4.setLifecycleOwner(lifecycleOwner);
        this.avatar5.setLifecycleOwner(lifecycleOwner);
        this.avatar6.setLifecycleOwner(lifecycleOwner);
        this.avatar7.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field ids follow registration order, not avatar number: ids 0 to 2 are avatar5 to
        // avatar7, and ids 3 to 6 are avatar1 to avatar4.
        switch (localFieldId) {
            case 0 :
                return onChangeAvatar5((com.vallenor.library.databinding.ChatsMemberItemBinding) object, fieldId);
            case 1 :
                return onChangeAvatar6((com.vallenor.library.databinding.ChatsMemberItemBinding) object, fieldId);
            case 2 :
                return onChangeAvatar7((com.vallenor.library.databinding.ChatsMemberItemBinding) object, fieldId);
            case 3 :
                return onChangeAvatar1((com.vallenor.library.databinding.ChatsMemberItemBinding) object, fieldId);
            case 4 :
                return onChangeAvatar2((com.vallenor.library.databinding.ChatsMemberItemBinding) object, fieldId);
            case 5 :
                return onChangeAvatar3((com.vallenor.library.databinding.ChatsMemberItemBinding) object, fieldId);
            case 6 :
                return onChangeAvatar4((com.vallenor.library.databinding.ChatsMemberItemBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-object change (BR._all) sets a bit and returns true; any other fieldId returns
     * false and sets nothing. Bits per avatar: avatar5 0x1, avatar6 0x2, avatar7 0x4, avatar1 0x8,
     * avatar2 0x10, avatar3 0x20, avatar4 0x40.
     */
    private boolean onChangeAvatar5(com.vallenor.library.databinding.ChatsMemberItemBinding avatar5, int fieldId) {
        if (fieldId == com.vallenor.library.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAvatar6(com.vallenor.library.databinding.ChatsMemberItemBinding avatar6, int fieldId) {
        if (fieldId == com.vallenor.library.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAvatar7(com.vallenor.library.databinding.ChatsMemberItemBinding avatar7, int fieldId) {
        if (fieldId == com.vallenor.library.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAvatar1(com.vallenor.library.databinding.ChatsMemberItemBinding avatar1, int fieldId) {
        if (fieldId == com.vallenor.library.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAvatar2(com.vallenor.library.databinding.ChatsMemberItemBinding avatar2, int fieldId) {
        if (fieldId == com.vallenor.library.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAvatar3(com.vallenor.library.databinding.ChatsMemberItemBinding avatar3, int fieldId) {
        if (fieldId == com.vallenor.library.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAvatar4(com.vallenor.library.databinding.ChatsMemberItemBinding avatar4, int fieldId) {
        if (fieldId == com.vallenor.library.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only the full-rebind bit pushes the size; the per-avatar bits 0x1 to 0x40 do not apply
        // it again. For example, after invalidateAll the flags are 0x80, so all seven avatars get
        // true.
        if ((dirtyFlags & 0x80L) != 0) {

                this.avatar1.setIsSmallSize(true);
                this.avatar2.setIsSmallSize(true);
                this.avatar3.setIsSmallSize(true);
                this.avatar4.setIsSmallSize(true);
                this.avatar5.setIsSmallSize(true);
                this.avatar6.setIsSmallSize(true);
                this.avatar7.setIsSmallSize(true);
        }
        // This runs outside the 0x80 test, so on every parent pass each child's pending bindings
        // run, in order from avatar1 to avatar7.
        executeBindingsOn(avatar1);
        executeBindingsOn(avatar2);
        executeBindingsOn(avatar3);
        executeBindingsOn(avatar4);
        executeBindingsOn(avatar5);
        executeBindingsOn(avatar6);
        executeBindingsOn(avatar7);
    }
}
