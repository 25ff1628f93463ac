/*
 * Converts BnTrackingEvent to and from a JSON object whose snake_case keys are listed in options,
 * passing each field to a Moshi adapter for its type. fromJson reads the keys in any order into
 * local variables and skips unknown keys. It rejects an explicit null or a missing key for
 * non-nullable fields. It tracks which of five defaulted fields were present in a bit mask, which
 * decides whether the normal constructor or Kotlin's default-arguments constructor builds the
 * result. toJson writes all nineteen keys in a fixed order.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "unused")
class BnTrackingEventJsonAdapter(moshi: Moshi) : JsonAdapter<BnTrackingEvent>() {
  /**
   * selectName returns a key's position in this list, and the when branches in fromJson depend on
   * those positions, so reordering or inserting keys means renumbering the branches as well.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("protocol_version",
      "timestamp", "session_id", "page_view_id", "event_name", "location", "referrer",
      "device", "org", "data_source", "app", "environment", "content", "engagement",
      "user", "event_params", "tracking_params", "ecommerce", "consent")

  /**
   * Each adapter is resolved once from the Moshi instance given to the constructor; the trailing
   * string names the property in Moshi's error messages.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "protocolVersion")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "timestamp")

  /**
   * Built from the same String type as stringAdapter; only the Kotlin nullability differs, so a
   * JSON null read here is kept as null rather than rejected.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "location")

  private val bnDeviceAdapter: JsonAdapter<BnDevice> = moshi.adapter(BnDevice::class.java,
      emptySet(), "device")

  private val bnOrgAdapter: JsonAdapter<BnOrg> = moshi.adapter(BnOrg::class.java,
      emptySet(), "org")

  private val bnAppAdapter: JsonAdapter<BnApp> = moshi.adapter(BnApp::class.java,
      emptySet(), "app")

  private val bnEnvironmentAdapter: JsonAdapter<BnEnvironment> =
      moshi.adapter(BnEnvironment::class.java, emptySet(), "environment")

  private val nullableBnContentAdapter: JsonAdapter<BnContent?> =
      moshi.adapter(BnContent::class.java, emptySet(), "content")

  private val nullableBnEngagementAdapter: JsonAdapter<BnEngagement?> =
      moshi.adapter(BnEngagement::class.java, emptySet(), "engagement")

  private val nullableBnUserAdapter: JsonAdapter<BnUser?> =
      moshi.adapter(BnUser::class.java, emptySet(), "user")

  /**
   * Both list adapters use the same List<BnParam> type; this one backs the required eventParams,
   * so fromJson throws when it returns null.
   */
  private val listOfNullableBnParamAdapter: JsonAdapter<List<BnParam>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BnParam::class.java),
          emptySet(), "eventParams")

  private val nullableListOfBnParamAdapter: JsonAdapter<List<BnParam>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BnParam::class.java),
          emptySet(), "trackingParams")

  private val nullableBnEcommerceAdapter: JsonAdapter<BnEcommerce?> =
      moshi.adapter(BnEcommerce::class.java, emptySet(), "ecommerce")

  private val nullableBnConsentAdapter: JsonAdapter<BnConsent?> =
      moshi.adapter(BnConsent::class.java, emptySet(), "consent")

  @Volatile
  private var constructorRef: Constructor<BnTrackingEvent>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("BnTrackingEvent").append(')')
  }

  /**
   * The when branches only collect values, so the order of keys in the JSON does not matter; a
   * repeated key keeps its last value.
   */
  override fun fromJson(reader: JsonReader): BnTrackingEvent {
    var protocolVersion: Long? = null
var timestamp: String? = null
var sessionId: String? = null
var pageViewID: String? = null
var eventName: String? = null
    var location: String? = null
    var referrer: String? = null
var device: BnDevice? = null
var org: BnOrg? = null
var dataSource: String? = null
var app: BnApp? = null
var environment: BnEnvironment? = null
    var content: BnContent? = null
    var engagement: BnEngagement? = null
    var user: BnUser? = null
var eventParams: List<BnParam>? = null
    var trackingParams: List<BnParam>? = null
    var ecommerce: BnEcommerce? = null
    var consent: BnConsent? = null
    // Bit i stands for constructor parameter i and starts set, meaning use the default; reading
    // content, engagement, user, ecommerce or consent clears bits 12, 13, 14, 17 or 18.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Branch numbers are the indexes in options; -1 means the name is not one of them.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null for a required field fails here with unexpectedNull, while a key
        // that never appears is caught after the loop by missingProperty.
        0 -> protocolVersion =
          longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("protocolVersion",
              "protocol_version", reader)
        1 -> timestamp = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
            "timestamp", reader)
        2 -> sessionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionId",
            "session_id", reader)
        3 -> pageViewID = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageViewID",
            "page_view_id", reader)
        4 -> eventName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventName",
            "event_name", reader)
        // Nullable fields without a default do not touch the mask; if absent they stay null and
        // are passed as null.
        5 -> location = nullableStringAdapter.fromJson(reader)
        6 -> referrer = nullableStringAdapter.fromJson(reader)
        7 -> device = bnDeviceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("device",
            "device", reader)
        8 -> org = bnOrgAdapter.fromJson(reader) ?: throw Util.unexpectedNull("org", "org", reader)
        9 -> dataSource = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dataSource",
            "data_source", reader)
        10 -> app = bnAppAdapter.fromJson(reader) ?: throw Util.unexpectedNull("app", "app", reader)
        11 -> environment = bnEnvironmentAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("environment", "environment", reader)
        12 -> {
          content = nullableBnContentAdapter.fromJson(reader)
          // Cleared even when the value read is JSON null, so an explicit null overrides the
          // constructor default instead of falling back to it.
          mask = mask and 0xffffefff.toInt()
        }
        13 -> {
          engagement = nullableBnEngagementAdapter.fromJson(reader)
          mask = mask and 0xffffdfff.toInt()
        }
        14 -> {
          user = nullableBnUserAdapter.fromJson(reader)
          mask = mask and 0xffffbfff.toInt()
        }
        15 -> eventParams = listOfNullableBnParamAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("eventParams", "event_params", reader)
        16 -> trackingParams = nullableListOfBnParamAdapter.fromJson(reader)
        17 -> {
          ecommerce = nullableBnEcommerceAdapter.fromJson(reader)
          mask = mask and 0xfffdffff.toInt()
        }
        18 -> {
          consent = nullableBnConsentAdapter.fromJson(reader)
          mask = mask and 0xfffbffff.toInt()
        }
      }
    }
    reader.endObject()
    // The target is -1 with bits 12, 13, 14, 17 and 18 cleared, which happens only when all five
    // defaulted keys were read; with ecommerce and consent absent, mask ends as 0xffff8fff and
    // takes the else path.
    if (mask == 0xfff98fff.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return BnTrackingEvent(
          protocolVersion = protocolVersion?.toLong() ?: throw
              Util.missingProperty("protocolVersion", "protocol_version", reader),
          timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
          sessionId = sessionId ?: throw Util.missingProperty("sessionId", "session_id", reader),
          pageViewID = pageViewID ?: throw Util.missingProperty("pageViewID", "page_view_id",
              reader),
          eventName = eventName ?: throw Util.missingProperty("eventName", "event_name", reader),
          location = location,
          referrer = referrer,
          device = device ?: throw Util.missingProperty("device", "device", reader),
          org = org ?: throw Util.missingProperty("org", "org", reader),
          dataSource = dataSource ?: throw Util.missingProperty("dataSource", "data_source",
              reader),
          app = app ?: throw Util.missingProperty("app", "app", reader),
          environment = environment ?: throw Util.missingProperty("environment", "environment",
              reader),
          content = content,
          engagement = engagement,
          user = user,
          eventParams = eventParams ?: throw Util.missingProperty("eventParams", "event_params",
              reader),
          trackingParams = trackingParams,
          ecommerce = ecommerce,
          consent = consent
      )
    } else {
      // Some defaulted parameters are missing: use the synthetic default-arguments
      // constructor, passing the mask of absent parameters.
      var localConstructor: Constructor<BnTrackingEvent>? = constructorRef
      // Looks up the synthetic constructor: the nineteen declared parameter types, then the Int
      // mask and the marker type, which must match the primary constructor's parameter list
      // exactly.
      if (localConstructor == null) {
        localConstructor =
            BnTrackingEvent::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
            String::class.java,  String::class.java,  String::class.java,  String::class.java,
            String::class.java, String::class.java, BnDevice::class.java,
            BnOrg::class.java,  String::class.java,  BnApp::class.java,  BnEnvironment::class.java,
            BnContent::class.java, BnEngagement::class.java, BnUser::class.java,
            List::class.java, List::class.java, BnEcommerce::class.java, BnConsent::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        // The lookup result is stored for later calls; no lock is taken, so concurrent callers may
        // repeat the lookup.
        this.constructorRef = localConstructor
      }
      // Arguments follow the constructor's parameter order; defaulted parameters whose mask bit is
      // still set get their default in place of the null passed here, and the final null fills the
      // marker slot.
      return localConstructor.newInstance(
          protocolVersion ?: throw Util.missingProperty("protocolVersion", "protocol_version",
              reader),
          timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
          sessionId ?: throw Util.missingProperty("sessionId", "session_id", reader),
          pageViewID ?: throw Util.missingProperty("pageViewID", "page_view_id", reader),
          eventName ?: throw Util.missingProperty("eventName", "event_name", reader),
          location,
          referrer,
          device ?: throw Util.missingProperty("device", "device", reader),
          org ?: throw Util.missingProperty("org", "org", reader),
          dataSource ?: throw Util.missingProperty("dataSource", "data_source", reader),
          app ?: throw Util.missingProperty("app", "app", reader),
          environment ?: throw Util.missingProperty("environment", "environment", reader),
          content,
          engagement,
          user,
          eventParams ?: throw Util.missingProperty("eventParams", "event_params", reader),
          trackingParams,
          ecommerce,
          consent,
          mask,
          null
      )
    }
  }

  /**
   * Writes every property under its JSON key, passing each value to the same adapter fromJson
   * reads it with, so output read back through fromJson yields an equal set of fields.
   */
  override fun toJson(writer: JsonWriter, value_: BnTrackingEvent?) {
    // A null event cannot be written as a bare JSON null here; callers wanting that must wrap the
    // adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("protocol_version")
    longAdapter.toJson(writer, value_.protocolVersion)
    writer.name("timestamp")
    stringAdapter.toJson(writer, value_.timestamp)
    writer.name("session_id")
    stringAdapter.toJson(writer, value_.sessionId)
    writer.name("page_view_id")
    stringAdapter.toJson(writer, value_.pageViewID)
    writer.name("event_name")
    stringAdapter.toJson(writer, value_.eventName)
    writer.name("location")
    // Null values are handed to the adapter as is; whether the key and a null then appear in the
    // output depends on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.location)
    writer.name("referrer")
    nullableStringAdapter.toJson(writer, value_.referrer)
    writer.name("device")
    bnDeviceAdapter.toJson(writer, value_.device)
    writer.name("org")
    bnOrgAdapter.toJson(writer, value_.org)
    writer.name("data_source")
    stringAdapter.toJson(writer, value_.dataSource)
    writer.name("app")
    bnAppAdapter.toJson(writer, value_.app)
    writer.name("environment")
    bnEnvironmentAdapter.toJson(writer, value_.environment)
    writer.name("content")
    nullableBnContentAdapter.toJson(writer, value_.content)
    writer.name("engagement")
    nullableBnEngagementAdapter.toJson(writer, value_.engagement)
    writer.name("user")
    nullableBnUserAdapter.toJson(writer, value_.user)
    writer.name("event_params")
    listOfNullableBnParamAdapter.toJson(writer, value_.eventParams)
    writer.name("tracking_params")
    nullableListOfBnParamAdapter.toJson(writer, value_.trackingParams)
    writer.name("ecommerce")
    nullableBnEcommerceAdapter.toJson(writer, value_.ecommerce)
    writer.name("consent")
    nullableBnConsentAdapter.toJson(writer, value_.consent)
    writer.endObject()
  }
}
