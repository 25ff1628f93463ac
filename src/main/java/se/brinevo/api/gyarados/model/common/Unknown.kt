/*
 * Holds a single source string as an immutable value with data-class equality.
 */
package se.brinevo.api.gyarados.model.common

data class Unknown(val source: String)
