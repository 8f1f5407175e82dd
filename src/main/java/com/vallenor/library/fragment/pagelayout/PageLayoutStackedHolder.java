package com.vallenor.library.fragment.pagelayout;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallenor.library.R;
import com.vallenor.library.databinding.PageLayoutStackedBinding;
import com.vallenor.library.model.Icon;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;

/**
 * Tile of the Stacked menu type, in a six-column grid: the item's span (MenuItem.getItemSpan)
 * gives its width, its stacked tile size its height. The tile shows the item's background color,
 * its image over it, its icon and its title on a label band.
 */
public class PageLayoutStackedHolder extends AbstractPageLayoutItemHolder<PageLayoutStackedBinding> {

    private static final boolean DEBUG = false;
    private static final String TAG = PageLayoutStackedHolder.class.getSimpleName();

    private final ImageView imageView;
    private final ImageView iconView;
    private final TextView titleView;

    public PageLayoutStackedHolder(PageLayoutStackedBinding binding, PageLayoutFragment fragment, PageLayoutAdapter adapter) {
        super(binding, fragment, adapter);
        imageView = itemView.findViewById(R.id.itemImage);
        iconView = itemView.findViewById(R.id.icon);
        titleView = itemView.findViewById(R.id.itemTitle);
    }

    /**
     * Height of a tile for the given width of the whole row (six columns) and of the tile.
     */
    static int getTileHeight(MenuItem.STACKEDTILESIZE size, int rowWidth, int tileWidth) {
        if (size == null) {
            return tileWidth;
        }
        switch (size) {
            case Feature:
                // 16:9 across the row
                return rowWidth * 9 / 16;
            case FullHalfTall:
                return rowWidth / 2;
            case FullThirdTall:
                return rowWidth / 3;
            case Full:
            case Half:
            case Third:
                // one row height for the plain sizes, so tiles side by side line up
                return rowWidth / 4;
            case HalfSquare:
            default:
                return tileWidth;
        }
    }

    @Override
    public void bindViewEntry() {
        // Half the margin goes on the list padding and on each tile side, so outer edges and gaps
        // between tiles are both one margin; one margin goes above each tile.
        int margin = getArea().getMargin();
        int halfMargin = margin / 2;
        fragment.mRecyclerView.setPadding(halfMargin, 0, halfMargin, 0);

        int listWidth = fragment.mRecyclerView.getWidth();
        if (listWidth <= 0) {
            listWidth = DeviceUtil.getDisplayWidth(fragment.requireContext());
        }
        int rowWidth = listWidth - 2 * halfMargin;
        int tileWidth = rowWidth * item.getItemSpan() / 6 - margin;

        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
        layoutParams.leftMargin = halfMargin;
        layoutParams.rightMargin = halfMargin;
        layoutParams.topMargin = margin;
        layoutParams.bottomMargin = 0;
        layoutParams.height = Math.max(getTileHeight(item.getStackedTileSize(), rowWidth, tileWidth), 0);
        itemView.setLayoutParams(layoutParams);

        itemView.setBackgroundColor(item.getBackgroundColor());

        if (item.hasImageURL()) {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(fragment)
                    .load(item.getImageURL())
                    .centerCrop()
                    .placeholder(R.drawable.image_placeholder)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        } else {
            Glide.with(fragment).clear(imageView);
            imageView.setVisibility(View.GONE);
        }

        Icon icon = item.getIcon();
        if (icon != null && !getArea().isDoNotDisplayIcons() && !item.isTextSpacer()) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(icon.getDrawable(Icon.SIZE.PAGELAYOUT_LISTVIEW));
            iconView.setColorFilter(item.getIconColor(), PorterDuff.Mode.SRC_IN);
        } else {
            iconView.setVisibility(View.GONE);
        }

        if (StringUtils.isNotBlank(item.getTitle())) {
            titleView.setVisibility(View.VISIBLE);
            applyTitle(item, titleView);
        } else {
            titleView.setVisibility(View.GONE);
        }

        titleView.requestLayout();
        itemView.requestLayout();
    }
}
