package app.billing

import android.content.DialogInterface

/**
 * Shows the dialogs of a purchase and of a restore: progress, errors and results.
 */
interface BillingDialogCreator {
    /**
     * The caller dismisses the returned dialog when the step is done.
     */
    fun showProgressDialog(): DialogInterface
    fun showConflictDialog(contactAction: DialogInterface.OnClickListener)
    fun showStandardErrorDialog(contactAction: DialogInterface.OnClickListener)
    fun showBffErrorDialog(contactAction: DialogInterface.OnClickListener, restoreAction: DialogInterface.OnClickListener)
    fun showRestoreErrorDialog(contactAction: DialogInterface.OnClickListener)
    fun showRestoreSuccessDialog()
    fun showRestoreNoItemsDialog(contactAction: DialogInterface.OnClickListener)
}
