/*
 * Converts RequestTrackingInfo to and from a JSON object with the keys entryPoint, origin and
 * pushTracking, handing each value to the Moshi adapter for its type. fromJson reads the keys in
 * any order and records in a bit mask which ones appeared. It then calls the constructor directly,
 * or, when any key was absent, a reflectively found constructor that fills the absent fields with
 * their defaults. toJson writes all three keys back in a fixed order.
 */
package se.brinevo.api.gyarados.model.common.settings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import se.brinevo.api.fcm.PushTracking

/**
 * Moshi adapter for [RequestTrackingInfo].
 */
class RequestTrackingInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RequestTrackingInfo>() {
  /**
   * selectName returns an index into this list, so this order must match the 0, 1 and 2 branches
   * in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("entryPoint", "origin", "pushTracking")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "entryPoint")

  private val nullableOriginAdapter: JsonAdapter<Origin?> = moshi.adapter(Origin::class.java, emptySet(),
      "origin")

  private val nullablePushTrackingAdapter: JsonAdapter<PushTracking?> =
      moshi.adapter(PushTracking::class.java, emptySet(), "pushTracking")

  /**
   * The constructor is looked up the first time an object arrives with a key absent, and then
   * reused. Two threads calling at once may each do the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<RequestTrackingInfo>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("RequestTrackingInfo").append(')') 
  }

  override fun fromJson(reader: JsonReader): RequestTrackingInfo {
      var entryPoint: String? = null
      var origin: Origin? = null
      var pushTracking: PushTracking? = null
      // The mask starts with every bit set. Each key read clears its bit: bit 0 for entryPoint,
      // bit 1 for origin and bit 2 for pushTracking. Bits still set mark parameters to default.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              0 -> {
                  // An explicit JSON null still clears the bit, so the null is kept as given. A
                  // repeated key overwrites the earlier value.
                  entryPoint = nullableStringAdapter.fromJson(reader)
                  mask0 = mask0 and 0xfffffffe.toInt()
              }
              1 -> {
                  origin = nullableOriginAdapter.fromJson(reader)
                  mask0 = mask0 and 0xfffffffd.toInt()
              }
              2 -> {
                  pushTracking = nullablePushTrackingAdapter.fromJson(reader)
                  mask0 = mask0 and 0xfffffffb.toInt()
              }
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      // Example: all three keys present leaves 0xfffffff8. Only origin present leaves 0xfffffffd,
      // with bits 0 and 2 set, so the else branch defaults entryPoint and pushTracking.
      if (mask0 == 0xfffffff8.toInt()) {
          // All parameters with defaults are set, invoke the constructor directly
          return RequestTrackingInfo(
              entryPoint = entryPoint,
              origin = origin,
              pushTracking = pushTracking
          )
      } else {
          // Reflectively invoke the synthetic defaults constructor
          @Suppress("UNCHECKED_CAST")
          val constructorRef = this.constructorRef ?:
              (RequestTrackingInfo::class.java.getDeclaredConstructor(String::class.java, Origin::class.java,
                  PushTracking::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)).also {
              this.constructorRef = it
          }
          return constructorRef.newInstance(
              entryPoint,
              origin,
              pushTracking,
              mask0,
              null
          )
      }
  }

  override fun toJson(writer: JsonWriter, value: RequestTrackingInfo?) {
      // A null value is refused here. nullSafe() wraps the adapter so that it writes null instead.
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }

      writer.beginObject()
      writer.name("entryPoint")
      nullableStringAdapter.toJson(writer, value.entryPoint)
      writer.name("origin")
      nullableOriginAdapter.toJson(writer, value.origin)
      writer.name("pushTracking")
      nullablePushTrackingAdapter.toJson(writer, value.pushTracking)
      writer.endObject()
  }
}
