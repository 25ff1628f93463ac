package se.brinevo.lib

import android.app.Application
import android.content.Context
import android.os.Build
import android.webkit.WebView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.firebase.crashlytics.FirebaseCrashlytics
import config.ThemeManager
import app.permissions.CrashlyticsLogTree
import app.di2.AppComponent
import app.di2.AppComponent2
import logging.Logger
import app.overlay.CrashReporter
import app.overlay.LogKt.logTree
import bk.PodPlayerTracker
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import se.brinevo.launcher.sport.R
import se.brinevo.lib.content.podcast.PodcastDatabase
import se.brinevo.lib.content.stickypod.podcastModule

class ExpApplication : Application() {

    lateinit var component: AppComponent

    /** The MainActivity while it lives; the sticky pod player binds its media controller to it. */
    var mainActivity: MainActivity? = null

    /**
     * Loads the active config and then requests a new one.
     *
     * @return The start page url specified in the active config
     */
    private fun loadStartPageUrl(): String {
        val appConfigRepo = component.getStore()
        // *** Load/Open existing config ***
        appConfigRepo.loadActiveConfig()
        // *** ...then try download new ***
        appConfigRepo.downloadConfig("https://remoteconfig.device.media.example/v5.7/latest/android/prod/sport_config.json")
            // *** Log result ***
            .subscribe(
                { logConfigDownloaded() },
                { logConfigError(it) }
            )
        // The URL comes from whichever config is active at this point; download results only go to
        // the callbacks above.
        return appConfigRepo.getActiveConfig().endpoints.startPageUrl
    }

    private fun logConfigDownloaded() {
        // The message is built only when a log tree is planted.
        if (Logger.treeCount() > 0)
            Logger.log(null, "New config successfully downloaded")
    }

    private fun logConfigError(throwable: Throwable) {
        CrashReporter.report(throwable)
    }

    private fun initComponent() {
        // component is lateinit, so reading it before this assignment throws
        // UninitializedPropertyAccessException.
        component = AppComponent2.factory().create(this)
    }

    private fun initAdsAndWebView() {
        // Android throws if the WebView data directory suffix is set after a WebView is used in
        // the process, so this runs before MobileAds.initialize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // A process other than the main one gets its own web view data directory
            val processName = Application.getProcessName()
            if (Logger.treeCount() > 0)
                Logger.log(null, "(process,  package) -> ($processName, $packageName)")

            // Only non-main processes get a suffix, so they don't share the main process's WebView
            // data directory.
            if (packageName != processName) {
                if (Logger.treeCount() > 0)
                    Logger.log(null, "process name setting prefix -> $processName")
                WebView.setDataDirectorySuffix(processName)
            }
        }

        MobileAds.initialize(this)
        with(packageName) {
            when {
                // Test device ids apply only when the package name contains "debug"; other builds
                // keep the default request configuration.
                contains("debug") -> MobileAds.setRequestConfiguration(
                    RequestConfiguration.Builder()
                        .setTestDeviceIds(
                            listOf(
                                "F8B296B20CA6B00ABAC4AFFEE907F9A5",
                                "552EB4E01EE8056ED53F1161D99322EF",
                                "D9E39022257A60C2010771836D13AA28",
                                "60B517645247612CBF150FCF2EFB0830",
                                "BA439F6A467901B1FB1266C5EEA6B3EB",
                                "AE1B07683810B50681C08249FA9F2C33"
                            )
                        )
                        .build()
                )
                else -> Unit
            }
        }
    }

    private fun initCrashlytics() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        logTree(CrashlyticsLogTree())
    }

    /**
     * Order matters: Crashlytics comes first so later setup failures reach it, and initComponent
     * must run before loadStartPageUrl, which reads component.
     */
    override fun onCreate() {
        super.onCreate()

        initCrashlytics()
        initAdsAndWebView()
        initComponent()
        ThemeManager.applyTheme(
            context = this,
            startPage = loadStartPageUrl(),
            sharedPrefs = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE)
        )

        setTheme(R.style.ExpTheme)
        initPodcast()

        doNothing()
    }

    /** The listening history and the Koin graph that the podcast service and mini-player inject from. */
    private fun initPodcast() {
        PodcastDatabase.initialize(this)
        // One graph per process; a host that runs several applications in one process starts it anew for each.
        stopKoin()
        startKoin {
            androidContext(this@ExpApplication)
            modules(podcastModule, module {
                factory { component.getStore().getActiveConfig() }
                single { PodPlayerTracker { mainActivity?.cmpManager?.getPurposes().orEmpty().filterNotNull().toTypedArray() } }
            })
        }
    }

    private fun doNothing() {
    }

}
