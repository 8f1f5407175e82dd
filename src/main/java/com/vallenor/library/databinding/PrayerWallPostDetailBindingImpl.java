/*
 * Creates the binding for an inflated fragment_prayerwall_post tree and keeps its rebind state.
 * mapBindings fills seventeen slots, slot 0 holding the CoordinatorLayout root and slots 1 to 16
 * the views listed in the static table. The private constructor casts and reorders them into the
 * superclass's alphabetical parameter list, then calls invalidateAll to schedule a first rebind.
 * executeBindings only resets the dirty flag, as there are no variables or observable fields to
 * push into views.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Binding of fragment_prayerwall_post. It has no variables, so executeBindings only clears the
 * dirty flag.
 */
public class PrayerWallPostDetailBindingImpl extends PrayerWallPostDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root; each id below fills the slot cast in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.content, 1);
        sViewsWithIds.put(R.id.prayerwallAuthorLetter, 2);
        sViewsWithIds.put(R.id.prayerwallAuthor, 3);
        sViewsWithIds.put(R.id.prayerwallDate, 4);
        sViewsWithIds.put(R.id.prayerwallTitle, 5);
        sViewsWithIds.put(R.id.prayerwallRequest, 6);
        sViewsWithIds.put(R.id.buttonCommitToPray, 7);
        sViewsWithIds.put(R.id.prayerwallPrayCount, 8);
        sViewsWithIds.put(R.id.commentsList, 9);
        // Slot 10 comes from id new_comment_button and reaches the superclass as newCommentButton,
        // the fifth view argument.
        sViewsWithIds.put(R.id.new_comment_button, 10);
        sViewsWithIds.put(R.id.sheet, 11);
        sViewsWithIds.put(R.id.comment, 12);
        sViewsWithIds.put(R.id.sendCommentButton, 13);
        // Example: id waitSpinnerProgressBar fills slot 14, which the constructor casts to
        // LinearLayout and passes as the last argument.
        sViewsWithIds.put(R.id.waitSpinnerProgressBar, 14);
        sViewsWithIds.put(R.id.progressBar, 15);
        sViewsWithIds.put(R.id.progressMessage, 16);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PrayerWallPostDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seventeen slots: the root plus sixteen ids; the size must cover the highest index in the
        // table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private PrayerWallPostDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[9]
            , (androidx.core.widget.NestedScrollView) bindings[1]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ProgressBar) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[13]
            , (com.google.android.material.card.MaterialCardView) bindings[11]
            , (android.widget.LinearLayout) bindings[14]
            );
        // The cast fails with ClassCastException if the layout's root element is changed to
        // another type.
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty flag to 1 and requests a rebind, so hasPendingBindings reports true until
        // executeBindings runs.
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
        // No observable fields are registered (the count passed up is 0), so no field change can
        // mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
