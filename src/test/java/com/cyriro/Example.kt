/*
 * Builds one screen in a Robolectric activity from the tutor list holders, tabs, profile view,
 * score graph and swipe refresh layout, with photos served by a local ImageServer. The order
 * matters: the content is set and the looper idled so the list lays out its rows, then the profile
 * and graph are bound, then the looper is polled until Glide has delivered every photo. Only then
 * are the rows printed and the window drawn to a PNG. Glide is torn down before the server closes
 * at the end of use.
 */
package com.cyriro

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cyriro.data.model.UserProfile
import com.cyriro.n.Subject
import com.cyriro.n.Tutor
import com.cyriro.nclexrn.R
import com.cyriro.tutorcards.TutorCardViewHolder
import com.cyriro.tutorcards.TutorDetailHeaderViewHolder
import com.cyriro.tutorcards.TutorHeaderViewHolder
import com.cyriro.tutorcards.TutorSubjectViewHolder
import com.cyriro.view.ColorSwipeRefreshLayout
import com.cyriro.view.CustomViewTabLayout
import com.cyriro.view.ExamMetricsGraphView
import com.cyriro.view.ProfileView
import com.cyriro.view.WyzantStarLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Not a test: the views and holders on one screen, as the app's screens use them. Run it with
 * `mvn test -Dtest=Example`; it prints what every row shows and renders the screen to
 * target/example.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h940dp")
class Example {

