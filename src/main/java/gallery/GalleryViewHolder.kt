/*
 * Inflates and fills the two gallery row layouts. A divider row needs nothing more. An image row
 * loads the picture, sets the caption and a bold credit line, and hides either line when it is
 * empty.
 */
package gallery

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ids.ViewIds
import androidx.recyclerview.widget.RecyclerView
import app.overlay.setGone
import app.overlay.setVisible
import se.brinevo.launcher.sport.R
import se.brinevo.lib.view.AspectRatioImageView

internal sealed class GalleryViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    class DividerViewHolder(parent: ViewGroup) : GalleryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_shared_divider, parent, false))

    class ImageViewHolder(parent: ViewGroup) : GalleryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_gallery_image, parent, false)) {

        fun bind(item: GalleryItem.ImageItem) {
            // The credit reads "label: AUTHOR", so label "Bild" with author "ab" gives "Bild: AB".
            // A null label falls back to "Foto", and a null authorName leaves the credit empty.
            val text = item.authorName?.let {
                val label = item.label ?: "Foto"
                "$label: ${it.uppercase()}"
            } ?: ""

            itemView.findViewById<AspectRatioImageView>(ViewIds.image).loadImage(
                item.image,
                item.fallbackAspectRatio
            )
            itemView.findViewById<TextView>(ViewIds.text).text = item.text
            itemView.findViewById<TextView>(ViewIds.author).text = SpannableStringBuilder(text).apply {
                // Bold runs from the first colon to the end, so "Bild: AB" bolds ": AB". An empty
                // credit gets an empty span at 0.
                setSpan(StyleSpan(Typeface.BOLD), if (text.contains(":")) text.indexOf(":") else 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // The caption hides when null or empty. The credit hides only when authorName is null,
            // since any other value yields at least "label: ".
            itemView.findViewById<TextView>(ViewIds.text).apply { if (!item.text.isNullOrEmpty()) setVisible() else setGone() }
            itemView.findViewById<TextView>(ViewIds.author).apply { if (text.isNotEmpty()) setVisible() else setGone() }
        }
    }
}
