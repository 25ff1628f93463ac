/*
 * Styles a title row as focus changes. On focus it notifies the optional focus listener, switches
 * the title color and reveals the detail button. On blur it restores the color and hides the
 * button. bindText is the only binding method.
 */
package ui.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.FocusListener
import io.didomi.sdk.R

/**
 * Basic ViewHolder that handles a title and a detail button.
 */
open class ItemTitleViewHolder(
    rootView: View,
    private val focusListener: FocusListener?
) : RecyclerView.ViewHolder(rootView) {

    private val titleView: TextView = rootView.findViewById(R.id.item_title)
    private val detailButton: ImageView = rootView.findViewById(R.id.purpose_item_detail_button)

    init {
        rootView.onFocusChangeListener = View.OnFocusChangeListener { view: View, hasFocus: Boolean ->
            onFocusChanged(
                rootView,
                view,
                hasFocus
            )
        }
    }

    private fun onFocusChanged(
        rootView: View,
        @Suppress("UNUSED_PARAMETER") view: View,
        hasFocus: Boolean
    ) {
        if (hasFocus) {
            // The listener is nullable, so rows built without one still recolor but report focus
            // to no one.
            focusListener?.onFocused(rootView, l())
            titleView.setTextColor(ContextCompat.getColor(rootView.context, R.color.didomi_tv_background_a))
            detailButton.visibility = View.VISIBLE
        } else {
            titleView.setTextColor(ContextCompat.getColor(rootView.context, R.color.didomi_tv_button_text))
            // INVISIBLE keeps the button's space so the title does not move when focus changes.
            detailButton.visibility = View.INVISIBLE
        }
    }

    fun bindText(text: String) {
        titleView.text = text
    }
}
