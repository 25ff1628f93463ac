/*
 * Supplies a UTC clock: epoch milliseconds read through a UTC calendar, and the current moment as
 * a new Date.
 */
package app.velledex

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class SystemTimeKeeper : TimeKeeper {

    override val timeZone: TimeZone = TimeZone.getTimeZone("UTC")!!

    override val timeMillis: Long
        get() = Calendar.getInstance(timeZone).timeInMillis

    override val date: Date
        get() = Date()
}
