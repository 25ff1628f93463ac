/*
 * A stateless list item singleton, so every divider is one instance.
 */
package se.brinevo.api.config.model

object MenuDivider : ListItem
