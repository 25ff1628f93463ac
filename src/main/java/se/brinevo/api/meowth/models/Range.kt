package se.brinevo.api.meowth.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A range of a feature's targeting; either bound may be absent or null.
 */
@JsonClass(generateAdapter = true)
data class Range<T>(
    @Json(name = "from") val from: T?,
    @Json(name = "to") val to: T?
)

/**
 * A null range or null bound means unbounded; bounds are inclusive, so 1..10 accepts 1 and 10.
 */
fun Range<Int>?.contains(value: Int): Boolean {
    val from = this?.from
    val to = this?.to

    if (from != null && value < from) return false
    if (to != null && value > to) return false

    return true
}
