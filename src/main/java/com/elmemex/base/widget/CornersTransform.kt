/*
 * Uses the same rounding, radius and cache id as GlideRoundTransform, under another name.
 */
package com.elmemex.base.widget

import android.content.Context
import com.elmemex.base.util.GlideRoundTransform

class CornersTransform(context: Context) : GlideRoundTransform(context)
