package app.velledex

import java.util.Date
import java.util.TimeZone

/**
 * The clock the Velledex tracker reads: the zone its dates are formatted in, epoch milliseconds and the current date.
 */
interface TimeKeeper {
    val timeZone: TimeZone
    val timeMillis: Long
    val date: Date
}
