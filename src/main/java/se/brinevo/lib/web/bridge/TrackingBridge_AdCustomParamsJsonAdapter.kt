/*
 * Converts TrackingBridge.AdCustomParams to and from a JSON object with eight string members, two
 * of which may be JSON null. fromJson matches each name against a fixed options table, reads the
 * value with a non-null or nullable string adapter, and records in a bit mask which defaulted
 * parameters were seen. When all three were seen it calls the constructor directly; otherwise it
 * looks up, caches and calls the synthetic defaults constructor through reflection, passing the
 * mask. toJson writes all eight members back in the same order.
 */
package se.brinevo.lib.web.bridge

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import lc.NoAnnotations

class TrackingBridge_AdCustomParamsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TrackingBridge.AdCustomParams>() {
  /**
   * The index of each name here is what selectName returns, so the when branches below depend on
   * this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("mobileType", "useOptimizedPods",
      "mobileTypeShort", "device", "isLoggedIn", "isPayingCustomer", "featureFlags", "rc")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, NoAnnotations.emptySet(),
      "mobileType")

  /**
   * Used for isLoggedIn and isPayingCustomer, which accept JSON null instead of throwing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      NoAnnotations.emptySet(), "isLoggedIn")

  /**
   * Filled after the first reflective lookup; volatile so other threads see the stored
   * constructor.
   */
  @Volatile
  private var constructorRef: Constructor<TrackingBridge.AdCustomParams>? = null

  override fun toString(): String = "GeneratedJsonAdapter(TrackingBridge.AdCustomParams)"

  override fun fromJson(reader: JsonReader): TrackingBridge.AdCustomParams {
    var mobileType: String? = null
    var useOptimizedPods: String? = null
    var mobileTypeShort: String? = null
    var device: String? = null
    var isLoggedIn: String? = null
    var isPayingCustomer: String? = null
    var featureFlags: String? = null
    var rc: String? = null
    // A cleared bit marks a parameter with a default value that was read.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for a non-nullable member fails here at once, while an absent member is
          // only caught after the object ends.
          mobileType = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("mobileType", "mobileType", reader)
        }

        1 -> {
          useOptimizedPods = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("useOptimizedPods", "useOptimizedPods", reader)
          // Bits 1, 4 and 5 match the positions of useOptimizedPods, isLoggedIn and
          // isPayingCustomer among the constructor parameters.
          mask = mask and (1 shl 1).inv()
        }

        2 -> {
          mobileTypeShort = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("mobileTypeShort", "mobileTypeShort", reader)
        }

        3 -> {
          device = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("device", "device", reader)
        }

        4 -> {
          isLoggedIn = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 4).inv()
        }

        5 -> {
          isPayingCustomer = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 5).inv()
        }

        6 -> {
          featureFlags = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("featureFlags", "featureFlags", reader)
        }

        7 -> {
          rc = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("rc", "rc", reader)
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing bits 1, 4 and 5 of -1 gives -1 - 2 - 16 - 32 = -51, so this holds only when all
    // three defaulted members were present; the cast of useOptimizedPods then can't fail because
    // bit 1 is cleared only after a non-null read.
    if (mask == -51) {
      // Every parameter with a default value was read, so the constructor can be called directly.
      return TrackingBridge.AdCustomParams(
          mobileType = mobileType ?: throw Util.missingProperty("mobileType", "mobileType", reader),
          useOptimizedPods = useOptimizedPods as String,
          mobileTypeShort = mobileTypeShort ?: throw Util.missingProperty("mobileTypeShort", "mobileTypeShort", reader),
          device = device ?: throw Util.missingProperty("device", "device", reader),
          isLoggedIn = isLoggedIn,
          isPayingCustomer = isPayingCustomer,
          featureFlags = featureFlags ?: throw Util.missingProperty("featureFlags", "featureFlags", reader),
          rc = rc ?: throw Util.missingProperty("rc", "rc", reader)
      )
    }
    // Otherwise go through the synthetic constructor that fills in the defaults.
    val constructor = this.constructorRef ?: TrackingBridge.AdCustomParams::class.java.getDeclaredConstructor(
        String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Each set bit in mask tells the constructor to use the default for that parameter; for
    // example, if only isLoggedIn was read the mask is -17, so useOptimizedPods and
    // isPayingCustomer get defaults. The trailing null fills the marker parameter.
    return constructor.newInstance(
        mobileType ?: throw Util.missingProperty("mobileType", "mobileType", reader),
        useOptimizedPods,
        mobileTypeShort ?: throw Util.missingProperty("mobileTypeShort", "mobileTypeShort", reader),
        device ?: throw Util.missingProperty("device", "device", reader),
        isLoggedIn,
        isPayingCustomer,
        featureFlags ?: throw Util.missingProperty("featureFlags", "featureFlags", reader),
        rc ?: throw Util.missingProperty("rc", "rc", reader),
        mask,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: TrackingBridge.AdCustomParams?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mobileType")
    stringAdapter.toJson(writer, value_.mobileType)
    writer.name("useOptimizedPods")
    stringAdapter.toJson(writer, value_.useOptimizedPods)
    writer.name("mobileTypeShort")
    stringAdapter.toJson(writer, value_.mobileTypeShort)
    writer.name("device")
    stringAdapter.toJson(writer, value_.device)
    writer.name("isLoggedIn")
    // Nullable members go through the nullable adapter, so a null isLoggedIn or isPayingCustomer
    // is accepted here.
    nullableStringAdapter.toJson(writer, value_.isLoggedIn)
    writer.name("isPayingCustomer")
    nullableStringAdapter.toJson(writer, value_.isPayingCustomer)
    writer.name("featureFlags")
    stringAdapter.toJson(writer, value_.featureFlags)
    writer.name("rc")
    stringAdapter.toJson(writer, value_.rc)
    writer.endObject()
  }
}
