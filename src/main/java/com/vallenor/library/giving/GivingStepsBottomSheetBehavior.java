package com.vallenor.library.giving;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The behavior of each stacked step sheet of the giving wizard (set in fragment_giving as
 * app:layout_behavior). The sheets overlap in one CoordinatorLayout, so a drag may only start on a
 * sheet's handle (its header bar), and of the sheets whose handle is under the finger only the top
 * one, the one with the highest sheetChildIndex, takes the gesture. The sheets of one wizard share
 * an {@link ActiveSheetHolder} that records which of them that is for the current gesture.
 */
public class GivingStepsBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    /**
     * Shared by the sheets of one wizard: the sheet that owns the current gesture, if any.
     */
    public static class ActiveSheetHolder {
        private GivingStepsBottomSheetBehavior<?> activeSheet;
        private long downTime = -1;

        public GivingStepsBottomSheetBehavior<?> getActiveSheet() {
            return activeSheet;
        }

        /**
         * A new gesture (a new down time) forgets the owner of the previous one, even if its up or
         * cancel event was never seen.
         */
        private void startGesture(MotionEvent event) {
            if (downTime != event.getDownTime()) {
                downTime = event.getDownTime();
                activeSheet = null;
            }
        }

        private void release(GivingStepsBottomSheetBehavior<?> sheet) {
            if (activeSheet == sheet) {
                activeSheet = null;
            }
        }
    }

    /**
     * Callback type for the wizard's sheets; the same calls as BottomSheetBehavior's.
     */
    public abstract static class BottomSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    }

    /**
     * Shared with the other sheets of the wizard; without one, this sheet behaves as a plain
     * bottom sheet whose drags still start only on the handle.
     */
    public ActiveSheetHolder activeSheetHolder;
    /**
     * Name for logs, e.g. "FUND".
     */
    public String name;
    /**
     * The wizard step this sheet shows.
     */
    public int step;
    /**
     * Index of the sheet among the CoordinatorLayout's children; a higher index is drawn above.
     */
    public int sheetChildIndex;
    /**
     * The view a drag must start on; null lets the whole sheet start one.
     */
    public View handle;

    public GivingStepsBottomSheetBehavior() {
        super();
        init();
    }

    public GivingStepsBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The wizard hides the sheets above its current step, and a sheet dragged down goes straight
     * to hidden (which takes the wizard back a step), never to a collapsed peek.
     */
    private void init() {
        setHideable(true);
        setSkipCollapsed(true);
    }

    /**
     * The behavior of a view laid out with GivingStepsBottomSheetBehavior.
     *
     * @throws IllegalArgumentException if the view is not a child of a CoordinatorLayout or has
     *                                  another behavior
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public static <V extends View> GivingStepsBottomSheetBehavior<V> from(@NonNull V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof GivingStepsBottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with GivingStepsBottomSheetBehavior");
        }
        return (GivingStepsBottomSheetBehavior<V>) behavior;
    }

    private boolean isOnHandle(CoordinatorLayout parent, V child, MotionEvent event) {
        final View target = handle != null ? handle : child;
        return target.isShown() && parent.isPointInChildBounds(target, (int) event.getX(), (int) event.getY());
    }

    private boolean ownsGesture() {
        return activeSheetHolder == null || activeSheetHolder.activeSheet == this;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && activeSheetHolder != null) {
            activeSheetHolder.startGesture(event);
            final GivingStepsBottomSheetBehavior<?> active = activeSheetHolder.activeSheet;
            if (isDraggable() && isOnHandle(parent, child, event)
                    && (active == null || active.sheetChildIndex < sheetChildIndex)) {
                activeSheetHolder.activeSheet = this;
            }
        }

        boolean intercept = false;
        if (activeSheetHolder != null) {
            // Only the sheet that took the gesture sees it; the others let it pass to their
            // content or to the sheet that owns it.
            if (ownsGesture()) {
                intercept = super.onInterceptTouchEvent(parent, child, event);
            }
        } else if (action != MotionEvent.ACTION_DOWN || isOnHandle(parent, child, event)) {
            intercept = super.onInterceptTouchEvent(parent, child, event);
        }

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (activeSheetHolder != null) {
                activeSheetHolder.release(this);
            }
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        if (!ownsGesture()) {
            return false;
        }
        final boolean handled = super.onTouchEvent(parent, child, event);
        final int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && activeSheetHolder != null) {
            activeSheetHolder.release(this);
        }
        return handled;
    }

    @NonNull
    @Override
    public String toString() {
        return "GivingStepsBottomSheetBehavior{" + name + ", step " + step + ", child " + sheetChildIndex + "}";
    }
}
