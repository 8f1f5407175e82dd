package com.vallenor.library.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

/**
 * A reusable fade between two states of one or two views. hide() runs the animator forwards, with
 * [directInterpolator]; show() runs it backwards, with [reverseInterpolator]. The animated value
 * goes from 0 to 1 forwards and from 1 to 0 backwards, so the same update listener serves both.
 */
class Animation private constructor(private val animator: ValueAnimator) {

    companion object {
        private const val DURATION_MILLIS = 250L

        /**
         * Marks a forward (hide) run. Listeners tell the direction by comparing the animator's
         * interpolator with this instance.
         */
        @JvmField
        val directInterpolator: TimeInterpolator = AccelerateDecelerateInterpolator()

        /**
         * Marks a backward (show) run: the same curve played from its end to its start.
         */
        @JvmField
        val reverseInterpolator: TimeInterpolator = TimeInterpolator { input ->
            1f - directInterpolator.getInterpolation(input)
        }

        /**
         * One view: hide() fades it out and makes it gone at the end; show() makes it visible and
         * fades it in.
         */
        @JvmStatic
        fun showHide(view: View): Animation {
            val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION_MILLIS)
            animator.addUpdateListener {
                view.alpha = 1f - it.animatedValue as Float
            }
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    view.visibility = View.VISIBLE
                    view.alpha = if (animation.interpolator == directInterpolator) 1f else 0f
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (animation.interpolator == directInterpolator) {
                        view.visibility = View.GONE
                    }
                    view.alpha = 1f
                }
            })
            return Animation(animator)
        }

        /**
         * Two views in the same place: hide() fades first out and second in, leaving only second;
         * show() does the opposite, leaving only first.
         */
        @JvmStatic
        fun swap(first: View, second: View): Animation {
            val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION_MILLIS)
            animator.addUpdateListener {
                val value = it.animatedValue as Float
                first.alpha = 1f - value
                second.alpha = value
            }
            animator.addListener(SwapAnimatorListener(first, second))
            return Animation(animator)
        }
    }

    fun show() {
        start(reverseInterpolator)
    }

    fun hide() {
        start(directInterpolator)
    }

    private fun start(interpolator: TimeInterpolator) {
        if (animator.isRunning) {
            animator.cancel()
        }
        animator.interpolator = interpolator
        animator.start()
    }
}
