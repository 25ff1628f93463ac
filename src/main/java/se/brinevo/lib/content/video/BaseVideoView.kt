/*
 * An abstract video player view that binds its player controls by view id, builds a popup menu for
 * video quality and app settings, and sets control icons from controller state. initViews builds
 * the popup first, then looks up every control, makes the buttons visible with their starting
 * icons, and calls bindListeners last. A quality item changes the quality through viewModel and
 * shows a one-time explanation dialog until a shared preference flag is set. It then closes the
 * menu after 300 ms, and closing the menu restarts the control fade. popupMenu is lateinit, so
 * onSettingsSelected only works after initViews has run.
 */
package se.brinevo.lib.content.video

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.TextureView
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.PreferenceManager

import com.github.zawadz88.materialpopupmenu.MaterialPopupMenu
import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder
import com.github.zawadz88.materialpopupmenu.popupMenu
import com.google.android.exoplayer2.Player

import app.config2.QualityOptions
import ids.ViewIds
import app.overlay.setImageResourceCompat as setImageDrawableRes
import app.overlay.setInvisible
import app.overlay.setVisible
import app.util.ConnectivityMonitor

import se.brinevo.api.config.model.Identifier
import se.brinevo.api.gyarados.model.common.link.AppActionLink
import se.brinevo.launcher.sport.R
import se.brinevo.lib.MainActivity
import se.brinevo.lib.navigation.NavigationRequest
import se.brinevo.lib.view.AspectRatioImageView
import se.brinevo.video.VideoController
import se.brinevo.video.VideoPlayerView

abstract class BaseVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VideoPlayerView(context, attrs, defStyleAttr) {

    override var placeholderImageContainer: View? = null

    override var placeholderImage: AspectRatioImageView? = null
        get() = field
        set(value) {
            field = value
        }

    override var soundButton: ImageView? = null

    override var settingsButton: ImageView? = null

    override lateinit var playPauseReplayButton: ImageView

    override var rewindButton: ImageView? = null

    override var fullscreenButton: ImageView? = null

    override lateinit var seekBar: SeekBar

    override lateinit var tryAgain: View

    override lateinit var elapsedTime: TextView

    override lateinit var totalTime: TextView

    override lateinit var loading: View

    override lateinit var playingControls: View

    override lateinit var seekControls: View

    override var liveIndicator: View? = null

    override lateinit var errorView: View

    override lateinit var retryButton: View

    override lateinit var videoSurface: TextureView

    override lateinit var adView: FrameLayout

    private lateinit var popupMenu: MaterialPopupMenu

    init {
        ConnectivityMonitor(context)
    }

    /**
     * Each lateinit control must exist in the inflated layout. findViewById returns a platform
     * type, so assigning a missing view to a non-null property throws at that line. The nullable
     * fields simply stay null.
     */
    fun initViews() {
        // Builds the popup before any listener is bound, so popupMenu is set before a settings tap
        // can reach onSettingsSelected.
        showPopupMenu()
        rewindButton = findViewById<ImageView>(ViewIds.left_button)
        playPauseReplayButton = findViewById<ImageView>(ViewIds.middle_button)
        seekBar = findViewById<SeekBar>(ViewIds.seek_bar)
        // tryAgain and retryButton, assigned further down, both point at the same try_again_button
        // view.
        tryAgain = findViewById<Button>(ViewIds.try_again_button)
        loading = findViewById<ProgressBar>(ViewIds.spinner)
        elapsedTime = findViewById<TextView>(ViewIds.elapsed_time)
        totalTime = findViewById<TextView>(ViewIds.total_duration)
        playingControls = findViewById<ConstraintLayout>(ViewIds.video_playing_controls)
        seekControls = findViewById<ConstraintLayout>(ViewIds.video_seek_controls)
        liveIndicator = findViewById<TextView>(ViewIds.live_video_indicator)
        errorView = findViewById<LinearLayout>(ViewIds.error_screen)
        retryButton = findViewById<Button>(ViewIds.try_again_button)
        soundButton = findViewById<ImageView>(ViewIds.sound_button)
        settingsButton = findViewById<ImageView>(ViewIds.settings_button)
        fullscreenButton = findViewById<ImageView>(ViewIds.right_button)
        videoSurface = findViewById<TextureView>(ViewIds.video_surface)
        adView = findViewById<FrameLayout>(ViewIds.ad_view)

        // Optional buttons are shown only if the layout has them. The play button starts with the
        // pause icon, because playback is expected to be running.
        soundButton?.setVisible()
        rewindButton?.setVisible()
        settingsButton?.setVisible()
        fullscreenButton?.setVisible()
        rewindButton?.setImageDrawableRes(R.drawable.ic_video_rewind15)
        playPauseReplayButton.setVisible()
        playPauseReplayButton.setImageDrawableRes(R.drawable.ic_video_pause)
        // Runs after every field is assigned, so listeners are attached to the views just found.
        bindListeners()
    }

    /**
     * Hides the view at once, with no fade.
     */
    protected fun fadeOutInstantly(view: View?) {
        // Cancels any running animation first so the view is hidden at once instead of when the
        // animation finishes.
        view?.clearAnimation()
        view?.setInvisible()
    }

