/*
 * Maps each Variance constant one-to-one onto its matching TypeVariance value.
 */
package typesystem

import types.Variance

fun Variance.toVariance(): TypeVariance {
    return when (this) {
        Variance.INVARIANT -> TypeVariance.INV
        Variance.IN_VARIANCE -> TypeVariance.IN
        Variance.OUT_VARIANCE -> TypeVariance.OUT
    }
}
