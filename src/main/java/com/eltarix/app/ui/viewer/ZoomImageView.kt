/*
 * An ImageView that draws its drawable through its own matrix: a uniform scale of baseScale
 * (fit-center) times userScale (1 to 5), then a translation by dx and dy. Pinch, double tap and
 * one-finger drag change userScale, dx and dy. clamp() then recentres or bounds the offset, and
 * applyMatrix() pushes the result to imageMatrix, so clamp must always run before apply. reset()
 * recomputes the fitted layout whenever the drawable or the size changes. lastX and lastY are
 * shared by the drag code and the scale listener.
 */
package com.eltarix.app.ui.viewer

import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * 可缩放图片：支持双指捏合缩放、缩放后单指拖动、双击
 * 在 1x/2.5x 之间切换、平移限制在可视区内。用矩阵自实现。
 */
class ZoomImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

    /**
     * Rebuilt from baseScale, userScale, dx and dy on every applyMatrix.
     */
    private val matrix = Matrix()
    private var baseScale = 1f      // 适配控件大小的基准缩放
    private var userScale = MIN_SCALE  // 用户缩放倍数（1..MAX）
    /**
     * Offset of the scaled image within the padded content area, because ImageView applies
     * imageMatrix inside the padding.
     */
    private var dx = 0f
    private var dy = 0f

    /**
     * Last pointer position. The scale listener also updates it, so a drag that follows a pinch
     * does not jump.
     */
    private var lastX = 0f
    private var lastY = 0f

    private val scaleDetector: ScaleGestureDetector
    private val tapDetector: GestureDetector

    init {
        scaleDetector = ScaleGestureDetector(context,
            object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                    lastX = detector.focusX; lastY = detector.focusY
                    return true
                }

                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    val newScale = (userScale * detector.scaleFactor).coerceIn(MIN_SCALE, MAX_SCALE)
                    val factor = newScale / userScale
                    val fx = detector.focusX - paddingLeft
                    val fy = detector.focusY - paddingTop
                    // Keeps the image point under the focus fixed. For example, with fx=100, dx=0
                    // and factor 2, dx becomes 100-200=-100, and that point still lands at 100.
                    dx = fx - (fx - dx) * factor
                    dy = fy - (fy - dy) * factor
                    userScale = newScale
                    clamp()
                    applyMatrix()
                    lastX = detector.focusX; lastY = detector.focusY
                    return true
                }
            }
        )

        tapDetector = GestureDetector(context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    // Above 1.05 counts as zoomed, so it goes back to 1; otherwise it goes to 2.5.
                    userScale = if (userScale > 1.05f) MIN_SCALE else 2.5f
                    // Zero offset, then clamp, centres the image again if it fits.
                    if (userScale == MIN_SCALE) { dx = 0f; dy = 0f }
                    clamp()
                    applyMatrix()
                    return true
                }
            }
        )

        // MATRIX is needed, or imageMatrix is ignored.
        scaleType = ScaleType.MATRIX
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // Deferred with post. If the view is still unsized, reset returns early and onSizeChanged
        // runs it later.
        post { reset() }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        reset()
    }

    /** 按 fitCenter 基准摆放 + 重置缩放。 */
    fun reset() {
        val d = drawable ?: return
        val dw = d.intrinsicWidth
        val dh = d.intrinsicHeight
        if (dw <= 0 || dh <= 0) return
        val vw = width - paddingLeft - paddingRight
        val vh = height - paddingTop - paddingBottom
        if (vw <= 0 || vh <= 0) return
        // For a 1000x500 view and a 2000x2000 image: min(0.5, 0.25)=0.25, giving a 500x500 image
        // with dx=250 and dy=0.
        baseScale = minOf(vw.toFloat() / dw, vh.toFloat() / dh)
        userScale = MIN_SCALE
        dx = (vw - dw * baseScale) / 2f
        dy = (vh - dh * baseScale) / 2f
        applyMatrix()
    }

    private fun applyMatrix() {
        val s = baseScale * userScale
        matrix.setScale(s, s, 0f, 0f)
        matrix.postTranslate(dx, dy)
        imageMatrix = matrix
    }

    /** 把平移限制在控件内，避免图片被拖出可视区。 */
    private fun clamp() {
        val d = drawable ?: return
        val vw = width - paddingLeft - paddingRight
        val vh = height - paddingTop - paddingBottom
        val sw = d.intrinsicWidth * baseScale * userScale
        val sh = d.intrinsicHeight * baseScale * userScale
        // A scaled size that fits is centred. Otherwise the offset stays in [vw-sw, 0], so no gap
        // opens at either edge. For vw=1000 and sw=2500, dx stays in [-1500, 0].
        dx = if (sw <= vw) (vw - sw) / 2f else dx.coerceIn(vw - sw, 0f)
        dy = if (sh <= vh) (vh - sh) / 2f else dy.coerceIn(vh - sh, 0f)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Both detectors see every event, and returning true keeps the whole gesture stream.
        scaleDetector.onTouchEvent(event)
        tapDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> { lastX = event.x; lastY = event.y }
            MotionEvent.ACTION_MOVE -> {
                // 双指缩放进行中不做拖动；单指且已放大时才平移
                if (!scaleDetector.isInProgress && userScale > 1.01f) {
                    dx += event.x - lastX
                    dy += event.y - lastY
                    clamp()
                    applyMatrix()
                }
                // Updated even when not panning, so a later pan starts from the current point.
                lastX = event.x; lastY = event.y
            }
            // The drag goes on with a remaining finger, so it continues from that finger's point.
            MotionEvent.ACTION_POINTER_UP -> {
                val keep = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(keep); lastY = event.getY(keep)
            }
        }
        return true
    }

    private companion object {
        /**
         * Bounds for userScale during a pinch; the double-tap value 2.5 lies inside them.
         */
        const val MIN_SCALE = 1f
        const val MAX_SCALE = 5f
    }
}
