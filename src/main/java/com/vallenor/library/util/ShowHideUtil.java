package com.vallenor.library.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * Shows and hides a bar: the container's visibility is switched, and its content slides while it
 * changes. show() slides the content up into place, hideToLeft() slides it out to the left and
 * then hides the container; showNow() and hideNow() change it at once.
 */
public class ShowHideUtil {

    private static final long DURATION_MILLIS = 300;

    private View container;
    private View content;
    private ViewPropertyAnimator running;

    public ShowHideUtil() {
    }

    /**
     * @param container the view made visible or gone
     * @param content   the view inside it that moves; the container itself when null
     */
    public void setView(View container, View content) {
        cancel();
        this.container = container;
        this.content = content != null ? content : container;
    }

    /**
     * Makes the container visible and slides the content up from the bottom edge of the
     * container while it fades in.
     */
    public void show() {
        if (container == null) {
            return;
        }
        cancel();
        container.setVisibility(View.VISIBLE);
        content.setTranslationX(0f);
        final int height = content.getHeight() > 0 ? content.getHeight() : container.getHeight();
        content.setTranslationY(height);
        content.setAlpha(0f);
        running = content.animate()
                .translationY(0f)
                .alpha(1f)
                .setDuration(DURATION_MILLIS)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        running = null;
                    }
                });
        running.start();
    }

    public void showNow() {
        if (container == null) {
            return;
        }
        cancel();
        resetContent();
        container.setVisibility(View.VISIBLE);
    }

    public void hideNow() {
        if (container == null) {
            return;
        }
        cancel();
        container.setVisibility(View.GONE);
        resetContent();
    }

    /**
     * Slides the content out past the left edge, then hides the container and puts the content
     * back in place for the next show(). A container that is already gone stays as it is.
     */
    public void hideToLeft() {
        if (container == null || container.getVisibility() != View.VISIBLE) {
            return;
        }
        cancel();
        final int width = content.getWidth() > 0 ? content.getWidth() : container.getWidth();
        running = content.animate()
                .translationX(-width)
                .alpha(0f)
                .setDuration(DURATION_MILLIS)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    private boolean canceled = false;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        canceled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        running = null;
                        if (!canceled) {
                            container.setVisibility(View.GONE);
                            resetContent();
                        }
                    }
                });
        running.start();
    }

    private void cancel() {
        if (running != null) {
            final ViewPropertyAnimator animator = running;
            running = null;
            animator.cancel();
        }
    }

    private void resetContent() {
        content.setTranslationX(0f);
        content.setTranslationY(0f);
        content.setAlpha(1f);
    }
}
