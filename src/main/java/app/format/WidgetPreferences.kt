/*
 * Persists widget state as JSON strings in a private preferences file named after the app package:
 * a teaser, per-widget dimensions, and the single disk cache entry used by BitmapLoader. Each save
 * serializes with Gson, and each load parses with a type token. A missing key or malformed JSON
 * becomes null, or for dimensions a zero size.
 */
package app.format

import android.content.Context
import app.res2.WidgetDimensions
import com.google.gson.Gson as JsonConverter
import com.google.gson.JsonSyntaxException as JsonFormatException
import com.google.gson.reflect.TypeToken as TypeHolder
import widget.WidgetTeaser

class WidgetPreferences {
    /**
     * apply updates the in-memory preferences at once and writes to disk in the background.
     */
    private fun <T> saveJson(context: Context, key: String, json: T) {
        val editor = openPreferences(context)?.edit()
        val value = JsonConverter().toJson(json)
        editor?.putString(key, value)?.apply()
    }

    fun loadTeaser(context: Context): WidgetTeaser? {
        val preferences = openPreferences(context)
        // A missing key yields an empty string, which Gson parses to null instead of throwing.
        val json = preferences?.getString("widgetTeaser", "") ?: ""

        return try {
            JsonConverter().fromJson(json, TeaserType().type)
        } catch (e: JsonFormatException) {
            null
        }
    }

    /**
     * Keys are per widget: id 7 reads "widgetDimensions_7". Missing or invalid data gives a 0 by 0
     * size.
     */
    fun loadDimensions(context: Context, appWidgetId: Int): WidgetDimensions {
        val key = "widgetDimensions_$appWidgetId"
        val preferences = openPreferences(context)
        val json = preferences?.getString(key, "") ?: ""

        return try {
            JsonConverter().fromJson(json, DimensionsType().type) ?: WidgetDimensions(0, 0)
        } catch (e: JsonFormatException) {
            WidgetDimensions(0, 0)
        }
    }

    fun loadBitmapDiskCache(context: Context): BitmapDiskCache? {
        val preferences = openPreferences(context)
        val json = preferences?.getString("widgetBitmap", "") ?: ""

        return try {
            JsonConverter().fromJson(json, BitmapDiskCacheType().type)
        } catch (e: JsonFormatException) {
            null
        }
    }

    fun saveTeaser(context: Context, teaser: WidgetTeaser) {
        saveJson(context, "widgetTeaser", teaser)
    }

    fun saveDimensions(context: Context, appWidgetId: Int, dimensions: WidgetDimensions) {
        saveJson(context, "widgetDimensions_$appWidgetId", dimensions)
    }

    fun saveBitmapDiskCache(context: Context, cache: BitmapDiskCache) {
        saveJson(context, "widgetBitmap", cache)
    }

    /**
     * These subclasses capture the generic type so Gson knows the target class at runtime.
     */
    class TeaserType : TypeHolder<WidgetTeaser?>()
    class DimensionsType : TypeHolder<WidgetDimensions?>()
    class BitmapDiskCacheType : TypeHolder<BitmapDiskCache?>()

    private fun openPreferences(context: Context) =
        context.getSharedPreferences("${context.packageName}_widget", Context.MODE_PRIVATE)

    companion object
}
