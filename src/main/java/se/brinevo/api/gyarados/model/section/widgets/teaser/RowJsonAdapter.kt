/*
 * Converts a Row to and from a JSON object with the keys layout, link and cells, passing each
 * value to an adapter obtained once from Moshi in the constructor. fromJson keeps one nullable
 * local per field and fills it when a name matches the options table. It skips every other key and
 * checks that layout and cells were present only after the closing brace. link is the only
 * optional field. toJson always writes all three keys in the order layout, link, cells.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

import se.brinevo.api.gyarados.model.common.link.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class RowJsonAdapter(moshi: Moshi) : JsonAdapter<Row>() {
  private val options: JsonReader.Options = JsonReader.Options.of("layout", "link", "cells")

  private val layoutAdapter: JsonAdapter<Row.Layout> = moshi.adapter<Row.Layout>(Row.Layout::class.java, emptySet(), "layout")

  private val nullableLinkAdapter: JsonAdapter<Link?> = moshi.adapter<Link?>(Link::class.java, emptySet(), "link")

  /**
   * Building the parameterized List<Cell> type lets Moshi supply a list adapter whose elements go
   * through the Cell adapter.
   */
  private val listOfCellAdapter: JsonAdapter<List<Cell>> = moshi.adapter<List<Cell>>(Types.newParameterizedType(List::class.java, Cell::class.java), emptySet(), "cells")

  public override fun toString(): String = buildString(25) {
      append("GeneratedJsonAdapter(").append("Row").append(')')
  }

  public override fun fromJson(reader: JsonReader): Row {
    var layout: Row.Layout? = null
    var link: Link? = null
    var cells: List<Cell>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> layout = layoutAdapter.fromJson(reader) ?: throw Util.unexpectedNull("layout", "layout",
            reader)
        // This branch has no null check, so an absent key and an explicit JSON null both leave
        // link null.
        1 -> link = nullableLinkAdapter.fromJson(reader)
        2 -> cells = listOfCellAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cells",
            "cells", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The required fields are checked in declaration order, so an object missing both of them
    // reports layout first.
    if (layout == null) {
      throw Util.missingProperty("layout", "layout", reader)
    }
    if (cells == null) {
      throw Util.missingProperty("cells", "cells", reader)
    }
    return Row(
        layout = layout,
        link = link,
        cells = cells,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Row?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("layout")
    layoutAdapter.toJson(writer, value_.layout)
    writer.name("link")
    nullableLinkAdapter.toJson(writer, value_.link)
    writer.name("cells")
    listOfCellAdapter.toJson(writer, value_.cells)
    writer.endObject()
  }
}
