/*
 * Binds the item layout variant whose root is a RelativeLayout wrapping the card. mapBindings
 * fills six slots: the root at 0 and the card, content, banner, title and description at 1 to 5.
 * The private constructor passes them to the parent in parameter order. Nothing is observed and no
 * values are set, so the dirty bit 0x1 only tracks whether a rebind was requested since the last
 * pass.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class PageLayoutFeaturedContentCardsItemBindingImpl extends PageLayoutFeaturedContentCardsItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The card view has its own id slot here because root slot 0 is taken by the wrapper; in
        // SmallImpl the card is slot 0.
        sViewsWithIds.put(com.vallenor.library.R.id.card_view, 1);
        sViewsWithIds.put(com.vallenor.library.R.id.card_content, 2);
        sViewsWithIds.put(com.vallenor.library.R.id.banner, 3);
        sViewsWithIds.put(com.vallenor.library.R.id.title, 4);
        sViewsWithIds.put(com.vallenor.library.R.id.description, 5);
    }

    public PageLayoutFeaturedContentCardsItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root plus the five id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private PageLayoutFeaturedContentCardsItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0] becomes topCardView, so in this variant it is never null.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (com.vallenor.library.fragment.pagelayout.AdaptableCardView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[0]
            );
        // topCardView is the root, so its tag is cleared and then setRootTag tags the root with
        // this binding.
        this.topCardView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Sets the single bit 0x1 so hasPendingBindings reports true until the next pass.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        // Resetting the flag is the entire pass, since this binding sets no view values.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
