/*
 * Inflates a fixed header layout as a RecyclerView row with no data, so adapters use only create
 * and never bind it.
 */
package ui.holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.R

class ReadMoreHeaderViewHolder(
    rootView: View
) : RecyclerView.ViewHolder(rootView) {

    companion object {
        fun create(parent: ViewGroup): ReadMoreHeaderViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_tv_read_more_header, parent, false)
            return ReadMoreHeaderViewHolder(view)
        }
    }
}
