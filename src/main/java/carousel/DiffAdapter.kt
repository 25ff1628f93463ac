/*
 * A base RecyclerView adapter that replaces its list through DiffUtil, so only changed rows are
 * notified. Subclasses create and bind the views, and items supply their own identity and content
 * checks through DiffItem. One DiffCallback is reused: each update loads the old and new lists
 * into it, computes the diff on the calling thread, and dispatches the changes before storing the
 * new list.
 */
package carousel

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

abstract class DiffAdapter<T : DiffAdapter.DiffItem, VH : RecyclerView.ViewHolder>
    : RecyclerView.Adapter<VH>() {

    abstract class DiffItem {
        abstract fun isSameItem(other: DiffItem): Boolean
        abstract fun hasSameContents(other: DiffItem): Boolean
    }

    protected var items: List<T> = emptyList()
        private set

    /**
     * Built lazily without locking, so updates are expected from a single thread; setLists
     * overwrites its lists on every update.
     */
    private val callback: DiffCallback<T> by lazy(LazyThreadSafetyMode.NONE) {
        DiffCallback<T>()
    }

    /**
     * Use this function to replace data and notify update to the adapter.
     *
     * @param newItems The new data to be displayed.
     */
    fun updateItems(newItems: List<T>, detectMoves: Boolean = false) {
        // The current items must be loaded as the old list before calculateDiff runs, because the
        // callback answers sizes and comparisons from these two fields.
        callback.setLists(items, newItems)
        val diffResult = DiffUtil.calculateDiff(callback, detectMoves)
        diffResult.dispatchUpdatesTo(this)
        // Keeps the caller's list reference, not a copy.
        items = newItems
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class DiffCallback<T : DiffItem> : DiffUtil.Callback() {

        /**
         * Reading either list before setLists has been called throws
         * UninitializedPropertyAccessException.
         */
        lateinit var oldList: List<T>
        lateinit var newList: List<T>

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].isSameItem(newList[newItemPosition])
        }

        /**
         * DiffUtil asks this only for pairs that areItemsTheSame matched, so hasSameContents
         * decides between a change notification and no update.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].hasSameContents(newList[newItemPosition])
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun getOldListSize(): Int {
            return oldList.size
        }

        fun setLists(oldList: List<T>, newList: List<T>) {
            this.oldList = oldList
            this.newList = newList
        }
    }
}
