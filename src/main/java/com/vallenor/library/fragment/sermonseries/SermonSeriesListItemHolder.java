/*
 * Binds one sermon series into an image-and-title item and gives the item a long-press delete
 * menu. The thumbnail uses the series image URL, or the square image URL when that one is blank.
 * The summary is shown only when it is not blank. The holder registers itself as the context menu
 * listener, and the menu it builds carries the item's adapter position as its group id, which the
 * fragment reads back in onContextItemSelected.
 */
package com.vallenor.library.fragment.sermonseries;

import android.view.ContextMenu;
import android.view.View;

import com.vallenor.library.R;
import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.databinding.ItemImageTitleBinding;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.util.StringUtils;

/**
 * A view holder to show sermon series main informations.
 */
public class SermonSeriesListItemHolder extends AreaItemHolder<SermonSeriesArea, ItemImageTitleBinding, SermonSeriesListAdapter, SermonSeriesListFragment> implements View.OnCreateContextMenuListener {

    private static final String TAG = SermonSeriesListItemHolder.class.getSimpleName();
    private static final boolean DEBUG = false;

    public SermonSeriesListItemHolder(ItemImageTitleBinding binding, SermonSeriesListFragment fragment) {
        super(binding, fragment);
    }

    @Override
    public void bindViewEntry() {
        String imageThumbnail = StringUtils.isNotBlank(entry.getImageURL())?
                entry.getImageURL() : entry.getSquareImageURL();
        loadImage(fragment, imageThumbnail, binding.itemImage);

        binding.itemTitle.setText(entry.getTitle());

        // The summary view is hidden rather than left empty, so items without a summary take no
        // extra height; holders are reused, so both branches must set the visibility.
        if (StringUtils.isNotBlank(entry.getSummary())){
            binding.itemDescription.setVisibility(View.VISIBLE);
            binding.itemDescription.setText(entry.getSummary());
        } else {
            binding.itemDescription.setVisibility(View.GONE);
        }

        itemView.setOnCreateContextMenuListener(SermonSeriesListItemHolder.this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
        // The menu item's group id carries the current adapter position so the fragment can find
        // the series to delete.
        menu.add(this.getBindingAdapterPosition(), R.id.menu_sermonserielist_item_delete, 0, R.string.menu_sermonserieslist_item_delete);
    }

}
