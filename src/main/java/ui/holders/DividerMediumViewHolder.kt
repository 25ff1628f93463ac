/*
 * Inflates a fixed divider layout as a RecyclerView row with no data and no binding, so an adapter
 * only ever calls create.
 */
package ui.holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.R

internal class DividerMediumViewHolder(
    rootView: View
) : RecyclerView.ViewHolder(rootView) {
    companion object {
        fun create(parent: ViewGroup): DividerMediumViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_tv_divider_medium, parent, false)
            return DividerMediumViewHolder(view)
        }
    }
}
