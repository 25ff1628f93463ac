/*
 * Lets a presenter treat both a session change and a session clear as a cancellation, since both
 * Presenter callbacks route through RefreshableHelper to onCancelled.
 */
package app.entitlement

interface Refreshable : Presenter {

    object RefreshableHelper {
        @JvmStatic
        fun refreshFromDefault(refreshable: Refreshable) {
            refreshable.onCancelled()
        }

        @JvmStatic
        fun refreshFromDefaultAlt(refreshable: Refreshable) {
            refreshable.onCancelled()
        }
    }

    fun onCancelled()

    override fun onSessionChanged() = RefreshableHelper.refreshFromDefault(this)

    override fun onSessionCleared() = RefreshableHelper.refreshFromDefaultAlt(this)

}
