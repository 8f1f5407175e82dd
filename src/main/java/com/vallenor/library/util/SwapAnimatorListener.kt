/*
 * Cross-fades two views. On start, both views are made visible and their alphas are set for the
 * direction. On end, the view that faded out is set GONE. Animation.directInterpolator marks the
 * first-to-second direction; any other interpolator means second-to-first.
 */
package com.vallenor.library.util

import android.animation.Animator
import android.view.View

class SwapAnimatorListener (private val first: View, private val second: View): Animator.AnimatorListener {

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {

        // Direct runs end with second showing, so first is hidden.
        if (animation?.interpolator == Animation.directInterpolator)
            first.visibility = View.GONE

        else second.visibility = View.GONE

    }

    override fun onAnimationRepeat(animation: Animator) {

    }

    override fun onAnimationStart(animation: Animator) {

        if (animation?.interpolator == Animation.directInterpolator) {
            first.visibility = View.VISIBLE
            first.alpha = 1f

            second.visibility = View.VISIBLE
            second.alpha = 0f
        }

        else {
            first.visibility = View.VISIBLE
            first.alpha = 0f

            second.visibility = View.VISIBLE
            second.alpha = 1f
        }

    }

}
