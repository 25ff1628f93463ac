/*
 * Wraps an inflated small divider layout in a RecyclerView row. The row holds no data, so create
 * is the only method an adapter calls.
 */
package ui.holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.R

class DividerSmallViewHolder(
    rootView: View
) : RecyclerView.ViewHolder(rootView) {

    companion object {
        fun create(parent: ViewGroup): DividerSmallViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_tv_divider_small, parent, false)
            return DividerSmallViewHolder(view)
        }
    }
}
