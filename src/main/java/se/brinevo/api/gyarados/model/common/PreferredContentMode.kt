/*
 * Pairs each content mode with the string held in parameterName.
 */
package se.brinevo.api.gyarados.model.common

enum class PreferredContentMode(val parameterName: String) {
    FILL("fill"), NONE("")
}
