package com.vallenor.library.util

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.TextViewCompat
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.material.button.MaterialButton
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.R

/**
 * Paints views with the colors of the church shown by an activity: the theme color and its
 * complementary color (the one that reads on top of it) and the nav bar colors. Before a church is
 * loaded the app's own colors are used. Colors are read at each call, so a view themed after a
 * church change gets the new church's colors.
 *
 * The companion holds unit conversions and the Glide transformations shared by the image lists.
 */
class ThemeHelper(private val activity: LibAbstractActivity<*>) {

    companion object {
        private const val SHADOW_ELEVATION_DP = 4f
        private const val INVERSE_STROKE_DP = 1f

        /**
         * Density-independent pixels to pixels, with the screen's density: 16 gives 32 at 2x.
         */
        @JvmStatic
        fun dipToPixels(dip: Float): Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, Resources.getSystem().displayMetrics)

        @JvmStatic
        fun dipToPixels(dip: Int): Float = dipToPixels(dip.toFloat())

        /**
         * Scale-independent pixels to pixels, following the user's font size as well as density.
         */
        @JvmStatic
        fun spToPixels(sp: Float): Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().displayMetrics)

        @JvmStatic
        val centerCropTransformation: BitmapTransformation = CenterCrop()

        /**
         * 4dp corners, matching image_small_rounder_placeholder.
         */
        @JvmStatic
        val smallRoundedCornersTransformation: BitmapTransformation by lazy {
            RoundedCorners(dipToPixels(4f).toInt())
        }

        /**
         * 16dp corners, matching image_big_rounder_placeholder.
         */
        @JvmStatic
        val bigRoundedCornersTransformation: BitmapTransformation by lazy {
            RoundedCorners(dipToPixels(16f).toInt())
        }

        private fun complementaryOf(color: Int): Int =
            if (ColorUtil.isDarkColor(color)) Color.WHITE else Color.BLACK
    }

    private val themeColor: Int
        get() = activity.church?.themeColor ?: ContextCompat.getColor(activity, R.color.colorPrimary)

    private val themeComplementaryColor: Int
        get() = activity.church?.themeComplementaryColor ?: complementaryOf(themeColor)

    /**
     * The church's theme color, half transparent when disabled.
     */
    private val themeSelector: ColorStateList
        get() = activity.church?.themeSelector ?: ColorStateList.valueOf(themeColor)

    /**
     * Colors the buttons of a dialog that is already shown (its buttons exist only then) with the
     * theme color.
     */
    fun setAlertDialogTheme(dialog: AlertDialog?) {
        if (dialog == null) return
        val color = themeColor
        for (which in intArrayOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL)) {
            dialog.getButton(which)?.setTextColor(color)
        }
    }

    /**
     * Tints a progress bar with the theme color. Given a layout instead, every progress bar in it
     * is tinted.
     */
    fun setProgressBarTheme(view: View?) {
        when (view) {
            null -> return
            is ProgressBar -> {
                val tint = ColorStateList.valueOf(themeColor)
                view.indeterminateTintList = tint
                view.progressTintList = tint
            }
            is ViewGroup -> for (i in 0 until view.childCount) {
                setProgressBarTheme(view.getChildAt(i))
            }
        }
    }

    /**
     * Text readable on the given background color: white on dark colors, black on light ones.
     */
    fun setComplementaryTextColor(backgroundColor: Int, vararg views: TextView?) {
        val color = complementaryOf(backgroundColor)
        for (view in views) {
            view?.setTextColor(color)
        }
    }

    /**
     * Tints image buttons placed on the nav bar with the color that reads on it.
     */
    fun setComplementaryNavBarButtonTheme(vararg buttons: ImageButton?) {
        val tint = ColorStateList.valueOf(activity.menuItemColor)
        for (button in buttons) {
            if (button != null) {
                ImageViewCompat.setImageTintList(button, tint)
            }
        }
    }

    /**
     * Dialog titles (and other dialog texts) in the theme color.
     */
    fun setDialogTitlesTextColor(vararg views: TextView?) {
        val color = themeColor
        for (view in views) {
            view?.setTextColor(color)
        }
    }

    /**
     * Sets a raised theme-colored circle behind the view, like a floating button; an image on it
     * is tinted with the complementary color.
     */
    fun setBackgroundShadowedColor(view: View?) {
        if (view == null) return
        val circle = GradientDrawable()
        circle.shape = GradientDrawable.OVAL
        circle.setColor(themeColor)
        view.background = circle
        ViewCompat.setElevation(view, dipToPixels(SHADOW_ELEVATION_DP))
        if (view is ImageView) {
            ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(themeComplementaryColor))
        }
    }

    /**
     * Sets a rounded, raised background in a shade of the given color (darker on light colors,
     * lighter on dark ones) behind a view placed on that color; a text view gets text readable on
     * the shade.
     */
    fun setBackgroundShadowedColor(backgroundColor: Int, view: View?) {
        if (view == null) return
        val overlay = if (ColorUtil.isDarkColor(backgroundColor)) Color.WHITE else Color.BLACK
        val shade = ColorUtils.blendARGB(backgroundColor, overlay, 0.12f)
        if (view is MaterialButton) {
            // A Material button keeps its own shaped background; only its tint changes.
            view.backgroundTintList = ColorStateList.valueOf(shade)
        } else {
            val background = GradientDrawable()
            background.cornerRadius = dipToPixels(4f)
            background.setColor(shade)
            view.background = background
        }
        ViewCompat.setElevation(view, dipToPixels(SHADOW_ELEVATION_DP))
        if (view is TextView) {
            view.setTextColor(complementaryOf(shade))
        }
    }

    /**
     * Filled buttons: theme-colored background, complementary text and icons.
     */
    fun setChurchButtonTheme(vararg buttons: Button?) {
        val background = themeSelector
        val foreground = ColorStateList.valueOf(themeComplementaryColor)
        for (button in buttons) {
            if (button == null) continue
            ViewCompat.setBackgroundTintList(button, background)
            button.setTextColor(foreground)
            TextViewCompat.setCompoundDrawableTintList(button, foreground)
            if (button is MaterialButton) {
                button.iconTint = foreground
            }
        }
    }

    /**
     * Outlined buttons, the inverse of [setChurchButtonTheme]: complementary background with
     * theme-colored text, icons and (for Material buttons) border.
     */
    fun setChurchButtonInverseTheme(vararg buttons: Button?) {
        val background = ColorStateList.valueOf(themeComplementaryColor)
        val foreground = themeSelector
        for (button in buttons) {
            if (button == null) continue
            ViewCompat.setBackgroundTintList(button, background)
            button.setTextColor(foreground)
            TextViewCompat.setCompoundDrawableTintList(button, foreground)
            if (button is MaterialButton) {
                button.iconTint = foreground
                button.strokeColor = foreground
                button.strokeWidth = dipToPixels(INVERSE_STROKE_DP).toInt()
            }
        }
    }

    /**
     * Texts (dates, glyph icons, counters) in the theme color.
     */
    fun setChurchThemeColor(vararg views: TextView?) {
        val color = themeColor
        for (view in views) {
            view?.setTextColor(color)
        }
    }
}
