/*
 * Inflates a fixed layout into a RecyclerView row that carries no data and needs no binding, so
 * create is the only entry point an adapter needs.
 */
package ui.holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.R

internal class BigSpaceFillerViewHolder(
    rootView: View
) : RecyclerView.ViewHolder(rootView) {
    companion object {
        fun create(parent: ViewGroup): BigSpaceFillerViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_tv_big_space_filler, parent, false)
            return BigSpaceFillerViewHolder(view)
        }
    }
}
