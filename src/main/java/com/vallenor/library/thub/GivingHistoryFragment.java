/*
 * Shows the user's giving history as a pull-to-refresh list of payment entries. The superclass
 * drives loading and the list. This class supplies the layout, an adapter whose holders bind one
 * GivingHistoryItem to a GivingtemBinding row, and the spacing between rows. Each holder formats
 * the currency symbol, amount, date, payment source and fund for its row. The toolbar shows the
 * title, its back arrow calls the owner's onBackPressed, and each start logs the area to Stats.
 */
package com.vallenor.library.thub;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.GivingHistoryArea;
import com.vallenor.library.databinding.GivingtemBinding;
import com.vallenor.library.fragment.common.AbstractAreaItemsAdapter;
import com.vallenor.library.fragment.common.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.ThemeHelper;

import java.text.DecimalFormat;
import java.util.Currency;
import java.util.Locale;

public class GivingHistoryFragment extends AbstractPullToRefreshListAreaFragment<GivingHistoryItem, GivingHistoryArea, GivingHistoryFragment, GivingHistoryFragment.GivingHistoryHolder> implements View.OnClickListener {
    private static final String TAG = GivingHistoryFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * The arguments are attached before the fragment is shown, so they are available through
     * getArguments().
     */
    public static GivingHistoryFragment newInstance(Bundle args) {
        GivingHistoryFragment fragment = new GivingHistoryFragment();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected AbstractAreaItemsAdapter<GivingHistoryItem, GivingHistoryArea, GivingHistoryHolder, ? extends AbstractPullToRefreshListAreaFragment<GivingHistoryItem, GivingHistoryArea, GivingHistoryFragment, GivingHistoryHolder>> createAdapter(Bundle savedInstanceState) {
        return new GivingHistoryFragment.GivingHistoryAdapter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_giving_history;
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration(GivingHistoryArea area) {
        // The 16dp spacing is converted to pixels for the current screen density.
        return new ItemOffsetDecoration((int) ThemeHelper.dipToPixels(16));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        application.getTHubUtils();

        // Set title
        Toolbar toolbar = view.findViewById(R.id.toolbar);

        toolbar.setTitle(R.string.activity_thub_giving_history_title);

        // Set back button action
        toolbar.setNavigationOnClickListener(v -> owner.onBackPressed());

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Stats.logArea(owner.getChurch(), area);
    }

    /**
     * Only the first item gets a top offset, and every item gets the offset on its left, right and
     * bottom. Gaps therefore never double: with 16dp there are 16dp above the first row and 16dp
     * between each pair of rows.
     */
    private static class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
        private final int mItemOffset;

        public ItemOffsetDecoration(int itemOffset) {
            mItemOffset = itemOffset;
        }

        /**
         * Same decoration, with the offset read from a dimension resource and resolved to pixels.
         */
        public ItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
            this(context.getResources().getDimensionPixelSize(itemOffsetId));
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.top = parent.getChildLayoutPosition(view) == 0 ? mItemOffset : 0;
            outRect.right = outRect.left = outRect.bottom = mItemOffset;
        }
    }

    /**
     * Binds one giving entry to its row; bindViewEntry runs each time an entry is shown.
     */
    public class GivingHistoryHolder extends AreaItemHolder<GivingHistoryItem, GivingtemBinding, GivingHistoryAdapter, GivingHistoryFragment> {
        private Church church;

        public GivingHistoryHolder(GivingtemBinding binding, GivingHistoryFragment fragment) {
            super(binding, fragment);
        }

        @Override
        public void bindViewEntry() {
            String currency;

            try {
                // Maps the entry's currency code, upper-cased with the root locale, to its symbol.
                // A missing or unknown code throws; the entry id and code are logged and a single
                // space is shown instead.
                currency = Currency.getInstance(entry.getCurrency().toUpperCase(Locale.ROOT)).getSymbol();
            } catch (Exception e) {
                Log.w(GivingHistoryFragment.TAG, "ID: " + entry.getId() + ", CURRENCY " + entry.getCurrency());
                currency = " ";
            }

            // Uses the default locale's grouping and separators with at most two decimals:
            // 1234.567 shows as 1,234.57 in a US locale, and 12.5 as 12.5.
            DecimalFormat formatter = (DecimalFormat) DecimalFormat.getInstance();

            formatter.setMaximumFractionDigits(2);

            binding.currency.setText(currency);
            binding.amount.setText(formatter.format(entry.getAmount()));
            binding.date.setText(DateUtils.formatShortDate(GivingHistoryFragment.this.owner, entry.getDate()));

            String brand = entry.getBrand() != null ? entry.getBrand() : "";

            // Names longer than 15 characters are cut to 13 plus an ellipsis, 14 characters in
            // all.
            if (brand.length() > 15) {
                brand = brand.substring(0, 13) + "\u2026";
            }

            String paymentTypeString;
            // Card and bank payments show the brand and last four digits; other payment types show
            // the type followed by the brand.
            String sourceAndStatus = "card".equals(entry.getPaymentType()) ? String.format("%1$s *%2$s", brand, entry.getCard4()) :
                    "bank".equals(entry.getPaymentType()) ? String.format("%1$s *%2$s", brand, entry.getCard4()) :
                            String.format("%1$s *%2$s", entry.getPaymentType(), brand);

            if ("card".equals(entry.getPaymentType())) {
                // The hint uses the full, untruncated brand.
                paymentTypeString = entry.getBrand() + " *" + entry.getCard4();
            } else if ("bank".equals(entry.getPaymentType())) {
                paymentTypeString = entry.getBrand() + " *" + entry.getCard4();
            } else {
                paymentTypeString = entry.getPaymentType() + " / " + brand;
            }

            // Capitalises only the first letter, so VISA *4242 becomes Visa *4242. The format
            // always adds " *", so the string is never empty here.
            sourceAndStatus = sourceAndStatus.substring(0, 1).toUpperCase() + sourceAndStatus.substring(1).toLowerCase();

            binding.sourceAndStatus.setText(sourceAndStatus);
            binding.sourceAndStatus.setHint(paymentTypeString);
            binding.fund.setText(entry.getFund());
        }
    }

    /**
     * Creates one holder per row by inflating the GivingtemBinding layout; filling the row is left
     * to the holder.
     */
    public class GivingHistoryAdapter extends AbstractAreaItemsAdapter<GivingHistoryItem, GivingHistoryArea, GivingHistoryHolder, GivingHistoryFragment> {
        public GivingHistoryAdapter(GivingHistoryFragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public GivingHistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            GivingtemBinding itemBinding = GivingtemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

            return new GivingHistoryHolder(itemBinding, fragment);
        }
    }
}
