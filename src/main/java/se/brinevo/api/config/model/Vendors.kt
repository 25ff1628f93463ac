/*
 * Holds one optional string per key of a vendor JSON object; each property maps to the key in its
 * @Json annotation, and VendorsJsonAdapter reads and writes it.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property is nullable, so an absent key or a null value never fails parsing.
 */
@JsonClass(generateAdapter = true)
class Vendors(
  @Json(name = "garleren") val garleren: String?,
  @Json(name = "reynolds") val reynolds: String?,
  @Json(name = "sifo") val sifo: String?,
  @Json(name = "velledex") val velledex: String?,
  @Json(name = "googleanalytics") val googleanalytics: String?,
  @Json(name = "googleads") val googleads: String?,
  @Json(name = "comscore") val comscore: String?,
  @Json(name = "facebook") val facebook: String?,
  @Json(name = "brinevo") val brinevo: String?,
  @Json(name = "bonniernews") val bonniernews: String?,
  @Json(name = "internal") val `internal`: String?,
  @Json(name = "nielsenUS") val nielsenUS: String?,
  @Json(name = "nielsen") val nielsen: String?
)
