/*
 * Builds the listitem_sermon_serie binding from an inflated row. mapBindings fills thirteen slots
 * using the static id table, and the private constructor casts slots 1 to 12 into the superclass
 * fields in alphabetical field order and keeps the RelativeLayout root from slot 0. invalidateAll
 * then schedules the first rebind. Rebinding only resets the dirty flag, because the layout binds
 * no variables.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Binding of listitem_sermon_serie. It has no variables, so executeBindings only clears the dirty
 * flag.
 */
public class SermonSerieItemBindingImpl extends SermonSerieItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root; each id below fills the slot cast in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.playAudio, 1);
        // Ids download_frame and icon_video keep underscores while their fields are downloadFrame
        // and iconVideo; the table uses the layout's id spelling.
        sViewsWithIds.put(R.id.download_frame, 2);
        sViewsWithIds.put(R.id.downloadProgressBar, 3);
        sViewsWithIds.put(R.id.download, 4);
        sViewsWithIds.put(R.id.title, 5);
        sViewsWithIds.put(R.id.date, 6);
        sViewsWithIds.put(R.id.iconAudio, 7);
        sViewsWithIds.put(R.id.icon_video, 8);
        sViewsWithIds.put(R.id.iconNotes, 9);
        // Example: playComplete fills slot 10, which becomes the ninth view argument, cast to
        // ImageView.
        sViewsWithIds.put(R.id.playComplete, 10);
        sViewsWithIds.put(R.id.playProgress, 11);
        sViewsWithIds.put(R.id.playRemaining, 12);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SermonSerieItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots: the root plus twelve ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private SermonSerieItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.ProgressBar) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ProgressBar) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Run after all fields are assigned, setting the dirty flag to 1 and requesting the first
        // rebind.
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
            // Any set bit, including the all-ones start value, means a rebind is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any variableId and keeps nothing, since the row has no variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // False: with zero observable fields, nothing here can trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
