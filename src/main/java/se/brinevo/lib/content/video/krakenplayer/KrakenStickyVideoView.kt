/*
 * Moves a list row's video player into this floating bar while the list scrolls, shrinks the bar
 * as scrolling goes on, and puts the player back into its row when that row returns. The owner
 * calls onScrolled on every scroll event. onScrolled decides whether to attach or restore the
 * player, updates a running scroll offset, resizes the bar from that offset, and then shows or
 * hides a description once the bar is small. The bar remembers the row it took the player from by
 * holder, adapter position and full height. The player itself is found as the child of the video
 * wrapper. Tapping the player area ends sticky mode, while tapping the click layer returns the bar
 * to full size and ignores scrolling for a while.
 */
package se.brinevo.lib.content.video.krakenplayer

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.overlay.CornerRadius
import databinding.KrakenStickyVideoBinding
import app.overlay.getColorCompat as color
import app.overlay.dpToPx as dp
import app.overlay.setGone as hide
import androidx.core.view.isVisible
import app.overlay.runOnUiThread
import app.overlay.setVisible as show
import playermanager.KrakenPlayerManager
import rounding.setRoundedCorners
import se.brinevo.api.gyarados.model.common.WebTvArticle
import se.brinevo.launcher.sport.R
import viewholders.VideoViewHolder
import kotlin.math.abs
import kotlin.math.max

class KrakenStickyVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    private var binding = KrakenStickyVideoBinding.inflate(LayoutInflater.from(context), this)

    /**
     * How long, in milliseconds, updateStickyLayout ignores scroll events after restoreFromSticky
     * has returned the bar to full height.
     */
    private val resetDelayMs = 1500L

    private val spacing = context.dp(8)
    /**
     * The full bar height is the row's video container height plus spacing, captured at attach. It
     * stays 0 until the first attach, and setStickyLayoutParams treats 0 as scale 1.
     */
    private var stickyHeight = 0
    /**
     * Distance scrolled since attach, either summed from dy or worked out again from the sticky
     * row's top. It drives the shrink calculation.
     */
    private var scrollOffset = 0

    private var scrollIgnored = false

    /**
     * Adapter position of the row the player came from. A value of -1 means no row has been taken,
     * which disables the restore branch in handleSticky.
     */
    private var stickyPosition = -1
    private var stickyViewHolder: VideoViewHolder? = null

    private var collapsed = false
    /**
     * Set by restoreFromSticky. While it is true, an upward scroll (negative dy) snaps the bar to
     * full height instead of following the offset.
     */
    private var descriptionDirty = false

    /**
     * The bar counts as collapsed at or below this height. The small height used in layout is this
     * value minus spacing, which is 100 dp.
     */
    private val collapseThreshold = context.dp(100) + spacing

    init {
        binding.playerArea.setOnClickListener {
            val krakenPlayerView = getKrakenPlayerView()

            krakenPlayerView?.expandPlayer()
            stopSticky()
        }

        binding.stickyClick.setOnClickListener {
            restoreFromSticky()
        }

        binding.stickyBackground.setRadius(CornerRadius(8, 8, 8, 8))

        binding.stickyBackground.elevation = context.dp(4).toFloat()

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            binding.stickyBackground.outlineAmbientShadowColor = context.color(R.color.shadow2)
            binding.stickyBackground.outlineSpotShadowColor = context.color(R.color.shadow2)
        }

        binding.spacer.layoutParams.height = spacing * 3
    }

    /**
     * Reads this view's height from the last layout pass, so it lags one pass behind the height
     * just requested by updateStickyLayout.
     */
    private fun updateStickyState() {
        val view = this
        val playerHeight = view.height

        if (playerHeight <= collapseThreshold) {
            collapsed = true
            descriptionDirty = false
            showDescription(stickyViewHolder?.item?.description)
        } else {
            hideDescription()
        }
    }

    /**
     * Maps the scroll offset to a bar height between the small height (100 dp) and totalHeight.
     * Example with spacing 8, a 600 container and a small height of 100: stickyHeight is 608 and
     * totalHeight is 600. An offset of 200 gives global = max(100, 400) = 400. That lies strictly
     * between 100 and 600, so the bar becomes 408 tall and the player is scaled by 400/600.
     */
    private fun updateStickyLayout(totalScrollOffset: Int, dy: Int) {
        val playerView = getKrakenPlayerView()

        // Ad content is not resized in the sticky bar; the player is restored right away
        if (playerView?.getContent() == KrakenPlayerView.ContentType.AD) {
            restoreFromSticky()
            return
        }

        if (scrollIgnored) return

        val view = this
        val targetHeight = view.height - spacing
        val totalHeight = stickyHeight - spacing
        val smallHeight = collapseThreshold - spacing

        // global follows the total offset since attach. local follows only this event's dy,
        // measured from the current height, and is used once global sits at a bound.
        val global = max(smallHeight, totalHeight - totalScrollOffset)
        val local = max(smallHeight, targetHeight - dy)

        when {
            global in smallHeight + 1 until totalHeight -> {
                setStickyLayoutParams(
                    {
                        if (dy < 0 && descriptionDirty) {
                            totalHeight
                        } else {
                            global
                        }
                    }
                )
            }

            // Reached when global is at the small height or at full height or above. The bar then
            // changes by dy from its current height, capped at full height.
            targetHeight > smallHeight -> {
                setStickyLayoutParams(
                    {
                        if (local >= totalHeight) {
                            totalHeight
                        } else {
                            local
                        }
                    }
                )
            }

            // The current height is below the small height, so it snaps to the small height, or to
            // full height when scrolling up after a restore. If the current height equals the
            // small height exactly, no branch applies and the size stays as it is.
            targetHeight != smallHeight -> {
                setStickyLayoutParams(
                    {
                        if (dy < 0 && descriptionDirty) {
                            totalHeight
                        } else {
                            smallHeight
                        }
                    }
                )
            }
        }

        val stickyClick = binding.stickyClick
        if (global < stickyHeight) {
            stickyClick.show()
        } else {
            stickyClick.hide()
        }

        // Playback is paused whenever the sticky player is shown below full height.
        if (playerView?.isSticky() == true && global < totalHeight) {
            getKrakenPlayerView()?.pausePlayback()
        }
    }

    /**
     * cond is invoked twice, so it must return the same value both times to keep the scale and the
     * height in agreement. Scale is relative to the full player height, and the layout height adds
     * spacing back.
     */
    private fun setStickyLayoutParams(cond: () -> Int) {
        val from = (stickyHeight - spacing).toFloat()

        // Before any attach stickyHeight is 0, so no ratio is taken and the player stays unscaled.
        if (stickyHeight == 0) {
            setScale(1f)
        } else {
            setScale(cond.invoke() / from)
        }

        layoutParams.height = cond.invoke() + spacing
        requestLayout()
    }

    /**
     * Text is set only while the view is hidden, so a visible description keeps its old text until
     * it is hidden again.
     */
    private fun showDescription(videoDescription: String?) {
        if (videoDescription != null) {
            binding.description.let { view ->
                if (!view.isVisible) {
                    binding.description.text = videoDescription
                    view.show()
                    descriptionDirty = false
                }
            }
        }
    }

    private fun hideDescription() {
        binding.description.let { view ->
            if (view.isVisible) {
                view.hide()
            }
        }
    }

    /**
     * Returns the first KrakenPlayerView child of the video wrapper, or null when there is none.
     * With null, the scale and detach helpers do nothing.
     */
    private fun getKrakenPlayerView(): KrakenPlayerView? {
        return binding.videoWrapper
            .children
            .filter { it is KrakenPlayerView }
            .firstOrNull() as KrakenPlayerView?
    }

    /**
     * Returns the bar to full height without moving the player out of the wrapper. Scroll handling
     * is suspended first so the next events skip updateStickyLayout, and descriptionDirty makes a
     * later upward scroll jump to full height.
     */
    private fun restoreFromSticky() {
        scheduleScrollReset()

        setScale(1f)

        detachPlayer()

        layoutParams.height = stickyHeight
        requestLayout()

        collapsed = false
        descriptionDirty = true

        context.runOnUiThread {
            binding.stickyClick.hide()
        }
    }

    /**
     * Moves the player view back into the row's container at full size and hides the bar. The view
     * is removed from any remaining parent, because Android rejects adding a view that already has
     * one.
     */
    private fun restoreToHolder(
        viewHolder: VideoViewHolder,
        playerView: KrakenPlayerView
    ) {
        setScale(1f)
        detachPlayer()

        binding.videoWrapper.removeAllViews()
        (playerView.parent as? ViewGroup)?.removeView(playerView)

        viewHolder.binding.videoContainer.addView(playerView)
        playerView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        playerView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        playerView.setSticky(false)

        hide()
    }

    private fun detachPlayer() {
        getKrakenPlayerView()?.detachFromSticky()
    }

    private fun attachToStickyBar(
        viewHolder: VideoViewHolder,
        playerView: KrakenPlayerView
    ) {
        playerView.prepareForSticky()

        setScale(1f)

        playerView.setSticky(true)

        // With the article's auto-start flag cleared, later attach checks for this row depend only
        // on the player's canAutoStart.
        viewHolder.getArticle()?.setAutoStartVideo(false)

        binding.videoWrapper.removeAllViews()

        // The row's container is emptied and the player is removed from its parent before it is
        // added to the wrapper, since a view can have only one parent.
        viewHolder.binding.videoContainer.removeAllViews()
        (playerView.parent as? ViewGroup)?.removeView(playerView)

        binding.videoWrapper.addView(playerView)
        setRatio(playerView)

        // Pins the player to the size it was last measured at in the row. Any shrinking inside the
        // bar is then done by scaling.
        playerView.layoutParams.width = playerView.measuredWidth
        playerView.layoutParams.height = playerView.measuredHeight

        binding.stickyBackground.setRoundedCorners(spacing)

        show()

        // Runs after the move. The stored full height comes from the row container's last measured
        // height.
        setCurrentVideoParams(viewHolder)
    }

    /**
     * True only when the row has an article whose isSticky() is false. Rows without an article
     * give false, so callers bail out only for such articles.
     */
    private fun isEligibleForSticky(viewHolder: RecyclerView.ViewHolder?): Boolean {
        return viewHolder.getArticle()?.isSticky() == false
    }

    /**
     * The holder may have been recycled for another position, so the adapter is notified only
     * while it is still at the stored position.
     */
    private fun notifyStickyItemChanged() {
        stickyViewHolder?.let {
            if (it.absoluteAdapterPosition == stickyPosition) {
                it.bindingAdapter?.notifyItemChanged(stickyPosition)
            }
        }
    }

    /**
     * Both helpers need the list to use a LinearLayoutManager, and the cast throws otherwise.
     */
    private val RecyclerView.firstCompletelyVisibleViewHolder: RecyclerView.ViewHolder?
        get() = findViewHolderForAdapterPosition(
            (layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        )

    private val RecyclerView.firstVisibleViewHolder: RecyclerView.ViewHolder?
        get() = findViewHolderForAdapterPosition(
            (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        )

    private fun RecyclerView.ViewHolder?.getArticle(): WebTvArticle? = (this as? VideoViewHolder)?.item?.article

    /**
     * Players are looked up by the article's link URL, so rows that share a URL share a player.
     */
    private fun KrakenPlayerManager.getPlayer(viewHolder: RecyclerView.ViewHolder?) =
        this.players.get(viewHolder.getArticle()?.getLinkUrl()) as KrakenPlayerView?

    private fun setCurrentVideoParams(viewHolder: VideoViewHolder) {
        stickyHeight = viewHolder.binding.videoContainer.measuredHeight + spacing
        scrollOffset = 0
        stickyPosition = viewHolder.absoluteAdapterPosition
        stickyViewHolder = viewHolder
        descriptionDirty = false
    }

    /**
     * Makes the wrapper's height follow its width through a ConstraintLayout "H," dimension ratio
     * built from the player's aspect ratio.
     */
    private fun setRatio(playerView: KrakenPlayerView) {
        val view = playerView.parent as? FrameLayout ?: return
        val dimension = playerView.getAspectRatio()
        val params = view.layoutParams as? ConstraintLayout.LayoutParams
        params?.dimensionRatio = "H,$dimension"
        view.layoutParams = params
    }

    /**
     * Reads the system-wide configuration, not this view's context.
     */
    private fun isPortrait() = Resources.getSystem().configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    /**
     * Runs after onScrolled's own branch. In the first case, the top partly visible row sits above
     * the row the player came from, so an unfinished sticky player goes back to that row.
     * Otherwise a fully visible video row in portrait may be attached, without the top-alignment,
     * ended, failed and paused checks that onScrolled applies.
     */
    private fun handleSticky(
        activeHolder: RecyclerView.ViewHolder?,
        visibleHolder: RecyclerView.ViewHolder?,
        activePlayer: KrakenPlayerView?,
        playerManager: KrakenPlayerManager
    ) {
        val stickyVh = stickyViewHolder

        when {
            activeHolder != null && stickyPosition != -1 && (activeHolder.absoluteAdapterPosition < stickyPosition) && activePlayer != null &&
                activePlayer.isSticky() && !activePlayer.isEnded() && stickyVh != null -> {
                    restoreToHolder(stickyVh, activePlayer)
                }

            visibleHolder is VideoViewHolder && isPortrait() -> {
                if (isEligibleForSticky(visibleHolder)) return

                val player = playerManager.getPlayer(visibleHolder) ?: return

                if (!player.isSticky()) {
                    val article = visibleHolder.getArticle()

                    if (article?.getAutoStartVideo() == true || player.canAutoStart()) {
                        attachToStickyBar(
                            viewHolder = visibleHolder,
                            playerView = player
                        )
                    }
                }
            }
        }
    }

    /**
     * The pivot is at the top-left, so the scaled player stays anchored to the bar's top-left
     * corner.
     */
    private fun setScale(scaleFactor: Float) {
        getKrakenPlayerView()?.pivotY = 0f
        getKrakenPlayerView()?.pivotX = 0f
        getKrakenPlayerView()?.scaleY = scaleFactor
        getKrakenPlayerView()?.scaleX = scaleFactor
    }

    /**
     * When the top row's player is the sticky one, the offset is worked out again from how far
     * that row has moved off the top, plus spacing. Otherwise dy is added. Example: a row top of
     * -150 with spacing 8 gives an offset of 158.
     */
    private fun updateScrollOffset(visibleHolder: RecyclerView.ViewHolder?, dy: Int, playerManager: KrakenPlayerManager) {
        val player = playerManager.getPlayer(visibleHolder)

        scrollOffset = when {
            visibleHolder is VideoViewHolder && player != null && player.isSticky() ->
                abs(visibleHolder.itemView.top) + spacing

            else -> scrollOffset + dy
        }
    }

    private fun scheduleScrollReset() {
        scrollIgnored = true
        Handler(Looper.getMainLooper()).postDelayed({ scrollIgnored = false }, resetDelayMs)
    }

    /**
     * Releases the bar and leaves the player stopped and marked user-paused, which makes
     * onScrolled skip attaching it again. The adapter is notified before the sticky and playing
     * flags are cleared.
     */
    fun stopSticky() {
        val playerView = getKrakenPlayerView() ?: return

        playerView.expandPlayer()
        setScale(1f)
        detachPlayer()
        hide()
        hideDescription()
        collapsed = false

        playerView.stopPlayback()
        playerView.setUserPaused(true)
        notifyStickyItemChanged()
        playerView.setSticky(false)
        playerView.setPlaying(false)
    }

    /**
     * Uses the first fully visible row to attach or restore and the first partly visible row to
     * track the offset. It then resizes the bar and updates the description, in that order, since
     * each step reads state set by the step before.
     */
    fun onScrolled(recyclerView: RecyclerView, krakenPlayerManager: KrakenPlayerManager, dy: Int) {
        val visibleHolder = recyclerView.firstCompletelyVisibleViewHolder

        if (isEligibleForSticky(visibleHolder)) return

        val activeHolder = recyclerView.firstVisibleViewHolder

        val holder = visibleHolder as? VideoViewHolder
        val topOffset = holder?.itemView?.top ?: 0
        // The row counts as at the top when its top edge is within spacing of the list's top,
        // which includes having scrolled above it.
        val isAtTop = topOffset <= spacing

        when {
            visibleHolder is VideoViewHolder && isPortrait() && isAtTop -> {
                val player = krakenPlayerManager.getPlayer(visibleHolder) ?: return

                if (player.isEnded() || player.getLoadingFailed() || player.getUserPaused()) {
                    return
                }

                if (!player.isSticky()) {
                    val article = visibleHolder.getArticle()

                    val autoStart = article?.getAutoStartVideo() == true
                    if (autoStart || player.canAutoStart()) {
                        attachToStickyBar(
                            viewHolder = visibleHolder,
                            playerView = player
                        )
                    }
                }
            }

            // The row the player came from is fully visible again, so a sticky player goes back
            // into it.
            visibleHolder is VideoViewHolder && visibleHolder.absoluteAdapterPosition == stickyPosition -> {
                val player = krakenPlayerManager.getPlayer(visibleHolder) ?: return

                if (player.isEnded()) return

                if (player.isSticky()) {
                    restoreToHolder(visibleHolder, player)
                }
            }
        }

        handleSticky(activeHolder, visibleHolder, getKrakenPlayerView(), krakenPlayerManager)
        updateScrollOffset(activeHolder, dy, krakenPlayerManager)

        updateStickyLayout(scrollOffset, dy)
        updateStickyState()
    }
}
