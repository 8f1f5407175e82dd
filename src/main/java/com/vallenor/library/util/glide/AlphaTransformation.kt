/*
 * Fades a whole bitmap uniformly by drawing it onto a same-sized ARGB_8888 bitmap from Glide's
 * pool through a Paint with a fixed alpha. The constructor computes that alpha once from opacity.
 * equals, hashCode and the disk cache key all depend only on the class name and opacity.
 */
package com.vallenor.library.util.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.charset.Charset
import java.security.MessageDigest

/**
 * Glide transformation to change opacity of Bitmap.
 */

class AlphaTransformation : BitmapTransformation {

    companion object {
        private val TAG = AlphaTransformation::class.java.simpleName
        private const val DEBUG = false
        private val ID = AlphaTransformation::class.java.name
        private val ID_BYTES = ID.toByteArray(Charset.forName("UTF-8"))
    }

    val context: Context
    val opacity: Float
    private val alpha: Int

    constructor(context: Context, opacity: Float) : super() {
        this.context = context
        this.opacity = opacity
        // Opacity is scaled to 0–255 and truncated, so 0.5 gives 127.5 and then 127.
        this.alpha = (255 * opacity).toInt()
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // outWidth and outHeight are ignored, so the result always keeps the source bitmap's size.
        val result = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val alphaPaint = Paint()
        alphaPaint.alpha = alpha
        canvas.drawBitmap(toTransform, 0f, 0f, alphaPaint)
        return result
    }

    override fun equals(other: Any?): Boolean {
        return other is AlphaTransformation && other.opacity == opacity
    }

    override fun hashCode(): Int {
        // This is derived from opacity just as equals is, so equal transformations hash alike and
        // can share Glide cache entries.
        return 31 * ID.hashCode() + opacity.hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        messageDigest.update(opacity.toString().toByteArray(Charset.forName("UTF-8")))
    }
}
