package app.paywall

/**
 * A view model whose resource sits behind the paywall: told when access is granted, and by
 * default does nothing when the paywall sheet is dismissed.
 */
interface PaywalledResourceViewModel : SheetListener {
    fun onAccessGranted()

    override fun onDismiss() = Unit
}
