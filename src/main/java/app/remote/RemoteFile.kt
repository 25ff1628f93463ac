/*
 * Describes how one remotely hosted file is fetched and cached. It holds a source URL, a
 * JSON-validation flag, a cache file name and lifetime, a fallback asset path and update options.
 * Loaded text lives in the mutable cachedContent, and cacheDateKey gives a per-file key derived
 * from the cache file name. Equality and hashing cover the eight constructor parameters but not
 * cachedContent.
 */
package app.remote

internal class RemoteFile @JvmOverloads constructor(
    val remoteFileUrl: String?,
    val validateAsJson: Boolean,
    val cacheFileName: String?,
    val cacheExpirationSeconds: Int,
    val fallbackFilePath: String?,
    val updateImmediately: Boolean = true,
    val updateTimeout: Long = 0L,
    var blockUntilUpdated: Boolean = false
) {

    var cachedContent: String? = null
    /**
     * Built once at construction; a null cacheFileName puts the text "null" into the key.
     */
    val cacheDateKey: String = "Didomi_CacheDate_" + cacheFileName

    /**
     * Null, empty and whitespace-only names all count as absent.
     */
    fun hasCacheFileName(): Boolean = !cacheFileName.isNullOrBlank()
    fun hasRemoteFileUrl(): Boolean = !remoteFileUrl.isNullOrBlank()
    /**
     * True if blocking was requested or a positive timeout is set. For example, blockUntilUpdated
     * false with updateTimeout 5000 gives true, and with 0 gives false.
     */
    fun shouldUpdate(): Boolean = blockUntilUpdated || updateTimeout > 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RemoteFile) return false
        if (remoteFileUrl != other.remoteFileUrl) return false
        if (validateAsJson != other.validateAsJson) return false
        if (cacheFileName != other.cacheFileName) return false
        if (cacheExpirationSeconds != other.cacheExpirationSeconds) return false
        if (fallbackFilePath != other.fallbackFilePath) return false
        if (updateImmediately != other.updateImmediately) return false
        if (updateTimeout != other.updateTimeout) return false
        if (blockUntilUpdated != other.blockUntilUpdated) return false
        return true
    }

    /**
     * Folds the same fields as equals with the usual 31 multiplier, booleans as 1 or 0, so equal
     * instances get equal hashes.
     */
    override fun hashCode(): Int {
        var result = remoteFileUrl?.hashCode() ?: 0
        result = 31 * result + (if (validateAsJson) 1 else 0)
        result = 31 * result + (cacheFileName?.hashCode() ?: 0)
        result = 31 * result + cacheExpirationSeconds.hashCode()
        result = 31 * result + (fallbackFilePath?.hashCode() ?: 0)
        result = 31 * result + (if (updateImmediately) 1 else 0)
        result = 31 * result + updateTimeout.hashCode()
        result = 31 * result + (if (blockUntilUpdated) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "RemoteFile(remoteFileURL=$remoteFileUrl, validateRemoteFileAsJSON=$validateAsJson, " +
                "cacheFileName=$cacheFileName, " +
                "cacheFileExpirationInSeconds=$cacheExpirationSeconds, " +
                "fallbackFilePathInAssets=$fallbackFilePath, " +
                "isUpdateCacheImmediately=$updateImmediately, " +
                "updateTimeout=$updateTimeout, " +
                "isBlockUntilUpdated=$blockUntilUpdated" +
                ")"
    }

}
