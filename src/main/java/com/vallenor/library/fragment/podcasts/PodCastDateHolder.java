/*
 * Binds one podcast as a text row with a month/day date box, a title and an author line. The date
 * box is shown only when the area does not hide dates and the owning adapter is sorting by date,
 * so switching to title order hides dates on the next bind.
 */
package com.vallenor.library.fragment.podcasts;

import android.text.format.DateFormat;
import android.view.View;

import com.vallenor.library.databinding.ItemDetailBinding;
import com.vallenor.library.fragment.common.DateItemDetailHolder;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.util.StringUtils;

public class PodCastDateHolder
        extends DateItemDetailHolder<PodCast, PodCastAdapter, PodCastsFragment> {

    private static final String TAG = PodCastDateHolder.class.getSimpleName();
    private static final boolean DEBUG = false;
    private final PodCastAdapter podCastAdapter;

    /**
     * Passes the plain view straight through, without applying the theme colour to the date
     * fields.
     */
    public PodCastDateHolder(View itemView, PodCastsFragment fragment, PodCastAdapter podCastAdapter) {
        super(itemView, fragment, podCastAdapter);
        this.podCastAdapter = podCastAdapter;
    }

    /**
     * The third super argument turns date display on unless the area hides dates. The month and
     * day views get the theme colour once here, not on every bind.
     */
    public PodCastDateHolder(ItemDetailBinding binding, PodCastsFragment fragment, PodCastAdapter podCastAdapter) {
        super(binding, fragment, !fragment.getArea().isHideDate(), false);
        this.podCastAdapter = podCastAdapter;
        activity.getThemeHelper().setChurchThemeColor(binding.month, binding.day);
    }

    @Override
    public void bindViewEntry() {
        // Both conditions must hold; for example, with dates allowed but title sorting active, the
        // box is GONE and takes up no space.
        if (!fragment.getArea().isHideDate() && podCastAdapter.isSortByDate()) {
            binding.itemDateBox.setVisibility(View.VISIBLE);
            binding.month.setText(DateFormat.format("MMM", entry.getDate()));
            binding.day.setText(DateFormat.format("dd", entry.getDate()));
        } else {
            binding.itemDateBox.setVisibility(View.GONE);
        }
        binding.itemTitle.setText(entry.getTitle());
        // A blank author becomes an empty string, so a recycled row never keeps the previous
        // entry's author.
        binding.itemDescription1.setText(StringUtils.isNotBlank(entry.getAuthorName())?entry.getAuthorName():"");
    }
}
