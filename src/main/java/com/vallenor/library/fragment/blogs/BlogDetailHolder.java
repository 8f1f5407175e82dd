/*
 * Fills a date-and-text list row with one blog entry: an optional month/day block, the title and
 * the author line. The fragment's area decides whether the date shows, both at construction and on
 * every bind.
 */
package com.vallenor.library.fragment.blogs;

import android.text.format.DateFormat;
import android.view.View;

import com.vallenor.library.databinding.ItemDetailBinding;
import com.vallenor.library.fragment.common.DateItemDetailHolder;
import com.vallenor.library.model.BlogEntry;
import com.vallenor.library.util.StringUtils;

public class BlogDetailHolder extends DateItemDetailHolder<BlogEntry, BlogEntryAdapter, BlogFragment> {
    public BlogDetailHolder(View itemView, BlogFragment blogFragment, BlogEntryAdapter adapter) {
        super(itemView, blogFragment, adapter);
    }

    public BlogDetailHolder(ItemDetailBinding binding, BlogFragment blogFragment, BlogEntryAdapter adapter) {
        super(binding, blogFragment, !blogFragment.getArea().isHideDate(), false);
    }

    @Override
    public void bindViewEntry() {
        if (!fragment.getArea().isHideDate()) {
            // A date of 5 March gives "Mar" here and "05" below; the month text follows the device
            // locale.
            binding.month.setText(DateFormat.format("MMM", entry.getDate()));
            binding.day.setText(DateFormat.format("dd", entry.getDate()));
        }
        binding.itemTitle.setText(entry.getTitle());

        // Visibility is set on both branches because holders are reused, so a row without an
        // author must not keep the previous entry's author.
        if (StringUtils.isNotBlank(entry.getAuthor())) {
            binding.itemDescription1.setVisibility(View.VISIBLE);
            binding.itemDescription1.setText(entry.getAuthor());
        } else {
            binding.itemDescription1.setVisibility(View.GONE);
        }
    }
}
