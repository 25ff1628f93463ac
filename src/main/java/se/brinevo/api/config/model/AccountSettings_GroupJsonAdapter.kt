/*
 * Converts AccountSettings.Group to and from a JSON object with groupName, visibleWhenLoggedOut
 * and groupOptions, all three required. fromJson fills nullable locals while scanning keys in any
 * order, then builds the group. A missing key fails with missingProperty, and an explicit null
 * fails earlier with unexpectedNull. toJson always writes the three keys in declaration order.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AccountSettings_GroupJsonAdapter(moshi: Moshi) : JsonAdapter<AccountSettings.Group>() {
  /**
   * The indices 0 to 2 returned by selectName follow this order and must match the branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("groupName",
      "visibleWhenLoggedOut", "groupOptions")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "groupName")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "visibleWhenLoggedOut")

  private val listOfGroupOptionAdapter: JsonAdapter<List<AccountSettings.GroupOption>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AccountSettings.GroupOption::class.java),
      emptySet(), "groupOptions")

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("AccountSettings.Group").append(')') }

  override fun fromJson(reader: JsonReader): AccountSettings.Group {
    var groupName: String? = null
    var visibleWhenLoggedOut: Boolean? = null
    var groupOptions: List<AccountSettings.GroupOption>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If a key repeats, the later value overwrites the earlier one.
        0 -> groupName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("groupName",
            "groupName", reader)
        1 -> visibleWhenLoggedOut = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("visibleWhenLoggedOut", "visibleWhenLoggedOut", reader)
        2 -> groupOptions = listOfGroupOptionAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("groupOptions", "groupOptions", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"groupName":"x","groupOptions":[]} reaches here with visibleWhenLoggedOut still
    // null, so missingProperty is thrown for it.
    return AccountSettings.Group(
        groupName = groupName ?: throw Util.missingProperty("groupName", "groupName", reader),
        visibleWhenLoggedOut = visibleWhenLoggedOut ?: throw Util.missingProperty(
            "visibleWhenLoggedOut", "visibleWhenLoggedOut", reader),
        groupOptions = groupOptions ?: throw Util.missingProperty("groupOptions", "groupOptions",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AccountSettings.Group?) {
    if (value_ == null) {
      // Null is rejected here; callers that need null output must use the nullSafe wrapper.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("groupName")
    stringAdapter.toJson(writer, value_.groupName)
    writer.name("visibleWhenLoggedOut")
    booleanAdapter.toJson(writer, value_.visibleWhenLoggedOut)
    writer.name("groupOptions")
    listOfGroupOptionAdapter.toJson(writer, value_.groupOptions)
    writer.endObject()
  }
}
