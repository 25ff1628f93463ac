/*
 * Defines two gallery row kinds: an image with caption texts, and a single divider placeholder.
 * Each implements the identity and content checks of DiffAdapter.DiffItem.
 */
package gallery

import carousel.DiffAdapter
import carousel.DiffAdapter.DiffItem
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.ImageInfo

internal sealed class GalleryItem : DiffAdapter.DiffItem() {

    data class ImageItem(
        val image: ImageInfo,
        val authorName: String?,
        val label: String?,
        val text: String?,
        val fallbackAspectRatio: AspectRatio
    ) : GalleryItem() {

        /**
         * Identity covers the image and all three texts but not fallbackAspectRatio, so items that
         * differ only in that ratio count as the same.
         */
        override fun isSameItem(other: DiffItem): Boolean {
            return other is ImageItem &&
                    other.image == image &&
                    other.authorName == authorName &&
                    other.label == label &&
                    other.text == text
        }

        /**
         * Any two ImageItems match in contents, so a change shows up only through isSameItem.
         */
        override fun hasSameContents(other: DiffItem) = other is ImageItem
    }

    object Placeholder2 : GalleryItem() {
        override fun isSameItem(other: DiffItem) = other is Placeholder2

        override fun hasSameContents(other: DiffItem) = other is Placeholder2
    }
}
