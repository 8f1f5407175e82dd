package com.vallenor.library.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

/**
 * App bar behavior that collapses the bar only when the list under it has something to scroll:
 * with an empty list, or one whose items all fit on screen, the bar stays expanded and cannot be
 * dragged, so the banner does not move away over an empty page.
 */
public class AppBarLayoutNoEmptyScrollBehavior extends AppBarLayout.Behavior {

    private final AppBarLayout appBarLayout;
    private final RecyclerView recyclerView;

    public AppBarLayoutNoEmptyScrollBehavior(AppBarLayout appBarLayout, RecyclerView recyclerView) {
        super();
        this.appBarLayout = appBarLayout;
        this.recyclerView = recyclerView;
        setDragCallback(new DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBar) {
                return isListScrollable();
            }
        });
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child,
                                       @NonNull View directTargetChild, @NonNull View target,
                                       int nestedScrollAxes, int type) {
        if (!isListScrollable()) {
            // Puts back a bar left collapsed by an earlier, longer list.
            appBarLayout.setExpanded(true, false);
            return false;
        }
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    /**
     * True when the list has items and they do not all fit in it.
     */
    private boolean isListScrollable() {
        if (recyclerView == null) {
            return true;
        }
        final RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        return recyclerView.computeVerticalScrollRange() > recyclerView.getHeight();
    }
}
