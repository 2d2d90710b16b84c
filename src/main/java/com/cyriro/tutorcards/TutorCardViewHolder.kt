/*
 * Displays one tutor as a card in a RecyclerView: create inflates the card layout into a holder,
 * and bind then copies a tutor's photo, name, stars, title and location into it. Child views are
 * found by id on first use and kept for every later bind, so each bind must set every field again.
 */
package com.cyriro.tutorcards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyriro.n.Tutor
import com.cyriro.nclexrn.R
import com.cyriro.view.ProfileView
import com.cyriro.view.WyzantStarLayout

class TutorCardViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    /**
     * Lazy with NONE looks up the view once, on first access, without locking, so the holder has
     * to be used from a single thread.
     */
    val profileView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<ProfileView>(R.id.profileView) }
    val nameTextView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<TextView>(R.id.textName) }
    val wyzantStarLayout by lazy(LazyThreadSafetyMode.NONE) {
        itemView.findViewById<WyzantStarLayout>(R.id.starLayout)
    }
    val textNoRatings by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<TextView>(R.id.textNoRatings) }
    val titleTextView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<TextView>(R.id.textTitle) }
    val locationTextView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<TextView>(R.id.textLocation) }

    fun bind(tutor: Tutor) {
        // A null imageUrl makes the profile view show its default image.
        profileView.setImageUrl(tutor.imageUrl)
        nameTextView.text = tutor.name
        wyzantStarLayout.bind(tutor)
        // Both branches are set because a holder is reused for other tutors; a rating of zero or
        // below shows the label, anything above hides it.
        if (tutor.rating <= 0) {
            textNoRatings.visibility = View.VISIBLE
        } else {
            textNoRatings.visibility = View.GONE
        }
        titleTextView.text = tutor.title
        locationTextView.text = tutor.location
    }

    companion object TutorCardFactory {
        fun create(parent: ViewGroup): TutorCardViewHolder {
            val v = LayoutInflater
                .from(parent.context)
                .inflate(
                    R.layout.item_wyzant_tutor,
                    parent,
                    false)
            return TutorCardViewHolder(v)
        }
    }
}
