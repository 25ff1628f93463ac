/*
 * Holds one RecyclerView view holder per SettingsItem subtype. Each one inflates its own layout
 * into the parent without attaching it and fills its views in bind. The adapter creates holders by
 * view type and calls bind again whenever a holder is reused, so every bind must reset each view
 * it touches. Radio and switch holders keep the last bound item in a lateinit field and forward
 * touches from their control to the row.
 */
package app.settings2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.overlay.setGone
import app.overlay.setTouchForwardingToParent
import app.overlay.setVisible
import app.settings2.SettingsItem.ButtonItem
import app.settings2.SettingsItem.RadioButtonItem
import app.settings2.SettingsItem.SectionTitleItem
import app.settings2.SettingsItem.SwitchButtonItem
import ids.ViewIds
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.launcher.sport.R

/** RecyclerView.ViewHolder used as base class to all types used that are added to the adapter. */
sealed class SettingsViewHolder(
        view: View,
) : RecyclerView.ViewHolder(view) {

    class SectionTitleViewHolder(parent: ViewGroup) :
            SettingsViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_settings_section_title, parent, false)) {

        fun bind(item: SectionTitleItem) = with(itemView) {
            // This setText overload takes the title as a String, not as a string resource id.
            findViewById<TextView>(ViewIds.section_title).setText(item.title)
        }
    }

    class ButtonViewHolder(parent: ViewGroup) :
            SettingsViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_settings_button, parent, false)) {

        /**
         * Overwritten on every bind, with null too, so a reused holder does not keep the link of
         * its previous row.
         */
        private var action: Link? = null

        fun bind(item: ButtonItem) = with(itemView) {
            action = item.action

            findViewById<TextView>(ViewIds.button_title).setText(item.title)

            // Text is set only when a subtitle exists; the visibility step below hides the view
            // otherwise, so stale text from a reused row is not shown.
            if (item.subtitle != null) {
                findViewById<TextView>(ViewIds.button_subtitle).setText(item.subtitle)
            }

            // Visibility is set both ways on every bind, because a recycled holder may still show
            // a subtitle from its previous item.
            findViewById<TextView>(ViewIds.button_subtitle).let { view ->
                if (item.subtitle != null) view.setVisible()
                else view.setGone()
            }

        }
    }

    class RadioButtonViewHolder(parent: ViewGroup) :
            SettingsViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_settings_radio_button, parent, false)) {

        /**
         * Reading this before the first bind throws UninitializedPropertyAccessException.
         */
        lateinit var item: RadioButtonItem

        fun bind(item: RadioButtonItem) {
            this.item = item

            with(itemView) {

                findViewById<TextView>(ViewIds.description).setText(item.description)
                // The checked state comes from the item on each bind, so a recycled row shows the
                // current selection, not the previous one.
                findViewById<AppCompatRadioButton>(ViewIds.radio).isChecked = item.selected
                // Forward touches from the radio button to the parent view
                findViewById<AppCompatRadioButton>(ViewIds.radio).setTouchForwardingToParent()
            }
        }
    }

    class SwitchButtonViewHolder(parent: ViewGroup) :
            SettingsViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_settings_switch_button, parent, false)) {

        /**
         * Like the radio holder, this is set on each bind and cannot be read before the first one.
         */
        lateinit var item: SwitchButtonItem

        fun bind(item: SwitchButtonItem) {
            this.item = item

            with(itemView) {
                findViewById<TextView>(ViewIds.description).setText(item.description)
                // Set from item.checked on each bind; because checked is a var, a later change to
                // the item appears only after the next rebind.
                findViewById<SwitchCompat>(ViewIds.switch_button).isChecked = item.checked
                // Forward touches from the switch to the parent view
                findViewById<SwitchCompat>(ViewIds.switch_button).setTouchForwardingToParent()
            }
        }
    }
}
