/*
 * Brings local consent state in line with the server for users who have an organization user id.
 * Callers start blockingSync or nonBlockingSync, and both run doSync. doSync checks shouldSync,
 * then posts the local state through fetchUserStatus and branches on the outcome. Consents from
 * the server go to listener, and each success path ends in notifySyncDone, which stores the sync
 * date. Failures emit a DefaultEvent and leave the last sync date unchanged, so a later sync will
 * try again.
 */
package sync

import api.ApiException
import api.ApiResponse
import app.events.DefaultEvent
import app.events.EventBus
import app.events.LoadedEvent
import http.HttpRequestHelper
import app.remote.RequestCallback
import io.didomi.sdk.ConsentRepository
import io.didomi.sdk.Logger
import io.didomi.sdk.user.UserAuthParams
import io.didomi.sdk.user.UserAuthWithEncryptionParams
import io.didomi.sdk.user.UserAuthWithHashParams
import k5.f_2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.consent.util.TimeMeasure
import consent.sync.ConsentState
import consent.sync.RequestSource
import consent.sync.ResponseConsents
import consent.sync.SyncError
import consent.sync.SyncParams
import consent.sync.SyncRequest
import consent.sync.SyncResponse
import consent.sync.SyncUser
import model.UnknownUser
import user.OrganizationUserRepository
import util.DateUtils
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class SyncRepository(
    private val consentRepository: ConsentRepository,
    val eventsRepository: EventBus,
    val httpRequestHelper: HttpRequestHelper,
    val organizationUserRepository: OrganizationUserRepository
) {
    private val gson = f_2()

    /**
     * Receives consents from the server when it reports that the local state is out of date.
     */
    internal interface Listener {
        fun onUserUpdated(consentsToken: ResponseConsents)
    }

    /**
     * May be null; then server consents are dropped, but notifySyncDone still records the sync as
     * done.
     */
    var listener: Listener? = null

    /**
     * Performs a synchronous sync operation
     */
    fun blockingSync(syncParams: SyncParams) {
        // Blocks the calling thread until the server answers or the request ends, since doSync
        // suspends on the HTTP callback.
        runBlocking {
            doSync(syncParams)
        }
    }

    /**
     * Performs an asynchronous sync operation
     */
    fun nonBlockingSync(syncParams: SyncParams) {
        // Returns at once; the coroutine is not tied to any caller lifecycle, so listener and
        // events may fire after the caller has moved on.
        GlobalScope.launch {
            doSync(syncParams)
        }
    }

    private suspend fun doSync(syncParams: SyncParams) {
        if (shouldSync(syncParams.config.isSyncEnabled, syncParams.config.syncInterval, syncParams.lastSyncDate)) {
            TimeMeasure.logElapsed("Syncing user status from server")

            val consentsToken = fetchUserStatus(syncParams)
            when {
                !consentsToken.isError -> {
                    val consents = consentsToken.data
                    // synced == true means the server already holds this state; a null value
                    // counts as not synced and falls through to the token check.
                    if (consents.synced == true) {
                        TimeMeasure.logElapsed("User status is already up to date from server. Doing nothing.")
                        notifySyncDone()
                    } else {
                        val dataToken = consents.user?.token?.consents
                        if (dataToken != null) {
                            listener?.onUserUpdated(dataToken)
                            TimeMeasure.logElapsed("Local user status was updated.")
                            notifySyncDone()
                        } else {
                            TimeMeasure.logElapsed("Error syncing user status ($consentsToken). Doing nothing.")
                            eventsRepository.emit(DefaultEvent("Response invalid"))
                        }
                    }
                }
                // A new user unknown to the server counts as a finished sync, so the date is
                // stored and no retry follows until the interval passes again.
                consentsToken.error is UnknownUser -> {
                    TimeMeasure.logElapsed("User status is unknown from server (new user). Doing nothing.")
                    notifySyncDone()
                }
                else -> {
                    TimeMeasure.logElapsed("Failing syncing user status (invalid response). Doing nothing.")
                    eventsRepository.emit(DefaultEvent(consentsToken.error.message))
                }
            }
        }
    }

    /**
     * Suspends until exactly one of the two callback methods resumes the continuation; every
     * branch inside them resumes once, including parse failures caught as exceptions.
     */
    private suspend fun fetchUserStatus(syncParams: SyncParams) = suspendCoroutine<ApiResponse<SyncResponse>> {
        // Auth fields are filled by subtype: algorithm, secretId and expiration need
        // UserAuthParams; salt and digest need UserAuthWithHashParams; the initialization vector
        // needs UserAuthWithEncryptionParams. Any field whose type does not match is sent as null.
        // Unformattable created or updated dates become empty strings, while lastSync may stay
        // null.
        val syncRequest = SyncRequest(
            request = RequestSource(
                syncParams.domain,
                syncParams.appId,
                syncParams.sdkVersion,
                syncParams.sourceType
            ),
            user = SyncUser(
                userId = syncParams.userId,
                organizationUserId = organizationUserRepository.getOrganizationUserAuth()?.id ?: "",
                organizationUserIdAlgorithm = (organizationUserRepository.getOrganizationUserAuth() as? UserAuthParams)?.algorithm,
                organizationUserIdSid = (organizationUserRepository.getOrganizationUserAuth() as? UserAuthParams)?.secretId,
                organizationUserIdSalt = (organizationUserRepository.getOrganizationUserAuth() as? UserAuthWithHashParams)?.salt,
                organizationUserIdDigest = (organizationUserRepository.getOrganizationUserAuth() as? UserAuthWithHashParams)?.digest,
                organizationUserIdExp = (organizationUserRepository.getOrganizationUserAuth() as? UserAuthParams)?.expiration,
                organizationUserIdIv = (organizationUserRepository.getOrganizationUserAuth() as? UserAuthWithEncryptionParams)?.initializationVector,
                agent = syncParams.agent,
                consent = ConsentState(
                    created = DateUtils.format(syncParams.created) ?: "",
                    updated = DateUtils.format(syncParams.updated) ?: "",
                    consentPurposes = syncParams.consentPurposes,
                    liPurposes = syncParams.liPurposes,
                    consentVendors = syncParams.consentVendors,
                    liVendors = syncParams.liVendors
                ),
                tcfcs = syncParams.tcfcs,
                tcfv = syncParams.tcfv,
                lastSync = DateUtils.format(syncParams.lastSyncDate)
            )
        )
        val syncRequestJson = gson.s(syncRequest)
        httpRequestHelper.postJson(
            "${syncParams.apiBaseUrl}sync",
            syncRequestJson,
            object : RequestCallback {
                override fun onSuccess(response: String?) {
                    try {
                        val syncResponse = gson.i(
                            response,
                            SyncResponse::class.java
                        )
                        // A null parse result, as can happen with an empty body, is turned into an
                        // error rather than a success holding null.
                        if (syncResponse == null) {
                            it.resume(ApiResponse.error("Empty response"))
                        } else {
                            it.resume(ApiResponse.success(syncResponse))
                        }
                    } catch (e: Exception) {
                        it.resume(ApiResponse.error(ApiException(e)))
                    }
                }

                override fun onFailure(response: String?) {
                    Logger.error("Error syncing data from server. Request: $syncRequestJson / Response: $response")

                    try {
                        val syncError = gson.i(
                            response,
                            SyncError::class.java
                        )
                        // A 404 "NotFound" means the server does not know this user yet
                        if (syncError.code == 404 && syncError.name == "NotFound") {
                            it.resume(ApiResponse.error(UnknownUser()))
                        } else {
                            // Any other failure keeps the raw response text as the error message,
                            // so doSync can emit it in a DefaultEvent.
                            it.resume(ApiResponse.error(response ?: "Unknown error"))
                        }
                    } catch (e: Exception) {
                        it.resume(ApiResponse.error(ApiException(e)))
                    }
                }
            },
            syncParams.config.sdkRequestTimeoutInMilliseconds)
    }

    /**
     * Order matters: the date is set before save so that it is persisted, and the LoadedEvent goes
     * out only after that.
     */
    private fun notifySyncDone() {
        consentRepository.setSyncDate(DateUtils.now())
        consentRepository.save()
        TimeMeasure.logElapsed("Syncing done")
        eventsRepository.emit(
            LoadedEvent(
                organizationUserRepository.getOrganizationUserAuth()?.id
            )
        )
    }

    /**
     * Returns if sync operation should be done
     */
    private fun shouldSync(syncEnabled: Boolean, syncInterval: Int, lastSyncDate: Date?): Boolean {
        // Checks run from cheapest to most specific: config flag, then a non-blank organization
        // user id, then elapsed days.
        if (!syncEnabled) {
            return false
        }

        val organizationUserId = organizationUserRepository.getOrganizationUserAuth()?.id
        if (organizationUserId.isNullOrBlank()) {
            return false
        }

        return isSyncIntervalElapsed(syncInterval, lastSyncDate)
    }

    /**
     * Returns if sync interval has elapsed
     */
    private fun isSyncIntervalElapsed(syncInterval: Int, lastSyncDate: Date?): Boolean {
        // A missing date always syncs. With syncInterval 7, a last sync 3 days ago gives 3 >= 7,
        // false, and 8 days ago gives true. An interval of 0 syncs on every call.
        return lastSyncDate == null || DateUtils.daysSince(lastSyncDate) >= syncInterval
    }
}
