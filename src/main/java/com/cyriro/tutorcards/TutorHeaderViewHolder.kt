/*
 * Holds a static header row for the tutor list; with no bind method, its content comes entirely
 * from the inflated layout.
 */
package com.cyriro.tutorcards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyriro.nclexrn.R

class TutorHeaderViewHolder(v: View) : RecyclerView.ViewHolder(v) {
    companion object TutorHeaderFactory {
        fun create(parent: ViewGroup): TutorHeaderViewHolder {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.header_wyzant_tutor, parent, false)
            return TutorHeaderViewHolder(v)
        }
    }
}
