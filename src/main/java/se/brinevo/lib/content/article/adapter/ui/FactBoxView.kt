/*
 * A collapsible box that shows feed items in a list that cannot scroll by itself. Collapsed clips
 * the list to a fixed height and shows a fade overlay; expanded lets it wrap its content.
 * setupAdapter must be called before setAdapterData, since the adapter is a lateinit field created
 * there, and setState switches between the two states.
 */
package se.brinevo.lib.content.article.adapter.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.overlay.ContextUtils
import app.overlay.setGone
import app.overlay.setVisible
import app.feed.items.FeedItem
import app.feed.items.ProductListAdapter
import ids.ViewIds
import se.brinevo.launcher.sport.R
import se.brinevo.lib.content.article.NativeArticleFragment

class FactBoxView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class FactBoxState {
        COLLAPSED,
        EXPANDED
    }

    private val expandDrawable = ContextUtils.getDrawable(context, R.drawable.ic_expand_up)
    private val collapseDrawable = ContextUtils.getDrawable(context, R.drawable.ic_expand_down)
    private lateinit var adapter: ProductListAdapter
    private val collapsedHeight: Int

    init {
        collapsedHeight = context.resources.getDimensionPixelOffset(R.dimen.fact_box_height)

        inflate(context, R.layout.view_fact_box, this)

        // Vertical scrolling is turned off so the list only sizes to its given height instead of
        // scrolling inside it.
        findViewById<RecyclerView>(ViewIds.fb_list).layoutManager =
            object: LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
    }

    fun setAdapterData(data: List<FeedItem>) {
        adapter.setItems(data)
    }

    fun setState(state: FactBoxState) {
        if (state == FactBoxState.COLLAPSED) {
            findViewById<RecyclerView>(ViewIds.fb_list).layoutParams.height = collapsedHeight
            // Scrolling back to position 0 keeps the first items in the clipped area after
            // collapsing.
            findViewById<RecyclerView>(ViewIds.fb_list).scrollToPosition(0)
            findViewById<ImageButton>(ViewIds.fb_button).setImageDrawable(collapseDrawable)
            findViewById<View>(ViewIds.fb_fade).setVisible()
        } else {
            findViewById<RecyclerView>(ViewIds.fb_list).layoutParams.height = LayoutParams.WRAP_CONTENT
            findViewById<ImageButton>(ViewIds.fb_button).setImageDrawable(expandDrawable)
            findViewById<View>(ViewIds.fb_fade).setGone()
        }
        // Needed because the height was changed on the layout params directly, which does not by
        // itself trigger a new layout.
        requestLayout()
    }

    fun setupAdapter(fragment: NativeArticleFragment) {
        this.adapter = ProductListAdapter(fragment)
        findViewById<RecyclerView>(ViewIds.fb_list).adapter = this.adapter
    }
}
