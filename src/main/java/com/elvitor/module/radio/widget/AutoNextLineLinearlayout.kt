/*
 * Flow layout: children are measured with an unbounded height, then placed left to right and
 * wrapped when the next one would cross the right padding. onMeasure and onLayout share one walk,
 * place, so the measured height always matches the rows actually laid out.
 */
package com.elvitor.module.radio.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** Lays its children out left to right, wrapping onto a new line when a row is full. */
class AutoNextLineLinearlayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children get the parent's width spec but an unspecified height, so each reports its
        // natural height for the row sums.
        val free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        for (i in 0 until childCount) measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, free, 0)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // The width is always taken from the spec, while the height is the total from place,
        // clipped or kept by resolveSize according to the height spec's mode.
        setMeasuredDimension(width, resolveSize(place(width, false), heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        place(r - l, true)
    }

    /** Walks the rows; lays the children out when [layout]; returns the total height. */
    private fun place(width: Int, layout: Boolean): Int {
        var x = paddingLeft
        var y = paddingTop
        var line = 0
        for (i in 0 until childCount) {
            val c = getChildAt(i)
            if (c.visibility == GONE) continue
            val p = c.layoutParams as MarginLayoutParams
            val w = c.measuredWidth + p.leftMargin + p.rightMargin
            // A row never wraps before its first child, so a child wider than the free width sits
            // alone on its own row instead of looping. For example, with width 300, 10 px side
            // padding and three 120 px children, the third starts at x 250, and 250 + 120 > 290,
            // so it wraps.
            if (x > paddingLeft && x + w > width - paddingRight) {
                x = paddingLeft
                // The finished row's height, which is the tallest child including vertical
                // margins, moves y down.
                y += line
                line = 0
            }
            if (layout) {
                val cl = x + p.leftMargin
                val ct = y + p.topMargin
                c.layout(cl, ct, cl + c.measuredWidth, ct + c.measuredHeight)
            }
            x += w
            line = maxOf(line, c.measuredHeight + p.topMargin + p.bottomMargin)
        }
        // Height counts the last row too. Two rows of 40 px with 10 px top and bottom padding give
        // 10 + 40 + 40 + 10 = 100.
        return y + line + paddingBottom
    }
}
