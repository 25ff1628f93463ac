package app.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal object DateFormatter {

    private val locale = Locale("")

    // Formats a minute count as hours and remaining minutes
    fun formatMinutes(minutes: Int): String {
        val hours = minutes / 60
        return String.format(locale, "", hours, minutes % 60)
    }

    fun formatDate(time: Long): String {
        return SimpleDateFormat("", locale).format(Date(time))
    }

}
