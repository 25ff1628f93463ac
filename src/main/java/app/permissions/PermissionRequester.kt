package app.permissions

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import app.navigation.IntentFactory
import q6.b_2
import se.brinevo.launcher.sport.R
import t8.h_2
import yg.a_2

/**
 * Checks permissions and requests the missing ones, offering a settings shortcut when a denial
 * leaves no system prompt.
 */
class PermissionRequester(
    private val activity: FragmentActivity,
    private val rxPerms: b_2 = b_2(activity)
) : PermissionChecker {

    override fun hasPermissions(perms: Array<out String>): Boolean {
        for (p in perms) {
            // Stops at the first permission that fails the check; an empty array counts as all
            // granted.
            if (!rxPerms.h(p)) return false
        }
        return true
    }

    override fun requestPermissions(perms: Array<out String>): h_2<Boolean> {
        // When G0() is true no request is made and false is emitted.
        return if (!activity.supportFragmentManager.G0()) {
            val dialog: RationaleDialog = SettingsRationaleDialog(activity)
            requestPermissionsWithRationale(dialog, perms)
        } else {
            h_2.A(false)
        }
    }

    fun requestPermissionsWithRationale(
        dialog: RationaleDialog,
        perms: Array<out String>
    ): h_2<Boolean> {
        // Already granted means no prompt and an immediate true.
        return if (hasPermissions(perms)) {
            // The message string is only built when a_2.o() is above zero.
            if (a_2.o() > 0) a_2.a(null, "permissions already granted: ${perms.contentToString()}")
            h_2.A(true)
        } else {
            if (a_2.o() > 0) a_2.a(null, "requesting permissions: ${perms.contentToString()}")
            rxPerms
                .n(*perms)
                .m { granted -> onPermissionResult(dialog, perms, granted) }
        }
    }

    private fun onPermissionResult(
        rationaleDialog: RationaleDialog,
        permissions: Array<out String>,
        granted: Boolean,
    ) {
        // The rationale is shown only after a denial, and only if the dialog agrees.
        if (!granted && rationaleDialog.shouldShowRationale(permissions)) {
            rationaleDialog.showRationale()
        }
    }

    interface RationaleDialog {
        fun shouldShowRationale(permissions: Array<out String>): Boolean

        fun showRationale()
    }

    private class SettingsRationaleDialog(private val activity: FragmentActivity) : RationaleDialog {
        override fun shouldShowRationale(permissions: Array<out String>): Boolean {
            // True only if the system would show no rationale of its own for any of the permissions
            for (p in permissions) {
                if (ActivityCompat.u(activity, p)) return false
            }
            return true
        }

        override fun showRationale() {
            AlertDialog.Builder(activity)
                .g(activity.getString(R.string.garleren_location_hint_message))
                .i("Nej tack", null)
                .m("OK") { dialogInterface, whichButton -> openAppSettings(dialogInterface, whichButton) }
                .r()
        }

        /**
         * Sends the user to this app's own settings page, where the permission can be granted by
         * hand.
         */
        private fun openAppSettings(dialogInterface: DialogInterface, whichButton: Int) {
            val packageName = activity.packageName
            activity.startActivity(IntentFactory.instance.createAppDetailsIntent(packageName))
        }
    }
}
