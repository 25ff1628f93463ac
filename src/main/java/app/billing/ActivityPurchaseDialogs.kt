/*
 * Builds and immediately shows AlertDialogs on the given activity for each stage of a purchase or
 * restore. The error and no-items dialogs share one shape: a title and message, a negative button
 * that runs the caller's contact action, and a positive button that closes the dialog through a
 * private dismiss helper. The bff error dialog adds a neutral button for the caller's restore
 * action. Only the progress dialog hands back its DialogInterface, because it has no buttons and
 * the caller must close it when the work ends. The other dialogs are closed from their own
 * buttons.
 */
package app.billing

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import se.brinevo.launcher.sport.R
import se.brinevo.lib.MainActivity

/**
 * Contains dialogs used to display purchase progress, results and errors to the user.
 */
internal class ActivityPurchaseDialogs(private val activity: MainActivity) : BillingDialogCreator {
    /**
     * Shows only the progress layout, with no buttons, so keep the returned handle: it is how the
     * caller dismisses the dialog.
     */
    override fun showProgressDialog(): DialogInterface {
        return AlertDialog.Builder(activity).setView(R.layout.view_dialog_progress).show()
    }

    /**
     * Conflict variant of the two-button error dialog: contact runs contactAction, and dismiss
     * just closes the dialog.
     */
    override fun showConflictDialog(contactAction: DialogInterface.OnClickListener) {
        AlertDialog.Builder(activity).setTitle(R.string.purchase_error_dialog_conflict_title)
                .setMessage(R.string.purchase_error_dialog_conflict_message)
                .setNegativeButton(R.string.purchase_error_dialog_action_contact, contactAction)
                .setPositiveButton(R.string.purchase_error_dialog_action_dismiss,
                        { o, i -> dismissConflictDialog(o, i) }).show()
    }

    /**
     * Generic error variant with the standard title and message, and the same two buttons as the
     * conflict dialog.
     */
    override fun showStandardErrorDialog(contactAction: DialogInterface.OnClickListener) {
        AlertDialog.Builder(activity).setTitle(R.string.purchase_error_dialog_standard_title)
                .setMessage(R.string.purchase_error_dialog_standard_message)
                .setNegativeButton(R.string.purchase_error_dialog_action_contact, contactAction)
                .setPositiveButton(R.string.purchase_error_dialog_action_dismiss,
                        { o, i -> dismissStandardErrorDialog(o, i) }).show()
    }

    /**
     * The only dialog here with three buttons; the neutral button runs restoreAction alongside
     * contact and dismiss.
     */
    override fun showBffErrorDialog(contactAction: DialogInterface.OnClickListener, restoreAction: DialogInterface.OnClickListener) {
        AlertDialog.Builder(activity).setTitle(R.string.purchase_error_dialog_bff_title)
                .setMessage(R.string.purchase_error_dialog_bff_message)
                .setNegativeButton(R.string.purchase_error_dialog_action_contact, contactAction)
                .setPositiveButton(R.string.purchase_error_dialog_action_dismiss,
                        { o, i -> dismissBffDialog(o, i) })
                .setNeutralButton(R.string.purchase_error_dialog_bff_action_restore, restoreAction).show()
    }

    override fun showRestoreErrorDialog(contactAction: DialogInterface.OnClickListener) {
        AlertDialog.Builder(activity).setTitle(R.string.purchase_restore_error_title)
                .setMessage(R.string.purchase_restore_error_body)
                .setNegativeButton(R.string.purchase_error_dialog_action_contact, contactAction)
                .setPositiveButton(R.string.purchase_error_dialog_action_dismiss,
                        { o, i -> dismissRestoreErrorDialog(o, i) }).show()
    }

    /**
     * Title-only confirmation with a single dismiss button and no contact option.
     */
    override fun showRestoreSuccessDialog() {
        AlertDialog.Builder(activity).setTitle(R.string.purchase_restore_success)
                .setPositiveButton(R.string.purchase_error_dialog_action_dismiss,
                        { o, i -> dismissRestoreSuccessDialog(o, i) }).show()
    }

    override fun showRestoreNoItemsDialog(contactAction: DialogInterface.OnClickListener) {
        AlertDialog.Builder(activity).setTitle(R.string.purchase_restore_no_items_title)
                .setMessage(R.string.purchase_restore_no_items_body)
                .setNegativeButton(R.string.purchase_error_dialog_action_contact, contactAction)
                .setPositiveButton(R.string.purchase_error_dialog_action_dismiss,
                        { o, i -> dismissNoItemsDialog(o, i) }).show()
    }

    /**
     * The Int argument is the clicked button's id and is ignored; each dismiss helper only closes
     * its dialog.
     */
    private fun dismissRestoreSuccessDialog(dialogInterface: DialogInterface, int: Int) {
        dialogInterface.dismiss()
    }

    private fun dismissRestoreErrorDialog(dialogInterface: DialogInterface, int: Int) {
        dialogInterface.dismiss()
    }

    private fun dismissNoItemsDialog(dialogInterface: DialogInterface, int: Int) {
        dialogInterface.dismiss()
    }

    private fun dismissStandardErrorDialog(dialogInterface: DialogInterface, int: Int) {
        dialogInterface.dismiss()
    }


    private fun dismissConflictDialog(dialogInterface: DialogInterface, int: Int) {
        dialogInterface.dismiss()
    }

    private fun dismissBffDialog(dialogInterface: DialogInterface, int: Int) {
        dialogInterface.dismiss()
    }
}
