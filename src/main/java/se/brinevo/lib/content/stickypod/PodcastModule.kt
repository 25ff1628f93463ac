package se.brinevo.lib.content.stickypod

import concurrent.CoroutineLauncher
import network.HttpConfig
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import progress.ProgressRepository

/** What the podcast media service injects through Koin; the application starts Koin with it. */
val podcastModule = module {
    single { CoroutineLauncher() }
    single { ProgressRepository() }
    single { HttpConfig(androidContext()) }
}
