/*
 * Turns a view into a pinch-to-zoom target. A two-finger press copies the view's image into an
 * ImageView, places that copy over a dimming view in the activity's overlay and hides the
 * original. Pinching then scales the copy between 1 and 5 around the focus point, while the
 * centroid of the two fingers moves it. When one finger lifts, the gesture locks, and the
 * remaining finger drags the copy through onScroll. On release or cancel the copy animates back to
 * its origin at scale 1, and then reset removes the overlays and shows the original again. Each
 * touch is fed to both detectors before a state machine (IDLE, POINTER_DOWN, ZOOMING,
 * ZOOMING_LOCKED) handles it, and a confirmed single tap is forwarded as a click.
 */
package app.imagezoom

import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.ImageView
import app.overlay.addToActivity as addOverlay
import app.overlay.getBitmapDrawable as drawableOf
import app.overlay.removeFromActivity as removeOverlay
import kotlin.math.max
import kotlin.math.min

/**
 * activity hosts the overlay views, originalView is the zoom target, and interpolator with
 * duration shape only the return animation.
 */
class PinchZoomListener(
    private var activity: Activity,
    private var originalView: View,
    private val interpolator: Interpolator,
    private val duration: Long
) :
    GestureDetector.SimpleOnGestureListener(),
    View.OnTouchListener,
    ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Created on the first zoom and reused afterwards; reset removes it from the activity but
     * keeps the reference.
     */
    private var overlayView: View? = null
    /**
     * Non-null only between showOverlay and reset; onScale and onScaleBegin use this to tell
     * whether a zoom is active.
     */
    private var imageView: ImageView? = null
    /**
     * Running product of the detector's scale factors, clamped to minScale..maxScale; onScaleEnd
     * sets it back to 1.
     */
    private var scale = 1f
    private val minScale = 1f
    private val maxScale = 5f
    /**
     * Pinch focus captured in onScaleBegin and used as the scaling pivot; cleared in onScaleEnd.
     */
    private var focusPoint: PointF? = null
    private var currentPoint: PointF = PointF()
    /**
     * Centroid of both fingers at the moment zooming starts; ACTION_MOVE measures the drag from
     * this point.
     */
    private var startPoint: PointF = PointF()

    // location
    private var imageOrigin: PointF = PointF()
    /**
     * While true, onTouch consumes every event unprocessed; animateBack sets it and reset clears
     * it.
     */
    private var animating = false

    private enum class State {
        IDLE,
        POINTER_DOWN,
        ZOOMING,
        ZOOMING_LOCKED
    }

    private var state = State.IDLE

    /**
     * Both detectors use this object as their callback and get their events only from onTouch.
     */
    private val scaleDetector = ScaleGestureDetector(activity, this)
    private val gestureDetector = GestureDetector(activity, this)
    private val resetRunnable: Runnable = Runnable { reset(this) }

    /**
     * Moves the copy back to imageOrigin at scale 1, fading the overlay from the scale on each
     * frame, then runs reset when the animation ends.
     */
    private fun animateBack() {
        animating = true
        val imageView = imageView ?: return
        imageView.animate()
            .x(imageOrigin.x)
            .y(imageOrigin.y)
            .setDuration(duration)
            .scaleX(1f)
            .scaleY(1f)
            .setInterpolator(interpolator)
            .setUpdateListener { onAnimationUpdate(this, imageView, it) }
            .withEndAction(resetRunnable)
            .start()
    }

    private fun onAnimationUpdate(
        listener: PinchZoomListener,
        imageView: ImageView,
        valueAnimator: ValueAnimator
    ) {
        // The overlay darkness follows scaleX, so it fades as the copy shrinks back.
        listener.setOverlayAlpha(
            imageView.scaleX
        )
    }

    /**
     * Computes the centroid of multi-touch gestures into [centroid]
     */
    private fun computeCentroid(e: MotionEvent, centroid: PointF) {
        // getX() without an index is pointer 0, so the loop adds the rest from index 1; for
        // example, pointers at (100,200) and (300,400) give (200,300).
        var sumX = e.x
        var sumY = e.y

        for (i in 1 until e.pointerCount) {
            sumX += e.getX(i)
            sumY += e.getY(i)
        }

        centroid[sumX / e.pointerCount] = sumY / e.pointerCount
    }

    /**
     * Returns to IDLE and removes both overlay views, but leaves scale to onScaleEnd.
     */
    private fun reset(listener: PinchZoomListener) {
        listener.activity.removeOverlay(listener.overlayView)
        listener.activity.removeOverlay(listener.imageView)

        listener.originalView.also {
            it.visibility = View.VISIBLE
        }

        listener.imageView = null
        listener.currentPoint = PointF()
        listener.startPoint = PointF()
        listener.animating = false
        listener.state = State.IDLE
    }


    /**
     * Prefers the ImageView's bitmap drawable, then the view background, then plain white.
     */
    private fun snapshotDrawable(view: View): Drawable {
        if (view is ImageView) {
            view.drawableOf()?.let {
                return it
            }
        }
        return view.background ?: ColorDrawable(Color.WHITE)
    }

    /**
     * Window coordinates, the same space in which the overlay copy is positioned.
     */
    private fun locationOf(view: View): PointF {
        val location = IntArray(2).also {
            view.getLocationInWindow(it)
        }
        return PointF(location[0].toFloat(), location[1].toFloat())
    }

    private fun setOverlayAlpha(zoom: Float) {
        // Maps zoom to opacity at double rate and caps it at 0.75: zoom 1 gives alpha 0, zoom 2
        // gives 0.5 and colour alpha 127, and zoom 2.5 or more gives 191.
        val alpha = (((zoom - minScale) / (maxScale - minScale)) * 2.0f)
        val color = Color.argb(
            (255 * minOf(
                0.75f,
                alpha
            )).toInt(), 0, 0, 0
        )
        overlayView?.setBackgroundColor(color)
    }

    /**
     * The copy has the original's size and window position, so it appears in the same place; the
     * overlay background is cleared so it starts transparent.
     */
    private fun showOverlay(view: View) {
        imageView = ImageView(originalView.context).also {
            it.layoutParams = ViewGroup.LayoutParams(
                originalView.width, originalView.height
            )

            imageOrigin = locationOf(view)
            it.x = imageOrigin.x
            it.y = imageOrigin.y

            it.setImageDrawable(snapshotDrawable(view))
        }
        if (overlayView == null) {
            overlayView = View(activity)
        }
        overlayView?.setBackgroundResource(0)
        activity.addOverlay(overlayView)
        activity.addOverlay(imageView)
        // Stops parent views from intercepting the rest of the gesture, for example a scrolling
        // container.
        originalView.parent.requestDisallowInterceptTouchEvent(true)
        originalView.visibility = View.INVISIBLE
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        // Only ZOOMING scales; in ZOOMING_LOCKED the pinch is ignored and onScroll moves the copy
        // instead.
        if (imageView != null && state == State.ZOOMING) {
            scale *= detector.scaleFactor
            // For example, scale 4 times factor 1.5 gives 6, which is clamped to 5.
            scale = max(minScale, min(scale, maxScale))
            imageView?.apply {
                scaleX = scale
                scaleY = scale

                if (detector.isInProgress && focusPoint != null) {
                    pivotX = focusPoint!!.x
                    pivotY = focusPoint!!.y
                }
            }

            setOverlayAlpha(scale)
            return true
        }
        return false
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        focusPoint = PointF(detector.focusX, detector.focusY)
        // Returning false when no copy exists makes the detector skip this gesture.
        return (imageView != null)
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        scale = 1.0f
        focusPoint = null
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        // Moving image while in zooming state
        return if (state == State.ZOOMING_LOCKED) {
            imageView?.apply {
                // The scroll distances are previous minus current position, so subtracting them
                // makes the copy follow the finger.
                x -= distanceX
                y -= distanceY
            }
            true
        } else {
            super.onScroll(e1, e2, distanceX, distanceY)
        }
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        // A confirmed single tap still reaches the original view's click handling.
        originalView.performClick()
        return true
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Consumes events during the return animation and ignores any gesture with more than two
        // fingers.
        if (animating || event.pointerCount > 2) return true

        // Handle Pinch zoom
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)

        when (event.action and MotionEvent.ACTION_MASK) {

            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_POINTER_DOWN,
            -> {
                when (state) {
                    State.IDLE -> {
                        originalView.isPressed = true
                        state = State.POINTER_DOWN
                        return true
                    }

                    State.POINTER_DOWN -> {
                        // Zooming starts only when exactly two fingers are down; otherwise control
                        // falls through to return false.
                        if (event.pointerCount == 2) {
                            state = State.ZOOMING
                            computeCentroid(event, startPoint)
                            showOverlay(originalView)
                            return true
                        }
                    }

                    else -> Unit
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // Handle image move while zooming
                if (state == State.ZOOMING &&
                    event.pointerCount == 2
                ) {
                    computeCentroid(event, currentPoint)
                    // Moves the copy by the centroid's offset from its start: with start
                    // (200,300), current (250,280) and origin (10,50), the result is (60,30).
                    currentPoint.x = (currentPoint.x - startPoint.x) + imageOrigin.x
                    currentPoint.y = (currentPoint.y - startPoint.y) + imageOrigin.y

                    // Set move image
                    imageView?.apply {
                        x = currentPoint.x
                        y = currentPoint.y
                    }
                    return true
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            -> {
                originalView.isPressed = false
                when (state) {
                    // The state stays as it is until reset runs at the end of the animation, while
                    // animating blocks new touches.
                    State.ZOOMING,
                    State.ZOOMING_LOCKED,
                    -> {
                        animateBack()
                        return true
                    }

                    State.POINTER_DOWN -> {
                        state = State.IDLE
                        return true
                    }

                    else -> Unit
                }
            }

            // Lifting one of the two fingers locks the zoom, so the remaining finger drags instead
            // of pinching.
            MotionEvent.ACTION_POINTER_UP -> if (state == State.ZOOMING) {
                state = State.ZOOMING_LOCKED
            }

            else -> return false
        }
        // Cases without a handler, such as a third pointer going down in POINTER_DOWN, report the
        // event as not consumed.
        return false
    }
}
