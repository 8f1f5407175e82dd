/*
 * Binds the smaller item layout variant, in which the AdaptableCardView is the root and no wrapper
 * exists. mapBindings fills five slots: the card at 0 and content, banner, title and description
 * at 1 to 4. The constructor passes null for topCardView. As in the other variant, nothing is
 * observed and the single dirty bit 0x1 only records a pending rebind.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class PageLayoutFeaturedContentCardsItemBindingSmallImpl extends PageLayoutFeaturedContentCardsItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // card_view is not listed because the card is the root and sits in slot 0 by position.
        sViewsWithIds.put(com.vallenor.library.R.id.card_content, 1);
        sViewsWithIds.put(com.vallenor.library.R.id.banner, 2);
        sViewsWithIds.put(com.vallenor.library.R.id.title, 3);
        sViewsWithIds.put(com.vallenor.library.R.id.description, 4);
    }

    public PageLayoutFeaturedContentCardsItemBindingSmallImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots, one fewer than the wrapped variant because there is no wrapper.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private PageLayoutFeaturedContentCardsItemBindingSmallImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the parent constructor, not slot order: banner is slot 2,
        // cardContent slot 1 and cardView slot 0, and the final null fills topCardView.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (com.vallenor.library.fragment.pagelayout.AdaptableCardView) bindings[0]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , null
            );
        // The root here is cardView, so its tag is cleared before setRootTag tags the root with
        // this binding.
        this.cardView.setTag(null);
        setRootTag(root);
        // Requests the first pass after all fields are set; the flag starts as all ones and
        // becomes 0x1 here.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        // No view values are set, so the pass only resets the flag.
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
