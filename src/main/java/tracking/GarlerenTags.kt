/*
 * Starts the audience SDK singleton once and caches the tags map that the SDK pushes through a
 * callback. getTags prefers the cached map. It asks the SDK directly while no update has arrived
 * or after an update delivered null.
 */
package tracking

import android.content.Context
import garleren.AudienceCallback
import garleren.SdkSettings
import logging.Logger

class GarlerenTags(private val context: Context) {
    private var initialized = false
    private var tags: HashMap<String, ArrayList<String>>? = null

    private val garleren: SdkSettings = SdkSettings.getInstance()

    fun stop() {
        this.garleren.stop()
    }

    fun getTags(): HashMap<String, ArrayList<String>>? {
        return this.tags ?: this.garleren.getTags()
    }

    fun start() {
        // A successful start is not repeated, and stop does not clear this flag, so calling start
        // after stop will not initialize again.
        if (!initialized) {
            try {
                garleren.initialize(context, "GARLEREN_CLIENT_ID")
                garleren.setCallback(object : AudienceCallback {
                    override fun onTagsUpdated(map: HashMap<String, ArrayList<String>>?) {
                        // Logs only when the sink level is above zero.
                        if (Logger.logSink.level > 0) Logger.logSink
                            .log(null, "Garleren Tags Updated: $map")
                        tags = map
                    }

                    override fun onTagsUpdateError(code: Int, message: String) {
                        if (Logger.logSink.level > 0) Logger.logSink
                            .log(null, "Garleren Tags Update Error: code=$code - msg=$message")
                    }
                })
                initialized = true
            } catch (exception: Exception) {
                // left uninitialized so a later start() can try again
            }
        }
    }
}
