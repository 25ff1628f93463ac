// Stand-in for the Facebook SDK's app-event logging, which the app switches on and off by the user's consent to the
// Facebook vendor. Nothing is logged or sent.
package tracking

class FacebookSdk {
    var isEnabled = false
        private set

    fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
    }
}
