/*
 * Defines the three kinds of rows in the legal-info list. Each kind tells the DiffAdapter base
 * whether another item is the same row and whether it has the same contents. Divider and footer
 * are singletons, so any item of their own type matches them.
 */
package legalinfo

import carousel.DiffAdapter
import carousel.DiffAdapter.DiffItem
import se.brinevo.api.gyarados.model.common.link.Link

sealed class LegalInfoItem : DiffAdapter.DiffItem() {
    data class LinkItem(
        val title: String,
        val link: Link,
    ) : LegalInfoItem() {
        /**
         * Identity covers both fields, so a changed title or link counts as a new row rather than
         * an update.
         */
        override fun isSameItem(other: DiffItem): Boolean {
            return other is LinkItem && other.title == title && other.link == link
        }

        /**
         * Only reached for items that already passed isSameItem, and all fields were compared
         * there.
         */
        override fun hasSameContents(other: DiffItem): Boolean {
            return other is LinkItem
        }
    }

    object DividerItem : LegalInfoItem() {
        override fun isSameItem(other: DiffItem): Boolean {
            return other is DividerItem
        }

        override fun hasSameContents(other: DiffItem): Boolean {
            return other is DividerItem
        }
    }

    object FooterItem : LegalInfoItem() {
        override fun isSameItem(other: DiffItem): Boolean {
            return other is FooterItem
        }

        override fun hasSameContents(other: DiffItem): Boolean {
            return other is FooterItem
        }
    }
}
