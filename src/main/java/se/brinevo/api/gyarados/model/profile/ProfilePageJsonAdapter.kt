/*
 * Converts ProfilePage to and from a JSON object, passing each field's value to an adapter taken
 * from the Moshi instance at construction. fromJson reads the object's keys once, keeps the last
 * value seen for each known key and skips the rest. It builds the page only if both fields were
 * present. toJson writes both keys in a fixed order.
 */
package se.brinevo.api.gyarados.model.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProfilePageJsonAdapter(moshi: Moshi) : JsonAdapter<ProfilePage>() {
  /**
   * The order of these names matters: selectName returns 0 for items and 1 for login_state, which
   * matches the branches of the when below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("items", "login_state")

  private val listOfProfilePageItemAdapter: JsonAdapter<List<ProfilePageItem>> =
      moshi.adapter(Types.newParameterizedType(
      List::class.java,
      ProfilePageItem::class.java
  ), emptySet(), "items")

  private val loginStateAdapter: JsonAdapter<ProfilePage.LoginState> =
      moshi.adapter(ProfilePage.LoginState::class.java, emptySet(), "loginState")

  override fun toString(): String = buildString(33) {
    append("GeneratedJsonAdapter(").append("ProfilePage").append(')')
  }

  override fun fromJson(reader: JsonReader): ProfilePage {
    var items: List<ProfilePageItem>? = null
    var loginState: ProfilePage.LoginState? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws at once instead of leaving the field unset until the
          // missing-property check.
          items = listOfProfilePageItemAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("items", "items", reader)

        }
        1 -> {
          loginState = loginStateAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("loginState", "login_state", reader)

        }
        else -> {
          // Both the name and the value of an unknown key, such as {"extra":1}, must be consumed
          // so that the next hasNext call sees the following key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared throws an error naming both the Kotlin property and its JSON key.
    return ProfilePage(
      items = items ?: throw Util.missingProperty("items", "items", reader),
      loginState = loginState ?: throw Util.missingProperty("loginState",
          "login_state", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ProfilePage?) {
    value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("items")
    listOfProfilePageItemAdapter.toJson(writer, value.items)
    writer.name("login_state")
    loginStateAdapter.toJson(writer, value.loginState)
    writer.endObject()
  }
}
