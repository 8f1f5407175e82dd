package com.vallenor.library.view

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.snackbar.BaseTransientBottomBar

/**
 * The view a snackbar shown from [view] attaches to, walking up from it: the first
 * CoordinatorLayout (so the bar can be swiped away and moves other views aside), else the
 * window's content frame, else the last FrameLayout met. Null when there is none.
 */
internal fun findSuitableParent(view: View): ViewGroup? {
    var current: View? = view
    var fallback: ViewGroup? = null
    while (current != null) {
        if (current is CoordinatorLayout) {
            return current
        }
        if (current is FrameLayout) {
            if (current.id == android.R.id.content) {
                return current
            }
            fallback = current
        }
        current = current.parent as? View
    }
    return fallback
}

/**
 * Shows a drawable resource as the snackbar icon for as long as the bar lives.
 */
internal class IconResCallback(
    view: View,
    @DrawableRes iconResId: Int,
    snackbar: SimpleCustomSnackbar
) : BaseTransientBottomBar.BaseCallback<SimpleCustomSnackbar>() {

    init {
        val icon = snackbar.content.ivIcon
        if (iconResId != 0) {
            icon.setImageResource(iconResId)
            icon.visibility = View.VISIBLE
        } else {
            icon.visibility = View.GONE
        }
    }
}

/**
 * Loads an image URL as the snackbar icon, through Glide bound to [view]'s screen; the icon stays
 * hidden until the image arrives and the load is cancelled when the bar is dismissed.
 */
internal class IconUrlCallback(
    view: View,
    iconUrl: String,
    snackbar: SimpleCustomSnackbar
) : BaseTransientBottomBar.BaseCallback<SimpleCustomSnackbar>() {

    private val target = object : CustomViewTarget<View, Drawable>(snackbar.content.ivIcon) {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            snackbar.content.ivIcon.setImageDrawable(resource)
            snackbar.content.ivIcon.visibility = View.VISIBLE
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            snackbar.content.ivIcon.visibility = View.GONE
        }

        override fun onResourceCleared(placeholder: Drawable?) {
            snackbar.content.ivIcon.setImageDrawable(null)
        }
    }

    private val glide = Glide.with(view)

    init {
        snackbar.content.ivIcon.visibility = View.GONE
        glide.load(iconUrl).circleCrop().into(target)
    }

    override fun onDismissed(transientBottomBar: SimpleCustomSnackbar?, event: Int) {
        glide.clear(target)
    }
}
