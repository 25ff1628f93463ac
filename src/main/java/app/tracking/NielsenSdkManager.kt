/*
 * Wraps one AppSdk instance: initialize builds it from a JSON config, and the other methods
 * forward metadata, channel info, playhead and stop or end calls to it. Until initialize has built
 * the SDK, sdk is null and every forwarding method does nothing.
 */
package app.tracking

import android.content.Context
import com.nielsen.app.sdk.AppSdk
import logging.Logger
import org.json.JSONException
import org.json.JSONObject

class NielsenSdkManager {
    private var sdk: AppSdk? = null
    private var initialized = false

    fun initialize(appContext: Context, appId: String, isProduction: Boolean, appName: String) {
        if (!this.initialized) {
            // The member flag is set only after the SDK is built, so a JSONException leaves it
            // false and a later initialize call tries again.
            var initialized = false
            try {
                val appSdkConfig = JSONObject()
                    .put("appid", appId)
                    .put("appversion", "1.0")
                    .put("appname", appName)
                // Non-production builds add a debug key to the config.
                if (!isProduction) {
                    appSdkConfig.put("nol_devDebug", "DEBUG")
                }
                sdk = AppSdk(appContext, appSdkConfig, null).also {
                    Logger.debug { "HEJ nappSdkConfigielsenSDK: $it" }
                }
                initialized = true
            } catch (exception: JSONException) {
                Logger.debug { "Couldn\u2019t prepare JSONObject for appSdkConfig" }
            }
            this.initialized = initialized
        }
    }

    fun sendMetadata(metadata: JSONObject) {
        sdk?.loadMetadata(metadata)
    }

    fun setChannelInfo(title: String) {
        sdk?.play(JSONObject().put("channelInfo", title))
    }

    fun setPlayheadPosition(position: Long) {
        sdk?.setPlayheadPosition(position)
    }

    fun stop() {
        sdk?.stop()
    }

    fun end() {
        sdk?.end()
    }
}
