/*
 * Redraws an image with rounded corners for Glide. The source bitmap is painted through a shader
 * into a rounded rectangle of the same size, reusing a pooled bitmap when one is available. The
 * requested output size is ignored.
 */
package com.elmemex.base.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

open class GlideRoundTransform(context: Context) : BitmapTransformation(context) {
    /**
     * The radius is five density-independent pixels, for example 15 px at density 3.
     */
    private val radius = 5 * context.resources.displayMetrics.density

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val w = toTransform.width
        val h = toTransform.height
        val result = pool.get(w, h, Bitmap.Config.ARGB_8888) ?: Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        Canvas(result).drawRoundRect(RectF(0f, 0f, w.toFloat(), h.toFloat()), radius, radius, paint)
        return result
    }

    /**
     * The radius is part of the id, which Glide uses in its cache keys, so results with different
     * radii are kept apart in the cache.
     */
    override fun getId() = "GlideRoundTransform$radius"
}
