/*
 * Fills the shared detail row for one prayer request: the date split into month and day badges,
 * the title, and the author shown as the first description line.
 */
package com.vallenor.library.fragment.prayerwall;

import android.text.format.DateFormat;

import com.vallenor.library.databinding.ItemDetailBinding;
import com.vallenor.library.fragment.common.DateItemDetailHolder;
import com.vallenor.library.model.PrayRequest;

public class PayerWallHolder extends DateItemDetailHolder<PrayRequest, ChurchPrayRequestAdapter, PrayerWallFragment>
{

    public PayerWallHolder(ItemDetailBinding binder, PrayerWallFragment fragment)  {
        super(binder, fragment, true, false);

    }

    @Override
    public void bindViewEntry() {
        // In these DateFormat patterns MMM yields a short month name and dd a two-digit day, so
        // the 5th shows as 05.
        binding.month.setText(DateFormat.format("MMM", entry.getDate()));
        binding.day.setText(DateFormat.format("dd", entry.getDate()));
        binding.itemTitle.setText(entry.getTitle());
        binding.itemDescription1.setText(entry.getAuthor());
    }
}
