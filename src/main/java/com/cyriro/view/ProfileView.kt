/*
 * Shows a user's picture clipped to a circle, with an optional colored ring. initView inflates the
 * child views and sets up two paints. loadImage fetches a bitmap by URL, or falls back to the logo
 * over a colored backdrop. onLayout creates an offscreen bitmap sized to the view, wired both to
 * maskCanvas and to imagePaint's shader. dispatchDraw then draws the children into that bitmap and
 * paints it as a circle. The hasUser flag decides whether the ring is drawn, and it is set only by
 * bindUser and setImageUrl.
 */
package com.cyriro.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Shader
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.cyriro.data.model.UserProfile
import com.cyriro.nclexrn.R
import timber.log.Timber

class ProfileView : FrameLayout {
    /**
     * The lookups run on first access, which happens inside initView after the layout has been
     * inflated into this view.
     */
    val profileImageView: ImageView by lazy(LazyThreadSafetyMode.NONE) { findViewById<ImageView>(R.id.profileImageView) }
    val textView: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.textView) }
    val viewColor: View by lazy(LazyThreadSafetyMode.NONE) { findViewById<View>(R.id.color) }

    private val borderPaint = Paint()
    private val imagePaint = Paint()

    internal var borderWidth = 0
    private var maskCanvas: Canvas? = null

    private var hasUser = false

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_profile, this)

        // Without this flag a FrameLayout skips its own draw pass.
        setWillNotDraw(false)
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        profileImageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        profileImageView.setImageResource(R.drawable.logo_white)

        // Read as whole pixels, so the later halving in dispatchDraw uses integer division.
        borderWidth = resources.getDimensionPixelSize(R.dimen.avatar_border_width)

        borderPaint.style = Paint.Style.STROKE
        borderPaint.isAntiAlias = true
        borderPaint.color = ContextCompat.getColor(this.context, R.color.primary)
        borderPaint.strokeWidth = borderWidth.toFloat()

        imagePaint.isAntiAlias = true
    }

    /**
     * The cast requires an Activity context; any other context makes it throw ClassCastException.
     * Until the bitmap arrives, a pale grey placeholder fills the image view.
     */
    private fun loadImage(url: String?) {
        if (url == null) {
            Timber.d("No url for image. Setting default image")
            showDefaultImage()
            return
        }
        Timber.d("loading image with url $url")
        RequestOptions()
                .placeholder(ColorDrawable(ContextCompat.getColor(context, R.color.pale_grey)))
                .let { options ->
                    Glide.with(context as Activity)
                            .asBitmap()
                            .apply(options)
                            .load(url)
                            .listener(object : RequestListener<Bitmap> {
                                override fun onResourceReady(
                                        resource: Bitmap,
                                        model: Any,
                                        target: Target<Bitmap>,
                                        dataSource: DataSource,
                                        isFirstResource: Boolean
                                ): Boolean {
                                    // On success the colored backdrop is hidden and the photo is
                                    // cropped to fill. Returning false still lets Glide deliver
                                    // the bitmap to the target.
                                    viewColor.visibility = View.GONE
                                    profileImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                                    profileImageView.setImageBitmap(resource)
                                    Timber.d("Image loaded")
                                    return false
                                }

                                override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                                    showDefaultImage()
                                    Timber.e(e, "Failed to download image")
                                    // Returning true marks the failure as handled, so Glide does
                                    // not replace the default logo set just above.
                                    return true
                                }
                            })
                            .into(profileImageView)
                }
    }

    /**
     * A null user clears the ring flag and shows the default image. A non-null user turns the ring
     * on even when the user has no image URL.
     */
    fun bindUser(user: UserProfile?) {
        if (user == null) {
            hasUser = false
            showDefaultImage()
        } else {
            hasUser = true
            loadImage(user.imageUrl)
        }
    }

    /**
     * Hides the text and turns the ring off, so an image loaded this way is drawn without a
     * border.
     */
    fun setImageUrl(url: String?) {
        textView.visibility = View.GONE
        hasUser = false

        loadImage(url)
    }

    fun bindUserWithTextVisibility(visibility: Boolean, user: UserProfile?) {
        textView.visibility = if (visibility) View.VISIBLE else View.GONE
        bindUser(user)
    }

    private fun showDefaultImage() {
        viewColor.visibility = View.VISIBLE
        profileImageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        profileImageView.setImageResource(R.drawable.logo_white)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The offscreen bitmap is cleared first so pixels from the previous frame do not show
        // through transparent child areas.
        maskCanvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        super.dispatchDraw(maskCanvas)

        // The radius leaves room for half the stroke. For example, with width 100 and borderWidth
        // 4 the radius is 48, so the 4-pixel ring spans 46 to 50 and stays inside the view.
        val radius = (width / 2).toFloat() - borderWidth / 2

        // The paint's shader samples the bitmap the children were just drawn into, so only the
        // inside of this circle is visible.
        canvas.drawCircle((width / 2).toFloat(), (height / 2).toFloat(), radius, imagePaint)
        if (hasUser) {
            canvas.drawCircle((canvas.width / 2).toFloat(), (canvas.height / 2).toFloat(), radius, borderPaint)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // The bitmap, its canvas and the shader are replaced together whenever the bounds change,
        // so all three always match the current view size.
        if (changed) {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

            val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

            maskCanvas = Canvas(bitmap)
            imagePaint.shader = shader
        }
    }

}
