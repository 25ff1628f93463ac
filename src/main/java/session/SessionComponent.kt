package session

import android.content.Intent
import se.brinevo.lib.MainActivity

/**
 * The MainActivity-scoped component and the factory that the application component hands out for it.
 */
interface SessionComponent : app.module.AppComponent {

    interface SessionFactory {
        /**
         * One component for each MainActivity instance; the intent is the one the activity was started with.
         */
        fun create(activity: MainActivity, intent: Intent): SessionComponent
    }
}
