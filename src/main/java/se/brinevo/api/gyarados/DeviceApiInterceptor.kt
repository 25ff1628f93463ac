/*
 * Adds fixed identification headers, the current access token and the enabled feature identifiers
 * to every request passing through this OkHttp interceptor. Debug feature flags are read from
 * SharedPreferences once, at construction. The token and Meowth's active features are read anew on
 * each request.
 */
package se.brinevo.api.gyarados

import android.content.SharedPreferences
import app.config2.FeatureFlag
import okhttp3.Interceptor
import okhttp3.Response
import se.brinevo.api.meowth.Meowth

class DeviceApiInterceptor(
    private val meowth: Meowth,
    private val versionCode: String,
    private val appName: String,
    private val isDebug: Boolean,
    private val deviceApiAccessTokenProvider: DeviceApiAccessTokenProvider,
    sharedPreferences: SharedPreferences,
    isTablet: Boolean
) : Interceptor {
    private val platformType = if (isTablet) "tablet" else "mobile"
    /**
     * Keeps only the FeatureFlag keys stored as true, so flags never written count as off. Later
     * preference changes are not seen by this instance.
     */
    private val debugFeatures = FeatureFlag.values()
            .map { it.key }
            .filter { featureName ->
                sharedPreferences.getBoolean(featureName, false)
            }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val newRequest = request.newBuilder()
                .header(HEADER_API_TOKEN, API_TOKEN)
                .header(HEADER_DEVICE_API_APP, DEVICE_API_APP)
                .header(HEADER_CLIENT_VERSION, versionCode)
                .header(HEADER_CLIENT_PLATFORM, appName)
                .header(HEADER_CLIENT_PLATFORM_TYPE, platformType)

        // With no token, no access-token header is added.
        deviceApiAccessTokenProvider.accessToken?.let { accessToken ->
            newRequest.header(HEADER_ACCESS_TOKEN, accessToken)
        }

        // Only debug builds add the locally stored flags to Meowth's active identifiers.
        val enabledFeatures = if (isDebug)
            meowth.activeFeatureIdentifiers + debugFeatures
        else
            meowth.activeFeatureIdentifiers

        // An empty list sends no features header at all; otherwise, for example, identifiers a and
        // b become the value "a,b".
        if (enabledFeatures.isNotEmpty()) {
            newRequest.header(HEADER_CLIENT_FEATURES, enabledFeatures.joinToString(","))
        }

        return chain.proceed(newRequest.build())
    }

    companion object {
        const val HEADER_API_TOKEN = "X-Exp-Device-Token"
        const val HEADER_DEVICE_API_APP = "X-Exp-Device-App"
        const val HEADER_CLIENT_VERSION = "X-Exp-Device-Client-Version"
        const val HEADER_CLIENT_PLATFORM = "X-Exp-Device-Client-Platform"
        const val HEADER_CLIENT_PLATFORM_TYPE = "X-Exp-Device-Client-Platform-Type"
        const val HEADER_CLIENT_FEATURES = "X-Exp-Device-Client-EnabledFeatures"
        const val HEADER_ACCESS_TOKEN = "X-Access-Token"
        const val API_TOKEN: String = "YOUR_DEVICE_API_TOKEN"
        const val DEVICE_API_APP: String = "device-api"
    }
}
