/*
 * Keeps the n0_2 given at construction and returns it unchanged.
 */
package consent.di

import io.didomi.sdk.n0_2

open class ParametersHolder(private val parameters: n0_2) {
    open fun getParameters(): n0_2 {
        return parameters
    }
}
