package com.vallenor.library.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Pages through panels laid over each other, one step at a time, like a wizard: only the panel of
 * the current step is visible. Moving forwards slides the new panel in from the right (or the
 * bottom) while the old one leaves on the other side; moving back does the opposite.
 */
public class PanelsAnimationUtils {

    public enum ORIENTATION {
        HORIZONTAL,
        VERTICAL
    }

    private static final long DURATION_MILLIS = 300;

    private final Context context;
    private final ORIENTATION orientation;
    private final View[] panels;
    private int step = 0;

    /**
     * Starts at step 0: the first panel is shown and the others are hidden.
     */
    public PanelsAnimationUtils(Context context, ORIENTATION orientation, View... panels) {
        this.context = context;
        this.orientation = orientation;
        this.panels = panels;
        for (int i = 0; i < panels.length; i++) {
            if (panels[i] != null) {
                resetPosition(panels[i]);
                panels[i].setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * The index of the panel shown now.
     */
    public int getStep() {
        return step;
    }

    /**
     * Shows the panel at newStep. Steps outside the panels and the current step do nothing.
     */
    public void animateToStep(int newStep) {
        if (newStep < 0 || newStep >= panels.length || newStep == step) {
            return;
        }
        final View from = panels[step];
        final View to = panels[newStep];
        final int direction = newStep > step ? 1 : -1;
        step = newStep;

        if (from != null) {
            from.animate().cancel();
            final float distance = getDistance(from);
            animate(from, 0f, -direction * distance, () -> {
                from.setVisibility(View.GONE);
                resetPosition(from);
            });
        }
        if (to != null) {
            to.animate().cancel();
            to.setVisibility(View.VISIBLE);
            final float distance = getDistance(to);
            animate(to, direction * distance, 0f, null);
        }
    }

    private void animate(View view, float start, float end, Runnable onEnd) {
        if (orientation == ORIENTATION.HORIZONTAL) {
            view.setTranslationX(start);
            view.animate().translationX(end);
        } else {
            view.setTranslationY(start);
            view.animate().translationY(end);
        }
        view.animate()
                .setDuration(DURATION_MILLIS)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    private boolean canceled = false;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        canceled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.animate().setListener(null);
                        if (!canceled && onEnd != null) {
                            onEnd.run();
                        }
                    }
                })
                .start();
    }

    /**
     * How far a panel travels: its own size, else its parent's, else the screen's.
     */
    private float getDistance(View view) {
        final boolean horizontal = orientation == ORIENTATION.HORIZONTAL;
        int size = horizontal ? view.getWidth() : view.getHeight();
        if (size <= 0 && view.getParent() instanceof View) {
            final View parent = (View) view.getParent();
            size = horizontal ? parent.getWidth() : parent.getHeight();
        }
        if (size <= 0) {
            size = horizontal ? DeviceUtil.getDisplayWidth(context) : DeviceUtil.getDisplayHeight(context);
        }
        return size;
    }

    private static void resetPosition(View view) {
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }
}
