/*
 * Binds the expanded member layout: one Boolean switch picks small or big resources for the
 * avatar's size, the avatar's pivot centre and the online image's size. setIsSmallSize and
 * invalidateAll set dirty bits and request a rebind. executeBindings snapshots and clears the
 * bits, resolves the three dimensions and applies them: the pivot first, then width and height
 * through MyBindings.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.BR;
import com.vallenor.library.R;
import com.vallenor.library.view.databinding.MyBindings;

public class ChatsMemberItemExpandedBindingImpl extends ChatsMemberItemExpandedBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The name label is found by id at slot 3; the other three views are found through binding
        // tags, so their tags are cleared in the constructor.
        sViewsWithIds.put(R.id.nameLabel, 3);
    }

    public ChatsMemberItemExpandedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 is the root container, 1 the avatar, 2 the online image and 3 the name
        // label.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ChatsMemberItemExpandedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            );
        this.avatar.setTag(null);
        this.member.setTag(null);
        this.online.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so sizes and pivot are applied on the first pass without any
        // setter call.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Stores into the base class's smallSize field, which getIsSmallSize returns; bit 0x1
        // makes the next pass recompute all three dimensions.
        this.smallSize = IsSmallSize;
        synchronized(this) {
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
            // The flags are snapshotted and cleared under the lock, so a bit set by a concurrent
            // setter survives for the following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int avatarSize = 0;
        int onlineSize = 0;
        int avatarCenter = 0;
        float avatarSizeDimension = 0f;
        float onlineSizeDimension = 0f;
        float avatarCenterDimension = 0f;
        java.lang.Boolean isSmallSize = smallSize;
        boolean isSmallSizeBoolean = false;

        // Bit 0x1 (value changed) and bit 0x2 (full rebind) both lead here. For example,
        // setIsSmallSize(null) unboxes to false and selects the three _big resources.
        if ((dirtyFlags & 0x3L) != 0) {

                // read isSmallSize
                isSmallSizeBoolean = ViewDataBinding.safeUnbox(isSmallSize);
            if((dirtyFlags & 0x3L) != 0) {
                if(isSmallSizeBoolean) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
                }
            }

                // read isSmallSize ? @dimen/group_avatar_image_size_small : @dimen/group_avatar_image_size_big
                avatarSize = isSmallSizeBoolean ? R.dimen.group_avatar_image_size_small : R.dimen.group_avatar_image_size_big;
                // read isSmallSize ? @dimen/group_avatar_image_online_size_small : @dimen/group_avatar_image_online_size_big
                onlineSize = isSmallSizeBoolean ? R.dimen.group_avatar_image_online_size_small : R.dimen.group_avatar_image_online_size_big;
                // read isSmallSize ? @dimen/group_avatar_image_center_small : @dimen/group_avatar_image_center_big
                avatarCenter = isSmallSizeBoolean ? R.dimen.group_avatar_image_center_small : R.dimen.group_avatar_image_center_big;

                // Each resource id is turned into pixels: the avatar's own resources give its size
                // and centre, and the online image's resources give its size.
                avatarSizeDimension = this.avatar.getResources().getDimension(avatarSize);
                onlineSizeDimension = this.online.getResources().getDimension(onlineSize);
                avatarCenterDimension = this.avatar.getResources().getDimension(avatarCenter);
        }

        if ((dirtyFlags & 0x3L) != 0) {

                // The pivot setters need API level 11; the layout sizes below are applied on every
                // API level.
                if (getBuildSdkInt() >= 11) {

                    this.avatar.setPivotX(avatarCenterDimension);
                    this.avatar.setPivotY(avatarCenterDimension);
                }
                // The avatar and the online image each become square, because height and width get
                // the same dimension.
                MyBindings.setLayoutHeight(this.avatar, avatarSizeDimension);
                MyBindings.setLayoutWidth(this.avatar, avatarSizeDimension);
                MyBindings.setLayoutHeight(this.online, onlineSizeDimension);
                MyBindings.setLayoutWidth(this.online, onlineSizeDimension);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
