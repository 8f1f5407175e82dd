/*
 * Binds one row of a list-view page layout: title, two subtitles, icon, arrow, divider and
 * button-style spacing. Text spacer rows hide the subtitles, icon column and arrow, and get an
 * invisible divider. Every branch sets visibility explicitly because holders are recycled between
 * rows of different kinds.
 */
package com.vallenor.library.fragment.pagelayout;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.R;
import com.vallenor.library.area.PageLayoutArea;
import com.vallenor.library.databinding.PageLayoutListViewBinding;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.Icon;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;

public class PageLayoutListViewHolder extends AbstractPageLayoutItemHolder<PageLayoutListViewBinding> {

    private static final boolean DEBUG = false;
    private static final String TAG = PageLayoutListViewHolder.class.getSimpleName();

    public String imageUrl;

    public PageLayoutListViewHolder(PageLayoutListViewBinding binding, PageLayoutFragment fragment, PageLayoutAdapter adapter) {
        super(binding, fragment, adapter);
    }

    @Override
    public void bindViewEntry() {

        itemView.setBackgroundColor(item.getBackgroundColor());

        TextView titleView = binding.itemTitle;
        if (StringUtils.isNotBlank(item.getTitle())) {
            titleView.setVisibility(View.VISIBLE);
            applyTitle(item, titleView);
            // Removes any background drawable the title view had.
            titleView.setBackgroundResource(0);
        } else {
            titleView.setVisibility(View.GONE);
        }

        TextView subtitle1View = binding.itemSubTitle1;
        // Spacer rows never show subtitles, even when text is present.
        if (!item.isTextSpacer() && StringUtils.isNotBlank(item.getSubTitle1())) {
            subtitle1View.setVisibility(View.VISIBLE);
            subtitle1View.setText(item.getSubTitle1());
        } else {
            subtitle1View.setVisibility(View.GONE);
        }

        TextView subtitle2View = binding.itemSubTitle2;
        if (!item.isTextSpacer() && StringUtils.isNotBlank(item.getSubTitle2())) {
            subtitle2View.setVisibility(View.VISIBLE);
            subtitle2View.setText(item.getSubTitle2());
        } else {
            subtitle2View.setVisibility(View.GONE);
        }

        // GONE collapses the whole icon column for spacer rows or when the area turns icons off.
        if (getArea().isDoNotDisplayIcons() || item.isTextSpacer()) {
            binding.iconContainer.setVisibility(View.GONE);
        } else {

            if (item.getIcon() != null) {
                binding.iconContainer.setVisibility(View.VISIBLE);
                binding.icon.setVisibility(View.VISIBLE);
                binding.icon.setImageDrawable(item.getIcon().getDrawable(Icon.SIZE.PAGELAYOUT_LISTVIEW));
                binding.icon.setColorFilter(item.getIconColor(), PorterDuff.Mode.SRC_IN);
            } else {
                // With no icon the column stays VISIBLE and only the image is INVISIBLE, so titles
                // line up with rows that have icons.
                binding.iconContainer.setVisibility(View.VISIBLE);
                binding.icon.setVisibility(View.INVISIBLE);
            }
        }

        // The arrow appears only on non-spacer rows that lead somewhere, using the icon color.
        if (!item.isTextSpacer() && item.getGotoItemType() != ClickTarget.GOTOITEMTYPE.None) {
            binding.arrow.setVisibility(View.VISIBLE);
            binding.arrow.setColorFilter(item.getIconColor(), PorterDuff.Mode.SRC_IN);
        } else {
            binding.arrow.setVisibility(View.GONE);
        }

        if (item.isTextSpacer()) {
            binding.divider.setVisibility(View.INVISIBLE);
        } else {
            binding.divider.setVisibility(View.VISIBLE);
            // Half a dp tall, for example 1.5 truncating to 1px at density 3.
            binding.divider.getLayoutParams().height = (int) ThemeHelper.dipToPixels(0.5f);
            binding.divider.setBackgroundColor(item.getShadowColor());
        }


        // Button style spaces rows with a bottom margin and gives 3dp padding on top and sides,
        // moving the bottom gap into the divider's padding.
        if (getArea().getListViewType() == PageLayoutArea.LISTVIEWTYPE.ButtonStyle){
            int margin = fragment.getResources().getDimensionPixelSize(R.dimen.pagelayout_listview_button_item_margin);
            int padding = (int) ThemeHelper.dipToPixels(3);
            ((RecyclerView.LayoutParams) itemView.getLayoutParams()).bottomMargin = margin;
            itemView.setPadding(padding, padding, padding,0);
            itemView.findViewById(R.id.divider).setPadding(0,0,0,padding);
        } else {

            // This branch overrides the divider set above: it becomes visible even on spacer rows,
            // light gray and exactly 1px tall.
            binding.divider.setVisibility(View.VISIBLE);
            binding.divider.setBackgroundColor(fragment.getResources().getColor(R.color.lightGray));
            binding.divider.getLayoutParams().height = 1;
            ((RecyclerView.LayoutParams) itemView.getLayoutParams()).bottomMargin = 0;
        }

        // Layout params were changed in place without setLayoutParams, so a new layout pass must
        // be requested.
        titleView.requestLayout();
        itemView.requestLayout();

        // Row height may have changed, so the whole list is laid out again.
        fragment.mRecyclerView.requestLayout();
    }
}
