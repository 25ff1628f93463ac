package app.billing

import java.util.regex.Pattern

/**
 * An ISO 8601 period such as P1M or P1Y: group 2 holds the years, group 3 the months, group 4
 * the weeks and group 5 the days.
 */
object PeriodPattern {
    private val PERIOD: Pattern = Pattern.compile("(P)(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?")

    fun pattern(): Pattern = PERIOD
}
