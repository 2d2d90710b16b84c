/*
 * Fills the header row of a tutor's detail list with photo, name, large stars, title, location,
 * hourly rate and the subjects label. The factory inflates the header layout, and bind copies one
 * tutor's fields into child views that are looked up lazily and then cached for the holder's
 * lifetime.
 */
package com.cyriro.tutorcards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyriro.App
import com.cyriro.n.Tutor
import com.cyriro.nclexrn.R
import com.cyriro.view.ProfileView
import com.cyriro.view.WyzantLargeStarLayout

class TutorDetailHeaderViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    val profileView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<ProfileView>(R.id.profileView) }
    val nameTextView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<TextView>(R.id.textName) }
    val titleTextView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<TextView>(R.id.textTitle) }
    val locationTextView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<TextView>(R.id.textLocation) }
    val hourlyRateTextView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<TextView>(R.id.textHourly) }
    val wyzantStarLayout by lazy(LazyThreadSafetyMode.NONE) {
        itemView.findViewById<WyzantLargeStarLayout>(R.id.starLayout)
    }
    val textNoRatings by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<TextView>(R.id.textNoRatings) }
    val textSubjects by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<TextView>(R.id.textSubjects) }

    fun bind(tutor: Tutor) {
        profileView.setImageUrl(tutor.imageUrl)
        nameTextView.text = tutor.name
        wyzantStarLayout.bind(tutor)
        // Only when the rating is zero or below does bind change these two visibilities, hiding
        // the star layout and showing the no-ratings text.
        if (tutor.rating <= 0) {
            wyzantStarLayout.visibility = View.GONE
            textNoRatings.visibility = View.VISIBLE
        }
        titleTextView.text = tutor.title
        locationTextView.text = tutor.location
        // The color is resolved through the application-wide context held by App.instance rather
        // than the item view's own context.
        locationTextView.setTextColor(ContextCompat.getColor(App.instance.applicationContext, R.color.primary))
        // The first dollar sign is literal and the template inserts the rate's string form, so an
        // integer rate of 40 shows as $40.
        hourlyRateTextView.text = "$${tutor.hourlyRate}"
        // Only a non-null, empty subject list hides the label; for a null list the comparison is
        // false, so the label stays visible.
        textSubjects.visibility = if(tutor.subjects?.isEmpty() == true) View.GONE else View.VISIBLE
    }

    companion object TutorDetailHeaderFactory {
        fun create(parent: ViewGroup): TutorDetailHeaderViewHolder {
            val v = LayoutInflater
                .from(parent.context)
                .inflate(
                    R.layout.item_wyzant_tutor_detail_header,
                    parent,
                    false)
            return TutorDetailHeaderViewHolder(v)
        }
    }
}
