/*
 * Binds one chat-member avatar item: a Boolean size switch picks a small or big centre dimension,
 * which becomes the avatar's pivot point. setIsSmallSize and invalidateAll set bits in mDirtyFlags
 * and ask for a rebind. executeBindings later takes and clears those bits under the lock and then
 * applies the pivot, so a change made on another thread is picked up by the next pass.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.BR;
import com.vallenor.library.R;

public class ChatsMemberItemBindingImpl extends ChatsMemberItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only the online image is found by its view id, at slot 2; slots 0 and 1 are found
        // through binding tags, which is why only those two tags are cleared in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.online, 2);
    }

    public ChatsMemberItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a three-slot array: slot 0 is the root layout, slot 1 the avatar and
        // slot 2 the online image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ChatsMemberItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ImageView) bindings[2]
            );
        this.avatar.setTag(null);
        this.member.setTag(null);
        setRootTag(root);
        // Starts with the full-rebind bit set, so the first pass applies the pivot even if
        // setIsSmallSize is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means rebind everything and bit 0x1 means isSmallSize changed; assigning
                // 0x2 clears 0x1, but executeBindings tests both bits together, so the result is
                // the same.
                mDirtyFlags = 0x2L;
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
        if (BR.isSmallSize == variableId) {
            setIsSmallSize((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsSmallSize(@Nullable Boolean IsSmallSize) {
        this.mIsSmallSize = IsSmallSize;
        synchronized(this) {
            // Bit 0x1 makes the next executeBindings recompute the pivot, and requestRebind
            // schedules that pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isSmallSize);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change made during binding
            // sets fresh bits and leads to another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int group_avatar_image_center_small1 = 0;
        float avatarPivot = 0f;
        java.lang.Boolean isSmallSize = mIsSmallSize;
        boolean isSmallSizeBoolean = false;

        // Either bit means the size may differ. A null isSmallSize unboxes to false, so an item
        // that was never set uses group_avatar_image_center_big.
        if ((dirtyFlags & 0x3L) != 0) {

                // read isSmallSize
                isSmallSizeBoolean = ViewDataBinding.safeUnbox(isSmallSize);
            if((dirtyFlags & 0x3L) != 0) {
                if(isSmallSizeBoolean) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

                // read isSmallSize ? @dimen/group_avatar_image_center_small : @dimen/group_avatar_image_center_big
                group_avatar_image_center_small1 = isSmallSizeBoolean ? R.dimen.group_avatar_image_center_small : R.dimen.group_avatar_image_center_big;
                // getDimension returns the resource in pixels as a float; the same value is used
                // for both axes, so the avatar pivots about the point (c, c).
                avatarPivot = this.avatar.getResources().getDimension(group_avatar_image_center_small1);
        }

        if ((dirtyFlags & 0x3L) != 0) {

                // setPivotX and setPivotY exist only from API level 11, so older builds keep the
                // default pivot.
                if (getBuildSdkInt() >= 11) {

                    this.avatar.setPivotX(avatarPivot);
                    this.avatar.setPivotY(avatarPivot);
                }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
