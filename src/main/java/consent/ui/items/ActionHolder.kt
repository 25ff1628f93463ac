/*
 * Renders a title row from the item_tv_title_arrow layout and runs a caller-supplied callback when
 * D-pad right is released on it. The companion Factory inflates the row and passes the focus
 * listener through.
 */
package consent.ui.items

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.didomi.sdk.R
import io.didomi.sdk.r0_2
import ui.holders.ItemTitleViewHolder

class ActionHolder(rootView: View, focusListener: r0_2) : ItemTitleViewHolder(rootView, focusListener) {

    val view: View = rootView

    fun bindAction(title: String, callback: () -> Unit){
        super.bindTitle(title)
        // The callback fires only on ACTION_UP, so one press runs it once. The listener returns
        // false, so the key still reaches default handling.
        view.setOnKeyListener { _, i, keyEvent ->
            if (i == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (keyEvent.action == KeyEvent.ACTION_UP) {
                    callback()
                }
            }
            false
        }
    }

    companion object {
        val factory = Factory()
    }

    class Factory {

        fun create(parent: ViewGroup, focusListener: r0_2): ActionHolder {
            return ActionHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tv_title_arrow, parent, false), focusListener)
        }
    }

}
