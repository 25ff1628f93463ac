/*
 * Hosts a DfpAd's view inside its own dfp_ad_content container and ties the ad's pause and resume
 * to window attachment. showAd must come first: it stores the ad and its ad space, which loadAd
 * and the attach and detach hooks read. A failed ad hides the whole view instead.
 */
package se.brinevo.lib.ads.dfp

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import ads.DfpAd
import ads.DfpAdManager

import ids.ViewIds

import app.overlay.dpToPx
import app.overlay.getColorCompat
import app.overlay.setPaddingBottom
import app.overlay.setPaddingTop

import logging.Logger

import se.brinevo.api.gyarados.model.common.adSpaceWidgets.AdSpaceMultiPlatform.AdSpace
import se.brinevo.launcher.sport.R

class DfpAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Both stay null until showAd runs, and until then loadAd and the window hooks do nothing.
     */
    private var ad: DfpAd? = null
    private var adSpace: AdSpace? = null

    init {
        inflate(context, R.layout.view_dfp_ad, this)
        setBackgroundColor(context.getColorCompat(R.color.mode_background))
    }

    fun loadAd(adsManager: DfpAdManager) {
        // Copying the mutable fields into locals lets the null checks smart-cast them.
        val dfpAd = ad
        val adSpace = adSpace
        if (dfpAd != null && adSpace != null) {
            if (!dfpAd.isLoaded) {
                Logger.i({ "load: ${adSpace.pos}" })
                adsManager.loadAd(dfpAd, adSpace)
                ad?.isPreloaded = true
            }
        }
    }

    fun showAd(ad: DfpAd, adSpace: AdSpace) {
        this.ad = ad
        this.adSpace = adSpace

        // A failed ad still gets stored and the view is hidden; the container's children are left
        // unchanged.
        if (ad.isFailed) {
            Logger.i({ "hide: ${adSpace.pos}" })
            this.visibility = View.GONE
            return
        }

        this.visibility = View.VISIBLE

        // Put the ad-view into the container
        findViewById<FrameLayout>(ViewIds.dfp_ad_content).removeAllViews()
        val adView = ad.view
        (adView.parent as? ViewGroup)?.removeView(adView)
        findViewById<FrameLayout>(ViewIds.dfp_ad_content).addView(adView)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        ad?.run {
            if (isPaused) {
                Logger.i({ "resume: ${this@DfpAdView.adSpace?.pos}" })
                resume()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Only a loaded ad that is still running gets paused, so a repeated detach doesn't pause
        // it twice.
        ad?.run {
            if (isLoaded) {
                if (!isPaused) {
                    Logger.i({ "pause: ${this@DfpAdView.adSpace?.pos}" })
                    pause()
                }
            }
        }
    }

    /**
     * False leaves the current padding as it is, and true sets 10dp on top and 16dp at the bottom.
     */
    fun setPadding(padding: Boolean) {
        if (padding) {
            setPaddingTop(context.dpToPx(10))
            setPaddingBottom(context.dpToPx(16))
        }
    }
}
