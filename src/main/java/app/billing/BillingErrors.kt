package app.billing

/**
 * The purchase is already registered for another account (the device API answers 409).
 */
object AlreadyOwnedError : Exception()

/**
 * The store's billing service is disconnected or unavailable.
 */
object ServiceUnavailableError : Exception()

/**
 * The user closed the store's purchase sheet.
 */
object UserCancelledError : Exception()

/**
 * Any other answer of the store.
 */
object UnknownBillingError : Exception()
