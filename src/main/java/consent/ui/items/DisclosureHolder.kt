/*
 * Title row for one device storage disclosure, sharing the arrow layout with ActionHolder.
 * Releasing D-pad right selects this disclosure in DisclosuresViewModel by its position in the
 * model's list, then calls actionListener.b().
 */
package consent.ui.items

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.consent.DeviceStorageDisclosure
import app.didomi.vendors.DisclosuresViewModel
import app.vendors.VendorActionListener
import io.didomi.sdk.R
import io.didomi.sdk.r0_2
import ui.holders.ItemTitleViewHolder

class DisclosureHolder(rootView: View, focusListener: r0_2) : ItemTitleViewHolder(rootView, focusListener) {

    val view: View = rootView

    fun bindDisclosure(title: String, disclosure: DeviceStorageDisclosure, actionListener: VendorActionListener?,
                       disclosuresModel: DisclosuresViewModel){
        super.bindTitle(title)

        view.setOnKeyListener { _, i, keyEvent ->
            if (i == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (keyEvent.action == KeyEvent.ACTION_UP) {
                    // indexOf yields -1 if the disclosure is not in the list, and nothing is
                    // selected when the list is null. Selection always happens before b() is
                    // called.
                    disclosuresModel.disclosures?.let { disclosuresModel.selectDisclosure(it.indexOf(disclosure)) }
                    actionListener?.b()
                    // Unlike the other rows, this holder consumes the release.
                    return@setOnKeyListener true
                }
            }
            false
        }
    }

    companion object {
        val factory = Factory()
    }

    class Factory {

        fun create(parent: ViewGroup, focusListener: r0_2): DisclosureHolder {
            return DisclosureHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tv_title_arrow, parent, false), focusListener)
        }
    }

}
