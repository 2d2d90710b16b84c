/*
 * Checks that each tutor-list holder shows the Tutor or Subject it is bound to, creating holders
 * against a FrameLayout parent in a Robolectric activity, and that App.instance is the running
 * application. Photo URLs point at an ImageServer. Glide and the server are shut down after each
 * test.
 */
package com.cyriro.tutorcards

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.cyriro.App
import com.cyriro.ImageServer
import com.cyriro.n.Subject
import com.cyriro.n.Tutor
import com.cyriro.nclexrn.R
import com.cyriro.view.WyzantStarLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TutorHoldersTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own activity,
     * parent and server.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val parent = FrameLayout(activity)
    private val server = ImageServer()

    /**
     * Nothing is put under this path, so the server answers 404 and no image loads.
     */
    private fun tutor(rating: Double, subjects: List<Subject>? = null) =
        Tutor(server.url("/ana.png"), "Ana Diaz", "Nurse educator", "Austin, TX", rating, 45, subjects)

    /**
     * Counts the stars whose drawable came from the star_filled resource.
     */
    private fun filledStars(stars: WyzantStarLayout) = (0 until stars.childCount).count {
        shadowOf((stars.getChildAt(it) as ImageView).drawable).createdFromResId == R.drawable.star_filled
    }

    @After
    fun tearDown() {
        Glide.tearDown()
        server.close()
    }

    @Test
    fun cardShowsTutorAndNoRatingsLabelOnlyWhenUnrated() {
        val holder = TutorCardViewHolder.create(parent)
        // A null image URL leaves the logo; a 0.0 rating shows no filled stars and the no-ratings
        // label.
        holder.bind(tutor(rating = 0.0).copy(imageUrl = null))
        assertEquals(R.drawable.logo_white, shadowOf(holder.profileView.profileImageView.drawable).createdFromResId)
        assertEquals(View.VISIBLE, holder.textNoRatings.visibility)
        assertEquals(0, filledStars(holder.wyzantStarLayout))

        // Rebinding the same holder checks that the label is hidden again; 3.6 rounds to 4 filled
        // stars.
        holder.bind(tutor(rating = 3.6))
        assertEquals("Ana Diaz", holder.nameTextView.text.toString())
        assertEquals("Nurse educator", holder.titleTextView.text.toString())
        assertEquals("Austin, TX", holder.locationTextView.text.toString())
        assertEquals(4, filledStars(holder.wyzantStarLayout))
        assertEquals(View.GONE, holder.textNoRatings.visibility)
    }

    @Test
    fun headerInflatesHeading() {
        val holder = TutorHeaderViewHolder.create(parent)
        assertEquals(activity.getString(R.string.tutors), (holder.itemView as TextView).text.toString())
    }

    @Test
    fun detailHeaderShowsRateLocationColourAndHidesStarsAndEmptySubjects() {
        val holder = TutorDetailHeaderViewHolder.create(parent)
        holder.bind(tutor(rating = 0.0, subjects = emptyList()))
        // An hourly rate of 45 is shown as "$45".
        assertEquals("$45", holder.hourlyRateTextView.text.toString())
        assertEquals(ContextCompat.getColor(activity, R.color.primary), holder.locationTextView.currentTextColor)
        // Unlike the card, the detail header hides the whole star layout when the tutor is
        // unrated.
        assertEquals(View.GONE, holder.wyzantStarLayout.visibility)
        assertEquals(View.VISIBLE, holder.textNoRatings.visibility)
        assertEquals(View.GONE, holder.textSubjects.visibility)

        // A non-empty subject list makes the subjects label visible again.
        holder.bind(tutor(rating = 5.0, subjects = listOf(Subject("Pharmacology", "Drug classes"))))
        assertEquals(View.VISIBLE, holder.textSubjects.visibility)
    }

    @Test
    fun subjectRowShowsNameAndDescription() {
        val holder = TutorSubjectViewHolder.create(parent)
        holder.bind(Subject("Pharmacology", "Drug classes and dosage"))
        assertEquals("Pharmacology", holder.titleTextView.text.toString())
        assertEquals("Drug classes and dosage", holder.descriptionTextView.text.toString())
    }

    @Test
    fun appInstanceIsTheRunningApplication() {
        // The test expects App.onCreate to have stored the application Robolectric started.
        assertSame(RuntimeEnvironment.getApplication(), App.instance)
    }
}
