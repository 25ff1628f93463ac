/*
 * Inflates and fills the three row layouts of a tag page, one holder subtype per item kind. Each
 * constructor inflates from the parent's context without attaching the view, leaving that to the
 * RecyclerView. Each bind looks up its views by id on every call and writes the item's values into
 * them, while the adapter picks the subtype and passes the matching item.
 */
package app.tagpage

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.overlay.setGone
import app.overlay.setVisible
import ids.ViewIds
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.link.WebTvLink
import se.brinevo.launcher.sport.R
import se.brinevo.lib.navigation.NavigationRequest.LinkRequest
import se.brinevo.lib.view.AspectRatioImageView

sealed class TagPageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    class HeadlineViewHolder(parent: ViewGroup) : TagPageViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_tag_page_headline, parent, false)
    ) {

        fun bind(item: TagPageItem.HeadlineItem) {
            itemView.findViewById<TextView>(ViewIds.headline).text = item.title
        }
    }

    class DescriptionViewHolder(parent: ViewGroup) : TagPageViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_tag_page_description, parent, false)
    ) {

        fun bind(item: TagPageItem.DescriptionItem) {
            // The link movement method lets clickable spans in the description text respond to
            // taps.
            itemView.findViewById<TextView>(ViewIds.description).movementMethod =
                LinkMovementMethod.getInstance()
            itemView.findViewById<TextView>(ViewIds.description).text = item.description
            // Hands the item a callback that invalidates this row's view, so calling
            // updateListener redraws whichever row last bound that item.
            item.updateListener = { itemView.invalidate() }
        }
    }

    class TeaserViewHolder(parent: ViewGroup) : TagPageViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_tag_page_teaser, parent, false)
    ) {

        /**
         * Holds the link of the last bound item for use outside bind; reading it before the first
         * bind throws.
         */
        lateinit var linkRequest: LinkRequest
            private set

        fun bind(item: TagPageItem.TeaserItem) {
            linkRequest = item.linkRequest
            itemView.findViewById<TextView>(ViewIds.tag_teaser_headline).text = item.headline
            itemView.findViewById<TextView>(ViewIds.tag_teaser_subHeadline).text = item.subHeadline
            itemView.findViewById<TextView>(ViewIds.tag_teaser_datetime).text = item.publishDate

            val videoView = itemView.findViewById<View>(ViewIds.tag_teaser_image_video)
            // The video marker shows only when the teaser links to a WebTvLink.
            if (item.linkRequest.link is WebTvLink) {
                videoView.setVisible()
            } else {
                videoView.setGone()
            }

            val containerView = itemView.findViewById<FrameLayout>(ViewIds.left_image_container)
            // INVISIBLE rather than gone keeps the container's space, so rows with and without an
            // image keep the same layout.
            containerView.visibility = if (item.image != null) View.VISIBLE else View.INVISIBLE

            // Without an image the view is cleared, so a recycled row does not keep showing the
            // previous teaser's picture.
            item.image?.let { image ->
                itemView.findViewById<AspectRatioImageView>(ViewIds.tag_teaser_image)
                    .loadImage(image, AspectRatio.ONE_BY_ONE)
            } ?: itemView.findViewById<AspectRatioImageView>(ViewIds.tag_teaser_image).clearImage()
        }
    }
}
