/*
 * Models a purchase order for Moshi; receipt, the Long price and currency are required, and only
 * articleId may be null.
 */
package se.brinevo.api.gyarados.model.order

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The Kotlin property currencyCode maps to the JSON key currency.
 */
@JsonClass(generateAdapter = true)
data class PurchaseOrder (
    @Json(name = "receipt")
    val receipt: Receipt,
    @Json(name = "price")
    val price: Long,
    @Json(name = "currency")
    val currencyCode: String,
    @Json(name = "articleId")
    val articleId: String?
)
