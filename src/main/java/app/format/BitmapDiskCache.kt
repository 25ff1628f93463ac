/*
 * Pairs a cache key with its bitmap, stored as Base64 text.
 */
package app.format

data class BitmapDiskCache(val key: String, val bitmap: String)
