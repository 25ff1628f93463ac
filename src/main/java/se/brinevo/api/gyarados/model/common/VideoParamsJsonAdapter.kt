/*
 * Reads and writes VideoParams as a JSON object with ten fixed keys, handing each value to a Moshi
 * adapter that is obtained once per adapter instance. fromJson records which keys appeared in a
 * bitmask. When all ten were seen it calls the primary constructor; otherwise it passes the mask
 * to the reflective default-arguments constructor, so absent properties get their declared
 * defaults. That constructor is looked up the first time it is needed and kept in constructorRef.
 * toJson writes all ten names in the same order as the options table.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VideoParamsJsonAdapter(moshi: Moshi) : JsonAdapter<VideoParams>() {
    /**
     * Key order here fixes the index that selectName returns, and index n pairs with mask bit 1
     * shl n in fromJson. Adding or reordering a key therefore means updating both the when
     * branches and the bit values.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("adIndex", "adCount", "adDuration", "sessionStarted",
        "isAdPlaying", "isMuted", "currentTime", "preferredAspectRatio", "isFullscreen", "trackedMilestones")

    /**
     * Also reads and writes adCount.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "adIndex")

    /**
     * Also used for currentTime.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "adDuration")

    /**
     * Also used for isAdPlaying, isMuted and isFullscreen.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "sessionStarted")

    private val nullableAspectRatioAdapter: JsonAdapter<AspectRatio?> =
        moshi.adapter(AspectRatio::class.java, emptySet(), "preferredAspectRatio")

    private val mutableListOfStringAdapter: JsonAdapter<MutableList<String>> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, String::class.java), emptySet(),
            "trackedMilestones")

    /**
     * Volatile so that a constructor stored by one thread is seen by others. Two threads arriving
     * together may both look it up, and each then stores its own result.
     */
    @Volatile
    private var constructorRef: Constructor<VideoParams>? = null

    /**
     * Capacity 33 is the exact length of the result: 21 characters of prefix, 11 of the class name
     * and 1 closing parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("VideoParams").append(')')
    }

    /**
     * Non-null primitives start at zero or false. These values reach VideoParams only for keys
     * that were present, because the default-arguments constructor replaces every argument whose
     * mask bit is still set. A duplicate key simply overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): VideoParams {
        var adIndex: Int = 0
        var adCount: Int = 0
        var adDuration: Long = 0
        var isAdPlaying: Boolean = false
        var isMuted: Boolean = false
        var currentTime: Long = 0
        var isFullscreen: Boolean = false
        reader.beginObject()
        var sessionStarted: Boolean = false
        var trackedMilestones: MutableList<String>? = null
        var preferredAspectRatio: AspectRatio? = null
        // All 32 bits start set, and reading key n clears bit 1 shl n, so any set bit among the
        // low ten marks a missing property. For example, JSON with only adIndex and isMuted leaves
        // mask = -1 and not (1 or 32) = 0xffffffde.
        var mask: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are discarded together with their values, including nested
                    // objects or arrays.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a non-null property throws instead of falling back
                    // to the default.
                    adIndex = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adIndex", "adIndex", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    adCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adCount", "adCount", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    adDuration = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adDuration", "adDuration", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    sessionStarted = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionStarted", "sessionStarted", reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    isAdPlaying = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAdPlaying", "isAdPlaying", reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    isMuted = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isMuted", "isMuted", reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    currentTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currentTime", "currentTime", reader)
                    mask = mask and 64.inv()
                }
                7 -> {
                    // Only this key accepts null. An explicit null still clears bit 7, so
                    // VideoParams receives null rather than the property's default.
                    preferredAspectRatio = nullableAspectRatioAdapter.fromJson(reader)
                    mask = mask and 128.inv()
                }
                8 -> {
                    isFullscreen = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isFullscreen", "isFullscreen", reader)
                    mask = mask and 256.inv()
                }
                9 -> {
                    trackedMilestones = mutableListOfStringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("trackedMilestones", "trackedMilestones", reader)
                    mask = mask and 512.inv()
                }
            }
        }
        reader.endObject()
        // Every field was present, so the primary constructor can be used directly
        if (mask == 0xfffffc00.toInt()) {
            return VideoParams(
                adIndex = adIndex,
                adCount = adCount,
                adDuration = adDuration,
                sessionStarted = sessionStarted,
                isAdPlaying = isAdPlaying,
                isMuted = isMuted,
                currentTime = currentTime,
                preferredAspectRatio = preferredAspectRatio,
                isFullscreen = isFullscreen,
                trackedMilestones = trackedMilestones as MutableList<String>
            )
        }
        // Some fields were missing; the synthetic constructor fills in their defaults from the mask
        val localConstructor: Constructor<VideoParams> = this.constructorRef ?: VideoParams::class.java.getDeclaredConstructor(kotlin.Int::class.javaPrimitiveType,
            kotlin.Int::class.javaPrimitiveType, kotlin.Long::class.javaPrimitiveType, kotlin.Boolean::class.javaPrimitiveType,
            kotlin.Boolean::class.javaPrimitiveType, kotlin.Boolean::class.javaPrimitiveType, kotlin.Long::class.javaPrimitiveType,
            AspectRatio::class.java, kotlin.Boolean::class.javaPrimitiveType, MutableList::class.java,
            kotlin.Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Arguments follow the declared parameter order of VideoParams, then come the mask and a
        // null for the marker parameter. trackedMilestones is null here whenever its key was
        // missing, and bit 9 being set makes the constructor use its default instead.
        return localConstructor.newInstance(adIndex, adCount, adDuration, sessionStarted, isAdPlaying,
            isMuted, currentTime, preferredAspectRatio, isFullscreen, trackedMilestones, mask, null) as VideoParams
    }

    /**
     * A null value throws at once; callers that need to write null must wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: VideoParams?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adIndex")
        intAdapter.toJson(writer, value_.adIndex)
        writer.name("adCount")
        intAdapter.toJson(writer, value_.adCount)
        writer.name("adDuration")
        longAdapter.toJson(writer, value_.adDuration)
        writer.name("sessionStarted")
        booleanAdapter.toJson(writer, value_.sessionStarted)
        writer.name("isAdPlaying")
        booleanAdapter.toJson(writer, value_.isAdPlaying)
        writer.name("isMuted")
        booleanAdapter.toJson(writer, value_.isMuted)
        writer.name("currentTime")
        longAdapter.toJson(writer, value_.currentTime)
        writer.name("preferredAspectRatio")
        nullableAspectRatioAdapter.toJson(writer, value_.preferredAspectRatio)
        writer.name("isFullscreen")
        booleanAdapter.toJson(writer, value_.isFullscreen)
        writer.name("trackedMilestones")
        mutableListOfStringAdapter.toJson(writer, value_.trackedMilestones)
        writer.endObject()
    }
}
