/*
 * Binds the consent switch row of item_tv_purpose to a LegalTextViewModel. Changes go to
 * setConsentEnabled, and the status text is recomputed with u5_2.a. Releasing D-pad right calls
 * actionListener.g().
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
import io.didomi.sdk.u5_2
import ui.holders.PurposeDetailViewHolder

class SwitchHolder(rootView: View, focusListener: r0_2) : PurposeDetailViewHolder(rootView, focusListener) {

    val view: View = rootView

    fun bindSwitch(model: LegalTextViewModel, actionListener: VendorActionListener?) {
        titleView.text = model.consentLabel
        // The switch is on only when the state equals 2, the opposite test from CheckboxHolder,
        // which is checked when the state is not 2.
        switchView.isChecked = model.getConsentState().value == 2
        switchView.j { _, b ->
            run {
                model.setConsentEnabled(b)
                statusView.text = u5_2.a(b, model)
            }
        };
        // The initial status comes from the same u5_2.a call used after each change, fed the
        // switch's current state.
        statusView.text = u5_2.a(switchView.isChecked, model)
        view.setOnKeyListener { _, i, keyEvent ->
            if (i == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (keyEvent.action == KeyEvent.ACTION_UP) {
                    actionListener?.g()
                }
            }
            false
        }
    }
    companion object {
        val factory = Factory()
    }

    class Factory {
        fun create(parent: ViewGroup, focusListener: r0_2): SwitchHolder {
            return SwitchHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tv_purpose, parent, false), focusListener)
        }
    }

}
