/*
 * Builds endpoint and deep-link strings tailored to the app variant, which is detected from
 * substrings of the package name.
 */
package app.format

import android.content.Context

class WidgetUrlProvider {
    fun getTopNewsUrl(context: Context): String {
        var url = "https://deviceapi.newsapp.example/app-widget/topnews/"

        // Checks run in order and the first match wins, so a package containing both "gt" and
        // "sport" gets "gt". No match leaves the base URL unchanged.
        when {
            context.packageName.contains("gt") -> url += "gt"
            context.packageName.contains("kvp") -> url += "kvp"
            context.packageName.contains("sport") -> url += "sport"
        }

        return url
    }

    fun buildDeepLink(context: Context, deepLink: String?): String? {
        var link = deepLink

        if (link != null && link.contains("://")) {
            link = link.split("://")[1]
        }

        return if (link == null) {
            link
        } else {
            "${context.packageName}://$link"
        }
    }

    fun getSectionBaseUrl(context: Context): String {
        var url = "${context.packageName}://www.newsapp.example/"

        when {
            context.packageName.contains("gt") -> url = "${context.packageName}://www.newsapp.example/gt/"
            context.packageName.contains("kvp") -> url = "${context.packageName}://www.newsapp.example/kvp/"
            context.packageName.contains("sport") -> url = "${context.packageName}://www.newsapp.example/sport/"
        }

        return url
    }
}
