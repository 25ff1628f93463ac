package unnamed

import org.json.JSONArray
import org.json.JSONObject

/**
 * Helper function to convert a value to a JSON type, replacing values that aren't recognised as
 * JSON values with a null value representation.
 */
internal fun Any?.toJsonValue(): Any {
    return when (this) {
        is Map<*, *> -> JSONObject().apply {
            // Keys go through toString(), so a null key becomes "null", and keys with equal
            // strings collapse into one entry.
            forEach { entry -> put(entry.key.toString(), entry.value.toJsonValue()) }
        }
        is Iterable<*> -> JSONArray().apply {
            forEach { value -> put(value.toJsonValue()) }
        }
        is String, is Int, is Double, is Float, is Long, is Boolean, is JSONObject, is JSONArray -> this
        else -> JSONObject.NULL
    }
}

/**
 * Helper function to apply a function to the values in a a [JSONObject] and return a map with
 * the applied results.
 */
internal inline fun <T> JSONObject.toMap(function: (key: String, value: Any) -> T): Map<String, T> {
    // Every key comes from this object, so get() finds it; the map keeps the order keys() yields.
    return keys().asSequence().associateWith { key -> function(key, get(key)) }
}
