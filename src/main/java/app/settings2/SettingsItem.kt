/*
 * Defines the four kinds of settings rows as a sealed set of data classes, each giving DiffAdapter
 * an identity check and a content check for comparing old and new lists. isSameItem compares the
 * fields that decide whether two rows are the same entry. hasSameContents returns true for any
 * other item of the same subtype, so once two rows match by identity their contents always count
 * as equal.
 */
package app.settings2

import androidx.annotation.StringRes
import carousel.DiffAdapter.DiffItem
import se.brinevo.api.gyarados.model.common.link.Link

sealed class SettingsItem : DiffItem() {

    data class SectionTitleItem(val title: String) : SettingsItem() {
        /**
         * Two section titles are the same entry only when their text matches exactly, so "General"
         * and "general" differ.
         */
        override fun isSameItem(other: DiffItem): Boolean = other is SectionTitleItem && other.title == title

        /** Everything is same if the type is the same. */
        override fun hasSameContents(other: DiffItem): Boolean = other is SectionTitleItem
    }

    data class ButtonItem(
            @StringRes val title: Int,
            @StringRes val subtitle: Int? = null,
            val action: Link? = null
    ) : SettingsItem() {
        /**
         * action is not compared, so two buttons with equal title and subtitle but different links
         * count as the same entry.
         */
        override fun isSameItem(other: DiffItem): Boolean =
                other is ButtonItem && other.title == title && other.subtitle == subtitle

        /** Everything is same if the type is the same. */
        override fun hasSameContents(other: DiffItem): Boolean = other is ButtonItem
    }

    data class RadioButtonItem(
            val type: String,
            val key: String,
            @StringRes val description: Int,
            val selected: Boolean
    ) : SettingsItem() {
        /**
         * selected is part of identity, so flipping a radio row makes isSameItem return false
         * instead of reporting changed contents.
         */
        override fun isSameItem(other: DiffItem): Boolean = other is RadioButtonItem &&
                other.type == type &&
                other.key == key &&
                other.description == description &&
                other.selected == selected

        /** Everything is same if the type is the same. */
        override fun hasSameContents(other: DiffItem): Boolean = other is RadioButtonItem
    }

    /**
     * checked is a var and can be changed on an instance already in the list; isSameItem compares
     * it with type but leaves description out.
     */
    data class SwitchButtonItem(
            val type: String,
            var checked: Boolean = false,
            @StringRes val description: Int
    ) : SettingsItem() {
        override fun isSameItem(other: DiffItem): Boolean = other is SwitchButtonItem &&
                other.type == type &&
                other.checked == checked

        /** Everything is same if the type is the same. */
        override fun hasSameContents(other: DiffItem): Boolean = other is SwitchButtonItem
    }
}
