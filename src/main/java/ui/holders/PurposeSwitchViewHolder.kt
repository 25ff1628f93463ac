/*
 * Handles a purpose row with a switch and no detail button. init turns off the switch animation
 * and sends row clicks to the switch's click listener. Focus changes notify the focus listener and
 * swap the title and status colors. No switch colors are applied here.
 */
package ui.holders

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.FocusListener
import io.didomi.sdk.R
import io.didomi.sdk.switchlibrary.RMSwitch

/**
 * Basic ViewHolder that handles a Purpose object in an Adapter
 */
internal open class PurposeSwitchViewHolder(
    private val rootView: View,
    private val focusListener: FocusListener
) : RecyclerView.ViewHolder(rootView) {

    protected val titleView: TextView = rootView.findViewById(R.id.purpose_item_title)
    protected val switchView: RMSwitch = rootView.findViewById(R.id.purpose_item_switch)
    protected val statusView: TextView = rootView.findViewById(R.id.purpose_consent_status)

    init {
        switchView.setAnimationDuration(0)
        rootView.onFocusChangeListener =
            View.OnFocusChangeListener { view: View, hasFocus: Boolean ->
                this.onFocusChanged(
                    view,
                    hasFocus
                )
            }
        // Clicks on the row reach the switch through callOnClick, so the switch's own listener
        // handles clicks on either the row or the switch.
        rootView.setOnClickListener { view: View -> this.onItemClicked(view) }
    }

    private fun onItemClicked(@Suppress("UNUSED_PARAMETER") rootView: View) {
        switchView.callOnClick()
    }

    private fun onFocusChanged(
        @Suppress("UNUSED_PARAMETER") rootView: View,
        hasFocus: Boolean
    ) {
        if (hasFocus) {
            // The rootView property is used rather than the ignored parameter, and the title and
            // status take the focused color together.
            focusListener.onFocused(this.rootView, l())
            titleView.setTextColor(
                ContextCompat.getColor(
                    this.rootView.context,
                    R.color.didomi_tv_background_a
                )
            )
            statusView.setTextColor(
                ContextCompat.getColor(
                    this.rootView.context,
                    R.color.didomi_tv_background_a
                )
            )
        } else {
            // On blur both texts go back to the unfocused color, and no other view changes state.
            titleView.setTextColor(
                ContextCompat.getColor(
                    this.rootView.context,
                    R.color.didomi_tv_button_text
                )
            )
            statusView.setTextColor(
                ContextCompat.getColor(
                    this.rootView.context,
                    R.color.didomi_tv_button_text
                )
            )
        }
    }
}
