/*
 * Converts PageListWidget to and from a JSON object with the keys headline, items and
 * showItemImage, delegating each value to an adapter fetched once from the Moshi instance passed
 * in. fromJson gathers the values into locals in whatever order the keys arrive and builds the
 * widget only after the object closes. toJson emits the three keys in a fixed order.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.Types

internal class PageListWidgetJsonAdapter(moshi: Moshi) : JsonAdapter<PageListWidget>() {
  /**
   * The position of each name here is the branch number matched in fromJson, so reordering this
   * list means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("headline", "items", "showItemImage")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "headline")
  private val listOfPageListItemAdapter: JsonAdapter<List<PageListItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      PageListItem::class.java), emptySet(), "items")
  private val nullableBooleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "showItemImage")

  override fun toString(): String = "GeneratedJsonAdapter(PageListWidget)"

  override fun fromJson(reader: JsonReader): PageListWidget {
    var headline: String? = null
    var items: List<PageListItem>? = null
    var showItemImage: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A headline that is present but null fails here with unexpectedNull, while an absent one
        // fails after the loop with missingProperty. A repeated key keeps its last value.
        0 -> headline = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("headline", "headline", reader)
        1 -> items = listOfPageListItemAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("items", "items", reader)
        // showItemImage may be absent or an explicit null, and in both cases the widget receives
        // null.
        2 -> showItemImage = nullableBooleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PageListWidget(
        headline ?: throw Util.missingProperty("headline", "headline", reader),
        items ?: throw Util.missingProperty("items", "items", reader),
        showItemImage
    )
  }

  override fun toJson(writer: JsonWriter, widget: PageListWidget?) {
    // Callers that may pass null must wrap this adapter with nullSafe(), as the message says.
    if (widget == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("headline")
    stringAdapter.toJson(writer, widget.headline)
    writer.name("items")
    listOfPageListItemAdapter.toJson(writer, widget.items)
    writer.name("showItemImage")
    nullableBooleanAdapter.toJson(writer, widget.showItemImage)
    writer.endObject()
  }
}
