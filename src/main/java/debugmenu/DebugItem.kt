/*
 * Defines the sealed set of rows the debug menu can show, each a data class that tells the diffing
 * adapter how to compare itself with another item. Each isSameItem requires the same subtype and
 * equal values for its listed fields. Each hasSameContents checks only the subtype. A change to
 * any compared field therefore yields a different item rather than a changed one.
 */
package debugmenu

import se.brinevo.api.remoteconfiglist.RemoteConfigList.RemoteConfigsFlavors.RemoteConfigPath
import carousel.DiffAdapter
import carousel.DiffAdapter.DiffItem

sealed class DebugItem : DiffAdapter.DiffItem() {

    data class HeadlineItem(
        val text: String
    ) : DebugItem() {

        override fun isSameItem(other: DiffItem) = other is HeadlineItem && other.text == text
        override fun hasSameContents(other: DiffItem) = other is HeadlineItem
    }

    data class TextItem(
        val text: String
    ) : DebugItem() {

        override fun isSameItem(other: DiffItem) = other is TextItem && other.text == text
        override fun hasSameContents(other: DiffItem) = other is TextItem
    }

    data class InputItem(
        val title: String,
        val type: InputType,
        val fieldContent: String?,
        val hint: String?,
        val inputType: Int
    ) : DebugItem() {

        /**
         * hint and inputType are not compared, so two InputItems that differ only in those fields
         * pass both checks.
         */
        override fun isSameItem(other: DiffItem) = other is InputItem && other.title == title && other.type == type
                && other.fieldContent == fieldContent

        override fun hasSameContents(other: DiffItem) = other is InputItem

        /**
         * InputViewHolder keeps this value as its type after bind, so code holding the holder can
         * tell inputs apart.
         */
        enum class InputType {
            OPEN_LINK,
            AKAMAI_SEGMENT
        }
    }

    data class SwitchItem(
        val title: String,
        val type: SwitchType,
        val selected: Boolean,
    ) : DebugItem() {

        override fun isSameItem(other: DiffItem) = other is SwitchItem && other.title == title && other.selected == selected
                && other.type == type

        override fun hasSameContents(other: DiffItem) = other is SwitchItem

        /**
         * Switch and button types are data classes, so equal fields make equal types in the
         * isSameItem comparisons.
         */
        sealed class SwitchType {
            data class FeatureFlag(val id: String) : SwitchType()
        }
    }

    data class ButtonItem(
        val title: String,
        val type: ButtonType
    ) : DebugItem() {

        override fun isSameItem(other: DiffItem) = other is ButtonItem && other.title == title && other.type == type
        override fun hasSameContents(other: DiffItem) = other is ButtonItem

        /**
         * Each subtype carries the data its button needs: a config path, an image flag or a key.
         */
        sealed class ButtonType {

            data class Environment(val path: RemoteConfigPath) : ButtonType()

            data class Push(val showImage: Boolean) : ButtonType()

            data class ResetControl(val key: String) : ButtonType()
        }
    }
}
