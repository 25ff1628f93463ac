/*
 * Supplies one RecyclerView holder per DebugItem subtype. Each holder inflates its own layout into
 * the parent without attaching it and fills its views in bind. The input, switch and button
 * holders also keep the bound item's type and expose live view state. Code holding one of these
 * holders can then read what the user entered or toggled, along with which setting it belongs to.
 */
package debugmenu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import ids.ViewIds
import se.brinevo.launcher.sport.R
import app.overlay.setTouchForwardingToParent

sealed class DebugViewHolder(view: View) : RecyclerView.ViewHolder(view) {


    class HeadlineViewHolder constructor(parent: ViewGroup) : DebugViewHolder(
        view = LayoutInflater.from(parent.context).inflate(R.layout.item_debug_headline, parent, false)
    ) {

        fun bind(item: DebugItem.HeadlineItem) {
            itemView.findViewById<TextView>(ViewIds.header).text = item.text
        }
    }

    class TextViewHolder constructor(parent: ViewGroup) : DebugViewHolder(
        view = LayoutInflater.from(parent.context).inflate(R.layout.item_debug_text, parent, false)
    ) {

        fun bind(item: DebugItem.TextItem) {
            itemView.findViewById<TextView>(ViewIds.text).text = item.text
        }
    }

    class InputViewHolder constructor(parent: ViewGroup) : DebugViewHolder(
        view = LayoutInflater.from(parent.context).inflate(R.layout.item_debug_input, parent, false)
    ) {

        /**
         * Set only by bind, so reading it before the first bind throws
         * UninitializedPropertyAccessException.
         */
        lateinit var type: DebugItem.InputItem.InputType
            private set

        /**
         * The field is looked up by id on each line, and setText replaces any text the recycled
         * view kept from an earlier item.
         */
        fun bind(item: DebugItem.InputItem) {
            type = item.type
            itemView.findViewById<TextView>(ViewIds.input_title).text = item.title
            itemView.findViewById<EditText>(ViewIds.input_field).hint = item.hint
            itemView.findViewById<EditText>(ViewIds.input_field).inputType = item.inputType
            itemView.findViewById<EditText>(ViewIds.input_field).setText(item.fieldContent)
        }

        /**
         * Reads the field's current text, so it returns what the user typed since bind rather than
         * the item's fieldContent.
         */
        fun getInput(): String = itemView.findViewById<EditText>(ViewIds.input_field).text.toString()
    }

    class SwitchViewHolder constructor(parent: ViewGroup) : DebugViewHolder(
        view = LayoutInflater.from(parent.context).inflate(R.layout.item_debug_switch, parent, false)
    ) {

        lateinit var type: DebugItem.SwitchItem.SwitchType
            private set
        /**
         * Reads the switch at call time, so after the user toggles it, the result can differ from
         * the bound item's selected value.
         */
        val isChecked: Boolean
            get() = itemView.findViewById<SwitchCompat>(ViewIds.toggle).isChecked

        fun bind(item: DebugItem.SwitchItem) {
            type = item.type
            itemView.findViewById<TextView>(ViewIds.switch_title).text = item.title
            itemView.findViewById<SwitchCompat>(ViewIds.toggle).isChecked = item.selected
            itemView.findViewById<SwitchCompat>(ViewIds.toggle).setTouchForwardingToParent()
        }
    }

    class ButtonViewHolder constructor(parent: ViewGroup) : DebugViewHolder(
        view = LayoutInflater.from(parent.context).inflate(R.layout.item_debug_button, parent, false)
    ) {

        /**
         * As with the other holders, reading this before bind throws.
         */
        lateinit var type: DebugItem.ButtonItem.ButtonType
            private set

        fun bind(item: DebugItem.ButtonItem) {
            type = item.type
            itemView.findViewById<Button>(ViewIds.button).text = item.title
        }
    }
}
