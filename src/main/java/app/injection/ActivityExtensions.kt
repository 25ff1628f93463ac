/*
 * Reads the AppComponent from the host activity, which must be a MainActivity.
 */
package app.injection

import android.app.Activity
import app.module.AppComponent
import se.brinevo.lib.MainActivity

fun Activity.appComponent(): AppComponent {
    return (this as MainActivity).component
}
