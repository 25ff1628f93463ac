/*
 * Keeps the user's push tag subscriptions in SharedPreferences and sends them out one of two ways,
 * chosen by a flag on featureJudge: as a push-user document through ContentApi or as tag
 * registrations through FirebasePushManager. Construction first rewrites stored tag names
 * according to the configured replace lists. subscribe, unsubscribe and refreshDeviceToken all
 * funnel into applyTags, which fetches an FCM token, stores it and uploads. The stored tag set
 * changes only after an upload succeeds, and failures show a toast. Four prefs keys (tags, token,
 * last upload time and a saved-in-database flag) decide when refreshDeviceToken must re-upload.
 */
package app.push

import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast
import app.article.ContentApi
import app.config2.AppSettings
import app.push3.FcmSdk
import app.push3.FirebasePushManager
import app.injection.FeatureJudge
import app.overlay.runOnUiThread
import io.reactivex.schedulers.Schedulers
import retrofit2.Response
import se.brinevo.api.config.model.PushTag
import se.brinevo.api.gyarados.model.push.PushUserDocument
import se.brinevo.launcher.sport.R

class PushTagManager(
    private val configPushTags: List<PushTag>,
    private val firebasePushManager: FirebasePushManager,
    private val appEnvironment: AppSettings,
    private val prefs: SharedPreferences,
    private val deviceApi: ContentApi,
    private val context: Context,
    private val featureJudge: FeatureJudge,
    private val appPushId: String,
    private val fcmSdk: FcmSdk
) {
    /**
     * Runs once per instance, before any subscribe or refresh call reads the stored tags.
     */
    init {
        reconcileTags()
    }

    private fun uploadPushUser(expTags: List<PushTag>, deviceToken: String) {
        // distinct drops repeated tag names, so a tag listed twice in expTags is sent once.
        val savedTags = expTags.map { it.tag }.distinct()
        // The app name gets an "-app" suffix, for example "sport" becomes "sport-app".
        val username = "${appEnvironment.getAppName()}-app"
        val pushUser = PushUserDocument(username, deviceToken, appPushId, savedTags)
        // The request and its callbacks both run on the IO scheduler, so prefs writes happen off
        // the main thread and showSubscribeToast must post to the UI thread.
        deviceApi.savePushUser(pushUser)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({ response -> onPushUserSaved(expTags, response) }, { error -> onPushUserError(error) })
    }

    private fun onPushUserSaved(expTags: List<PushTag>, response: Response<*>) {
        // Only a successful HTTP status records the upload, writing the saved flag, timestamp and
        // tag set together. Any other status leaves the previous subscriptions stored and shows a
        // toast.
        if (response.isSuccessful) {
            writeSavedInDb(true)
            writePushUserTimestamp()
            storePushTags(expTags)
        } else {
            showSubscribeToast()
        }
    }

    private fun onPushUserError(e: Throwable) {
        showSubscribeToast()
    }

    private fun storePushTags(tags: List<PushTag>): Set<String> {
        // A sorted set removes duplicate names. apply writes to disk later, but the in-memory
        // value updates at once, so an immediate readPushTags sees it.
        val tagNames = tags.map { it.tag }.toSortedSet()
        prefs.edit().putStringSet("push_tags", tagNames).apply()
        return tagNames
    }

    private fun showSubscribeToast() {
        context.runOnUiThread {
            Toast.makeText(context, context.getString(R.string.notification_subscribe), Toast.LENGTH_SHORT).show()
        }
    }

    fun refreshDeviceToken() {
        // Re-uploads only when some tags are subscribed and at least one trigger holds: a stored
        // token differs from the new one (a first token with nothing stored doesn't count), the
        // last upload is over a week old, or the flag disagrees with the saved-in-database state.
        // For example, a timestamp of 0 means never uploaded, and 0 + 604800000 is long past, so
        // it triggers a re-upload.
        fcmSdk.fetchToken({ token ->
            val deviceTokenChanged = readDeviceToken() != null && token != readDeviceToken()
            // The push user is re-registered when older than one week
            val pushUserOutdated = readPushUserTimestamp() + 604800000L < System
                    .currentTimeMillis()
            // The prefs flag records which route the last upload took (true for the push-user API,
            // false for Firebase), so a mismatch with the current flag moves the tags to the other
            // route.
            val shouldUnsubscribe = !featureJudge.isSebbeDbEnabled && readSavedInDb()
            val shouldSubscribe = featureJudge.isSebbeDbEnabled && !readSavedInDb()

            // With no subscribed tags nothing is re-sent, even when the token changed.
            if (getSubscribedTags().isNotEmpty()) {
                if (deviceTokenChanged || pushUserOutdated || shouldUnsubscribe || shouldSubscribe) {
                    applyTags(getSubscribedTags())
                }
            }
        })
    }

    fun unsubscribeFromFcm(pushTag: PushTag) {
        // Removes the tag from Firebase only. The stored tag set is untouched, so
        // getSubscribedTags still lists it.
        firebasePushManager.unregisterTag(pushTag.tag)
    }

    fun subscribe(pushTag: PushTag) {
        applyTags(getSubscribedTags() + pushTag)
    }

    fun unsubscribe(pushTag: PushTag) {
        applyTags(getSubscribedTags() - pushTag)
    }

    fun getSubscribedTags(): List<PushTag> {
        // The result follows configPushTags order, and stored names missing from the config are
        // left out. Prefs are re-read for every element.
        return configPushTags.filter { readPushTags().contains(it.tag) }
    }

    fun getUnsubscribedTags(): List<PushTag> {
        return configPushTags.filter { !readPushTags().contains(it.tag) }
    }

    private fun readPushUserTimestamp(): Long {
        return prefs.getLong("push_user_timestamp", 0)
    }

    private fun readDeviceToken(): String? {
        return prefs.getString("fcm_device_token", null)
    }

    private fun readPushTags(): Set<String> {
        return prefs.getStringSet("push_tags", setOf()) ?: setOf()
    }

    private fun readSavedInDb(): Boolean {
        return prefs.getBoolean("fcm_saved_in_sebbe_db", false)
    }

    // Stored tags listed in a configured tag's replace list are swapped for that tag
    private fun reconcileTags() {
        val localTags = readPushTags()
        val newTags = localTags.toMutableSet()

        // Example: stored {"a","b"} and a configured tag "c" with replace ["a"] gives {"b","c"}.
        // "c" is added once per replaced name, and the set absorbs the repeats.
        configPushTags
                .filter { it.replace != null }
                .forEach { tag ->
                    tag.replace?.filter(newTags::contains)?.map(newTags::remove)?.forEach { newTags.add(tag.tag) }
                }

        // Writes only when something changed, and then keeps only names present in the config, so
        // stored names unknown to the config are dropped too.
        if (newTags != localTags) {
            storePushTags(configPushTags.filter { newTags.contains(it.tag) })
        }
    }

    private fun writeDeviceToken(newToken: String) {
        prefs.edit().putString("fcm_device_token", newToken).apply()
    }

    private fun writeSavedInDb(inDb: Boolean) {
        prefs.edit().putBoolean("fcm_saved_in_sebbe_db", inDb).apply()
    }

    private fun writePushUserTimestamp(time: Long = System.currentTimeMillis()) {
        prefs.edit().putLong("push_user_timestamp", time).apply()
    }

    fun applyTags(expTags: List<PushTag>) {
        // The token is saved before either route uploads, so a later refreshDeviceToken compares
        // new tokens against this one even when the upload fails.
        fcmSdk.fetchToken({ token ->
            writeDeviceToken(token)
            if (featureJudge.isSebbeDbEnabled) {
                uploadPushUser(expTags, token)
            } else {
                // On this route, success clears the saved-in-database flag and stores the tags.
                firebasePushManager.registerTags(expTags, token, onSuccess = {
                    writeSavedInDb(false)
                    storePushTags(expTags)
                })
            }
        }) {
            // The trailing lambda handles a failed token fetch with the same subscribe toast.
            showSubscribeToast()
        }
    }

}
