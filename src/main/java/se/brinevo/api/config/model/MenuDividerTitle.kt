/*
 * A list item holding only a title, and it compares by identity.
 */
package se.brinevo.api.config.model

class MenuDividerTitle(val title: String) : ListItem
