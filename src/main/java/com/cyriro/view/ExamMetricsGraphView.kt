/*
 * Draws a filled line chart of exam scores across the view's full width. setExamScores turns the
 * scores into evenly spaced points, builds a stroke path and a closed fill path, stores the
 * points, passes them to the listener and then invalidates. onDraw only paints the two prebuilt
 * paths, so nothing appears until setExamScores has run on a view that already has its size.
 */
package com.cyriro.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Paint.ANTI_ALIAS_FLAG
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat

import com.cyriro.nclexrn.R

class ExamMetricsGraphView : View {
    private val fillPaint = Paint(ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.primary)
        style = Paint.Style.FILL
    }
    private val strokePaint = Paint(ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeWidth = resources.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f)
        strokeCap = Paint.Cap.ROUND
    }
    private val fillPath = Path()
    private val strokePath = Path()
    /**
     * Rebuilt on each setExamScores call, and the listener receives this same list object, which
     * the next call clears and refills.
     */
    internal var points = mutableListOf<ScorePoint>()

    /** Points extend by this amount in order to extend past chart borders **/
    private val edgeInset = resources.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var listener: ((List<ScorePoint>) -> Unit)? = null

    /**
     * Maps a 0–100 score to a pixel Y, with larger Y lower on the view. A score of exactly 100
     * maps to the top edge. Any other score scales the height by inverse(score / 100), and a
     * result of zero or below maps to the bottom edge.
     */
    private fun scoreToY(value: Float): Float {
        if (value == 100f) return 0f
        return inverse(value / 100f).let { if (it > 0f) height * it else height.toFloat() }
    }

    /**
     * The fill is painted first so the outline stays visible on top of it.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(fillPath, fillPaint)
        canvas.drawPath(strokePath, strokePaint)
    }

    /**
     * Reads width and height directly, so it must be called after layout or every point collapses
     * toward zero. For example, with width 400 and four scores, divisions is 100 and the points
     * sit at x 50, 150, 250 and 350. For an empty list the loop never runs, and the line runs flat
     * at mid-height from start to end.
     */
    fun setExamScores(examScores: List<Int>) {
        points.clear()
        fillPath.reset()
        strokePath.reset()

        // The line starts and ends at mid-height, edgeInset outside the left and right edges, so
        // its ends fall off-screen instead of stopping at the border.
        val startStroke = PointF(0f - edgeInset, (height / 2).toFloat())
        val startFill = PointF(0f - edgeInset, height.toFloat())
        fillPath.moveTo(startFill.x, startFill.y)
        fillPath.lineTo(startStroke.x, startStroke.y)
        strokePath.moveTo(startStroke.x, startStroke.y)
        val divisions = width / examScores.size.toFloat()
        var pointX = divisions / 2f
        examScores.forEach { score ->
            val point = ScorePoint(pointX, scoreToY(score.toFloat()), score)
            points.add(point)
            fillPath.lineTo(point.x, point.y)
            strokePath.lineTo(point.x, point.y)
            pointX += divisions
        }
        val endStroke = PointF(width.toFloat() + edgeInset, (height / 2).toFloat())
        val endFill = PointF(width.toFloat() + edgeInset, height.toFloat())

        fillPath.lineTo(endStroke.x, endStroke.y)
        strokePath.lineTo(endStroke.x, endStroke.y)

        // The fill runs down to the bottom-right corner beyond the edge, back along the bottom and
        // then closes, giving the area under the line.
        fillPath.lineTo(endFill.x, endFill.y)
        fillPath.lineTo(startFill.x, startFill.y)
        fillPath.close()

        listener?.invoke(points)
        invalidate()
    }

    /**
     * The listener is not called at registration; it first fires on the next setExamScores call.
     */
    fun setListener(listener: (List<ScorePoint>) -> Unit) {
        this.listener = listener
    }


    /**
     * x and y are view pixel coordinates and score is the raw input value, so callers can place
     * labels over each point.
     */
    class ScorePoint(val x: Float, val y: Float, val score: Int)
}
