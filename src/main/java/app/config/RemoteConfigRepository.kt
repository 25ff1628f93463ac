/*
 * Keeps an experiment configuration read either from a bundled raw resource or from a downloaded
 * file stored under a per-version directory in app files. downloadConfig sends the saved ETag and
 * skips 304 replies. On success it writes the body to remote_config.json, saves the new ETag and
 * deletes the other version directories. loadActiveConfig must run before getActiveConfig, since
 * it sets the lateinit config and patches theme values. If the downloaded file fails to parse, the
 * ETag is cleared so the next download gets a full response.
 */
package app.config

import android.content.Context
import android.content.SharedPreferences
import app.injection.FlagStore
import app.overlay.getStringOrDefault
import app.util.FileOperations
import app.util.RawResourceSource
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.Response
import se.brinevo.api.JsonParser
import se.brinevo.api.config.model.ExpConfig
import timber.log.Timber
import java.io.File

class RemoteConfigRepository(
        private val targetRemoteVersion: String,
        private val context: Context,
        private val fileIO: FileOperations,
        private val bundleIO: RawResourceSource,
        private val bundleId: Int,
        private val service: ConfigService,
        private val prefs: SharedPreferences,
        private val settings: FlagStore,
        private val jsonParser: JsonParser
) {
    private val configDir: File = File(context.filesDir, "remoteConfigs")
    private val configFile: File

    private lateinit var activeConfig: ExpConfig

    /**
     * Builds remoteConfigs/<targetRemoteVersion>, giving each target version its own file so other
     * versions can be pruned.
     */
    init {
        if (!fileIO.exists(configDir)) {
            fileIO.createDirectory(configDir)
        }
        val dir = File(configDir, targetRemoteVersion)
        if (!fileIO.exists(dir)) {
            fileIO.createDirectory(dir)
        }
        configFile = File(dir, "remote_config.json")
    }

    private fun isModified(response: Response<ResponseBody>): Boolean {
        // Returning false makes the filter complete the Maybe empty, which skips the save, ETag
        // and cleanup steps.
        if (response.code() == 304) {
            Timber.takeIf { Timber.treeCount > 0 }?.i(null as Throwable?, "Code 304, RemoteConfig has not been updated")
            return false
        }
        return true
    }

    private fun deleteOldVersions() {
        val configFiles = fileIO.listFiles(configDir)
        // Each entry other than the current version directory is deleted, whether file or
        // directory; a null listing deletes nothing.
        configFiles?.asSequence()?.filter { it.path != configFile.parent }?.forEach {
            Timber.takeIf { Timber.treeCount > 0 }?.i(null as Throwable?,
                    "Delete $it because it's old. Target version is $targetRemoteVersion"
            )
            fileIO.delete(it)
        }
    }

    private fun applyThemeDefaults() {
        for (pageTheme in activeConfig.pageThemes) {
            // Every header takes its content border colour, replacing the value from the JSON.
            pageTheme.header.borderColor = pageTheme.content.borderColor
        }

        val brinevoTheme =
                activeConfig.pageThemes.firstOrNull { it.id == "brinevo" }
        // Only the theme with id brinevo gets its first allow filter path set to root; if the
        // theme, filter or list is missing, nothing changes.
        brinevoTheme?.urlFilter?.allow?.firstOrNull()?.path = "/"
    }

    private fun saveDownloadedConfig(response: Response<ResponseBody>): Maybe<Response<ResponseBody>> {
        // string() consumes the body, so later steps cannot read it again; a null body writes
        // nothing, but the chain continues.
        response.body()?.string()?.let { body ->
            Timber.takeIf { Timber.treeCount > 0 }?.i(null as Throwable?, "Save downloaded config $configFile")
            fileIO.writeText(configFile, body)
        }

        return Maybe.just(response)
    }

    private fun saveEtagPreference(value: Response<ResponseBody>): Maybe<ResponseBody> {
        // A missing header gives a null etag.
        val etag = value.headers()["ETag"]

        Timber.takeIf { Timber.treeCount > 0 }?.i(null as Throwable?, "Save ETag($etag) in preferences")

        prefs.edit()
                .putString(PREFS_CONFIG_ETAG, etag)
                .apply()

        return Maybe.just(value.body())
    }

    fun downloadConfig(url: String): Completable {
        // Downloading depends on the analytics flag; when it is off, the Completable finishes at
        // once and nothing changes.
        if (!settings.isAnalyticsEnabled()) {
            Timber.takeIf { Timber.treeCount > 0 }?.d(null as Throwable?, "Config download disabled, returning")
            return Completable.complete()
        }
        Timber.takeIf { Timber.treeCount > 0 }?.i(null as Throwable?, "Downloading config $url")

        // An empty string is used when no ETag is stored.
        val etag = prefs.getStringOrDefault(PREFS_CONFIG_ETAG, "")
        return service.download(url, etag)
                .filter { isModified(it) }
                .flatMap { response ->
                    if (response.isSuccessful) {
                        Maybe.just(response)
                    } else {
                        // Failures other than 304 become HttpException, so the Completable errors
                        // and nothing is written.
                        Maybe.error(HttpException(response))
                    }
                }
                .flatMap { saveDownloadedConfig(it) }
                .flatMap { saveEtagPreference(it) }
                .doOnSuccess { deleteOldVersions() }
                .subscribeOn(Schedulers.io())
                .ignoreElement()
    }

    fun getActiveConfig(): ExpConfig {
        return activeConfig
    }

    fun getSettings(): FlagStore {
        return settings
    }

    fun loadActiveConfig() {
        // The bundled config is used when tracking is enabled or no downloaded file exists.
        activeConfig = if (settings.isTrackingEnabled() || !fileIO.exists(configFile)) {
            loadBundledConfig()
        } else {
            loadDownloadedConfig()
        }
        // Theme patches apply to whichever source was loaded.
        applyThemeDefaults()
    }

    /**
     * attempt to use the downloaded remote config, failstate is default config that is bundled with the app
     */
    private fun loadDownloadedConfig(): ExpConfig {
        return try {
            jsonParser.fromJson(ExpConfig::class.java, fileIO.readText(configFile)).also {
                Timber.takeIf { Timber.treeCount > 0 }?.i(null as Throwable?, "Using downloaded config version ${it?.version} ${it?.environment}")
            }!!
        } catch (ex: Exception) {
            Timber.takeIf { Timber.treeCount > 0 }?.i(null as Throwable?, "Failed to parse downloaded JSON, fallback to bundled")
            // Clearing the ETag stops the server from answering 304 for the unreadable file, so
            // the next download resends it.
            prefs.edit().remove(PREFS_CONFIG_ETAG).apply()
            loadBundledConfig()
        }
    }

    private fun loadBundledConfig(): ExpConfig {
        // A null parse result throws here, since the bundled config has no fallback.
        return jsonParser.fromJson(ExpConfig::class.java, bundleIO.readRawText(bundleId))!!.also {
            Timber.takeIf { Timber.treeCount > 0 }?.i(null as Throwable?, "Using bundled config version ${it.version} ${it.environment}")
        }
    }

    companion object {
        private const val PREFS_CONFIG_ETAG = "prefs_config_etag"
    }
}
