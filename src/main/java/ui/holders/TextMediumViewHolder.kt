/*
 * Binds a message string into the medium text layout's single TextView, and create inflates that
 * layout and wraps it.
 */
package ui.holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.R

internal class TextMediumViewHolder(
    private val rootView: View
) : RecyclerView.ViewHolder(rootView) {
    /**
     * The view lookup happens once at construction, so each bindText call is only a text
     * assignment.
     */
    private val messageView: TextView = rootView.findViewById(R.id.purposes_message)

    fun bindText(text: String) {
        messageView.text = text
    }

    companion object {
        fun create(parent: ViewGroup): TextMediumViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_tv_text_medium, parent, false)
            return TextMediumViewHolder(view)
        }
    }
}
