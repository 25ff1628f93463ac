/*
 * Checks and requests runtime permissions through RxPermissions and, after a denial, may show a
 * dialog that leads the user to the app's settings screen. requestPermissions picks the settings
 * dialog and hands off to requestPermissionsWithRationale, which answers true at once when
 * everything is already granted and otherwise asks the system. Each result of that request passes
 * through onPermissionResult, which asks the RationaleDialog whether to show itself.
 */
package app.permissions

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import app.navigation.IntentFactory
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import se.brinevo.launcher.sport.R
import timber.log.Timber

class PermissionRequester(
    private val activity: FragmentActivity,
    private val rxPerms: RxPermissions = RxPermissions(activity)
) : PermissionChecker {

    /**
     * Every permission must be granted for true; an empty array returns true because the loop
     * never runs.
     */
    override fun hasPermissions(perms: Array<out String>): Boolean {
        for (p in perms) {
            if (!rxPerms.isGranted(p)) return false
        }
        return true
    }

    override fun requestPermissions(perms: Array<out String>): Observable<Boolean> {
        // Fragment transactions are not allowed once the activity's state is saved, so in that
        // case nothing is requested and false is emitted.
        return if (!activity.supportFragmentManager.isStateSaved()) {
            val dialog: RationaleDialog = SettingsRationaleDialog(activity)
            requestPermissionsWithRationale(dialog, perms)
        } else {
            Observable.just(false)
        }
    }

    fun requestPermissionsWithRationale(
        dialog: RationaleDialog,
        perms: Array<out String>
    ): Observable<Boolean> {
        return if (hasPermissions(perms)) {
            // The treeCount check skips building the message string when no Timber tree is
            // planted.
            if (Timber.treeCount > 0) Timber.d(null as Throwable?, "permissions already granted: ${perms.contentToString()}")
            Observable.just(true)
        } else {
            if (Timber.treeCount > 0) Timber.d(null as Throwable?, "requesting permissions: ${perms.contentToString()}")
            // RxPermissions emits a single Boolean that is true only if every requested permission
            // was granted.
            rxPerms
                .request(*perms)
                .doOnNext { granted -> onPermissionResult(dialog, perms, granted) }
        }
    }

    private fun onPermissionResult(
        rationaleDialog: RationaleDialog,
        permissions: Array<out String>,
        granted: Boolean,
    ) {
        // After a denial, if no permission would get a system rationale, the system will not
        // explain it again, so this dialog is shown instead.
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
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) return false
            }
            return true
        }

        override fun showRationale() {
            AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.garleren_location_hint_message))
                .setNegativeButton("Nej tack", null)
                .setPositiveButton("OK") { dialogInterface, whichButton -> openAppSettings(dialogInterface, whichButton) }
                .show()
        }

        private fun openAppSettings(dialogInterface: DialogInterface, whichButton: Int) {
            val packageName = activity.packageName
            // Opens this app's details screen in the system settings via the intent built by
            // IntentFactory.
            activity.startActivity(IntentFactory.createAppDetailsIntent(packageName))
        }
    }
}
