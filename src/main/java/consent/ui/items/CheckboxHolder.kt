/*
 * Binds a checkbox row to a LegalTextViewModel. The box starts from the model's consent state, and
 * each click flips it, writes the new value through setObjectionEnabled and swaps the status
 * between the on and off labels. Releasing D-pad right calls actionListener.h().
 */
package consent.ui.items

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.didomi.vendors.LegalTextViewModel
import app.vendors.VendorActionListener
import io.didomi.sdk.R
import io.didomi.sdk.r0_2
import ui.holders.CheckboxItemViewHolder

class CheckboxHolder(rootView: View, focusListener: r0_2) : CheckboxItemViewHolder(rootView, focusListener) {
    fun bindCheckbox(model: LegalTextViewModel, actionListener: VendorActionListener?) {
        // The box is checked unless the state equals 2. If the LiveData has no value yet, the box
        // keeps whatever state the recycled view had.
        model.getConsentState().value?.let { legIntCheckBox.isChecked = (it != 2) }
        legIntCheckBox.setOnClickListener { onCheckboxToggled(model, it) }
        titleView.text = model.legIntLabel
        // The same label choice is repeated in onCheckboxToggled, so the status text follows
        // isChecked after each click.
        statusView.text = if (legIntCheckBox.isChecked) model.objectToLegitimateInterestOnLabel else model.objectToLegitimateInterestOffLabel
        rootView.setOnKeyListener { _, i, keyEvent ->
            if (i == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (keyEvent.action == KeyEvent.ACTION_UP) {
                    actionListener?.h()
                }
             }
            false
        }
    }

    private fun onCheckboxToggled(model: LegalTextViewModel, view: View) {
        legIntCheckBox.isChecked = !legIntCheckBox.isChecked
        model.setObjectionEnabled(legIntCheckBox.isChecked)
        statusView.text = if (legIntCheckBox.isChecked) model.objectToLegitimateInterestOnLabel else model.objectToLegitimateInterestOffLabel
    }

    companion object {
        val factory = Factory()
    }

    class Factory {
        fun create(parent: ViewGroup, focusListener: r0_2): CheckboxHolder {
            return CheckboxHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tv_checkbox, parent, false), focusListener)
        }
    }

}
