package com.vallenor.library.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.google.android.material.snackbar.ContentViewCallback
import com.vallenor.library.R

/**
 * Root of the snackbar layout used by [SimpleCustomSnackbar]. Its children come from the layout:
 * the tinted box [layRoot] (R.id.snackbar_layout_root) holding the icon [ivIcon]
 * (R.id.snackbar_icon), the title [tvTitle] (R.id.snackbar_title), the message [tvMsg]
 * (R.id.snackbar_message) and the action [tvAction] (R.id.snackbar_action). The texts fade in and
 * out with the bar.
 */
class SimpleCustomSnackbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ContentViewCallback {

    lateinit var layRoot: View
        private set
    lateinit var ivIcon: ImageView
        private set
    lateinit var tvTitle: TextView
        private set
    lateinit var tvMsg: TextView
        private set
    lateinit var tvAction: TextView
        private set

    override fun onFinishInflate() {
        super.onFinishInflate()
        layRoot = ViewCompat.requireViewById<View>(this, R.id.snackbar_layout_root)
        ivIcon = ViewCompat.requireViewById<ImageView>(this, R.id.snackbar_icon)
        tvTitle = ViewCompat.requireViewById<TextView>(this, R.id.snackbar_title)
        tvMsg = ViewCompat.requireViewById<TextView>(this, R.id.snackbar_message)
        tvAction = ViewCompat.requireViewById<TextView>(this, R.id.snackbar_action)
    }

    override fun animateContentIn(delay: Int, duration: Int) {
        for (view in arrayOf(ivIcon, tvTitle, tvMsg, tvAction)) {
            view.alpha = 0f
            view.animate().alpha(1f).setDuration(duration.toLong()).setStartDelay(delay.toLong()).start()
        }
    }

    override fun animateContentOut(delay: Int, duration: Int) {
        for (view in arrayOf(ivIcon, tvTitle, tvMsg, tvAction)) {
            view.alpha = 1f
            view.animate().alpha(0f).setDuration(duration.toLong()).setStartDelay(delay.toLong()).start()
        }
    }
}
