/*
 * Creates the tracking and analytics objects from the context, settings and APIs passed in, and
 * holds no state between calls. The advertising ID comes back as a lazy, cached Single. The
 * startup and Reynolds trackers each get storage built from the context.
 */
package app.di2

import android.content.Context
import app.config2.AppSettings
import app.entitlement.EntitlementProvider
import app.injection.FeatureJudge
import appinfo.AppInfoProvider
import app.permissions.Clock
import app.tracking.ComScoreAnalytics
import app.tracking.purchase.ReynoldsTracker
import app.util.FileOperations
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import se.brinevo.api.reynolds.ReynoldsApi
import se.brinevo.lib.tracking.reynolds.ReynoldsTrackerImpl
import tracking.GarlerenTags
import tracking.StartupTracker
import tracking.StartupTracker2

class TrackingModule {
    fun provideTrackingConfig(appEnvironment: AppSettings): ComScoreAnalytics {
        return ComScoreAnalytics(appEnvironment)
    }

    fun provideAdvertisingId(context: Context): Single<String> {
        // cache() runs the lookup once per returned Single and replays its ID or its error to
        // later subscribers. The blocking call runs on the io scheduler, and results are delivered
        // on the main thread.
        return Single
            .fromCallable<String> { fetchAdvertisingId(context) }
            .cache()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun fetchAdvertisingId(context: Context) = AdvertisingIdClient.getAdvertisingIdInfo(context).id

    fun provideDeviceInfo(context: Context): GarlerenTags {
        return GarlerenTags(context)
    }

    fun provideClockTracker(context: Context, appEnvironment: AppSettings, clock: Clock): StartupTracker2 {
        return StartupTracker(appEnvironment, clock, StartupTracker.createStorage(context))
    }

    fun provideReynoldsTracker(api: ReynoldsApi, context: Context,
                               entitlementProvider: EntitlementProvider, featureJudge: FeatureJudge,
                               appEnvironment: AppSettings, fileIO: FileOperations, installationIdProvider: AppInfoProvider):
                               ReynoldsTracker {
        // The installation ID is read once here and passed in as a value.
        return ReynoldsTrackerImpl(context, api, entitlementProvider,
            ReynoldsTrackerImpl.createStorage(context), featureJudge, appEnvironment, fileIO,
            installationIdProvider.installationId())
    }
}
