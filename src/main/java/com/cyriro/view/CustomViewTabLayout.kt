/*
 * Extends the material tab layout so that every tab inserted through the three-argument addTab
 * gets the app's tab layout as its custom view before it is added.
 */
package com.cyriro.view

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.tabs.TabLayout
import com.cyriro.nclexrn.R

class CustomViewTabLayout : TabLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun addTab(tab: TabLayout.Tab, position: Int, setSelected: Boolean) {
        // The custom view is attached before calling super, so the tab already carries the
        // inflated layout when the parent inserts it and selects it.
        tab.setCustomView(R.layout.tab)
        super.addTab(tab, position, setSelected)
    }

}
