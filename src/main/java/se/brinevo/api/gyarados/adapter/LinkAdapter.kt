/*
 * Decodes polymorphic Link objects by their "type" string. The web-TV and app-action types get
 * their own adapters, and every other type, including a missing one, is parsed as a StandardLink.
 * The nested Factory installs this adapter for the exact Link type.
 */
package se.brinevo.api.gyarados.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.brinevo.api.gyarados.model.common.link.AppActionLink
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.api.gyarados.model.common.link.WebTvLink
import java.lang.reflect.Type

class LinkAdapter(
        private val adapterMap: Map<String, JsonAdapter<out Link>>,
        private val defaultAdapter: JsonAdapter<out Link>,
        private val errorVariant: Link
): JsonAdapter<Link>() {

    override fun fromJson(reader: JsonReader): Link? {
        val value = reader.readJsonValue() as? Map<String, Any>
        return value?.let {
            val type = it["type"] as? String
            // Unlike the base factory, an unknown or null type falls to defaultAdapter, not to the
            // error variant. errorVariant is used only for non-object input or when parsing
            // throws.
            try {
                (adapterMap[type] ?: defaultAdapter).fromJsonValue(it)
            } catch (e: Throwable) {
                errorVariant
            }
        } ?: errorVariant
    }

    override fun toJson(writer: JsonWriter, link: Link?) {}

    class Factory : JsonAdapter.Factory {
        override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<Link>? {
            // The exact raw-type match keeps the requests for the WebTvLink, AppActionLink and
            // StandardLink adapters from coming back to this factory.
            if (Types.getRawType(type) == Link::class.java && annotations.isEmpty()) {
                val variantAdapters = mapOf(
                        Link.Type.WEBTV_ARTICLE.parameterName to moshi.adapter(WebTvLink::class.java),
                        Link.Type.APP_ACTION.parameterName to moshi.adapter(AppActionLink::class.java)
                )
                val defaultAdapter = moshi.adapter(StandardLink::class.java)
                val errorVariant = StandardLink(Link.Type.UNKNOWN, "")
                return LinkAdapter(variantAdapters, defaultAdapter, errorVariant).nullSafe().lenient()
            }
            return null
        }
    }
}
