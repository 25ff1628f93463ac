/*
 * Shows a teaser image with a video pill on top of it. The preferred aspect ratio is read once
 * from an XML attribute when the view is built. setImage hides the image when none is given.
 * setVideoPill shows a live label or a duration with an icon, and hides the pill when there is no
 * video link.
 */
package se.brinevo.lib.content.section.adapter.ui

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import app.overlay.setGone as goneView
import app.overlay.setVisible as showView
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.WebTvLink
import android.widget.TextView
import se.brinevo.lib.view.AspectRatioImageView
import se.brinevo.launcher.sport.R

class TeaserImageView @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributes, defStyleAttr) {

    val preferredAspectRatio: AspectRatio

    private val image: AspectRatioImageView get() = findViewById(R.id.image)
    private val video_pill: TextView get() = findViewById(R.id.video_pill)

    init {
        inflate(context, R.layout.view_teaser_image, this)

        val attr = context.obtainStyledAttributes(attributes, R.styleable.TeaserImageView)
        // The attribute is used as an index into AspectRatio.values(); an unset value (-1) or an
        // out-of-range index falls back to ORIGINAL.
        preferredAspectRatio = AspectRatio.values().getOrNull(attr.getInt(0, -1)) ?: AspectRatio.ORIGINAL
        attr.recycle()
    }

    /**
     * aspectRatio is passed to loadImage unchanged.
     */
    fun setImage(image: ImageInfo?, aspectRatio: AspectRatio? = null) {
        this.image.loadImage(image, aspectRatio)
        this.image.apply {
            if (image != null) showView() else goneView()
        }
    }

    fun setVideoPill(link: WebTvLink?) {
        link?.let { video ->
            video_pill.text = if (video.isLive == true) "LIVE" else (video.duration ?: "")
            // drawable resource ids for premium and regular videos
            video_pill.setCompoundDrawablesWithIntrinsicBounds(
                if (video.isPremium) 2131165549 else 2131165547, 0, 0, 0)
            // The background is drawn only when the pill has text: a live video, or a video with a
            // duration. Otherwise the pill shows just its icon.
            if (video.isLive == true || video.duration != null) {
                video_pill.setBackgroundResource(R.drawable.rounded_background_video_icon)
            } else {
                video_pill.background = null
            }
            video_pill.showView()
        } ?: video_pill.goneView()
    }
}
