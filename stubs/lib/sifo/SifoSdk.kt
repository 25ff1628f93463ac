// Stand-in for the Sifo audience measurement SDK, which no registry serves: the app only switches it on for an
// activity once the user consents to the Sifo vendor. Nothing is measured or sent.
package sifo

import android.app.Activity

class SifoSdk {
    var isInitialized = false
        private set

    fun initialize(activity: Activity) {
        isInitialized = true
    }
}
