/*
 * Groups four purpose sets: the enabled and disabled ones, each for consent and for legitimate
 * interest.
 */
package app.purposes

import io.didomi.sdk.Purpose

internal data class InitialPurposesHolder(
    val enabledPurposes: Set<Purpose>,
    val disabledPurposes: Set<Purpose>,
    val enabledLegitimatePurposes: Set<Purpose>,
    val disabledLegitimatePurposes: Set<Purpose>
)
