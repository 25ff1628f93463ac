/*
 * Turns a list of menu entries into RecyclerView rows of three kinds: plain dividers, section
 * titles and clickable menu items. A menu item row is marked selected when its link URL equals
 * address, or, when address is empty, when it is the first row. Clicking a menu item row reports
 * either a dismissal or a click to the listener. Rows whose link launches one of four apps show
 * that app's icon and a button instead. The installed flags from setAppInstalled decide whether
 * that button launches the app or its Google Play page, and setting address or items rebinds every
 * row.
 */
package menu

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import ids.ViewIds
import androidx.recyclerview.widget.RecyclerView
import app.overlay.setCompoundDrawableIds
import app.overlay.BitmapUtils.setImage as setImageResId
import se.brinevo.api.config.model.Identifier
import se.brinevo.api.config.model.ListItem
import se.brinevo.api.config.model.MenuDivider
import se.brinevo.api.config.model.MenuDividerTitle
import se.brinevo.api.config.model.MenuIcon
import se.brinevo.api.config.model.MenuItem
import se.brinevo.api.gyarados.model.common.link.AppActionLink
import se.brinevo.launcher.sport.R

internal class MenuAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<ListItem> = listOf()
    private var listener: MenuActionListener? = null

    /**
     * Installed flags are read only while binding app-launch rows; setAppInstalled does not notify
     * the adapter, so changes show only on rows bound afterwards.
     */
    private var hasBrinevo: Boolean = false
    private var hasGt: Boolean = false
    private var hasKvp: Boolean = false
    private var hasSport: Boolean = false

    /**
     * URL of the current menu entry, compared with each item's link URL; assigning it rebinds all
     * rows so selection and icons follow.
     */
    var address: String = ""
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    fun setListener(listener: MenuActionListener?) {
        this.listener = listener
    }

    fun setAppInstalled(
        hasBrinevo: Boolean,
        hasGt: Boolean,
        hasKvp: Boolean,
        hasSport: Boolean
    ) {
        this.hasBrinevo = hasBrinevo
        this.hasGt = hasGt
        this.hasKvp = hasKvp
        this.hasSport = hasSport
    }


    override fun getItemCount(): Int = items.size

    /**
     * Type numbers must match the cases in onCreateViewHolder: 2 for dividers, 3 for titles, and 1
     * for everything else, including menu items.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is MenuDivider -> 2
            is MenuDividerTitle -> 3
            else -> 1
        }
    }

    fun setItems(items: List<ListItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    /**
     * Any type other than 2 or 3 gets the menu item layout, so an unknown list item kind is
     * inflated as a menu row but left unbound by onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            2 -> DividerViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_menu_divider, parent, false)
            )
            3 -> TitleViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_menu_title, parent, false)
            )
            else -> MenuItemViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_menu, parent, false)
            )
        }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val item = items[position]
        if (item is MenuItem && holder is MenuItemViewHolder) {
            // `&&` binds tighter than `||`. Example: with address empty only position 0 is
            // selected; with address "a", the row whose link URL is "a" is selected wherever it
            // sits.
            val isSelected = isCurrentLink(item) || TextUtils.isEmpty(address) && position == 0
            bindIcon(holder, item.menuIcon, isSelected)
            holder.title.text = item.title
            // Clicking the row that is already open reports a dismissal rather than a new click;
            // the listener is read at click time, so a null listener drops the click.
            holder.rootView.setOnClickListener {
                if (isCurrentLink(item)) {
                    listener?.onMenuItemDismissed(item)
                } else {
                    listener?.onMenuItemClick(item)
                }
            }
            // Must run after bindIcon and after the row click listener is set, because for
            // app-launch links it replaces the icon and removes the row's click listener.
            bindAppLink(holder, item.link as? AppActionLink)
            holder.rootView.isSelected = isSelected
        } else if (item is MenuDividerTitle && holder is TitleViewHolder) {
            // Title rows look up their text view on every bind rather than caching it in the
            // holder.
            holder.rootView.findViewById<TextView>(ViewIds.item_menu_name).text = item.title
        }
    }

    /**
     * Exact string equality, so a link is current only when its URL matches address character for
     * character.
     */
    private fun isCurrentLink(item: MenuItem): Boolean = item.link.linkUrl == address

    private fun bindIcon(
        holder: MenuItemViewHolder,
        icon: MenuIcon?,
        isSelected: Boolean
    ) {
        // An icon whose normal resource equals the unknown icon's is treated like no icon; the
        // view is hidden and its drawable cleared so a recycled holder keeps no stale image.
        if (icon != null && icon.normalResId != MenuIcon.MENU_UNKNOWN.normalResId) {
            holder.icon.visibility = View.VISIBLE
            setImageResId(
                holder.icon,
                if (isSelected) icon.selectedResId else icon.normalResId
            )
        } else {
            holder.icon.visibility = View.GONE
            holder.icon.setImageDrawable(null)
        }
    }

    private fun bindAppLink(
        holder: MenuItemViewHolder,
        link: AppActionLink?
    ) {
        // Hidden first on every bind because holders are reused, and a holder that last showed an
        // app-launch row must not keep its button.
        holder.googlePlayButton.visibility = View.GONE
        if (link == null) return

        // Pairs the app's icon with its installed flag; any other identifier returns here and
        // leaves the row as a normal menu item.
        val addition = when (link.identifier) {
            Identifier.LAUNCH_BRINEVO -> R.drawable.ic_exp_app_icon to hasBrinevo
            Identifier.LAUNCH_GT -> R.drawable.ic_gt_app_icon to hasGt
            Identifier.LAUNCH_KVP -> R.drawable.ic_kvp_app_icon to hasKvp
            Identifier.LAUNCH_SPORT -> R.drawable.ic_sport_app_icon to hasSport
            else -> {
                return
            }
        }

        bindGooglePlayButton(addition.first, addition.second, holder, link)
    }

    private fun bindGooglePlayButton(
        iconResId: Int,
        hasApp: Boolean,
        holder: MenuItemViewHolder,
        link: AppActionLink
    ) {
        // App-launch rows react only through the button; the row itself stops handling clicks.
        holder.rootView.setOnClickListener(null)
        holder.icon.visibility = View.VISIBLE
        setImageResId(holder.icon, iconResId)
        holder.googlePlayButton.visibility = View.VISIBLE
        // Clears a Google Play logo left by an earlier bind of this holder before the installed
        // check decides whether to add it again.
        holder.googlePlayButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

        var newLink = link
        // An app that isn't installed is linked to its Google Play page instead
        if (!hasApp) {
            holder.googlePlayButton.setCompoundDrawableIds(
                R.drawable.ic_google_play_logo_svg_vector
            )
            // Each launch identifier is swapped for its Google Play counterpart, e.g. LAUNCH_GT
            // becomes LAUNCH_GP_GT when hasGt is false.
            when (link.identifier) {
                Identifier.LAUNCH_BRINEVO -> newLink =
                    AppActionLink(Identifier.LAUNCH_GP_BRINEVO)
                Identifier.LAUNCH_GT -> newLink =
                    AppActionLink(Identifier.LAUNCH_GP_GT)
                Identifier.LAUNCH_KVP -> newLink =
                    AppActionLink(Identifier.LAUNCH_GP_KVP)
                Identifier.LAUNCH_SPORT -> newLink =
                    AppActionLink(Identifier.LAUNCH_GP_SPORT)
                else -> {
                }
            }
        }
        // The link is fixed at bind time, so a later change of installed flags reaches the button
        // only after the row is rebound.
        holder.googlePlayButton.setOnClickListener { listener?.onLinkClick(newLink) }
    }

    /**
     * Callbacks for the three user actions: opening an entry, tapping the entry already open, and
     * tapping an app link button.
     */
    internal interface MenuActionListener {
        fun onMenuItemClick(item: MenuItem)
        fun onMenuItemDismissed(item: MenuItem)
        fun onLinkClick(link: AppActionLink)
    }

    /**
     * Child views are looked up once per holder and reused across binds.
     */
    internal inner class MenuItemViewHolder(val rootView: View) :
        RecyclerView.ViewHolder(rootView) {
        val icon: ImageView = rootView.findViewById(ViewIds.menu_image)
        val title: TextView = rootView.findViewById(ViewIds.menu_title)

        val googlePlayButton: Button =
            rootView.findViewById(ViewIds.menu_google_play_button)
    }

    internal inner class TitleViewHolder(val rootView: View) :
        RecyclerView.ViewHolder(rootView)

    internal inner class DividerViewHolder(private val rootView: View) :
        RecyclerView.ViewHolder(rootView)
}