    /**
     * The whole body runs inside use, so the server is stopped whether the method returns or
     * throws.
     */
    @Test
    fun screen() = ImageServer().use { server ->
        fun photo(path: String, color: Int) = server.put(path, ByteArrayOutputStream().also {
            // Each photo is a 64 by 64 bitmap of one colour, compressed to PNG bytes and put on
            // the server; the function returns its URL.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray())

        // The same two subjects feed the tutor's detail data and the two subject rows below.
        val subjects = listOf(Subject("Pharmacology", "Drug classes and safe dosage"),
            Subject("Medical-surgical nursing", "Care of adult patients before and after surgery"))
        // A rating of 3.6 goes through roundToInt in the star layout, so the card should show 4
        // filled stars; the second tutor's 0.0 rating and empty subjects exercise the unrated and
        // no-subjects cases.
        val ana = Tutor(photo("/ana.png", Color.rgb(0, 150, 136)), "Ana Diaz", "Nurse educator, BSN RN",
            "Austin, TX", 3.6, 45, subjects)
        val ben = Tutor(photo("/ben.png", Color.rgb(123, 31, 162)), "Ben Okafor", "ICU nurse",
            "Denver, CO", 0.0, 38, emptyList())
        // Each row is its view type (0 header, 1 card, 2 detail header, 3 subject) and what it binds.
        val rows = listOf(0 to null, 1 to ana, 1 to ben, 2 to ana, 3 to subjects[0], 3 to subjects[1])

        // setup() drives the activity through create, start and resume, so it can take a content
        // view.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            // The adapter reads both view type and item from rows; the else branch builds a
            // subject holder for type 3 and for any other type.
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = rows.size
                override fun getItemViewType(position: Int) = rows[position].first
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
                    0 -> TutorHeaderViewHolder.create(parent)
                    1 -> TutorCardViewHolder.create(parent)
                    2 -> TutorDetailHeaderViewHolder.create(parent)
                    else -> TutorSubjectViewHolder.create(parent)
                }

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val item = rows[position].second
                    // The header holder has no branch and is never bound; each cast relies on rows
                    // pairing a view type with the matching item, otherwise it throws
                    // ClassCastException.
                    when (holder) {
                        is TutorCardViewHolder -> holder.bind(item as Tutor)
                        is TutorDetailHeaderViewHolder -> holder.bind(item as Tutor)
                        is TutorSubjectViewHolder -> holder.bind(item as Subject)
                    }
                }
            }
        }
        val tabs = CustomViewTabLayout(activity).apply {
            addTab(newTab().setText("Tutors"))
            addTab(newTab().setText("Scores"))
        }
        // 72dp in pixels; at density 2 this is 144. It sets the profile's width and height and the
        // graph's height.
        val size = (72 * activity.resources.displayMetrics.density).toInt()
        val profile = ProfileView(activity)
        val graph = ExamMetricsGraphView(activity)
        // The layout is built through its AttributeSet constructor, here with an empty attribute
        // set.
        val refresh = ColorSwipeRefreshLayout(activity, Robolectric.buildAttributeSet().build()).apply { addView(list) }
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(tabs)
            addView(profile, LinearLayout.LayoutParams(size, size).apply { gravity = Gravity.CENTER_HORIZONTAL })
            addView(graph, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size))
            // Height 0 with weight 1 gives the refresh layout, and the list inside it, whatever
            // height the other views leave.
            addView(refresh, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        // Idling runs the pending layout so the RecyclerView creates and binds its rows before the
        // holders are read below.
        shadowOf(Looper.getMainLooper()).idle()
        profile.bindUserWithTextVisibility(true, UserProfile(photo("/me.png", Color.rgb(255, 87, 34))))
        // The listener is set before the scores so it receives the points computed from them.
        graph.setListener { points -> println("graph: " + points.joinToString { "${it.score} at (${it.x}, ${it.y})" }) }
        graph.setExamScores(listOf(62, 71, 68, 85, 93))

        // Glide delivers the photos on the main looper.
        val holders = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
        // Only card and detail holders carry a ProfileView; the others give null and are dropped.
        // The top profile view is added last.
        val photos = holders.mapNotNull { (it as? TutorCardViewHolder)?.profileView ?: (it as? TutorDetailHeaderViewHolder)?.profileView } + profile
        // Polls up to 200 times with 25 ms sleeps, about five seconds in all, and stops once every
        // photo is a BitmapDrawable. On timeout it goes on, and those views then print as logo.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (photos.all { it.profileImageView.drawable is BitmapDrawable }) break
            Thread.sleep(25)
        }

        fun shown(view: View) = if (view.visibility == View.VISIBLE) "shown" else "gone"
        // Counts the stars whose drawable was created from star_filled, as the star layout sets
        // them in bind.
        fun stars(layout: WyzantStarLayout) = (0 until layout.childCount).count {
            shadowOf((layout.getChildAt(it) as ImageView).drawable).createdFromResId == R.drawable.star_filled
        }.let { "$it of 5 stars ${shown(layout)}" }
        // Overloads the local photo above. A hidden colour view means the loaded image replaced
        // the default logo, as ViewsTest checks.
        fun photo(view: ProfileView) = if (view.viewColor.visibility == View.GONE) "photo" else "logo"
        // Each tab's custom view is a TextView holding the tab text; the !! throws if a tab index
        // has no tab.
        println("tabs: " + (0 until tabs.tabCount).joinToString { (tabs.getTabAt(it)!!.customView as TextView).text })
        println("profile: ${photo(profile)}, label ${shown(profile.textView)}")
        // holders covers only the rows the list laid out as children at that time.
        holders.forEach { holder ->
            println(when (holder) {
                is TutorHeaderViewHolder -> "header: ${(holder.itemView as TextView).text}"
                is TutorCardViewHolder -> with(holder) {
                    "card: ${nameTextView.text} | ${titleTextView.text} | ${locationTextView.text} | " +
                        "${stars(wyzantStarLayout)} | no ratings ${shown(textNoRatings)} | ${photo(profileView)}"
                }
                is TutorDetailHeaderViewHolder -> with(holder) {
                    "detail: ${nameTextView.text} | ${titleTextView.text} | ${locationTextView.text} | " +
                        "${hourlyRateTextView.text} | ${stars(wyzantStarLayout)} | " +
                        "no ratings ${shown(textNoRatings)} | subjects ${shown(textSubjects)} | ${photo(profileView)}"
                }
                is TutorSubjectViewHolder -> "subject: ${holder.titleTextView.text} | ${holder.descriptionTextView.text}"
                else -> holder.toString()
            })
        }

        // The decor view's size follows the w400dp-h940dp qualifiers, so the PNG covers the whole
        // window.
        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // The path is relative to the working directory the test runs in.
        File("target/example.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Clears Glide's shared state so a later test starts without its loads or caches.
        Glide.tearDown()
    }
}
