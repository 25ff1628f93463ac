/*
 * Holds the views for the three legal-info row kinds. Each holder inflates its own layout into the
 * given parent without attaching it, which RecyclerView requires. Only the link holder keeps
 * state: bind stores the link's navigation request for outside code to read, then shows the title.
 */
package legalinfo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.extensions.ActionResolver
import se.brinevo.launcher.sport.R
import se.brinevo.lib.navigation.NavigationRequest
import ids.ViewIds

internal sealed class LegalInfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    class LinkViewHolder(parent: ViewGroup) : LegalInfoViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_legal_info_link, parent, false),
    ) {
        /**
         * Null until bind runs; rebinding a recycled holder replaces it with the new row's
         * request.
         */
        var navigationLink: NavigationRequest.LinkRequest? = null
            private set

        fun bind(item: LegalInfoItem.LinkItem) {
            navigationLink = ActionResolver.toLinkRequest(item.link)
            itemView.findViewById<TextView>(ViewIds.link).text = item.title
        }
    }

    class DividerViewHolder(parent: ViewGroup) : LegalInfoViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_shared_divider, parent, false),
    )

    class FooterViewHolder(parent: ViewGroup) : LegalInfoViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_legal_info_footer, parent, false),
    )
}
