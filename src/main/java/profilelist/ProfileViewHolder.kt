/*
 * Builds each profile row as a plain TextView made in code, with no layout file. A title holder
 * sets bold text, and a link holder keeps the row's link and shows its title and optional
 * subtitle.
 */
package profilelist

import android.graphics.Typeface
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import se.brinevo.api.gyarados.model.common.link.Link

sealed class ProfileViewHolder(view: TextView) : RecyclerView.ViewHolder(view) {

    protected val text: TextView = view

    class TitleViewHolder(parent: ViewGroup) : ProfileViewHolder(createRow(parent)) {
        fun bind(item: ProfileItem.Title) {
            text.text = item.text
            // Passing the current typeface keeps its family and makes it bold.
            text.setTypeface(text.typeface, Typeface.BOLD)
        }
    }

    class LinkViewHolder(parent: ViewGroup) : ProfileViewHolder(createRow(parent)) {
        /**
         * Only bind sets it; for a row without a link it is null.
         */
        var link: Link? = null
            private set

        fun bind(item: ProfileItem.LinkItem) {
            link = item.link
            // For the title A and the subtitle B, the text is A, a line break, then B.
            text.text = if (item.subtitle == null) item.title else item.title + "\n" + item.subtitle
        }
    }

    companion object {
        private fun createRow(parent: ViewGroup): TextView = TextView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // 16dp is scaled by the screen density and truncated: at a density of 2.0 it is 32
            // pixels.
            val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
            setPadding(padding, padding, padding, padding)
        }
    }
}
