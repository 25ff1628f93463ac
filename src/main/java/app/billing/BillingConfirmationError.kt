package app.billing

/**
 * Wraps the error of a failed billing confirmation.
 */
data class BillingConfirmationError(val error: Throwable) : Exception()
