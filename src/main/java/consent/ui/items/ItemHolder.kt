/*
 * Abstract ViewHolder base with no members; DescriptionHolder extends it.
 */
package consent.ui.items

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
