package com.vallenor.library.view.recyclerView

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Page dots drawn centered under a horizontal, one-page-at-a-time list, one dot per item; the dot
 * of the first visible item uses the active color. Each item gets [indicatorHeight] of room
 * below it for the dots.
 *
 * @param radius radius of a dot, in pixels
 * @param indicatorItemPadding space between two dots, in pixels
 * @param indicatorHeight height of the band that holds the dots, in pixels
 */
class DotsIndicatorDecoration(
    private val radius: Int,
    private val indicatorItemPadding: Int,
    private val indicatorHeight: Int,
    @ColorInt colorInactive: Int,
    @ColorInt colorActive: Int
) : RecyclerView.ItemDecoration() {

    private val inactivePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = colorInactive
    }

    private val activePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = colorActive
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val adapter = parent.adapter ?: return
        val itemCount = adapter.itemCount
        if (itemCount <= 1) return

        val diameter = radius * 2
        val totalWidth = diameter * itemCount + indicatorItemPadding * (itemCount - 1)
        val startX = (parent.width - totalWidth) / 2f + radius
        val centerY = parent.height - indicatorHeight / 2f

        val layoutManager = parent.layoutManager as? LinearLayoutManager
        var active = layoutManager?.findFirstCompletelyVisibleItemPosition() ?: RecyclerView.NO_POSITION
        if (active == RecyclerView.NO_POSITION) {
            active = layoutManager?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION
        }

        for (i in 0 until itemCount) {
            val x = startX + i * (diameter + indicatorItemPadding)
            c.drawCircle(x, centerY, radius.toFloat(), if (i == active) activePaint else inactivePaint)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.bottom = indicatorHeight
    }
}
