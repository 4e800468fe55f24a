/*
 * Holds one artist's name, start time, end time and day, all as plain strings.
 */
package app.kml

data class Artist(
    val name: String,
    val startTime: String,
    val endTime: String,
    val day: String
) {

}
