/*
 * Turns a consent token's purpose and vendor id sets and its two dates into one serialized
 * payload, then wraps that payload either as a JavaScript snippet or as a URL query parameter.
 * serializeConsent runs each of the eight id sets through toVendorIds and formats both dates with
 * one shared formatter. It then serializes a QueryStringForWebView built from those values.
 * buildDidomiScript and buildUrlQuery both call serializeConsent and differ only in how they wrap
 * its result.
 */
package app.remote

import app.date.DateUtils
import consent2.purposeDisabledIds
import consent2.purposeEnabledIds
import consent2.purposeLiDisabledIds
import consent2.purposeLiEnabledIds
import consent2.vendorDisabledIds
import consent2.vendorEnabledIds
import consent2.vendorLiDisabledIds
import consent2.vendorLiEnabledIds
import io.didomi.sdk.q0_2
import io.didomi.sdk.z_2
import k5.f_2
import k5.i_2
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

internal object ConsentSerializer {

    @JvmStatic
    fun buildDidomiScript(consentToken: z_2, didomiToken: String?, userId: String?, customJs: String?): String {
        // The `|| []` keeps any didomiOnReady queue the page already created, so callbacks pushed
        // earlier are not dropped; this callback hides the notice before setting the user status.
        val js = StringBuilder()
                .append("window.didomiOnReady = window.didomiOnReady || [];")
                .append("window.didomiOnReady.push(function (Didomi) {")
                .append("Didomi.notice.hide();")
                .append("Didomi.setUserStatus(")
        // If serialization failed, the empty result makes the snippet call setUserStatus() with no
        // argument.
        js.append(serializeConsent(consentToken, didomiToken, userId))
        js.append(");")
        // Custom JavaScript runs inside the same callback, after setUserStatus; null or
        // whitespace-only input adds nothing.
        if (!customJs.isNullOrBlank()) {
            js.append(customJs)
        }
        js.append("});")
        return js.toString()
    }

    @JvmStatic
    fun buildUrlQuery(consentToken: z_2, didomiToken: String?, userId: String?): String {
        var serializedConsent = serializeConsent(consentToken, didomiToken, userId)
        try {
            // The encoded value follows a fixed key; if UTF-8 is reported unsupported, the raw
            // serialized string is appended without encoding.
            serializedConsent = "didomiConfig.user.externalConsent.value=" + URLEncoder.encode(serializedConsent, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            q0_2.e("Unable to URL-encode consent", e)
            serializedConsent = "didomiConfig.user.externalConsent.value=$serializedConsent"
        }

        return serializedConsent
    }

    fun serializeConsent(consentToken: z_2, didomiToken: String?, userId: String?): String {
        val dateFormat = DateUtils.dateFormat()

        val purposeEnabledIds = toVendorIds(consentToken.purposeEnabledIds)
        val purposeDisabledIds = toVendorIds(consentToken.purposeDisabledIds)
        val purposeLiEnabledIds = toVendorIds(consentToken.purposeLiEnabledIds)
        val purposeLiDisabledIds = toVendorIds(consentToken.purposeLiDisabledIds)
        val vendorEnabledIds = toVendorIds(consentToken.vendorEnabledIds)
        val vendorDisabledIds = toVendorIds(consentToken.vendorDisabledIds)
        val vendorLiEnabledIds = toVendorIds(consentToken.vendorLiEnabledIds)
        val vendorLiDisabledIds = toVendorIds(consentToken.vendorLiDisabledIds)
        // Both dates are formatted by the same instance returned from DateUtils.dateFormat().
        val consentDate = dateFormat.format(consentToken.a())
        val syncDate = dateFormat.format(consentToken.l())

        val rawJSON = QueryStringForWebView(
                purposeEnabledIds,
                purposeDisabledIds,
                purposeLiEnabledIds,
                purposeLiDisabledIds,
                vendorEnabledIds,
                vendorDisabledIds,
                vendorLiEnabledIds,
                vendorLiDisabledIds,
                userId,
                consentDate, syncDate,
                didomiToken
        )
        // Any exception thrown while serializing yields an empty string instead of propagating to
        // the caller.
        return try {
            f_2().s(rawJSON)
        } catch (e: Exception) {
            ""
        }

    }

    fun toVendorIds(strings: Set<String>): i_2 {
        val jsonArray = i_2()
        // Only 1 to 5 ASCII digits match: "755" goes to o as the Int 755, "07" becomes 7, while
        // "123456" or "07a" go to q as the original string.
        val matcher = Regex("^[0-9]{1,5}$")
        for (id in strings) {
            var isHandled = false
            if (matcher.matches(id)) {
                try {
                    jsonArray.o(id.toInt())
                    isHandled = true
                } catch (e: NumberFormatException) {
                    q0_2.e("Invalid vendor id", e)
                }
            }
            if (!isHandled) {
                jsonArray.q(id)
            }
        }
        return jsonArray
    }
}
