/*
 * Lets the user swipe a RecyclerView row to the left to show action buttons drawn beneath it, and
 * sends taps on those buttons back to the subclass. While a row is dragged, onChildDraw asks
 * instantiateUnderlayButton for that row's buttons once and caches them by adapter position in
 * buttonsBuffer. It then scales the slide to the buttons' total width and paints them in the space
 * it uncovers. When the swipe completes, onSwiped makes that row's buttons the tappable set,
 * stores the row in swipedPos and queues the row that was open before for closing. The list's
 * touch listener sends taps inside the open row to a GestureDetector and closes the row on touches
 * outside it; closing means asking the adapter to redraw the row.
 */
package com.vallenor.library.fragment.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.util.ThemeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Swipe a row of the list to the left to uncover buttons under it. Each row gets its buttons from
 * {@link #instantiateUnderlayButton}, laid out from right to left in the order they are added,
 * each {@code buttonWidth} pixels wide. A tap on an uncovered button calls its listener with the
 * row's adapter position; any other tap, or a new swipe, closes the open row again. The helper
 * attaches itself to the list when it is built.
 */
public abstract class ItemListSwipeHelper extends ItemTouchHelper.SimpleCallback {

    /**
     * Called with the adapter position of the row whose button was tapped.
     */
    public interface UnderlayButtonClickListener {
        void onClick(int pos);
    }

    /**
     * A button under a row: a coloured area with an icon above a label.
     */
    public static class UnderlayButton {
        private final String text;
        @DrawableRes
        private final int imageResId;
        private final int color;
        private final UnderlayButtonClickListener clickListener;
        /**
         * Adapter position and rectangle come from the last draw, and onClick tests taps against
         * them, so a button cannot be tapped before it has been drawn once.
         */
        private int pos;
        private RectF clickRegion;

        public UnderlayButton(String text, @DrawableRes int imageResId, int color, UnderlayButtonClickListener clickListener) {
            this.text = text;
            this.imageResId = imageResId;
            this.color = color;
            this.clickListener = clickListener;
        }

        /**
         * @return true if the tap at (x, y) hit this button, whose listener then ran.
         */
        public boolean onClick(float x, float y) {
            if (clickRegion != null && clickRegion.contains(x, y)) {
                clickListener.onClick(pos);
                return true;
            }
            return false;
        }

        void onDraw(Context context, Canvas canvas, RectF rect, int pos) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            canvas.drawRect(rect, paint);

            float textSize = ThemeHelper.spToPixels(12f);
            paint.setColor(Color.WHITE);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);

            // The icon and the optional label are stacked and centred vertically in the button.
            // With a 24 px icon, a 4 px gap and 12 px text, the block is 40 px tall, so in a row
            // centred at y 100 it starts at 80.
            int iconSize = (int) ThemeHelper.dipToPixels(24f);
            int gap = (int) ThemeHelper.dipToPixels(4f);
            boolean hasText = text != null && !text.isEmpty();
            float contentHeight = iconSize + (hasText ? gap + textSize : 0);
            float top = rect.centerY() - contentHeight / 2f;

            Drawable icon = imageResId != 0 ? ContextCompat.getDrawable(context, imageResId) : null;
            if (icon != null) {
                // mutate gives this drawable its own state, so the white tint does not change
                // other drawables loaded from the same resource.
                icon = DrawableCompat.wrap(icon.mutate());
                DrawableCompat.setTint(icon, Color.WHITE);
                int left = (int) (rect.centerX() - iconSize / 2f);
                icon.setBounds(left, (int) top, left + iconSize, (int) top + iconSize);
                icon.draw(canvas);
            }
            if (hasText) {
                Rect textBounds = new Rect();
                paint.getTextBounds(text, 0, text.length(), textBounds);
                // The baseline sits textBounds.bottom above the block's bottom, so the lowest
                // point of the glyphs lines up with it.
                canvas.drawText(text, rect.centerX(), top + iconSize + gap + textSize - textBounds.bottom, paint);
            }

            this.clickRegion = rect;
            this.pos = pos;
        }
    }

    private final Context context;
    private final RecyclerView recyclerView;
    private final int buttonWidth;
    /**
     * Buttons built for each row position during a drag, so instantiateUnderlayButton runs once
     * per row per swipe; the cache is emptied when a swipe completes.
     */
    private final Map<Integer, List<UnderlayButton>> buttonsBuffer = new HashMap<>();
    private final Queue<Integer> recoverQueue = new LinkedList<Integer>() {
        @Override
        public boolean add(Integer position) {
            // A row is queued once, however many times it is closed.
            return !contains(position) && super.add(position);
        }
    };
    /**
     * Buttons of the row that is open now; these are the only ones the tap listener checks.
     */
    private List<UnderlayButton> buttons = new ArrayList<>();
    /**
     * Adapter position of the open row. Any negative value means no row is open, and the touch
     * listener then lets every event pass.
     */
    private int swipedPos = -1;
    private float swipeThreshold = 0.5f;

    /**
     * Only a confirmed single tap presses a button. The first button whose region holds the tap
     * runs, and the loop stops there.
     */
    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            for (UnderlayButton button : buttons) {
                if (button.onClick(e.getX(), e.getY())) {
                    break;
                }
            }
            return true;
        }
    };
    private final GestureDetector gestureDetector;

    @SuppressLint("ClickableViewAccessibility")
    private final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent e) {
            if (swipedPos < 0) {
                return false;
            }
            RecyclerView.ViewHolder swipedHolder = recyclerView.findViewHolderForAdapterPosition(swipedPos);
            if (swipedHolder == null) {
                return false;
            }
            View swipedItem = swipedHolder.itemView;
            Rect rect = new Rect();
            swipedItem.getGlobalVisibleRect(rect);
            Rect listRect = new Rect();
            recyclerView.getGlobalVisibleRect(listRect);
            // Turns the touch's list-local y into screen coordinates so it can be compared with
            // the row's global visible rectangle.
            int rawY = (int) e.getY() + listRect.top;
            if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_UP
                    || e.getAction() == MotionEvent.ACTION_MOVE) {
                if (rect.top < rawY && rect.bottom > rawY) {
                    // A touch on the open row goes to its buttons.
                    gestureDetector.onTouchEvent(e);
                } else {
                    // A touch elsewhere closes the open row.
                    recoverQueue.add(swipedPos);
                    swipedPos = -1;
                    recoverSwipedItem();
                }
            }
            // Returning false leaves the event to the list, so scrolling and ItemTouchHelper still
            // see every touch.
            return false;
        }
    };

    public ItemListSwipeHelper(Context context, RecyclerView recyclerView, int buttonWidth) {
        // Sets no drag directions and allows only a left swipe.
        super(0, ItemTouchHelper.LEFT);
        this.context = context;
        this.recyclerView = recyclerView;
        this.buttonWidth = buttonWidth;
        this.gestureDetector = new GestureDetector(context, gestureListener);
        // Replaces any touch listener already set on the list.
        this.recyclerView.setOnTouchListener(onTouchListener);
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
    }

    /**
     * Adds the buttons of the given row to the list, rightmost first.
     */
    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int pos = viewHolder.getAbsoluteAdapterPosition();
        if (swipedPos != pos) {
            // A swipe on another row closes the row that was open before. When no row was open,
            // this queues -1, which recoverSwipedItem skips.
            recoverQueue.add(swipedPos);
        }
        swipedPos = pos;
        if (buttonsBuffer.containsKey(swipedPos)) {
            // Keeps the list that was drawn during the drag, so taps hit exactly the buttons on
            // screen. With no cached list, the old set is cleared and nothing is tappable.
            buttons = buttonsBuffer.get(swipedPos);
        } else {
            buttons.clear();
        }
        // The next drag on any row asks for fresh buttons.
        buttonsBuffer.clear();
        // The row stays open until all its buttons are uncovered.
        swipeThreshold = 0.5f * buttons.size() * buttonWidth;
        recoverSwipedItem();
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        return swipeThreshold;
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        // A fling only a tenth as fast as ItemTouchHelper's default already counts as a swipe.
        return 0.1f * defaultValue;
    }

    @Override
    public float getSwipeVelocityThreshold(float defaultValue) {
        // Raises the velocity cap that ItemTouchHelper applies to flings fivefold.
        return 5.0f * defaultValue;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        int pos = viewHolder.getAbsoluteAdapterPosition();
        float translationX = dX;
        View itemView = viewHolder.itemView;
        // A row without an adapter position, such as one being removed, drops the open state, so
        // the touch listener stops handling taps.
        if (pos < 0) {
            swipedPos = pos;
            return;
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            List<UnderlayButton> buffer = new ArrayList<>();
            if (!buttonsBuffer.containsKey(pos)) {
                instantiateUnderlayButton(viewHolder, buffer);
                buttonsBuffer.put(pos, buffer);
            } else {
                buffer = buttonsBuffer.get(pos);
            }
            // The row slides no further than the width of its buttons.
            translationX = dX * buffer.size() * buttonWidth / itemView.getWidth();
            drawButtons(c, itemView, buffer, pos, translationX);
        }
        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive);
    }

    private void drawButtons(Canvas c, View itemView, List<UnderlayButton> buffer, int pos, float dX) {
        float right = itemView.getRight();
        // The uncovered width is shared equally among the buttons. In the example above, each
        // button gets 200 px, and the first one sits flush with the row's right edge.
        float dButtonWidth = (-1) * dX / buffer.size();
        for (UnderlayButton button : buffer) {
            float left = right - dButtonWidth;
            button.onDraw(context, c, new RectF(left, itemView.getTop(), right, itemView.getBottom()), pos);
            right = left;
        }
    }

    /**
     * Closes the rows queued for closing by redrawing them in place.
     */
    private synchronized void recoverSwipedItem() {
        while (!recoverQueue.isEmpty()) {
            Integer pos = recoverQueue.poll();
            // Skips the -1 queued when no row was open, and does nothing without an adapter.
            // notifyItemChanged makes the list rebind the row so it is drawn closed.
            if (pos != null && pos > -1 && recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyItemChanged(pos);
            }
        }
    }
}
