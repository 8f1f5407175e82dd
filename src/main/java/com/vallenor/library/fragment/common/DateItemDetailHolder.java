package com.vallenor.library.fragment.common;

import android.view.View;

import com.vallenor.library.databinding.ItemDetailBinding;
import com.vallenor.library.model.Entry;

/**
 * Row with a month/day date box beside a title and one description line (listitem_generic_date).
 * Subclasses fill the texts in bindViewEntry.
 */
public class DateItemDetailHolder<I extends Entry, A extends AbstractAreaItemsAdapter, F extends AbstractPullToRefreshListAreaFragment>
        extends AreaItemHolder<I, ItemDetailBinding, A, F> {

    public DateItemDetailHolder(View view, F fragment, A adapter) {
        super(view, fragment, adapter);
    }

    /**
     * @param showDate   false hides the date box for good, so the title takes the whole row.
     * @param themedDate true paints the month and day in the church theme colour.
     */
    public DateItemDetailHolder(ItemDetailBinding binding, F fragment, boolean showDate, boolean themedDate) {
        super(binding, fragment);
        binding.itemDateBox.setVisibility(showDate ? View.VISIBLE : View.GONE);
        if (themedDate && activity != null) {
            activity.getThemeHelper().setChurchThemeColor(binding.month, binding.day);
        }
    }
}
