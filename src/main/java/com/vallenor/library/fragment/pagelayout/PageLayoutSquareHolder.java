/*
 * Binds one square grid tile with an optional title and a center-cropped image loaded with a
 * placeholder and cross-fade. The tile and the list are spaced from the area's margin so that gaps
 * stay even.
 */
package com.vallenor.library.fragment.pagelayout;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallenor.library.R;
import com.vallenor.library.databinding.PageLayoutSquareBinding;
import com.vallenor.library.util.StringUtils;

public class PageLayoutSquareHolder extends AbstractPageLayoutItemHolder<PageLayoutSquareBinding> {

    private static final boolean DEBUG = false;
    private static final String TAG = PageLayoutSquareHolder.class.getSimpleName();

    public String imageUrl;

    public PageLayoutSquareHolder(PageLayoutSquareBinding binding, PageLayoutFragment fragment, PageLayoutAdapter adapter) {
        super(binding, fragment, adapter);
    }

    @Override
    public void bindViewEntry() {

        // Half the area margin goes on the list's sides and on each tile's sides. A margin of 16
        // gives 8 + 8 = 16px at the screen edges and 8 + 8 = 16px between tiles. The 16px top
        // margin matches that vertically.
        int padding = getArea().getMargin() / 2;
        fragment.mRecyclerView.setPadding(padding, 0, padding, 0);
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
        layoutParams.leftMargin = padding;
        layoutParams.rightMargin = padding;
        layoutParams.topMargin = getArea().getMargin();
        layoutParams.bottomMargin = 0;
        // Re-set so the edited margins take effect.
        itemView.setLayoutParams(layoutParams);

        TextView titleView = binding.itemTitle;
        if (StringUtils.isNotBlank(item.getTitle())) {
            titleView.setVisibility(View.VISIBLE);
            applyTitle(item, titleView);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (item.hasImageURL()) {
            binding.itemImage.setVisibility(View.VISIBLE);

            Glide.with(fragment)
                    .load(item.getImageURL())
                    .centerCrop()
                    .placeholder(R.drawable.image_placeholder)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(binding.itemImage);
        } else {
            // INVISIBLE keeps the image's space so tiles without an image stay the same size as
            // their neighbours.
            binding.itemImage.setVisibility(View.INVISIBLE);
        }

        //square picture
        binding.itemImage.requestLayout();

        // Requested after the visibility and margin changes so the tile is measured again.
        titleView.requestLayout();
        itemView.requestLayout();

    }
}
