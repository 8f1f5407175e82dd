/*
 * Fills an image list row with one blog entry: a thumbnail loaded from the entry's image URL, the
 * title and, when not blank, the author. The second description line is always hidden.
 */
package com.vallenor.library.fragment.blogs;

import android.view.View;

import com.vallenor.library.databinding.ItemImageBinding;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.model.BlogEntry;
import com.vallenor.library.util.StringUtils;

public class BlogImageHolder extends AreaItemHolder<BlogEntry, ItemImageBinding, BlogEntryAdapter, BlogFragment> {
    public BlogImageHolder(ItemImageBinding binding, BlogFragment blogFragment) {
        super(binding, blogFragment);
    }

    @Override
    public void bindViewEntry() {
        // The image is made visible on every bind before loading, so a reused row shows it
        // whatever its earlier state.
        binding.itemImage.setVisibility(View.VISIBLE);
        loadImage(fragment, entry.getImageURL(), binding.itemImage);

        binding.itemTitle.setText(entry.getTitle());
        if (StringUtils.isNotBlank(entry.getAuthor())) {
            binding.itemDescription1.setVisibility(View.VISIBLE);
            binding.itemDescription1.setText(entry.getAuthor());
        } else {
            binding.itemDescription1.setVisibility(View.GONE);
        }
        binding.itemDescription2.setVisibility(View.GONE);
    }

}
