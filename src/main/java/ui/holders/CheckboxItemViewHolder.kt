/*
 * Gives a checkbox row its click and focus behavior: the listeners set in init send a click on the
 * whole row to the checkbox and recolor the row as focus moves. Subclasses bind data through the
 * protected title, status and checkbox views, while focus styling stays here.
 */
package ui.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.core.widget.CompoundButtonCompat
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.FocusListener
import io.didomi.sdk.R

/**
 * Basic ViewHolder that handles objects in an Adapter that are represented using checkboxes
 */
internal open class CheckboxItemViewHolder(
    val rootView: View,
    private val focusListener: FocusListener
) : RecyclerView.ViewHolder(rootView) {
    private val detailButton: ImageView = rootView.findViewById(R.id.checkbox_item_detail_button)
    protected val titleView: TextView = rootView.findViewById(R.id.checkbox_item_title)
    protected val legIntCheckBox: AppCompatCheckBox = rootView.findViewById(R.id.purpose_item_leg_int_switch)
    protected val statusView: TextView = rootView.findViewById(R.id.checkbox_consent_status)

    init {
        // A click anywhere on the row is forwarded, so the row and the checkbox end up in the same
        // handler.
        rootView.setOnClickListener { view: View -> this.onItemClicked(view) }
        rootView.onFocusChangeListener =
            View.OnFocusChangeListener { view: View, hasFocus: Boolean ->
                this.onFocusChanged(
                    view,
                    hasFocus
                )
            }
    }

    private fun onItemClicked(@Suppress("UNUSED_PARAMETER") rootView: View) {
        // callOnClick runs only the checkbox's attached OnClickListener, without the state toggle
        // that performClick does, so the checked state changes only if that listener changes it.
        legIntCheckBox.callOnClick()
    }

    private fun onFocusChanged(
        @Suppress("UNUSED_PARAMETER") rootView: View,
        hasFocus: Boolean
    ) {
        if (hasFocus) {
            // The focus listener is told first, using the rootView property rather than the
            // ignored parameter. Then one color resource tints the checkbox, title and status
            // together, so the focused row reads as one block.
            focusListener.onFocused(this.rootView, l())
            CompoundButtonCompat.setButtonTintList(
                legIntCheckBox,
                ContextCompat.getColorStateList(legIntCheckBox.context, R.color.didomi_tv_background_a)
            )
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
            detailButton.visibility = View.VISIBLE
        } else {
            CompoundButtonCompat.setButtonTintList(
                legIntCheckBox,
                ContextCompat.getColorStateList(legIntCheckBox.context, R.color.didomi_tv_checkbox)
            )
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
            // INVISIBLE rather than GONE keeps the detail button's space, so the row layout does
            // not shift as focus moves.
            detailButton.visibility = View.INVISIBLE
        }
    }
}
