/*
 * Binds one photo album into a list row: its title, its summary when present and its image. The
 * title's margins change depending on whether a summary exists, and clicks go to the base holder.
 */
package com.vallenor.library.fragment.photos;

import android.view.View;
import android.widget.LinearLayout;

import com.vallenor.library.area.PhotoAlbumArea;
import com.vallenor.library.databinding.ItemImageBinding;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.util.StringUtils;

public class PhotosHolder extends AreaItemHolder<PhotoAlbumArea, ItemImageBinding, PhotoAdapter, PhotosFragment> {
    public PhotosHolder(View itemView, PhotosFragment fragment, PhotoAdapter adapter) {
        super(itemView, fragment, adapter);
    }

    public PhotosHolder(ItemImageBinding binding, PhotosFragment fragment) {
        super(binding, fragment);
    }

    @Override
    public void bindViewEntry() {
        binding.itemTitle.setText(entry.getTitle());
        binding.itemDescription1.setText(entry.getSummary());
        binding.itemDescription2.setVisibility(View.GONE);

        // Density converts dp to pixels; with a density of 2.0, 10 dp becomes 20 px.
        float scale = activity.getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.itemTitle.getLayoutParams();

        // With a summary, the title gets 10 dp right and 2 dp bottom margins and the summary is
        // shown. Without one, the title gets 10 dp top, right and bottom margins and the summary
        // is hidden. The second description line is always hidden.
        if (StringUtils.isNotBlank(entry.getSummary())) {
            layoutParams.setMargins((int) (0 * scale), 0, (int) (10 * scale), (int) (2 * scale));
            binding.itemDescription1.setText(entry.getSummary());
            binding.itemDescription1.setVisibility(View.VISIBLE);
        } else {
            int d = (int) (10 * scale);
            layoutParams.setMargins(0, d, d, d);
            binding.itemTitle.setLayoutParams(layoutParams);
            binding.itemDescription1.setVisibility(View.GONE);
        }

        loadImage(fragment, entry.getImageURL(), binding.itemImage);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
}
