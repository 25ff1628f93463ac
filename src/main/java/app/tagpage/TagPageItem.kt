/*
 * Models the rows of a tag page as a sealed set of three item kinds, each giving the diffing base
 * class two checks: isSameItem compares the item's fields, while hasSameContents only checks that
 * the other item is of the same subtype. Because the class is sealed, the adapter's when
 * expressions over it need no else branch.
 */
package app.tagpage

import carousel.DiffAdapter.DiffItem
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.lib.navigation.NavigationRequest.LinkRequest

sealed class TagPageItem : DiffItem() {

    data class HeadlineItem(val title: String) : TagPageItem() {

        override fun isSameItem(other: DiffItem): Boolean =
            other is HeadlineItem && other.title == title

        override fun hasSameContents(other: DiffItem): Boolean =
            other is HeadlineItem
    }

    /**
     * updateListener is a var that the description holder replaces on every bind; since it sits in
     * the primary constructor it also takes part in the generated equals and hashCode.
     */
    data class DescriptionItem(
        val description: CharSequence,
        var updateListener: () -> Unit = {}
    ) : TagPageItem() {

        override fun isSameItem(other: DiffItem): Boolean =
            other is DescriptionItem && other.description.contentEquals(description)

        override fun hasSameContents(other: DiffItem): Boolean =
            other is DescriptionItem
    }

    data class TeaserItem(
        val publishDate: String,
        val headline: String,
        val subHeadline: CharSequence?,
        val image: ImageInfo?,
        val linkRequest: LinkRequest
    ) : TagPageItem() {

        /**
         * The CharSequence fields use contentEquals, so texts with the same characters match
         * whatever their implementing type; for the nullable subHeadline, two nulls match and null
         * against text does not.
         */
        override fun isSameItem(other: DiffItem): Boolean {
            return other is TeaserItem &&
                other.publishDate == publishDate &&
                other.headline.contentEquals(headline) &&
                other.subHeadline.contentEquals(subHeadline) &&
                other.image == image &&
                other.linkRequest == linkRequest
        }

        override fun hasSameContents(other: DiffItem): Boolean =
            other is TeaserItem
    }
}
