/*
 * Derives display and price values from one SKU's details, including a per-month price string.
 */
package app.billing

import java.text.DecimalFormat
import java.util.regex.Matcher
import java.util.regex.Pattern
import com.android.billingclient.api.SkuDetails

/**
 * Hold details about a subscription sold in the Play-store.
 */
data class SubscriptionDetails(val skuDetails: SkuDetails) {
    init {
        // Reads SKU fields whose values are not kept
        skuDetails.type
        skuDetails.price
    }

    val productId = skuDetails.sku
    val title = skuDetails.title
    /**
     * Hundredths of the currency unit, so 99_000_000 micros gives 9900.
     */
    val priceMicros = skuDetails.priceAmountMicros / 10000
    val priceAmount = skuDetails.priceAmountMicros / 1000000.0
    val currencyCode = skuDetails.priceCurrencyCode
    val period = skuDetails.subscriptionPeriod
    /**
     * Counts group 2 of the period match as years and group 3 as months; a failed match or a zero
     * total yields 1, so formattedPrice never divides by zero.
     */
    val months: Int by lazy {
        val pattern: Pattern = PeriodPattern.pattern()
        val matcher: Matcher = pattern.matcher(period)
        val matches = matcher.matches()
        if (matches) {
            var months = 0;
            val y = matcher.group(2)
            val m = matcher.group(3)
            if (y != null) {
                months += Integer.parseInt(y) * 12
            }
            if (m != null) {
                months += Integer.parseInt(m)
            }
            Math.max(months, 1)
        } else 1
    }

    private fun currencySymbol(): String {
        val code = skuDetails.priceCurrencyCode
        return when (code) {
            "SEK", "DKK", "ISK", "NOK" -> "kr"
            "EUR" -> "€"
            "USD" -> "$"
            else -> code
        }
    }

    /**
     * Depends on period being initialised above it, since months reads it. Example: 99_000_000
     * micros over 12 months gives 8_250_000 by Long division, which is 8.25 and is shown as "8,25
     * kr" for SEK.
     */
    val formattedPrice = (DecimalFormat("#.##")
            .format((skuDetails.priceAmountMicros / months / 1_000_000f)) + " ${currencySymbol()}").replace(".", ",")
}
