/*
 * Drives a row that holds a switch for one purpose. init turns off the switch animation, applies
 * shared switch colors and wires click and focus listeners on the row. A click on the row goes to
 * the switch's click listener. Focus changes notify the listener, swap the title and status colors
 * and toggle the detail button. Subclasses bind data through the protected title, switch and
 * status views.
 */
package ui.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.consent.util.SwitchColors
import io.didomi.sdk.FocusListener
import io.didomi.sdk.R
import io.didomi.sdk.switchlibrary.RMSwitch

/**
 * Basic ViewHolder that handles a Purpose object in an Adapter.
 */
internal open class PurposeDetailViewHolder(
    rootView: View,
    private val focusListener: FocusListener
) : RecyclerView.ViewHolder(rootView) {
    private val detailButton: ImageView = rootView.findViewById(R.id.purpose_item_detail_button)
    protected val titleView: TextView = rootView.findViewById(R.id.purpose_item_title)
    protected val switchView: RMSwitch = rootView.findViewById(R.id.purpose_item_switch)
    protected val statusView: TextView = rootView.findViewById(R.id.purpose_consent_status)

    init {
        // With a duration of 0 the switch shows its new state at once instead of animating.
        switchView.setAnimationDuration(0)
        // Colors come from the shared SwitchColors.creator, so every holder of this type is
        // painted the same way.
        SwitchColors.creator.applyColors(switchView)
        rootView.onFocusChangeListener =
            View.OnFocusChangeListener { view: View, hasFocus: Boolean ->
                onFocusChanged(
                    rootView,
                    view,
                    hasFocus
                )
            }
        rootView.setOnClickListener { view: View -> onItemClicked(view) }
    }

    private fun onItemClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // Only the switch's click listener runs here, and the row itself does no toggling.
        switchView.callOnClick()
    }

    private fun onFocusChanged(
        rootView: View,
        @Suppress("UNUSED_PARAMETER") view: View,
        hasFocus: Boolean
    ) {
        if (hasFocus) {
            focusListener.onFocused(rootView, l())
            titleView.setTextColor(
                ContextCompat.getColor(
                    rootView.context,
                    R.color.didomi_tv_background_a
                )
            )
            statusView.setTextColor(
                ContextCompat.getColor(
                    rootView.context,
                    R.color.didomi_tv_background_a
                )
            )
            // The detail button appears only on the focused row and keeps its space when hidden.
            detailButton.visibility = View.VISIBLE
        } else {
            titleView.setTextColor(
                ContextCompat.getColor(
                    rootView.context,
                    R.color.didomi_tv_button_text
                )
            )
            statusView.setTextColor(
                ContextCompat.getColor(
                    rootView.context,
                    R.color.didomi_tv_button_text
                )
            )
            detailButton.visibility = View.INVISIBLE
        }
    }
}
