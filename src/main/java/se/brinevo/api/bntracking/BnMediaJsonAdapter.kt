/*
 * Converts a BnMedia to and from a JSON object whose snake_case keys appear once in options and
 * again, in the same order, in toJson. Reading walks the object key by key and hands each value to
 * a delegate adapter that the constructor fetched from Moshi. Each value is held in a local
 * variable. Only after the closing brace does it check that the ten required properties arrived,
 * and then it builds BnMedia. Writing emits all twenty-seven keys in the options order, and
 * delegates are shared per value type.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BnMediaJsonAdapter(moshi: Moshi) : JsonAdapter<BnMedia>() {
    /**
     * Order matters: selectName returns a key's index in this list, and fromJson's branches 0 to
     * 26 are numbered to match. Inserting or reordering a name here means renumbering every later
     * branch. Example: "position" is entry 9, so it lands in branch 9 and is read as a nullable
     * string.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("media_type", "content_type", "event_type",
        "title", "media_section", "program_name", "episode_number", "playlist", "canonical_url", "position",
        "streaming_type", "start_method", "publish_time", "id", "player_name", "producer", "partner", "media_length",
        "media_index", "time", "ad", "is_interaction", "interaction_name", "fullscreen", "muted", "visible", "params")

    /**
     * Serves every required string property, not only mediaType, because the third argument only
     * labels the lookup. Moshi's String adapter returns null for a JSON null, so each use in
     * fromJson is followed by a null check.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "mediaType")

    /**
     * For the optional list, a JSON null and an absent key both leave mediaSection null, and no
     * check follows its use.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "mediaSection")

    /**
     * Same String type as stringAdapter but typed nullable; it serves the optional string
     * properties such as episodeNumber, position and partner.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "episodeNumber")

    private val nullableBnPlaylistAdapter: JsonAdapter<BnPlaylist?> =
        moshi.adapter(BnPlaylist::class.java, emptySet(), "playlist")

    private val bnMediaIdAdapter: JsonAdapter<BnMediaId> =
        moshi.adapter(BnMediaId::class.java, emptySet(), "id")

    /**
     * Looked up by the primitive int class, yet each read in fromJson is still followed by a null
     * check that rejects a JSON null for media_length.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "mediaLength")

    private val bnTimeAdapter: JsonAdapter<BnTime> =
        moshi.adapter(BnTime::class.java, emptySet(), "time")

    private val nullableBnAdAdapter: JsonAdapter<BnAd?> =
        moshi.adapter(BnAd::class.java, emptySet(), "ad")

    /**
     * Looked up by the boxed Boolean class so results can hold null; shared by isInteraction,
     * fullscreen, muted and visible.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isInteraction")

    private val nullableListOfBnParamAdapter: JsonAdapter<List<BnParam>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, BnParam::class.java), emptySet(), "params")

    /**
     * Capacity 29 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(", 7
     * for "BnMedia" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("BnMedia").append(')')
    }

    /**
     * Accepts keys in any order. For a repeated key the last value wins because each branch simply
     * reassigns its variable, so a later JSON null for an optional key erases an earlier value.
     * Required properties can fail in two places: unexpectedNull while reading when the value is
     * JSON null, and missingProperty after the object when the key never appeared.
     */
    override fun fromJson(reader: JsonReader): BnMedia {
        reader.beginObject()
        // All locals start null, so after the loop null means absent for required properties and
        // absent-or-null for optional ones.
        var mediaType: String? = null
        var contentType: String? = null
        var eventType: String? = null
        var title: String? = null
        var mediaSection: List<String>? = null
        var programName: String? = null
        var episodeNumber: String? = null
        var playlist: BnPlaylist? = null
        var canonicalUrl: String? = null
        var position: String? = null
        var streamingType: String? = null
        var startMethod: String? = null
        var publishTime: String? = null
        var id: BnMediaId? = null
        var playerName: String? = null
        var producer: String? = null
        var partner: String? = null
        var mediaLength: Int? = null
        var mediaIndex: String? = null
        var time: BnTime? = null
        var ad: BnAd? = null
        var isInteraction: Boolean? = null
        var interactionName: String? = null
        var fullscreen: Boolean? = null
        var muted: Boolean? = null
        var visible: Boolean? = null
        var params: List<BnParam>? = null
        // The loop runs until the closing brace. Every branch consumes exactly one value, which
        // keeps the reader positioned on the next key.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    mediaType = stringAdapter.fromJson(reader)
                    // A JSON null is reported with both the Kotlin property name and the JSON key;
                    // the same pattern repeats for every required property below.
                    if (mediaType == null) {
                        throw Util.unexpectedNull("mediaType", "media_type", reader)
                    }
                }
                1 -> {
                    contentType = stringAdapter.fromJson(reader)
                    if (contentType == null) {
                        throw Util.unexpectedNull("contentType", "content_type", reader)
                    }
                }
                2 -> {
                    eventType = stringAdapter.fromJson(reader)
                    if (eventType == null) {
                        throw Util.unexpectedNull("eventType", "event_type", reader)
                    }
                }
                3 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                // Optional: there is no null check, so a null list is passed to BnMedia as is.
                4 -> {
                    mediaSection = nullableListOfStringAdapter.fromJson(reader)
                }
                5 -> {
                    programName = stringAdapter.fromJson(reader)
                    if (programName == null) {
                        throw Util.unexpectedNull("programName", "program_name", reader)
                    }
                }
                6 -> {
                    episodeNumber = nullableStringAdapter.fromJson(reader)
                }
                7 -> {
                    playlist = nullableBnPlaylistAdapter.fromJson(reader)
                }
                8 -> {
                    canonicalUrl = stringAdapter.fromJson(reader)
                    if (canonicalUrl == null) {
                        throw Util.unexpectedNull("canonicalUrl", "canonical_url", reader)
                    }
                }
                9 -> {
                    position = nullableStringAdapter.fromJson(reader)
                }
                10 -> {
                    streamingType = nullableStringAdapter.fromJson(reader)
                }
                11 -> {
                    startMethod = nullableStringAdapter.fromJson(reader)
                }
                12 -> {
                    publishTime = stringAdapter.fromJson(reader)
                    if (publishTime == null) {
                        throw Util.unexpectedNull("publishTime", "publish_time", reader)
                    }
                }
                13 -> {
                    id = bnMediaIdAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                14 -> {
                    playerName = nullableStringAdapter.fromJson(reader)
                }
                15 -> {
                    producer = nullableStringAdapter.fromJson(reader)
                }
                16 -> {
                    partner = nullableStringAdapter.fromJson(reader)
                }
                17 -> {
                    mediaLength = intAdapter.fromJson(reader)
                    if (mediaLength == null) {
                        throw Util.unexpectedNull("mediaLength", "media_length", reader)
                    }
                }
                18 -> {
                    mediaIndex = nullableStringAdapter.fromJson(reader)
                }
                19 -> {
                    // BnTime and BnMediaId are nested values read by their own adapters; only
                    // their nullness is checked here.
                    time = bnTimeAdapter.fromJson(reader)
                    if (time == null) {
                        throw Util.unexpectedNull("time", "time", reader)
                    }
                }
                20 -> {
                    ad = nullableBnAdAdapter.fromJson(reader)
                }
                21 -> {
                    isInteraction = nullableBooleanAdapter.fromJson(reader)
                }
                22 -> {
                    interactionName = nullableStringAdapter.fromJson(reader)
                }
                23 -> {
                    fullscreen = nullableBooleanAdapter.fromJson(reader)
                }
                24 -> {
                    muted = nullableBooleanAdapter.fromJson(reader)
                }
                25 -> {
                    visible = nullableBooleanAdapter.fromJson(reader)
                }
                26 -> {
                    params = nullableListOfBnParamAdapter.fromJson(reader)
                }
                -1 -> {
                    // selectName returned -1 without consuming the unknown key, so the name and
                    // then its whole value, nested content included, are skipped. Without both
                    // calls the loop would keep meeting the same key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The object is closed before the required-property checks, so it is fully consumed even
        // when a check is about to fail.
        reader.endObject()
        // Checks run in this fixed order and stop at the first absent key; for example, an object
        // lacking both title and id reports title.
        if (mediaType == null) {
            throw Util.missingProperty("mediaType", "media_type", reader)
        }
        if (contentType == null) {
            throw Util.missingProperty("contentType", "content_type", reader)
        }
        if (eventType == null) {
            throw Util.missingProperty("eventType", "event_type", reader)
        }
        if (title == null) {
            throw Util.missingProperty("title", "title", reader)
        }
        if (programName == null) {
            throw Util.missingProperty("programName", "program_name", reader)
        }
        if (canonicalUrl == null) {
            throw Util.missingProperty("canonicalUrl", "canonical_url", reader)
        }
        if (publishTime == null) {
            throw Util.missingProperty("publishTime", "publish_time", reader)
        }
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (mediaLength == null) {
            throw Util.missingProperty("mediaLength", "media_length", reader)
        }
        if (time == null) {
            throw Util.missingProperty("time", "time", reader)
        }
        // The checks above smart-cast every required variable to non-null; optional ones may still
        // be null here.
        return BnMedia(
            mediaType = mediaType,
            contentType = contentType,
            eventType = eventType,
            title = title,
            mediaSection = mediaSection,
            programName = programName,
            episodeNumber = episodeNumber,
            playlist = playlist,
            canonicalUrl = canonicalUrl,
            position = position,
            streamingType = streamingType,
            startMethod = startMethod,
            publishTime = publishTime,
            id = id,
            playerName = playerName,
            producer = producer,
            partner = partner,
            mediaLength = mediaLength,
            mediaIndex = mediaIndex,
            time = time,
            ad = ad,
            isInteraction = isInteraction,
            interactionName = interactionName,
            fullscreen = fullscreen,
            muted = muted,
            visible = visible,
            params = params
        )
    }

    /**
     * Names every key in the options order. Whether a null optional value then appears as a JSON
     * null or is dropped depends on the writer's serializeNulls setting. A null BnMedia throws, so
     * callers that may pass null need the nullSafe wrapper the message names.
     */
    override fun toJson(writer: JsonWriter, value: BnMedia?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("media_type")
        stringAdapter.toJson(writer, value.mediaType)
        writer.name("content_type")
        stringAdapter.toJson(writer, value.contentType)
        writer.name("event_type")
        stringAdapter.toJson(writer, value.eventType)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("media_section")
        nullableListOfStringAdapter.toJson(writer, value.mediaSection)
        writer.name("program_name")
        stringAdapter.toJson(writer, value.programName)
        writer.name("episode_number")
        nullableStringAdapter.toJson(writer, value.episodeNumber)
        writer.name("playlist")
        nullableBnPlaylistAdapter.toJson(writer, value.playlist)
        writer.name("canonical_url")
        stringAdapter.toJson(writer, value.canonicalUrl)
        writer.name("position")
        nullableStringAdapter.toJson(writer, value.position)
        writer.name("streaming_type")
        nullableStringAdapter.toJson(writer, value.streamingType)
        writer.name("start_method")
        nullableStringAdapter.toJson(writer, value.startMethod)
        writer.name("publish_time")
        stringAdapter.toJson(writer, value.publishTime)
        writer.name("id")
        bnMediaIdAdapter.toJson(writer, value.id)
        writer.name("player_name")
        nullableStringAdapter.toJson(writer, value.playerName)
        writer.name("producer")
        nullableStringAdapter.toJson(writer, value.producer)
        writer.name("partner")
        nullableStringAdapter.toJson(writer, value.partner)
        writer.name("media_length")
        intAdapter.toJson(writer, value.mediaLength)
        writer.name("media_index")
        nullableStringAdapter.toJson(writer, value.mediaIndex)
        writer.name("time")
        bnTimeAdapter.toJson(writer, value.time)
        writer.name("ad")
        nullableBnAdAdapter.toJson(writer, value.ad)
        writer.name("is_interaction")
        nullableBooleanAdapter.toJson(writer, value.isInteraction)
        writer.name("interaction_name")
        nullableStringAdapter.toJson(writer, value.interactionName)
        writer.name("fullscreen")
        nullableBooleanAdapter.toJson(writer, value.fullscreen)
        writer.name("muted")
        nullableBooleanAdapter.toJson(writer, value.muted)
        writer.name("visible")
        nullableBooleanAdapter.toJson(writer, value.visible)
        writer.name("params")
        nullableListOfBnParamAdapter.toJson(writer, value.params)
        writer.endObject()
    }
}
