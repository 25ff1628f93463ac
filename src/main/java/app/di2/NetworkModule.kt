/*
 * Builds the shared OkHttpClient and the API services that run on it, taking each base address
 * from the environment config or, for remote config, from one fixed address. provideHttpClient
 * makes the base client, and the service factories take it as an argument. withDeviceInterceptor
 * derives a second client that carries the interceptor from provideDeviceApiInterceptor. The class
 * holds no state, and it sends HTTP log lines to Logger through logHttp.
 */
package app.di2

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import app.article.ContentApi
import app.article.DefaultDeviceApi
import app.config.ConfigService
import app.config2.AppSettings
import app.config2.Versioned
import logging.Logger
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import se.brinevo.api.JsonParser
import se.brinevo.api.bip.BipApiService
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.deliverance.DeliveranceApi
import se.brinevo.api.gyarados.DeviceApiAccessTokenProvider
import se.brinevo.api.gyarados.DeviceApiInterceptor
import se.brinevo.api.gyarados.DeviceApiService
import se.brinevo.api.meowth.DefaultMeowth
import se.brinevo.api.meowth.Meowth
import se.brinevo.api.meowth.MeowthApiService
import se.brinevo.api.remoteconfiglist.RemoteConfigListApi
import se.brinevo.api.reynolds.ReynoldsApi
import java.util.concurrent.TimeUnit

class NetworkModule {
    /**
     * Forwards the line with a null tag only when Logger has at least one sink; otherwise the line
     * is dropped.
     */
    private fun logHttp(message: String) {
        if (Logger.sinkCount() > 0) {
            Logger.log(null, message)
        }
    }

    fun provideBipApi(env: ExpConfig, httpClient: OkHttpClient, jsonParser: JsonParser): BipApiService {
        return BipApiService.create(env.endpoints.bipUrl, httpClient, jsonParser)
    }

    fun provideRemoteConfigApi(httpClient: OkHttpClient): ConfigService {
        return ConfigService.createService("https://remoteconfig.newsapp.example/v5.7/latest/", httpClient)
    }

    fun provideDeliveranceApi(env: ExpConfig, httpClient: OkHttpClient, userAgent: String): DeliveranceApi {
        return DeliveranceApi.create(env.endpoints.deliveranceUrl, httpClient, userAgent)
    }

    fun provideReynoldsApi(env: ExpConfig, httpClient: OkHttpClient, userAgent: String): ReynoldsApi {
        return ReynoldsApi.create(env.endpoints.reynoldsUrl, httpClient, userAgent)
    }

    /**
     * newBuilder copies the given client's settings and shares its connection pool, so the
     * interceptor is added to a new client and the original client is left unchanged.
     */
    fun withDeviceInterceptor(deviceApiInterceptor: DeviceApiInterceptor, httpClient: OkHttpClient): OkHttpClient {
        return httpClient.newBuilder().addInterceptor(deviceApiInterceptor).build()
    }

    fun provideDeviceApiInterceptor(
        env: AppSettings,
        meowth: Meowth,
        deviceApiAccessTokenProvider: DeviceApiAccessTokenProvider,
        sharedPreferences: SharedPreferences
    ): DeviceApiInterceptor {
        // The settings are read once here and passed as plain values, so later changes to
        // AppSettings do not reach this interceptor.
        return DeviceApiInterceptor(
            meowth,
            env.versionName,
            env.appName,
            env.isDebug,
            deviceApiAccessTokenProvider,
            sharedPreferences,
            env.isTablet
        )
    }

    /**
     * Returns the same instance under the ContentApi type, so both types resolve to one object.
     */
    fun provideContentApi(defaultDeviceApi: DefaultDeviceApi): ContentApi {
        return defaultDeviceApi
    }

    fun provideDeviceApi(env: ExpConfig, httpClient: OkHttpClient, jsonParser: JsonParser): DeviceApiService {
        return DeviceApiService.create(env.endpoints.deviceApiUrl, httpClient, jsonParser)
    }

    fun provideMeowth(
        env: ExpConfig, context: Context, extbltCookie: Versioned,
        settings: AppSettings, httpClient: OkHttpClient, jsonParser: JsonParser
    ): Meowth {
        val url = env.endpoints.meowthUrl
        val path = Uri.parse(url)?.path ?: ""

        val baseUrl = url.replace(path, "")
        val meowthApiService = MeowthApiService.create(baseUrl, httpClient, jsonParser)

        // The service gets only the base address, while DefaultMeowth keeps the full URL and the
        // staging flag.
        return DefaultMeowth(meowthApiService, url, context, extbltCookie, settings.isStaging)
    }

    fun provideRemoteConfigList(httpClient: OkHttpClient): RemoteConfigListApi {
        return RemoteConfigListApi.create("https://remoteconfig.newsapp.example/v5.7/latest/", httpClient)
    }

    fun provideHttpClient(env: AppSettings): OkHttpClient {
        // A connection may take up to 30 seconds, and each read may take up to 10 seconds.
        val builder = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)

        // Only debug builds log, at BODY level, so full request and response bodies are passed
        // line by line to logHttp.
        if (env.isDebug) {
            builder.addInterceptor(HttpLoggingInterceptor { message -> logHttp(message) }
                .setLevel(HttpLoggingInterceptor.Level.BODY))
        }

        return builder.build()
    }

}
