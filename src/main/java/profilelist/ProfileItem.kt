package profilelist

import se.brinevo.api.gyarados.model.common.link.Link

/**
 * A row of the profile screen's list.
 */
sealed class ProfileItem {
    data class Title(val text: String) : ProfileItem()

    /**
     * A row that opens its link when clicked; a row without a link only shows its text.
     */
    data class LinkItem(val title: String, val subtitle: String?, val link: Link?) : ProfileItem()
}
