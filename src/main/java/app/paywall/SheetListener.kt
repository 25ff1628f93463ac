/*
 * Callback contract: onDismiss is required, onCancelled does nothing unless overridden.
 */
package app.paywall

interface SheetListener {
    fun onCancelled() = Unit
    fun onDismiss()
}
