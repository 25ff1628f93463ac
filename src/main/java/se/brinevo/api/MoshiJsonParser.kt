/*
 * Implements JsonParser with one shared Moshi instance that knows the app's custom types. The
 * instance is built once, on first use of the object. The config adapters are added to a fresh
 * builder first, then the gyarados adapters, and build() fixes the set. jsonAdapter, fromJson and
 * retrofitConverterFactory all read the same moshi, so Retrofit responses and direct parsing
 * decode each type the same way.
 */
package se.brinevo.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import retrofit2.Converter
import retrofit2.converter.moshi.MoshiConverterFactory
import se.brinevo.api.config.adapter.ColorAdapter
import se.brinevo.api.gyarados.adapter.ArticleBodyItemAdapterFactory
import se.brinevo.api.gyarados.adapter.ArticleItemAdapterFactory
import se.brinevo.api.gyarados.adapter.AspectRatioAdapter
import se.brinevo.api.gyarados.adapter.BundleIconAdapter
import se.brinevo.api.gyarados.adapter.ColumnItemAdapterFactory
import se.brinevo.api.gyarados.adapter.ComponentAdapterFactory
import se.brinevo.api.gyarados.adapter.EmbedWidgetVariationAdapterFactory
import se.brinevo.api.gyarados.adapter.HtmlTagTypeAdapter
import se.brinevo.api.gyarados.adapter.IdentifierAdapter
import se.brinevo.api.gyarados.adapter.ImageTypeAdapter
import se.brinevo.api.gyarados.adapter.LinkAdapter
import se.brinevo.api.gyarados.adapter.LinkTypeAdapter
import se.brinevo.api.gyarados.adapter.MenuIconAdapter
import se.brinevo.api.gyarados.adapter.NativeAdTeaserWidgetItemAdapterFactory
import se.brinevo.api.gyarados.adapter.PlaceholderTypeAdapter
import se.brinevo.api.gyarados.adapter.RowLayoutAdapter
import se.brinevo.api.gyarados.adapter.TagPageAdapterFactory
import se.brinevo.api.gyarados.adapter.TagPageTeaserItemAdapterFactory
import se.brinevo.api.gyarados.adapter.SelriRixLayoutTypeAdapter
import se.brinevo.api.gyarados.adapter.TextEntityAdapterFactory
import se.brinevo.api.gyarados.adapter.TextEntityStyleTypeAdapter
import se.brinevo.api.gyarados.adapter.VignetteAdapterFactory
import se.brinevo.api.gyarados.adapter.VignetteColorAdapter

public object MoshiJsonParser : JsonParser {

    /**
     * Moshi consults adapters in the order they were added, so for the same type an adapter
     * registered in addConfigAdapters takes precedence over one added later in
     * addGyaradosAdapters.
     */
    val moshi = addGyaradosAdapters(addConfigAdapters(Moshi.Builder())).build()

    private fun addConfigAdapters(builder: Moshi.Builder): Moshi.Builder {
        return builder
                .add(LinkTypeAdapter())
                .add(BundleIconAdapter())
                .add(MenuIconAdapter())
                .add(LinkAdapter.Factory())
                .add(LinkTypeAdapter())
                .add(IdentifierAdapter())
                .add(ColorAdapter())
    }

    private fun addGyaradosAdapters(builder: Moshi.Builder): Moshi.Builder {
        return builder
                .add(AspectRatioAdapter())
                .add(ImageTypeAdapter())
                .add(TextEntityAdapterFactory())
                .add(TextEntityStyleTypeAdapter())
                .add(LinkAdapter.Factory())
                .add(LinkTypeAdapter())
                .add(IdentifierAdapter())
                .add(NativeAdTeaserWidgetItemAdapterFactory())
                .add(RowLayoutAdapter())
                .add(ComponentAdapterFactory())
                .add(VignetteAdapterFactory())
                .add(VignetteColorAdapter())
                .add(ColumnItemAdapterFactory())
                .add(ArticleItemAdapterFactory())
                .add(HtmlTagTypeAdapter())
                .add(ArticleBodyItemAdapterFactory())
                .add(EmbedWidgetVariationAdapterFactory())
                .add(TagPageTeaserItemAdapterFactory())
                .add(TagPageAdapterFactory())
                .add(SelriRixLayoutTypeAdapter())
                .add(PlaceholderTypeAdapter())
    }

    /**
     * Moshi caches the adapters it builds, so repeated lookups for the same class reuse the first
     * one.
     */
    override fun <T> jsonAdapter(clazz: Class<T>): JsonAdapter<T> {
        return moshi.adapter<T>(clazz)
    }

    /**
     * Each call looks up the adapter for clazz. The result is null when the JSON text is the
     * literal null, and malformed or mismatched input throws from fromJson instead of returning
     * null.
     */
    override fun <T> fromJson(clazz: Class<T>, json: String): T? {
        return moshi.adapter<T>(clazz).fromJson(json)
    }

    /**
     * The getter calls MoshiConverterFactory.create on every read, so each access returns a new
     * factory, and all of them are backed by the same moshi.
     */
    override val retrofitConverterFactory: Converter.Factory
        get() = MoshiConverterFactory.create(moshi)
}
