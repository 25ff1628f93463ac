/*
 * Gets the dependency component by casting the Application to ExpApplication; any other
 * Application type throws ClassCastException.
 */
package app.injection

import android.app.Application
import app.di2.AppComponent
import se.brinevo.lib.ExpApplication

fun Application.getAppComponent(): AppComponent {
    val componentProvider = this as ExpApplication
    return componentProvider.component
}
