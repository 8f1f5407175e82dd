package com.vallenor.library.fragment.common;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.area.AbstractStylableFeedArea;
import com.vallenor.library.util.ThemeHelper;

/**
 * Even spacing around the tiles of a stylable area shown as a grid: every column gets the same
 * width, and the outer edges get the same gap as the gaps between tiles. Nothing is added while
 * the area is shown as a list. Subclasses can leave extra rows (such as a header) out of the grid
 * by overriding {@link #getGridItemCount} and {@link #getGridItemIndex}.
 */
public class StyleableGridItemDecoration extends RecyclerView.ItemDecoration {

    private final AbstractStylableFeedArea<?, ?> area;
    private final int spacing;

    public StyleableGridItemDecoration(AbstractStylableFeedArea<?, ?> area) {
        this.area = area;
        this.spacing = (int) ThemeHelper.dipToPixels(8f);
    }

    /**
     * @return the number of tiles of the grid.
     */
    protected int getGridItemCount(View view, RecyclerView parent, RecyclerView.State state) {
        return state.getItemCount();
    }

    /**
     * @return the index of the view's tile in the grid, or -1 if the view has no position.
     */
    protected int getGridItemIndex(View view, RecyclerView parent, RecyclerView.State state) {
        return parent.getChildAdapterPosition(view);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int index = getGridItemIndex(view, parent, state);
        if (area.getDisplayType() != AbstractStylableFeedArea.DISPLAY_TYPE.GRID
                || index < 0 || index >= getGridItemCount(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int column = index % spanCount;
        // With 2 columns and 16px: the left tile gets 16 | 8, the right one 8 | 16.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        outRect.top = index < spanCount ? spacing : 0;
        outRect.bottom = spacing;
    }
}
