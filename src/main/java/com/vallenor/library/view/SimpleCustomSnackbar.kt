package com.vallenor.library.view

import android.content.res.ColorStateList
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.vallenor.library.R
import com.google.android.material.snackbar.BaseTransientBottomBar

class SimpleCustomSnackbar(parent: ViewGroup, val content: SimpleCustomSnackbarView) :
    BaseTransientBottomBar<SimpleCustomSnackbar>(parent, content, content) {

    companion object {
        private val TAG = SimpleCustomSnackbar::class.java.simpleName
        private const val DEBUG = false
        private fun basicMake(
            view: View,
            title: CharSequence,
            message: CharSequence,
            duration: Int,
            bg_color: Int,
            action_label: String?,
            listener: View.OnClickListener?
        ): SimpleCustomSnackbar? {
            // Thrown before the try block, so a missing parent reaches the caller instead of
            // turning into a null result.
            val parent: ViewGroup = findSuitableParent(view)
                ?: throw kotlin.IllegalArgumentException(
                    "No suitable parent found from the given view. " +
                            "Please provide a valid view."
                )
            try {
                // The snackbar layout's root must be a SimpleCustomSnackbarView. An inflate or
                // cast failure is printed and make returns null.
                val custom_view: SimpleCustomSnackbarView =
                    LayoutInflater.from(view.context).inflate(
                        R.layout.snackbar,
                        parent,
                        false
                    ) as SimpleCustomSnackbarView
                custom_view.tvTitle.text = title
                custom_view.tvMsg.text = message
                custom_view.layRoot.backgroundTintList = ColorStateList.valueOf(bg_color)
                // setDuration returns the same snackbar, so the click handler below can dismiss
                // it.
                val snackbar: SimpleCustomSnackbar =
                    SimpleCustomSnackbar(parent, custom_view).setDuration(duration)
                // The action view keeps its layout visibility unless a label is given, and the
                // listener is only wired when there is a label.
                if (action_label != null) {
                    custom_view.tvAction.text = action_label
                    custom_view.tvAction.visibility = View.VISIBLE
                    custom_view.tvAction.setOnClickListener {
                        // Dismissed before the listener runs. The listener receives the action
                        // view, not the snackbar.
                        snackbar.dismiss()
                        if (listener != null) {
                            listener.onClick(custom_view.tvAction)
                        }
                    }
                }
                return snackbar
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

        /**
         * Make a Snackbar to display a message.
         *
         * @param view The view to find a parent from.
         * @param title The text to show in title View.  Can be formatted text.
         * @param message The text to show in msg View.  Can be formatted text.
         * @param duration How long to display the message.  Either [.LENGTH_SHORT] or
         * [.LENGTH_LONG]
         * @param iconResId The Icon resource to show.
         */

        fun make(
            view: View,
            title: CharSequence,
            message: CharSequence,
            duration: Int,
            bg_color: Int,
            iconResId: Int,
            action_label: String? = null,
            listener: View.OnClickListener? = null
        ): SimpleCustomSnackbar? {
            val snackbar: SimpleCustomSnackbar? = basicMake(view, title, message, duration, bg_color, action_label, listener)
            if (snackbar != null) {
                // addCallback returns this snackbar, and the value is discarded.
                @Suppress("UNUSED_VARIABLE") val ignore : SimpleCustomSnackbar = snackbar.addCallback(IconResCallback(view, iconResId, snackbar))
            }
            return snackbar
        }

        /**
         * Make a Snackbar to display a message.
         *
         * @param view  The view to find a parent from.
         * @param title The text to show in title View.  Can be formatted text.
         * @param message The text to show in msg View.  Can be formatted text.
         * @param duration How long to display the message.  Either [.LENGTH_SHORT] or
         * [.LENGTH_LONG]
         * @param iconUrl The Icon url to show.
         *
         */

        fun make(
            view: View,
            title: CharSequence,
            message: CharSequence,
            duration: Int,
            bg_color: Int,
            iconUrl: String,
            action_label: String? = null,
            listener: View.OnClickListener? = null
        ): SimpleCustomSnackbar? {
            val snackbar: SimpleCustomSnackbar? = basicMake(view, title, message, duration, bg_color, action_label, listener)
            if (snackbar != null) {
                // addCallback returns this snackbar, and the value is discarded.
                @Suppress("UNUSED_VARIABLE") val ignore : SimpleCustomSnackbar = snackbar.addCallback(IconUrlCallback(view, iconUrl, snackbar))
            }
            return snackbar
        }
    }

    init {
        // Clears the base view's own background and padding so the inflated view's tinted root
        // sets the look.
        getView().setBackgroundColor(ContextCompat.getColor(getView().context, android.R.color.transparent))
        getView().setPadding(0, 0, 0, 0)
    }

    fun alignTop(): SimpleCustomSnackbar {
        // The cast fails unless the snackbar's parent is a CoordinatorLayout.
        val params: CoordinatorLayout.LayoutParams =
            getView().layoutParams as CoordinatorLayout.LayoutParams
        params.gravity = Gravity.TOP
        getView().layoutParams = params
        // Fade replaces the default slide, which enters from the bottom edge.
        setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_FADE)
        return this
    }
}
