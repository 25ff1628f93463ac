/*
 * Converts between TeamsResponse and a JSON object holding "teams" and "leagues" arrays. fromJson
 * reads both keys in any order through list adapters obtained from Moshi and skips any others.
 * After endObject it requires both keys to have appeared as non-null arrays. toJson writes teams
 * first, then leagues.
 */
package se.brinevo.api.gyarados.model.feed

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

class TeamsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TeamsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("teams", "leagues")

  private val listOfTeamAdapter: JsonAdapter<List<Team>> = moshi.adapter<List<Team>>(
      Types.newParameterizedType(List::class.java, Team::class.java), emptySet(), "teams")

  private val listOfLeagueAdapter: JsonAdapter<List<League>> = moshi.adapter<List<League>>(
      Types.newParameterizedType(List::class.java, League::class.java), emptySet(), "leagues")

  /**
   * 35 is 21 for "GeneratedJsonAdapter(", 13 for "TeamsResponse" and 1 for ")".
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("TeamsResponse").append(')') }

  override fun fromJson(reader: JsonReader): TeamsResponse {
    var teams: List<Team>? = null
    var leagues: List<League>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            teams = listOfTeamAdapter.fromJson(reader)
            // A null array fails here, while an empty one yields an empty list.
            if (teams == null) {
                throw Util.unexpectedNull("teams", "teams", reader)
            } }
        1 -> {
            leagues = listOfLeagueAdapter.fromJson(reader)
            if (leagues == null) {
                throw Util.unexpectedNull("leagues",
                    "leagues", reader)
            } }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped whole, including any nested objects or arrays in their
          // values.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"teams":[]} on its own reaches this point with leagues null and throws
    // missingProperty for "leagues".
    return TeamsResponse(
        teams = teams ?: throw Util.missingProperty("teams", "teams", reader),
        leagues = leagues ?: throw Util.missingProperty("leagues", "leagues", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: TeamsResponse?) {
    // A null value is refused unless the adapter is wrapped with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("teams")
    listOfTeamAdapter.toJson(writer, value.teams)
    writer.name("leagues")
    listOfLeagueAdapter.toJson(writer, value.leagues)
    writer.endObject()
  }
}
