package menu

import se.brinevo.api.config.model.ListItem

/** The menu sheet as its presenter sees it. */
interface MenuView {

    fun showItems(items: List<ListItem>)

    fun closeMenu()

    /** Opens the feedback prompt at the top of the menu. */
    fun initFeedback()
}
