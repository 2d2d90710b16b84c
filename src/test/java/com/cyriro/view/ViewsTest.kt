/*
 * Checks the custom views against rendered pixels and state. It covers ProfileView loading, its
 * fallback logo and its user border ring, the score graph's point positions and fill, the tabs'
 * custom text views, and the swipe refresh colours. Views are measured and laid out at exact sizes
 * so pixel positions are predictable. Photos come from an ImageServer, and the test idles the main
 * looper until Glide delivers.
 */
package com.cyriro.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.cyriro.ImageServer
import com.cyriro.data.model.UserProfile
import com.cyriro.nclexrn.R
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ViewsTest {
    /**
     * A fresh activity and server are made for each test method and closed in tearDown.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val primary = ContextCompat.getColor(activity, R.color.primary)
    private val server = ImageServer()

    @After
    fun tearDown() {
        Glide.tearDown()
        server.close()
    }

    /**
     * EXACTLY specs force the given size, so width and height do not depend on any parent.
     */
    private fun <T : View> laidOut(view: T, width: Int, height: Int): T {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, width, height)
        return view
    }

    /**
     * The bitmap takes the view's laid-out size, so the view must be laid out first; a zero width
     * or height makes createBitmap throw.
     */
    private fun render(view: View) = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        .also { view.draw(Canvas(it)) }

    /** Glide delivers on the main looper, so idle it until the placeholder is replaced. */
    private fun awaitLoad(view: ProfileView) {
        // Up to 200 tries with 25 ms sleeps, about five seconds in all.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            // This returns once the loaded bitmap or the error logo has replaced the placeholder.
            // After the last try it returns anyway, and the asserts that follow fail instead.
            if (view.profileImageView.drawable !is ColorDrawable) return
            Thread.sleep(25)
        }
    }

    private fun showsDefaultLogo(view: ProfileView) {
        assertEquals(R.drawable.logo_white, shadowOf(view.profileImageView.drawable).createdFromResId)
        assertEquals(View.VISIBLE, view.viewColor.visibility)
    }

    @Test
    fun profileViewShowsLoadedImageAndHidesColour() {
        // An 8 by 8 green PNG; its centre pixel (4, 4) shows the served bytes reached the view.
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val view = laidOut(ProfileView(activity), 100, 100)
        view.setImageUrl(server.put("/ana.png", png))
        awaitLoad(view)
        assertEquals(Color.GREEN, (view.profileImageView.drawable as BitmapDrawable).bitmap.getPixel(4, 4))
        assertEquals(View.GONE, view.viewColor.visibility)
        assertEquals(View.GONE, view.textView.visibility)
    }

    @Test
    fun profileViewKeepsDefaultLogoForNoUrlAndMissingImage() {
        val view = laidOut(ProfileView(activity), 100, 100)
        // A null URL shows the logo at once, with no load to wait for.
        view.setImageUrl(null)
        showsDefaultLogo(view)

        // The missing path gets a 404, so the view must keep the default logo and colour.
        view.setImageUrl(server.url("/missing.png"))
        awaitLoad(view)
        showsDefaultLogo(view)
    }

    @Test
    fun profileViewDrawsBorderRingOnlyForUser() {
        val view = laidOut(ProfileView(activity), 100, 100)
        view.bindUserWithTextVisibility(true, UserProfile(null))
        assertEquals(View.VISIBLE, view.textView.visibility)
        // Pixel (97, 50) sits at the right edge, half way down the 100 by 100 view, where the ring
        // is drawn in the primary colour when the flag is true.
        assertEquals(primary, render(view).getPixel(97, 50))

        // With false and a null profile, the label is gone and that edge pixel is no longer
        // primary.
        view.bindUserWithTextVisibility(false, null)
        assertEquals(View.GONE, view.textView.visibility)
        assertNotEquals(primary, render(view).getPixel(97, 50))
    }

    @Test
    fun graphPlacesScoresAtSlotCentresAndFillsBelowLine() {
        val graph = laidOut(ExamMetricsGraphView(activity), 300, 200)
        var received: List<ExamMetricsGraphView.ScorePoint>? = null
        graph.setListener { received = it }
        // The asserts expect a 300 by 200 view with three scores to give slots 100 wide, so x is
        // 50, 150 and 250. They expect y to be 200 times (1 minus score/100), so scores 100, 0 and
        // 50 give y 0, 200 and 100.
        graph.setExamScores(listOf(100, 0, 50))

        // The listener receives the very list the graph keeps in points, not a copy.
        assertSame(graph.points, received)
        assertEquals(listOf(50f, 150f, 250f), graph.points.map { it.x })
        assertEquals(listOf(0f, 200f, 100f), graph.points.map { it.y })
        val bitmap = render(graph)
        // (50, 150) lies below the first point's line and must be filled with primary. (150, 20)
        // lies far above the middle point at y 200 and must stay transparent.
        assertEquals(primary, bitmap.getPixel(50, 150))
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(150, 20))
    }

    @Test
    fun tabsCarryCustomViewWithTheirText() {
        val tabs = CustomViewTabLayout(activity)
        tabs.addTab(tabs.newTab().setText("Scores"))
        val text = tabs.getTabAt(0)!!.customView as TextView
        // The custom view carries the id android.R.id.text1.
        assertEquals(android.R.id.text1, text.id)
        assertEquals("Scores", text.text.toString())
    }

    @Test
    fun swipeRefreshFromXmlTakesPrimaryAndAccent() {
        val layout = ColorSwipeRefreshLayout(activity, Robolectric.buildAttributeSet().build())
        // Reads SwipeRefreshLayout's private mProgress field by reflection, so this depends on
        // that field name in the library.
        val progress = SwipeRefreshLayout::class.java.getDeclaredField("mProgress")
            .apply { isAccessible = true }.get(layout) as CircularProgressDrawable
        // The colour scheme must be primary then accent, in that order.
        assertArrayEquals(intArrayOf(primary, ContextCompat.getColor(activity, R.color.accent)), progress.colorSchemeColors)
    }
}
