/*
 * Reads and writes TrackingData as a JSON object with five named fields, using Int, Long and map
 * adapters obtained from the given Moshi instance. fromJson records which fields appeared in a bit
 * mask. When all five appeared, it calls the primary constructor directly. Otherwise it uses
 * Kotlin's default-arguments constructor, which it looks up by reflection once and caches, so that
 * missing fields take their declared defaults. toJson writes all five fields.
 */
package se.brinevo.lib.tracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class TrackingDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TrackingData>() {
  /**
   * The order of these names fixes the indices that selectName returns below: 0 for latestVersion
   * through 4 for versions.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("latestVersion", "totalCount", "installDate", "latestStartupTime",
      "versions")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "latestVersion")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "installDate")

  private val mutableMapOfStringVersionAdapter: JsonAdapter<MutableMap<String, TrackingData.Version>>
      = moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      TrackingData.Version::class.java), emptySet(), "versions")

  @Volatile
  private var constructorRef: Constructor<TrackingData>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("TrackingData").append(')')
  }

  override fun fromJson(reader: JsonReader): TrackingData {
    var latestVersion: Int = 0
    var totalCount: Int = 0
    var installDate: Long = 0
    var latestStartupTime: Long = 0
    var versions: MutableMap<String, TrackingData.Version>? = null
    // All bits start set, and reading a field clears its own bit, from bit 0 for latestVersion up
    // to bit 4 for versions.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown names are skipped together with their values, so extra keys are ignored.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null is rejected instead of being replaced by the default.
          latestVersion = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("latestVersion",
              "latestVersion", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          totalCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalCount", "totalCount",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          installDate = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("installDate",
              "installDate", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          latestStartupTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("latestStartupTime",
              "latestStartupTime", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          versions = mutableMapOfStringVersionAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("versions", "versions", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
      }
    }
    reader.endObject()
    @Suppress("UNCHECKED_CAST")
    return if (mask0 == 0xffffffe0.toInt()) {
      TrackingData(
          latestVersion = latestVersion,
          totalCount = totalCount,
          installDate = installDate,
          latestStartupTime = latestStartupTime,
          versions = versions as MutableMap<String, TrackingData.Version>
      )
    } else {
      // Two threads may both look the constructor up, but they store an equivalent constructor,
      // and the volatile field makes the cached one visible to other threads.
      val localConstructor: Constructor<TrackingData> = this.constructorRef ?:
          TrackingData::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
          MutableMap::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // Bits still set in mask0 make the constructor ignore those arguments in favour of their
      // defaults, so an unread versions becomes an empty map even though null is passed.
      localConstructor.newInstance(
          latestVersion,
          totalCount,
          installDate,
          latestStartupTime,
          versions,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: TrackingData?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("latestVersion")
    intAdapter.toJson(writer, value.latestVersion)
    writer.name("totalCount")
    intAdapter.toJson(writer, value.totalCount)
    writer.name("installDate")
    longAdapter.toJson(writer, value.installDate)
    writer.name("latestStartupTime")
    longAdapter.toJson(writer, value.latestStartupTime)
    writer.name("versions")
    mutableMapOfStringVersionAdapter.toJson(writer, value.versions)
    writer.endObject()
  }
}
