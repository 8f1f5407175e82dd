package com.vallenor.library.fragment.pagelayout;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.PageLayoutArea;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.ThemeHelper;

/**
 * Base of the page layout rows and tiles. It keeps the bound menu item, applies the item's title
 * style, opens the target area from a "view all" button, and gives holders with inner lists a
 * place in the fragment's saved state (keys start with getStoreKeyPrefix()).
 */
public abstract class AbstractPageLayoutItemHolder<VDB extends ViewDataBinding>
        extends AreaItemHolder<MenuItem, VDB, PageLayoutAdapter, PageLayoutFragment>
        implements View.OnClickListener {

    private static final boolean DEBUG = false;
    private static final String TAG = AbstractPageLayoutItemHolder.class.getSimpleName();

    /**
     * The bound menu item; the same object as recentEntry, typed as a menu item.
     */
    protected MenuItem item;
    protected RecentEntry recentEntry;
    /**
     * Colors that read on the item's own background color.
     */
    protected final ThemeHelper colorHelper;

    public AbstractPageLayoutItemHolder(VDB binding, PageLayoutFragment fragment, PageLayoutAdapter adapter) {
        super(binding, fragment, adapter);
        colorHelper = fragment.getThemeHelper();
    }

    @Override
    public void bindView(MenuItem entry, int position) {
        // Set before the base calls bindViewEntry, which reads them.
        this.item = entry;
        this.recentEntry = entry;
        super.bindView(entry, position);
    }

    @Override
    public void unbindViewEntry() {
        super.unbindViewEntry();
        item = null;
        recentEntry = null;
    }

    protected PageLayoutArea getArea() {
        return fragment.getArea();
    }

    /**
     * The "view all" button opens the item's target area; any other click is the row's own.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.viewAllButton && item != null) {
            AbstractArea target = item.getChurch().getAreaById(item.getAreaId());
            if (target != null) {
                activity.selectArea(target, null);
                return;
            }
        }
        super.onClick(v);
    }

    /**
     * Shows the item's title with its style: color, size (pixels, kept when not set), weight,
     * placement and the label color behind the text. In a RelativeLayout the vertical placement
     * also moves the view to the top, middle or bottom of its parent.
     */
    protected void applyTitle(MenuItem item, TextView titleView) {
        titleView.setText(item.getTitle());
        titleView.setTextColor(item.getTextColor());
        if (item.getTextSize() > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.getTextSize());
        }

        MenuItem.TEXT_WEIGHT weight = item.getTextWeight() != null ? item.getTextWeight() : MenuItem.TEXT_WEIGHT.Normal;
        switch (weight) {
            case Bold:
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            case Light:
                titleView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                break;
            default:
                titleView.setTypeface(Typeface.DEFAULT);
                break;
        }

        int horizontal;
        MenuItem.TEXTPLACEMENTHORIZONTAL placementHorizontal = item.getTextPlacementHorizontal() != null
                ? item.getTextPlacementHorizontal() : MenuItem.TEXTPLACEMENTHORIZONTAL.Left;
        switch (placementHorizontal) {
            case Center:
                horizontal = Gravity.CENTER_HORIZONTAL;
                break;
            case Right:
                horizontal = Gravity.END;
                break;
            default:
                horizontal = Gravity.START;
                break;
        }

        int vertical;
        int verticalRule;
        MenuItem.TEXTPLACEMENTVERTICAL placementVertical = item.getTextPlacementVertical() != null
                ? item.getTextPlacementVertical() : MenuItem.TEXTPLACEMENTVERTICAL.Bottom;
        switch (placementVertical) {
            case Top:
                vertical = Gravity.TOP;
                verticalRule = RelativeLayout.ALIGN_PARENT_TOP;
                break;
            case Middle:
                vertical = Gravity.CENTER_VERTICAL;
                verticalRule = RelativeLayout.CENTER_VERTICAL;
                break;
            default:
                vertical = Gravity.BOTTOM;
                verticalRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
                break;
        }
        titleView.setGravity(horizontal | vertical);

        ViewGroup.LayoutParams params = titleView.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) params;
            relativeParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            relativeParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            relativeParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relativeParams.addRule(verticalRule);
            titleView.setLayoutParams(relativeParams);
        }

        titleView.setBackgroundColor(item.getLabelColor());

        if (item.isShowTextDropShadow()) {
            titleView.setShadowLayer(ThemeHelper.dipToPixels(2f), ThemeHelper.dipToPixels(1f), ThemeHelper.dipToPixels(1f), item.getTextDropShadowColor());
        } else {
            titleView.setShadowLayer(0, 0, 0, 0);
        }
    }

    /**
     * Prefix of this item's keys in the saved state bundle, unique per menu item.
     */
    protected String getStoreKeyPrefix() {
        return "PAGELAYOUT_" + (item != null ? item.getId() : "") + "_";
    }

    /**
     * Saves the holder's own view state (e.g. an inner list position) into the bundle. The base
     * holder has none.
     */
    public void storeState(Bundle state) {
    }

    /**
     * Reads the holder's saved view state from the bundle, to be shown by applyStoredState. The
     * base holder has none.
     */
    public void restoreState(Bundle state) {
    }

    /**
     * Shows the state read by restoreState. The base holder has none.
     */
    public void applyStoredState() {
    }
}
