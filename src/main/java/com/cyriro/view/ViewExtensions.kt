package com.cyriro.view

import android.content.res.Resources
import android.util.TypedValue

/** Converts [value] in [unit] (a TypedValue.COMPLEX_UNIT_*) to pixels for this display. */
fun Resources.applyDimension(unit: Int, value: Float): Float = TypedValue.applyDimension(unit, value, displayMetrics)

/** Turns a share measured from the bottom (0 to 1) into the share of the height from the top. */
fun inverse(value: Float): Float = 1 - value
