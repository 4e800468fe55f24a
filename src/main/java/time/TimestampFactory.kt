/*
 * Converts epoch milliseconds to a Ktor GMTDate by reading fields from a GMT Calendar. A null time
 * leaves the calendar at the current instant.
 */
package time

import io.ktor.util.date.GMTDate
import io.ktor.util.date.Month
import io.ktor.util.date.WeekDay
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

object TimestampFactory {

    @JvmField
    val gmtZone: TimeZone = TimeZone.getTimeZone("GMT")

    @JvmStatic
    fun fromEpochMillis(time: Long?): GMTDate {
        val calendar = Calendar.getInstance(gmtZone, Locale.ROOT)
        if (time != null) {
            calendar.setTimeInMillis(time)
        }
        // In the GMT zone both offsets are 0, so the stored timestamp equals the calendar millis.
        val offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)
        val second = calendar.get(Calendar.SECOND)
        val minute = calendar.get(Calendar.MINUTE)
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        // Calendar counts Sunday=1 to Saturday=7, while WeekDay starts at Monday. For example,
        // Monday (2) gives (5+2)%7=0 and Sunday (1) gives 6.
        val dayWeek = WeekDay.entries[(5 + calendar.get(Calendar.DAY_OF_WEEK)) % 7]
        val dayMonth = calendar.get(Calendar.DAY_OF_MONTH)
        val dayYear = calendar.get(Calendar.DAY_OF_YEAR)
        // Calendar.MONTH is zero-based, with January=0, matching the order of the Month entries.
        val month = Month.entries[calendar.get(Calendar.MONTH)]
        val year = calendar.get(Calendar.YEAR)
        return GMTDate(second, minute, hour, dayWeek, dayMonth, dayYear, month, year, calendar.getTimeInMillis() + offset)
    }
}
