package app.remote

import android.content.Context
import android.content.SharedPreferences
import android.content.res.AssetManager
import io.didomi.sdk.Didomi
import io.didomi.sdk.m0_2
import io.didomi.sdk.q0_2
import io.didomi.sdk.remote.ConnectivityHelper
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader
import kotlin.math.min

internal class RemoteFileCache(
        context: Context,
        private val connectivityHelper: ConnectivityHelper,
        private val httpRequestHelper: ConsentRepository
) : RemoteContentProvider {

    private val mPrefs: SharedPreferences = x0.b_2.a(context)
    private val mAssets: AssetManager = context.assets
    private val mFilesDirPath: String = context.filesDir.absolutePath
    private val lock = java.lang.Object()

    /**
     * Returns null when the reference is null, has no cache file name, or the file does not exist
     * on disk.
     */
    fun getCacheFile(cacheFilePath: String, fileRef: RemoteFile?): File? {
        var localFile: File?
        if (fileRef != null && fileRef.hasCacheFileName()) {
            localFile = File(cacheFilePath)
            if (!localFile.exists()) {
                localFile = null
            }
        } else {
            localFile = null
        }

        return localFile
    }

    /**
     * Loads the content either from the cache or from the internal assets.
     * May trigger an HTTP request if not cached.
     *
     * @param remoteFile the file reference
     * @return the file content or `null` if none could be retrieved
     */
    fun loadContent(remoteFile: RemoteFile): String? {
        // Only a non-blank remote URL makes the file cachable; without one the bundled asset is
        // the only source.
        val originURL = remoteFile.remoteFileUrl
        val isCachable = !originURL.isNullOrBlank()
        val cachePath = cachePath(remoteFile)
        var fileContent: String?

        if (!isCachable) {
            return readAssetFile(mAssets, remoteFile)
        } else if (remoteFile.hasCacheFileName()) {
            fileContent = null
            refreshIfStale(cachePath, remoteFile)
        } else {
            // Without a cache file name there is nothing to store, so the remote copy is asked for
            // directly without waiting for connectivity or retrying.
            fileContent = requestRemote(remoteFile, 0, 0, false)
            // If the content is defined return it.
            // Otherwise fall back to the cached or bundled file
            if (fileContent != null) {
                return fileContent
            }
        }

        // Order of fallback: remote result, then cache file, then asset. Null means all three
        // failed.
        if (fileContent == null) {
            fileContent = readCacheFile(cachePath, remoteFile)
            if (fileContent == null) {
                fileContent = readAssetFile(mAssets, remoteFile)
            }
        }

        return fileContent
    }

    /**
     * Refreshes the cached file when it has expired, either right away or in the background.
     */
    fun refreshIfStale(cacheFilePath: String, remoteFile: RemoteFile) {
        if (remoteFile.hasRemoteFileUrl() && remoteFile.hasCacheFileName()) {
            val now = System.currentTimeMillis()
            // A missing date reads as 0, so a file never cached is always expired.
            val timestamp = mPrefs.getLong(remoteFile.cacheDateKey, 0)
            // Age in whole seconds. For example, a date stored 7,200,000 ms ago gives 7200, which
            // is expired when cacheExpirationSeconds is 3600.
            val expiredTime = (now - timestamp) / 1000
            val expired = expiredTime >= remoteFile.cacheExpirationSeconds

            if (expired) {
                // Refresh on this thread when an immediate update is requested or the cache file
                // is missing with a wait allowed. Otherwise the stale copy is served and the
                // refresh runs later.
                if (shouldUseCache(remoteFile, cacheFilePath)) {
                    saveRemoteContent(cacheFilePath, remoteFile, timestamp)
                } else {
                    scheduleRefresh(cacheFilePath, remoteFile, timestamp)
                }
            }
        }
    }

    /**
     * Read a local cached file for a given file reference.
     *
     * @param cacheFilePath the path to the cache file
     * @param file the file referencing the file to read
     * @return the file content, or `null` if file could not be read.
     */
    fun readCacheFile(cacheFilePath: String, file: RemoteFile?): String? {
        var reader: BufferedReader? = null
        var fileContent: String? = null
        val localFile = getCacheFile(cacheFilePath, file)
        if (localFile != null) {
            try {
                reader = BufferedReader(FileReader(localFile))
                fileContent = reader.readText()
            } catch (e: IOException) {
                q0_2.e("Error reading file " + cacheFilePath + " from cache", e)
            } finally {
                if (reader != null) {
                    try {
                        reader.close()
                    } catch (e: IOException) {
                        q0_2.e("Error closing file " + cacheFilePath + " from cache", e)
                    }

                }
            }
        }

        return fileContent
    }

    /**
     * Read the fallback file for a given file reference.
     *
     * @param assetManager the assets
     * @param remoteFile   the file reference
     * @return the file content or `null` if the fallback file could not be read
     */
    fun readAssetFile(assetManager: AssetManager, remoteFile: RemoteFile): String? {
        var reader: BufferedReader? = null
        var fileContent: String? = null
        val assetFilePath = remoteFile.fallbackFilePath
        if (assetFilePath != null) {
            try {
                reader = BufferedReader(InputStreamReader(assetManager.open(assetFilePath)))
                fileContent = reader.readText()
            } catch (ex: Exception) {
                q0_2.e("Unable to read the content of the file assets/$assetFilePath", ex)
            } finally {
                if (reader != null) {
                    try {
                        reader.close()
                    } catch (e: IOException) {
                        q0_2.e("Unable to close the stream reader for the file assets/$assetFilePath", e)
                    }

                }
            }
        } else {
            q0_2.c("No fallback available")
        }

        return fileContent
    }

    /**
     * Retrieves the JSON from the remote source.
     *
     * @param remoteFile the file reference
     * @param timestamp  the timestamp of the cache
     * @return the file content or `null` if the remote source could not be retrieved
     */
    fun fetchRemoteContent(remoteFile: RemoteFile, timestamp: Long): String? {
        return requestRemote(remoteFile, timestamp, 0, remoteFile.shouldUpdate())
    }

    /**
     * Fetches an online file and returns the downloaded file content.
     *
     * @param file           the file reference
     * @param timestamp      the timestamp of the cache
     * @param startTime      the time when the update was queued
     * @param blockRequesting whether to wait for connectivity when offline and retry on failure
     * @return the remote content
     */
    private fun requestRemote(file: RemoteFile, timestamp: Long, startTime: Long, blockRequesting: Boolean): String? {
        if (!file.hasRemoteFileUrl()) {
            return null
        }

        // A start time of 0 or less means this is the first attempt, so the time budget starts
        // now.
        val startedAt = if (startTime <= 0) System.currentTimeMillis() else startTime
        if (!connectivityHelper.b()) {
            // Wait until the connectivity is restored and then update the cache
            return if (blockRequesting) {
                awaitContent(file, timestamp, startedAt)
            } else {
                null
            }
        }
        // Blocking files and a zero updateTimeout get the full 30 s. Otherwise the request gets
        // what is left of updateTimeout. For example, 10000 ms with 4000 ms gone gives min(6000,
        // 30000) = 6000.
        val timeout = if (file.isBlockUntilUpdated || file.updateTimeout == 0L)
            30000
        else
            min(remainingTtl(file, startedAt).toInt(), 30000)
        // A negative value means updateTimeout has already passed.
        if (timeout < 0) {
            return null
        }
        // timestamp and startedAt travel through the callback so that a retry keeps the original
        // time budget.
        val callback = DownloadCallback(file, blockRequesting, this, timestamp, startedAt)
        httpRequestHelper.requestFile(file.remoteFileUrl, callback, timeout, timestamp)
        // Returns whatever DownloadCallback.onSuccess has stored so far. Blank content counts as
        // none.
        return if (!file.cachedContent.isNullOrBlank()) file.cachedContent else null
    }

    private fun awaitContent(file: RemoteFile, timestamp: Long, startTime: Long): String? {
        val expirationTube = file.updateTimeout
        val shouldUpdate = !file.isBlockUntilUpdated && expirationTube > 0
        // A timeout of 0 makes the wait below unbounded. A negative remainder skips waiting
        // altogether.
        val timeout = if (shouldUpdate) remainingTtl(file, startTime) else 0L
        if (timeout >= 0) {
            // Obtain a lock that will be released as soon as the connectivity is back on
            synchronized(lock) {
                try {
                    // Registering and re-checking while holding the lock means a notify from
                    // onBackOnline, which takes the same lock, can only arrive once wait has
                    // released it.
                    connectivityHelper.a(this)
                    if (!connectivityHelper.b()) {
                        // When timeout is 0, the process will wait indefinitely
                        if (timeout > 0) {
                            lock.wait(timeout)
                        } else {
                            lock.wait()
                        }
                    }
                } catch (ex: InterruptedException) {
                    ex.printStackTrace()
                    // On interrupt the listener is removed here, because onBackOnline will not run
                    // for this wait.
                    connectivityHelper.c(this)
                }
            }
        }
        val cachePath = cachePath(file)
        // isExpired is true while time is left. The follow-up request only blocks again if
        // updateTimeout is still greater than the elapsed time.
        if (isExpired(file, startTime, false)) {
            q0_2.c("Connection retrieved, trying to update cache after " + (System.currentTimeMillis() - startTime) + "ms")
            requestRemote(file, timestamp, startTime, expirationTube > System.currentTimeMillis() - startTime)
        }
        val fileContent: String?
        if (file.cachedContent.isNullOrBlank()) {
            fileContent = null
            // A file that blocks until updated is not rescheduled, since the background refresh
            // itself sets that flag.
            if (!file.isBlockUntilUpdated) {
                scheduleRefresh(cachePath, file, timestamp)
            }
        } else {
            fileContent = file.cachedContent
        }
        return fileContent
    }

    /**
     * Tries at most maxRetries (5) times, 5000 ms apart, and only while more than one delay
     * remains. For example, with updateTimeout 20000 and 8000 ms gone, 12000 > 5000, so it
     * retries.
     */
    private fun retryRefresh(file: RemoteFile, timestamp: Long, startTime: Long) {
        var retryCount = 0
        while (file.cachedContent == null
                && retryCount < maxRetries
                && isExpired(file, startTime, true)) {
            try {
                Thread.sleep(retryDelayMs)
            } catch (ex: InterruptedException) {
                // An interrupted sleep is logged and the retry still happens.
                q0_2.e("Error while waiting to update cache", ex)
            }

            q0_2.c("Retrying to update cache after " + (System.currentTimeMillis() - startTime) + "ms")
            requestRemote(file, timestamp, startTime, false)
            retryCount++
        }

        // When every retry fails, the fetch is handed to a background refresh unless this already
        // is one.
        if (file.cachedContent.isNullOrBlank() && !file.isBlockUntilUpdated) {
            scheduleRefresh(cachePath(file), file, timestamp)
        }
    }

    /**
     * Requests an online file and saves it to the cache.
     *
     * @param file      the file reference
     * @param timestamp the timestamp of the cache
     */
    private fun saveRemoteContent(cacheFilePath: String, file: RemoteFile, timestamp: Long) {
        val fileContent = fetchRemoteContent(file, timestamp)
        if (!fileContent.isNullOrBlank()) {
            val editor = mPrefs.edit()
            writeCacheFile(editor, cacheFilePath, file, fileContent)
        } else {
            q0_2.c("No remote content to update for " + file.remoteFileUrl)
        }
    }

    /**
     * Stores the online file content in a file cache
     *
     * @param sharedPreferencesEditor the editor used to store the cache date
     * @param cacheFilePath the path to the cache file
     * @param remoteFile the file reference
     * @param content the content to store
     */
    fun writeCacheFile(sharedPreferencesEditor: SharedPreferences.Editor, cacheFilePath: String, remoteFile: RemoteFile, content: String) {
        if (remoteFile.hasCacheFileName()) {
            var writer: BufferedWriter? = null
            try {
                // FileWriter truncates any existing cache file.
                writer = BufferedWriter(FileWriter(cacheFilePath))
                writer.write(content)
                val now = System.currentTimeMillis()

                // The cache date is stored only after write succeeds. A failed write leaves the
                // old date, so the file stays expired.
                sharedPreferencesEditor.putLong(remoteFile.cacheDateKey, now).apply()
            } catch (ex: IOException) {
                q0_2.e("Error writing cache file $cacheFilePath", ex)
            } finally {
                if (writer != null) {
                    try {
                        writer.close()
                    } catch (e: IOException) {
                        q0_2.e("Error closing cache file $cacheFilePath", e)
                    }

                }
            }
        }
    }

    /**
     * Indicate if there is still time left to update the file
     *
     * @param file the cached remote file
     * @param startTime the time when the cache update was queued
     * @param checkTimeout whether to keep at least one retry delay before the timeout
     * @return `true` if the file blocks until updated or the remaining time exceeds the margin
     */
    private fun isExpired(file: RemoteFile, startTime: Long, checkTimeout: Boolean): Boolean {
        val retryDelay = if (checkTimeout) retryDelayMs else 0L
        return file.isBlockUntilUpdated || remainingTtl(file, startTime) > retryDelay
    }

    private fun scheduleRefresh(cachePath: String, file: RemoteFile, timestamp: Long) {
        // Scheduling errors are logged, not thrown, so callers still get the cached or bundled
        // content.
        try {
            val cache = this
            Didomi.u().P {
                dispatchRefresh(file, cache, cachePath, timestamp)
            }
        } catch (e: Exception) {
            q0_2.e("Error while requesting cache refresh: " + e.message, e)
        }
    }

    private fun dispatchRefresh(file: RemoteFile, cache: RemoteFileCache, cachePath: String, timestamp: Long) {
        m0_2.b().a {
            fetchAndStore(file, cache, cachePath, timestamp)
        }
    }

    private fun fetchAndStore(file: RemoteFile, cache: RemoteFileCache, cachePath: String, timestamp: Long) {
        // Set before saving so the background fetch gets the 30 s timeout, is not cut short by
        // updateTimeout, and does not schedule yet another refresh when it fails.
        file.isBlockUntilUpdated = true
        cache.saveRemoteContent(cachePath, file, timestamp)
    }

    val maxRetries: Int
        get() = MAX_RETRIES

    val retryDelayMs: Long
        get() = RETRY_DELAY_MS

    override fun onBackOnline() {
        synchronized(lock) {
            connectivityHelper.c(this)
            // notifyAll wakes every waiting thread.
            lock.notifyAll()
        }
    }

    private class DownloadCallback internal constructor(
            private val remoteFile: RemoteFile,
            private val shouldRetry: Boolean,
            private val cache: RemoteFileCache,
            private val startTime: Long,
            private val attemptTime: Long
    ) : RequestCallback {

        override fun onSuccess(response: String) {
            // Blank responses are dropped, so cachedContent keeps its previous value.
            if (response.isBlank()) {
                return
            }

            if (remoteFile.isValidateAsJson) {
                try {
                    // When validation is on, content that does not parse as a JSON object is never
                    // stored.
                    JSONObject(response) // Ensure response is proper JSON
                } catch (ex: JSONException) {
                    q0_2.e("Unable to parse the remote file " + remoteFile.remoteFileUrl + " as valid JSON", ex)
                    return
                }
            }
            remoteFile.cachedContent = response
        }

        override fun onFailure(response: String) {
            q0_2.f("Unable to download the remote file " + remoteFile.remoteFileUrl)
            if (shouldRetry) {
                cache.retryRefresh(remoteFile, startTime, attemptTime)
            }
        }
    }

    private fun shouldUseCache(file: RemoteFile, cachePath: String): Boolean {
        // && binds tighter than ||: refresh now if updateImmediately is set, or if a wait is
        // allowed and no cache file exists yet.
        return file.isUpdateImmediately || (file.updateTimeout != 0L || file.isBlockUntilUpdated) && isMissingLocalFile(file, cachePath)
    }

    private fun isMissingLocalFile(file: RemoteFile, cachePath: String): Boolean {
        return file.hasCacheFileName() && getCacheFile(cachePath, file) == null
    }

    private fun remainingTtl(file: RemoteFile, startTime: Long): Long {
        // This can be negative once updateTimeout has elapsed.
        return file.updateTimeout - (System.currentTimeMillis() - startTime)
    }

    private fun cachePath(file: RemoteFile): String = mFilesDirPath + File.separator + file.cacheFileName

    companion object {

        private const val MAX_RETRIES = 5
        private const val RETRY_DELAY_MS = 5000L
    }
}
