/*
 * Shows one subject's name and description as a row, built by the factory and filled by bind.
 */
package com.cyriro.tutorcards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyriro.n.Subject
import com.cyriro.nclexrn.R

class TutorSubjectViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    val titleTextView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<TextView>(R.id.textTitle) }
    val descriptionTextView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<TextView>(R.id.textDescription) }

    fun bind(subject: Subject) {
        titleTextView.text = subject.name
        descriptionTextView.text = subject.description
    }

    companion object TutorSubjectFactory {
        fun create(parent: ViewGroup): TutorSubjectViewHolder {
            // Passing parent with attachToRoot false lets the inflater use the parent's layout
            // params while RecyclerView itself attaches the row.
            val v = LayoutInflater
                .from(parent.context)
                .inflate(
                    R.layout.item_wyzant_tutor_detail_subject,
                    parent,
                    false)
            return TutorSubjectViewHolder(v)
        }
    }
}
