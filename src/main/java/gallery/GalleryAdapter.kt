/*
 * Shows gallery dividers and images in a RecyclerView. getItemViewType maps each GalleryItem kind
 * to a number, and that number picks the holder to create.
 */
package gallery

import android.view.ViewGroup
import carousel.DiffAdapter

internal class GalleryAdapter : DiffAdapter<GalleryItem, GalleryViewHolder>() {

    fun setItems(newItems: List<GalleryItem>) = updateItems(newItems)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryViewHolder {
        // Only 0 and 1 come from getItemViewType; any other type throws.
        return when (viewType) {
            0 -> GalleryViewHolder.DividerViewHolder(parent)
            1 -> GalleryViewHolder.ImageViewHolder(parent)
            else -> throw IllegalArgumentException("The view type $viewType is not supported")
        }
    }

    override fun onBindViewHolder(holder: GalleryViewHolder, position: Int) {
        // The ImageItem cast holds because type 1 goes only to ImageItem positions; dividers need
        // no binding.
        when (holder) {
            is GalleryViewHolder.ImageViewHolder -> holder.bind(items[position] as GalleryItem.ImageItem)
            is GalleryViewHolder.DividerViewHolder -> Unit
        }
    }

    override fun getItemViewType(position: Int) = when (items[position]) {
        GalleryItem.Placeholder2 -> 0
        is GalleryItem.ImageItem -> 1
    }
}
