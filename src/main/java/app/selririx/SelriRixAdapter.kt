/*
 * Shows a feed of article rows in a RecyclerView, optionally ending with a login footer.
 * setArticles replaces the items and redraws. getItemViewType maps each item's layout to one of
 * three view types, and onCreateViewHolder inflates the matching layout. onBindViewHolder either
 * fills an article holder and wires the row click, or wires the footer's two login controls. Click
 * lambdas read the listener fields when a click happens, so listeners set after binding still take
 * effect.
 */
package app.selririx

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.feed.SelriRixArticle
import se.brinevo.api.gyarados.model.feed.SelriRixFooter
import se.brinevo.api.gyarados.model.feed.SelriRixItem
import se.brinevo.launcher.sport.R
import se.brinevo.lib.view.FixedHeightImageView
import ids.ViewIds

class SelriRixAdapter : RecyclerView.Adapter<SelriRixAdapter.SelriRixViewHolder>() {
    companion object Defaults {
        // Item view types
        private const val VIEW_BIG_ITEM = 0
        private const val VIEW_ITEM = 1
        private const val VIEW_FOOTER = 2
    }

    /**
     * Used as-is for the footer, where bind does nothing; the two subclasses override bind to fill
     * article rows.
     */
    open inner class SelriRixViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        open fun bind(article: SelriRixArticle) = Unit
    }

    /**
     * Both callbacks are optional, and a click before a listener is set does nothing.
     */
    private var onArticleClick: ((SelriRixArticle) -> Unit)? = null
    private var onLoginClick: (() -> Unit)? = null
    private var items = listOf<SelriRixItem>()

    fun setArticleListener(listener: (SelriRixArticle) -> Unit) {
        onArticleClick = listener
    }

    fun setLoginListener(listener: () -> Unit) {
        onLoginClick = listener
    }

    fun setArticles(articles: List<SelriRixArticle>, footer: Boolean) {
        // The footer object goes after the articles, so it takes the last position; three articles
        // with footer = true give four items.
        items = if (footer) articles + SelriRixFooter else articles
        // Every row is redrawn, since no per-item changes are reported.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelriRixViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_FOOTER -> SelriRixViewHolder(
                inflater.inflate(
                    R.layout.item_tag_feed_login_footer,
                    parent,
                    false
                )
            )
            VIEW_BIG_ITEM -> BigArticleViewHolder(
                inflater.inflate(
                    R.layout.item_tag_feed_big,
                    parent,
                    false
                )
            )
            else -> ArticleViewHolder(inflater.inflate(R.layout.item_tag_feed, parent, false))
        }
    }

    override fun onBindViewHolder(holder: SelriRixViewHolder, position: Int) {
        when (val item = items[position]) {
            is SelriRixFooter -> {
                holder.itemView.findViewById<LinearLayout>(ViewIds.login_container).setOnClickListener {
                    onLoginClick?.invoke()
                }
                holder.itemView.findViewById<Button>(ViewIds.fb_login_btn).setOnClickListener {
                    onLoginClick?.invoke()
                }
            }
            is SelriRixArticle -> {
                holder.bind(item)
                // The lambda captures this position's item, so a click opens the article bound
                // here.
                holder.itemView.setOnClickListener { onArticleClick?.invoke(item) }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Any layout other than LAYOUT_100 and FOOTER maps to the ordinary row. A LAYOUT_100 article
     * gets the big layout with a 16:9 image, while others get a square one.
     */
    override fun getItemViewType(position: Int): Int = when (items[position].layout) {
        SelriRixItem.Layout.LAYOUT_100 -> VIEW_BIG_ITEM
        SelriRixItem.Layout.FOOTER -> VIEW_FOOTER
        else -> VIEW_ITEM
    }

    /**
     * Looks up the play icon inside the given row. GONE, unlike INVISIBLE, also gives up the
     * icon's space.
     */
    private fun setPlayIconVisible(view: View, show: Boolean) {
        if (show) view.findViewById<ImageView>(ViewIds.play_icon).visibility =
            View.VISIBLE else view.findViewById<ImageView>(ViewIds.play_icon).visibility = View.GONE
    }

    inner class BigArticleViewHolder(view: View) : SelriRixViewHolder(view) {
        override fun bind(article: SelriRixArticle) {
            view.findViewById<TextView>(ViewIds.headline).text = article.headline
            view.findViewById<TextView>(ViewIds.sub_headline).text = article.subHeadline
            view.findViewById<TextView>(ViewIds.relative_date).text =
                article.friendlyTime
            // With no image, clearImage runs so a recycled row does not keep the previous
            // article's picture.
            article.image?.let {
                view.findViewById<FixedHeightImageView>(ViewIds.image_top).showImage(
                    it,
                    AspectRatio.SIXTEEN_BY_NINE
                )
            } ?: view.findViewById<FixedHeightImageView>(ViewIds.image_top).clearImage()
            // Only web TV articles show the play icon.
            setPlayIconVisible(view, article.type == Link.Type.WEBTV_ARTICLE)
        }
    }

    /**
     * Fills the same text fields as the big row, but uses the image view with a 1:1 aspect ratio.
     */
    inner class ArticleViewHolder(view: View) : SelriRixViewHolder(view) {
        override fun bind(article: SelriRixArticle) {
            view.findViewById<TextView>(ViewIds.headline).text = article.headline
            view.findViewById<TextView>(ViewIds.sub_headline).text = article.subHeadline
            view.findViewById<TextView>(ViewIds.relative_date).text =
                article.friendlyTime
            article.image?.let {
                view.findViewById<FixedHeightImageView>(ViewIds.image).showImage(
                    it,
                    AspectRatio.ONE_BY_ONE
                )
            } ?: view.findViewById<FixedHeightImageView>(ViewIds.image).clearImage()
            setPlayIconVisible(view, article.type == Link.Type.WEBTV_ARTICLE)
        }
    }
}
