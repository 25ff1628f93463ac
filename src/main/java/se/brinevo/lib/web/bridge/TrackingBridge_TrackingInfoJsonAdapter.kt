/*
 * Converts TrackingBridge.TrackingInfo to and from a JSON object of eight string fields using
 * Moshi. Reading matches each name against a fixed option list and keeps the last value seen for
 * each field. It also records in a bit mask whether appMeowthFeatures appeared. After the object
 * ends, it calls the constructor directly, or, when that field was absent, a cached synthetic
 * constructor that applies the field's declared default. Writing emits all eight names in one
 * fixed order.
 */
package se.brinevo.lib.web.bridge

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class TrackingBridge_TrackingInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TrackingBridge.TrackingInfo>() {
  /**
   * The order here sets the indices that selectName returns, so the when branches 0 to 7 must stay
   * aligned with it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("gaClientId",
      "gaTrackingId", "userAccountSource", "appName", "appVersion", "appMeowthFeatures",
      "appRemoteConfigVersion", "appEntryPoint")

  /**
   * Used for the seven fields that may not be null; a JSON null in any of them throws
   * unexpectedNull at once.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "gaClientId")

  /**
   * Only appMeowthFeatures uses this adapter, so it is the one field that accepts a JSON null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "appMeowthFeatures")

  /**
   * Filled on the first read that needs the defaults constructor and reused afterwards; volatile
   * makes the stored reference visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<TrackingBridge.TrackingInfo>? = null

  /**
   * 49 is only the starting capacity of the builder.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("TrackingBridge.TrackingInfo").append(')') }

  /**
   * Required fields are checked only after endObject, so a missing one fails after the whole
   * object has been consumed.
   */
  override fun fromJson(reader: JsonReader): TrackingBridge.TrackingInfo {
    var gaClientId: String? = null
    var gaTrackingId: String? = null
    var userAccountSource: String? = null
    var appName: String? = null
    var appVersion: String? = null
    var appMeowthFeatures: String? = null
    var appRemoteConfigVersion: String? = null
    var appEntryPoint: String? = null
    // Bit i stands for constructor parameter i, and a set bit means "use the default"; all bits
    // start set and only bit 5 (0x20, appMeowthFeatures) is ever cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Names not in options give -1 and are skipped along with their value; a repeated name
      // overwrites the earlier value.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          gaClientId = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("gaClientId", "gaClientId", reader)
        }
        1 -> {
          gaTrackingId = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("gaTrackingId", "gaTrackingId", reader)
        }
        2 -> {
          userAccountSource = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("userAccountSource", "userAccountSource", reader)
        }
        3 -> {
          appName = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("appName", "appName", reader)
        }
        4 -> {
          appVersion = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("appVersion", "appVersion", reader)
        }
        // An explicit JSON null also clears the bit, so the constructor receives null rather than
        // the default.
        5 -> {
          appMeowthFeatures = nullableStringAdapter.fromJson(reader)
          // Mark appMeowthFeatures as present so its default is not applied
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          appRemoteConfigVersion = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("appRemoteConfigVersion", "appRemoteConfigVersion", reader)
        }
        7 -> {
          appEntryPoint = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("appEntryPoint", "appEntryPoint", reader)
        }
      }
    }
    reader.endObject()
    // 0xffffffdf is -1 with bit 5 cleared: input containing "appMeowthFeatures" gives -1 and
    // 0x20.inv() = 0xffffffdf and takes this branch, while without it mask0 stays -1 and the else
    // branch runs.
    if (mask0 == 0xffffffdf.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return TrackingBridge.TrackingInfo(
          gaClientId = gaClientId ?: throw Util.missingProperty("gaClientId", "gaClientId", reader),
          gaTrackingId = gaTrackingId ?: throw Util.missingProperty("gaTrackingId", "gaTrackingId",
              reader),
          userAccountSource = userAccountSource ?: throw Util.missingProperty("userAccountSource",
              "userAccountSource", reader), appName = appName ?: throw
              Util.missingProperty("appName", "appName", reader),
          appVersion = appVersion ?: throw Util.missingProperty("appVersion", "appVersion", reader),
          appRemoteConfigVersion = appRemoteConfigVersion ?:
              throw Util.missingProperty("appRemoteConfigVersion", "appRemoteConfigVersion", reader),
          appEntryPoint = appEntryPoint ?: throw Util.missingProperty("appEntryPoint",
              "appEntryPoint", reader), appMeowthFeatures = appMeowthFeatures)
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<TrackingBridge.TrackingInfo> =
          this.constructorRef ?:
          TrackingBridge.TrackingInfo::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the constructor's parameter order, which places appMeowthFeatures sixth,
      // then the mask and a null marker; any required field still null throws missingProperty
      // while the arguments are built.
      return localConstructor.newInstance(
          gaClientId ?: throw Util.missingProperty("gaClientId", "gaClientId", reader),
          gaTrackingId ?: throw Util.missingProperty("gaTrackingId", "gaTrackingId", reader),
          userAccountSource ?: throw Util.missingProperty("userAccountSource", "userAccountSource",
              reader),
          appName ?: throw Util.missingProperty("appName", "appName", reader),
          appVersion ?: throw Util.missingProperty("appVersion", "appVersion", reader),
          appMeowthFeatures,
          appRemoteConfigVersion ?: throw Util.missingProperty("appRemoteConfigVersion",
              "appRemoteConfigVersion", reader),
          appEntryPoint ?: throw Util.missingProperty("appEntryPoint", "appEntryPoint", reader),
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: TrackingBridge.TrackingInfo?) {
    // A top-level null is rejected here; writing null needs this adapter wrapped with nullSafe.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("gaClientId")
    stringAdapter.toJson(writer, value.gaClientId)
    writer.name("gaTrackingId")
    stringAdapter.toJson(writer, value.gaTrackingId)
    writer.name("userAccountSource")
    stringAdapter.toJson(writer, value.userAccountSource)
    writer.name("appName")
    stringAdapter.toJson(writer, value.appName)
    writer.name("appVersion")
    stringAdapter.toJson(writer, value.appVersion)
    // Written even when the value is null, through the nullable adapter.
    writer.name("appMeowthFeatures")
    nullableStringAdapter.toJson(writer, value.appMeowthFeatures)
    writer.name("appRemoteConfigVersion")
    stringAdapter.toJson(writer, value.appRemoteConfigVersion)
    writer.name("appEntryPoint")
    stringAdapter.toJson(writer, value.appEntryPoint)
    writer.endObject()
  }
}
