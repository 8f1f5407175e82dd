/*
 * Builds one list row for a menu item each time the holder is bound. The row's margins come from
 * the area, and its background from the item. The image slot and the three text views are then
 * filled, and each is hidden when its data is absent. The child views are looked up once in the
 * constructor and reused across rebinds. Every branch below therefore sets visibility explicitly,
 * because a recycled row keeps whatever state the previous item left on these views.
 */
package com.vallenor.library.fragment.pagelayout;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallenor.library.R;
import com.vallenor.library.databinding.PageLayoutThumbnailBinding;
import com.vallenor.library.model.Icon;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;

/**
 * Row of the Thumbnail menu type: a thumbnail of the item's image (or its icon when it has no
 * image) beside its title and subtitles, on the item's background color. Rows are spaced by the
 * area margin.
 */
public class PageLayoutThumbnailHolder extends AbstractPageLayoutItemHolder<PageLayoutThumbnailBinding> {

    private static final boolean DEBUG = false;
    private static final String TAG = PageLayoutThumbnailHolder.class.getSimpleName();

    private final ImageView imageView;
    private final TextView titleView;
    private final TextView subtitle1View;
    private final TextView subtitle2View;

    public PageLayoutThumbnailHolder(PageLayoutThumbnailBinding binding, PageLayoutFragment fragment, PageLayoutAdapter adapter) {
        super(binding, fragment, adapter);
        // These views are found once here and kept in fields, so each rebind of a recycled row
        // skips the lookup.
        imageView = itemView.findViewById(R.id.itemImage);
        titleView = itemView.findViewById(R.id.itemTitle);
        subtitle1View = itemView.findViewById(R.id.itemSubTitle1);
        subtitle2View = itemView.findViewById(R.id.itemSubTitle2);
    }

    @Override
    public void bindViewEntry() {
        // Only the top margin is set, with a bottom margin of 0. Between two stacked rows the gap
        // is then one margin, not two: a margin of 8 gives 8 between rows instead of 16.
        int margin = getArea().getMargin();
        // The cast assumes the row sits in a RecyclerView. The existing params are changed in
        // place and set back, so the parent picks up the new margins.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        layoutParams.topMargin = margin;
        layoutParams.bottomMargin = 0;
        itemView.setLayoutParams(layoutParams);

        itemView.setBackgroundColor(item.getBackgroundColor());

        if (item.hasImageURL()) {
            imageView.setVisibility(View.VISIBLE);
            // Clears a tint left by an earlier icon-bound item on this recycled view. Without
            // this, SRC_IN would paint the loaded photo a flat color.
            imageView.clearColorFilter();
            Glide.with(fragment)
                    .load(item.getImageURL())
                    .transform(ThemeHelper.getCenterCropTransformation(), ThemeHelper.getSmallRoundedCornersTransformation())
                    .placeholder(R.drawable.image_small_rounder_placeholder)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        } else {
            // Cancels any pending Glide load for this view, so a late image from a previous item
            // cannot land over the icon or the hidden slot.
            Glide.with(fragment).clear(imageView);
            Icon icon = item.getIcon();
            // The icon shows only if the item has one and the area has not turned icons off.
            // Either failing hides the slot entirely.
            if (icon != null && !getArea().isDoNotDisplayIcons()) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(icon.getDrawable(Icon.SIZE.PAGELAYOUT_LISTVIEW));
                // SRC_IN keeps the icon's shape and replaces its colors with the item's icon
                // color.
                imageView.setColorFilter(item.getIconColor(), PorterDuff.Mode.SRC_IN);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }

        if (StringUtils.isNotBlank(item.getTitle())) {
            titleView.setVisibility(View.VISIBLE);
            applyTitle(item, titleView);
            // The label color is for tiles; a row shows its title on the row's own color.
            titleView.setBackgroundResource(0);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // Both subtitles use the item's text color, not the title's styling from applyTitle.
        if (StringUtils.isNotBlank(item.getSubTitle1())) {
            subtitle1View.setVisibility(View.VISIBLE);
            subtitle1View.setText(item.getSubTitle1());
            subtitle1View.setTextColor(item.getTextColor());
        } else {
            subtitle1View.setVisibility(View.GONE);
        }

        if (StringUtils.isNotBlank(item.getSubTitle2())) {
            subtitle2View.setVisibility(View.VISIBLE);
            subtitle2View.setText(item.getSubTitle2());
            subtitle2View.setTextColor(item.getTextColor());
        } else {
            subtitle2View.setVisibility(View.GONE);
        }

        // Asks for a new layout pass, so the changed margins and visibilities are measured
        // together.
        itemView.requestLayout();
    }
}
