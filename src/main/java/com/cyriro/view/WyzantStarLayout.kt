package com.cyriro.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.cyriro.n.Tutor
import com.cyriro.nclexrn.R
import kotlin.math.roundToInt

/**
 * Five stars in a row, as many filled as the tutor's rating rounded to a whole number.
 */
open class WyzantStarLayout(context: Context, attrs: AttributeSet, starSize: Int) : LinearLayout(context, attrs) {
    /**
     * The two-argument form is the one used from XML, at the standard star size.
     */
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, R.dimen.star_size)

    init {
        val size = resources.getDimensionPixelSize(starSize)
        // The children are only ever these five ImageViews, which bind casts by index.
        repeat(STARS) { addView(ImageView(context), LayoutParams(size, size)) }
    }

    fun bind(tutor: Tutor) {
        // roundToInt turns 3.6 into 4 filled stars; coerceIn keeps negative ratings at none and
        // ratings above 5 at five.
        val filled = tutor.rating.roundToInt().coerceIn(0, STARS)
        for (i in 0 until STARS) {
            (getChildAt(i) as ImageView).setImageResource(if (i < filled) R.drawable.star_filled else R.drawable.star_empty)
        }
    }

    companion object {
        const val STARS = 5
    }
}

/**
 * The same stars at the detail header's larger size.
 */
class WyzantLargeStarLayout(context: Context, attrs: AttributeSet) :
    WyzantStarLayout(context, attrs, R.dimen.star_size_large)