    /**
     * Writes the flag that the quality item callback reads. apply() saves asynchronously.
     */
    private fun markQualityTooltipShown() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("VIDEO_QUALITY_TOOLTIP_SHOWN", true).apply()
    }

    /**
     * Only builds the menu; onSettingsSelected shows it.
     */
    private fun showPopupMenu() {
        popupMenu = popupMenu {
            style = R.style.pop_up_menu
            dropdownGravity = Gravity.TOP
            section {
                title = "Videokvalitet"
                addQualityItems()
            }

            section {
                addSettingsItem()
            }

        }.apply {
            // Any dismissal, whether by selection, the delayed close or an outside tap, restarts
            // the control fade with argument 0.
            setOnDismissListener {
                startControlFadeAnimation(0)
            }
        }
    }

    /**
     * Both buttons set the flag, so the dialog stops appearing after either is pressed. If the
     * dialog is cancelled with back or an outside tap, the flag stays false and the next quality
     * tap shows it again.
     */
    private fun showQualityDialog() {
        AlertDialog.Builder(context)
            .setTitle(context.resources.getString(R.string.settings_video_title))
            .setMessage(context.resources.getString(R.string.video_quality_message))
            .setNegativeButton(context.resources.getString(
                R.string.video_quality_close
            )) { _, _ ->
                markQualityTooltipShown()
            }
            .setPositiveButton(context.resources.getString(
                R.string.video_quality_ok
            )) { _, _ ->
                markQualityTooltipShown()
                // The positive button also leaves for the app settings screen.
                openAppSettings()
            }
            .show()
    }

    /**
     * A single row with fixed text that opens app settings and then reports the click to
     * viewModel.
     */
    private fun MaterialPopupMenuBuilder.SectionHolder.addSettingsItem() = customItem {
        layoutResId = R.layout.item_popup_btn_row
        viewBoundCallback = {
            it.findViewById<TextView>(ViewIds.btn_text).text = "Appinställningar"
        }
        callback = {
            openAppSettings()
            viewModel.onAppSettingsClicked()
        }
    }

    /**
     * Adds one row per entry in qualities. Each entry is a pair: first is the value compared with
     * and passed to viewModel, second is the shown label.
     */
    private fun MaterialPopupMenuBuilder.SectionHolder.addQualityItems() = QualityOptions.INSTANCE.qualities.forEach { quality ->
        customItem {
            layoutResId = R.layout.item_popup_icon_row
            // The checkmark is chosen when the row is bound. If first matches getVideoQuality(),
            // the row gets the selected icon; every other row gets the unselected icon.
            viewBoundCallback = {
                it.findViewById<TextView>(ViewIds.quality_text).text = quality.second
                it.findViewById<ImageView>(ViewIds.icon).setImageResource(
                    if (quality.first == viewModel.getVideoQuality()) R.drawable.checkmark_selected
                    else R.drawable.checkmark_unselected
                )
            }

            // The menu stays open on tap so the user briefly sees the choice. The delayed dismiss
            // below then closes it.
            dismissOnSelect = false

            callback = {

                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("VIDEO_QUALITY_TOOLTIP_SHOWN", false)) {
                    // The dialog is shown before the quality changes, but both happen on the same
                    // tap.
                    showQualityDialog()
                }

                viewModel.changeQuality(quality.first)

                handler.postDelayed({
                    // Runs 300 ms later on the view's handler, which fires the dismiss listener
                    // and restarts the fade.
                    popupMenu.dismiss()
                }, 300)

            }
        }
    }

    /**
     * Calls onSetupViews before navigating. The host fragment's activity must be a MainActivity
     * for the cast and dispatch to succeed.
     */
    private fun openAppSettings() {
        onSetupViews()

        (fragment.activity as MainActivity).dispatcher.dispatch(
            NavigationRequest.LinkRequest(AppActionLink(Identifier.SETTINGS_APP))
        )
    }

    /**
     * Stops the control animation so the controls stay visible while the menu is open. The menu is
     * anchored to the tapped view.
     */
    override fun onSettingsSelected(view: View) {
        clearControlsAnimation()
        popupMenu.show(view.context, view)
        viewModel.onSettingsClicked()
    }

    /**
     * For recorded video, hides fullscreen and rewind at the end and swaps in the replay icon.
     * Live streams keep their controls as they are.
     */
    override fun onPlaybackEnded() {
        super.onPlaybackEnded()
        if (!viewModel.isLive()) {
            fullscreenButton?.setInvisible()
            rewindButton?.setInvisible()
            playPauseReplayButton.setImageDrawableRes(R.drawable.ic_video_replay)
        }
    }

    /**
     * The icon follows isPlaying alone. When the player reports STATE_ENDED, rewind is shown
     * again, reversing the hide in onPlaybackEnded.
     */
    override fun setPlayPauseButtonState(state: VideoController.ControllerState) {
        playPauseReplayButton.setImageDrawableRes(
            if (state.isPlaying) R.drawable.ic_video_pause
            else R.drawable.ic_video_play
        )

        if (state.playerState == Player.STATE_ENDED) {
            rewindButton?.setVisible()
        }
    }

    override fun setSoundOnOffButtonState(soundOn: Boolean) {
        soundButton?.setImageDrawableRes(
            if (soundOn) R.drawable.ic_video_sound_on
            else R.drawable.ic_video_sound_off
        )
    }

    /**
     * INLINE and STICKY both offer maximize, and FULLSCREEN offers minimize. Any other screen type
     * leaves the current icon unchanged.
     */
    override fun setFullscreenButton(videoScreenType: VideoController.ScreenType) {
        when (videoScreenType) {
            VideoController.ScreenType.INLINE, VideoController.ScreenType.STICKY -> {
                fullscreenButton?.setImageDrawableRes(R.drawable.ic_video_maximize)
            }
            VideoController.ScreenType.FULLSCREEN -> {
                fullscreenButton?.setImageDrawableRes(R.drawable.ic_video_minimize)
            }
            else -> {
                // noop
            }
        }
    }
}
