package se.brinevo.lib.content.stickypod

import app.util.ConnectivityMonitor
import concurrent.CoroutineLauncher
import jk.DeviceApi
import network.HttpConfig
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import progress.ProgressRepository
import retrofit2.Retrofit
import se.brinevo.api.MoshiJsonParser
import se.brinevo.api.config.model.ExpConfig

/**
 * What the podcast media service and mini-player inject through Koin; the application starts Koin
 * with it and with the app-wide ExpConfig and PodPlayerTracker.
 */
val podcastModule = module {
    single { CoroutineLauncher() }
    single { ProgressRepository() }
    single { HttpConfig(androidContext()) }
    single { ConnectivityMonitor(androidContext()) }
    single<DeviceApi> {
        Retrofit.Builder()
            .baseUrl(get<ExpConfig>().endpoints.deviceApiUrl)
            .addConverterFactory(MoshiJsonParser.retrofitConverterFactory)
            .client(OkHttpClient())
            .build()
            .create(DeviceApi::class.java)
    }
}
