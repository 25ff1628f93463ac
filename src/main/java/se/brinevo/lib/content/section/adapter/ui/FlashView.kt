/*
 * Scrolls one flash message at a time from the right edge of the parent to past its left edge,
 * then shows the next message in an endless loop. setFlashes stores the list and starts the first
 * slide. Each repeat of the infinite animation calls onAnimationRepeat, which moves the shared
 * index on and builds a new animation through showFlash. The container is sized to the measured
 * text plus the extra view, so both travel together as one block.
 */
package se.brinevo.lib.content.section.adapter.ui

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import se.brinevo.api.gyarados.model.section.flashes.Flash
import android.view.View
import android.widget.TextView
import se.brinevo.launcher.sport.R

class FlashView @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributes, defStyleAttr), Animation.AnimationListener {

    /**
     * Screen width in pixels, used only to scale the slide duration.
     */
    private val screenWidth = resources.displayMetrics.widthPixels
    private var flashes: List<Flash> = emptyList()
    private var currentIndex = 0

    private lateinit var anim: Animation

    /**
     * Null when no flashes are set, because getOrNull returns null for an index that is out of
     * range.
     */
    val currentFlash: Flash? get() = flashes.getOrNull(currentIndex)

    /**
     * These child views are looked up on every access rather than cached.
     */
    private val flash_text: TextView get() = findViewById(R.id.flash_text)
    private val flash_extra: View get() = findViewById(R.id.flash_extra)
    private val flash_animation_container: View get() = findViewById(R.id.flash_animation_container)

    init {
        inflate(context, R.layout.view_flash, this)
    }

    fun setFlashes(flashes: List<Flash>) {
        this.flashes = flashes
        currentIndex = 0
        // The list must hold at least one flash, since first() throws on an empty list.
        showFlash(flashes.first())
    }

    override fun onAnimationEnd(animation: Animation?) = Unit
    override fun onAnimationStart(animation: Animation?) = Unit
    override fun onAnimationRepeat(animation: Animation?) {
        // Wraps back to the start: with three flashes, index 2 moves to 0.
        currentIndex = (currentIndex + 1) % flashes.size
        showFlash(flashes[currentIndex])
    }

    private fun showFlash(flash: Flash) {
        val textWidth = flash_text.paint.measureText(flash.messageText)

        // The extra view's width is taken from its layout params, so it is added here as a pixel
        // value.
        val totalWidth = textWidth + flash_extra.layoutParams.width

        flash_animation_container.layoutParams.width = totalWidth.toInt()
        flash_text.layoutParams.width = textWidth.toInt()
        flash_animation_container.requestLayout()

        flash_text.text = flash.messageText

        anim = createSlideAnimation(totalWidth)
        anim.setAnimationListener(this)

        flash_animation_container.startAnimation(anim)
    }

    // Slides in from the right edge of the parent until the whole content has passed the left edge
    private fun createSlideAnimation(totalWidth: Float): Animation = TranslateAnimation(
        Animation.RELATIVE_TO_PARENT, 1f,
        Animation.ABSOLUTE, -totalWidth,
        Animation.ABSOLUTE, 0f,
        Animation.ABSOLUTE, 0f
    ).apply {
        interpolator = LinearInterpolator()
        repeatCount = Animation.INFINITE
        repeatMode = Animation.RESTART
        // Keeps a steady speed of one screen width per 4000 ms: with screenWidth 1080 and
        // totalWidth 540, (1080 + 540) * 4000 / 1080 = 6000 ms.
        duration = ((screenWidth + totalWidth) * 4000 / screenWidth).toLong()

    }
}
