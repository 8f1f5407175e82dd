/*
 * Builds a row of five member avatars from five included chat-member layouts, plus an ellipsis
 * image, under a RelativeLayout root. It treats each included layout as a child binding that it
 * observes and drives. The parent cascades invalidateAll, pending-binding checks and lifecycle
 * owners to all five children. On a full pass, executeBindings turns off small size on every
 * avatar, then runs each child's own bindings. A change reported by a single child sets only that
 * child's bit, which does not repeat the size setup.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.vallenor.library.BR;
import com.vallenor.library.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class GroupDetailsMembersListBindingImpl extends GroupDetailsMembersListBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The table has seven slots, matching the binding array. setIncludes(0, ...) records that
        // the root in slot 0 contains five listitem_chat_member includes, which go into slots 1 to
        // 5.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"listitem_chat_member", "listitem_chat_member", "listitem_chat_member", "listitem_chat_member", "listitem_chat_member"},
            new int[] {1, 2, 3, 4, 5},
            new int[] {R.layout.listitem_chat_member, R.layout.listitem_chat_member,
                R.layout.listitem_chat_member, R.layout.listitem_chat_member,
                R.layout.listitem_chat_member});
        sViewsWithIds = new SparseIntArray();
        // The ellipsis image is the only plain view resolved by id, and it takes slot 6.
        sViewsWithIds.put(R.id.avatar_5_ellipsis, 6);
    }
    /* flag mapping
        flag 0 (0x1L): avatar5
        flag 1 (0x2L): avatar1
        flag 2 (0x4L): avatar2
        flag 3 (0x8L): avatar3
        flag 4 (0x10L): avatar4
        flag 5 (0x20L): null
    flag mapping end*/
    private long mDirtyFlags = -1L;

    public GroupDetailsMembersListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 covers the root, five includes and the ellipsis.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private GroupDetailsMembersListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 sets up tracking for avatar fields 0 to 4 in onFieldChange. The slots are mapped
        // in reverse: avatar1 receives bindings[5] and avatar5 receives bindings[1].
        super(bindingComponent, root, 5
            , (ChatsMemberItemBinding) bindings[5]
            , (ChatsMemberItemBinding) bindings[4]
            , (ChatsMemberItemBinding) bindings[3]
            , (ChatsMemberItemBinding) bindings[2]
            , (ChatsMemberItemBinding) bindings[1]
            , (CircleImageView) bindings[6]
            , (RelativeLayout) bindings[0]
            );
        // Marks each child as contained in this binding, so a rebind request from a child goes
        // through this parent.
        setContainedBinding(this.avatar1);
        setContainedBinding(this.avatar2);
        setContainedBinding(this.avatar3);
        setContainedBinding(this.avatar4);
        setContainedBinding(this.avatar5);
        this.members.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x20, the flag that executeBindings checks for the size setup. The
                // per-avatar bits stay clear.
                mDirtyFlags = 0x20L;
        }
        // Each child is invalidated as well, so its own views are rebound when executeBindingsOn
        // reaches it.
        avatar5.invalidateAll();
        avatar4.invalidateAll();
        avatar3.invalidateAll();
        avatar2.invalidateAll();
        avatar1.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending pass in any single child makes the whole row pending. For example, if the own
        // flags are 0 and avatar3 is dirty, this returns true.
        if (avatar5.hasPendingBindings()) {
            return true;
        }
        if (avatar4.hasPendingBindings()) {
            return true;
        }
        if (avatar3.hasPendingBindings()) {
            return true;
        }
        if (avatar2.hasPendingBindings()) {
            return true;
        }
        if (avatar1.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every id and stores nothing. The avatars are configured only in
        // executeBindings.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner to every child, so each included layout uses the same lifecycle
        // owner as the row.
        avatar5.setLifecycleOwner(lifecycleOwner);
        avatar4.setLifecycleOwner(lifecycleOwner);
        avatar3.setLifecycleOwner(lifecycleOwner);
        avatar2.setLifecycleOwner(lifecycleOwner);
        avatar1.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Maps tracked field indices to avatars: 0 to avatar5, and 1 to 4 to avatar1 to avatar4.
        // Any other index returns false and leaves the flags unchanged.
        switch (localFieldId) {
            case 0 :
                return onChangeAvatar5((ChatsMemberItemBinding) object, fieldId);
            case 1 :
                return onChangeAvatar1((ChatsMemberItemBinding) object, fieldId);
            case 2 :
                return onChangeAvatar2((ChatsMemberItemBinding) object, fieldId);
            case 3 :
                return onChangeAvatar3((ChatsMemberItemBinding) object, fieldId);
            case 4 :
                return onChangeAvatar4((ChatsMemberItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAvatar5(ChatsMemberItemBinding Avatar5, int fieldId) {
        // Only a change to BR._all marks this avatar's bit (0x1) and returns true. Any other field
        // id returns false.
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAvatar1(ChatsMemberItemBinding Avatar1, int fieldId) {
        // Sets bit 0x2 when avatar1 reports a change to BR._all.
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAvatar2(ChatsMemberItemBinding Avatar2, int fieldId) {
        // Sets bit 0x4 when avatar2 reports a change to BR._all.
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAvatar3(ChatsMemberItemBinding Avatar3, int fieldId) {
        // Sets bit 0x8 when avatar3 reports a change to BR._all.
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAvatar4(ChatsMemberItemBinding Avatar4, int fieldId) {
        // Sets bit 0x10 when avatar4 reports a change to BR._all.
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags under the same lock the setters use. A change that arrives
        // during the pass sets a fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The size setup runs only when 0x20 is set, either after invalidateAll or from the
        // initial -1. For example, if avatar2 alone reports a change, the flags are 0x4, this test
        // fails, and only the children are executed.
        if ((dirtyFlags & 0x20L) != 0) {
            this.avatar1.setIsSmallSize(false);
            this.avatar2.setIsSmallSize(false);
            this.avatar3.setIsSmallSize(false);
            this.avatar4.setIsSmallSize(false);
            this.avatar5.setIsSmallSize(false);
        }
        // Runs every child's pending bindings on each pass, whichever flags were set.
        ViewDataBinding.executeBindingsOn(avatar5);
        ViewDataBinding.executeBindingsOn(avatar4);
        ViewDataBinding.executeBindingsOn(avatar3);
        ViewDataBinding.executeBindingsOn(avatar2);
        ViewDataBinding.executeBindingsOn(avatar1);
    }
}
