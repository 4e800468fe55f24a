// Stand-in: time.DateTime, time.WeekDay and time.Month stand for ktor's GMTDate, WeekDay and Month
// (TimestampFactory is ktor's GMTDate(timestamp) factory); they point at the real classes.
package time

typealias DateTime = io.ktor.util.date.GMTDate
typealias WeekDay = io.ktor.util.date.WeekDay
typealias Month = io.ktor.util.date.Month
