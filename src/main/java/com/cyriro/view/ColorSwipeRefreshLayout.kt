/*
 * Extends the library pull-to-refresh layout so that, when built with XML attributes, its progress
 * spinner cycles through the app's primary and accent colors.
 */
package com.cyriro.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.cyriro.nclexrn.R

class ColorSwipeRefreshLayout : SwipeRefreshLayout {
    constructor(context: Context) : super(context)

    @SuppressLint("ResourceType")
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Only this constructor sets the scheme, so a layout created from code with just a context
        // keeps the library's default spinner colors.
        setColorSchemeResources(R.color.primary, R.color.accent)
    }
}
