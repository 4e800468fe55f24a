/*
 * Keeps the Wakaan lineup in two separate forms: a read-only map of Artist entries per stage, and
 * a suspend seeding routine that writes stages and set times through SetTimeDao. loadSchedule
 * inserts three stages and clears each one's stored sets. It then builds every row through
 * appendSet into one list and writes that list with a single insertOrReplace. The two forms
 * overlap but differ: only the database gets each day's earliest Chakra and Halo set and the whole
 * Ascent stage.
 */
package app.schedule

import app.data.dao.SetTimeDao
import app.data.dao.SetTimeEntity
import app.data.dao.StageEntity
import app.kml.Artist

/**
 * Static lineup data. The stages map holds only Chakra and Halo, and each day lists its sets
 * latest first, as 24-hour "HH:mm" strings that all end before midnight. loadSchedule never reads
 * this map, so an edit here does not reach the database, and the reverse also holds.
 */
object WakaanSchedule {

    // ── Hardcoded stages, keyed by stage name ──────────────────
    val stages = mapOf(
        "Chakra Stage" to listOf(
            // Thursday
            Artist("Liquid Stranger (Welcome Set)", "22:00", "23:30", "Thursday"),
            Artist("Rusko",                        "20:45", "21:45", "Thursday"),
            Artist("EAZYBAKED",                    "19:30", "20:30", "Thursday"),
            // Friday
            Artist("LSDREAM",                      "22:00", "23:30", "Friday"),
            Artist("Inzo",                         "20:45", "21:45", "Friday"),
            Artist("Zingara",                      "19:30", "20:30", "Friday"),
            // Saturday
            Artist("Liquid Stranger (Anthem Set)", "22:00", "23:30", "Saturday"),
            Artist("Mersiv",                       "20:45", "21:45", "Saturday"),
            Artist("Tape B",                       "19:30", "20:30", "Saturday"),
            // Sunday
            Artist("Daily Bread",                  "22:00", "23:30", "Sunday"),
            Artist("Of The Trees",                 "20:45", "21:45", "Sunday"),
            Artist("CloZee",                       "19:30", "20:30", "Sunday")
        ),
        "Halo Stage" to listOf(
            // Thursday
            Artist("Ternion Sound",    "21:00", "22:30", "Thursday"),
            Artist("Khiva",            "19:30", "21:00", "Thursday"),
            // Friday
            Artist("Esseks",           "21:00", "22:30", "Friday"),
            Artist("Toadface",         "19:30", "21:00", "Friday"),
            // Saturday
            Artist("Smoakland",        "21:00", "22:30", "Saturday"),
            Artist("Tripp St.",        "19:30", "21:00", "Saturday"),
            // Sunday
            Artist("Wreckno",          "21:00", "22:30", "Sunday"),
            Artist("NotL\u00f6",       "19:30", "21:00", "Sunday")
        )
    )

    // ── Full lineup for database seeding ──────────────────────────────────
    fun appendSet(list: ArrayList<SetTimeEntity>, stageId: String, artistName: String, day: String, startTime: String, endTime: String, genre: String) {
        // Appends with no checks, so duplicates and overlapping times are kept as given. The order
        // of calls becomes the order of the list.
        list.add(SetTimeEntity(stageId = stageId, artistName = artistName, day = day, startTime = startTime, endTime = endTime, genreTag = genre))
    }

    /**
     * Seeds the database. It writes the three stages first, then hands the whole set-time list to
     * insertOrReplace. Inside this function, stages means the local list, which shadows the object's
     * map of the same name.
     */
    suspend fun loadSchedule(dao: SetTimeDao) {
        // Wakaan stages
        val stages = listOf(
            StageEntity("wakaan_main", "Chakra Stage", "Wakaan"),
            StageEntity("wakaan_halo", "Halo Stage", "Wakaan"),
            StageEntity("wakaan_ascent", "Ascent Stage", "Wakaan")
        )

        // Stages go in before any set time, one call each, so every stageId below already matches
        // a stored stage id.
        stages.forEach { dao.insertStage(it) }
        // Their earlier sets go first, so seeding again keeps one copy of each set.
        stages.forEach { dao.deleteSetTimesForStage(it.id) }

        // The whole list is built before anything touches set times. An exception while building
        // it leaves stored set times as they were, though the stages are already written.
        val rows = ArrayList<SetTimeEntity>()

        // ── Thursday ──
        appendSet(rows, "wakaan_main",   "Liquid Stranger (Welcome Set)", "Thursday", "22:00", "23:30", "Spaghetti Bass")
        // Chakra sets start at 18:15, 19:30, 20:45 and 22:00. Each runs an hour with a 15-minute
        // gap, except the closing 90-minute set to 23:30. Halo runs 90-minute sets back to back:
        // 18:00, 19:30, 21:00, 22:30.
        appendSet(rows, "wakaan_main",   "Rusko",                        "Thursday", "20:45", "21:45", "Old School Dubstep")
        // EAZYBAKED ends at 20:30 and Rusko starts at 20:45, so the gap is 20:45 − 20:30 = 15
        // minutes; each stage's rows keep the map's latest-first order.
        appendSet(rows, "wakaan_main",   "EAZYBAKED",                    "Thursday", "19:30", "20:30", "Experimental Bass")
        // G-Rex at 18:15 is Thursday's first Chakra set and exists only in these rows; the stages
        // map stops at EAZYBAKED, so the map shows three Chakra sets where the database holds
        // four.
        appendSet(rows, "wakaan_main",   "G-Rex",                        "Thursday", "18:15", "19:15", "Dark Bass")
        // Ternion Sound runs to 22:30, overlapping Chakra's 22:00–23:30 closer by 30 minutes; sets
        // on different stages may run at once, and nothing here compares them.
        appendSet(rows, "wakaan_halo",   "Ternion Sound",                "Thursday", "21:00", "22:30", "Deep 140")
        appendSet(rows, "wakaan_halo",   "Khiva",                        "Thursday", "19:30", "21:00", "Deep Dark Dubstep")
        // Dalek One, like G-Rex, is absent from the stages map, so Halo's 18:00 opener exists only
        // after seeding.
        appendSet(rows, "wakaan_halo",   "Dalek One",                    "Thursday", "18:00", "19:30", "140 Dub")
        // Ascent has two sets a day, 20:00–21:30 and 21:30–23:00, and has no entry in the stages
        // map.
        appendSet(rows, "wakaan_ascent", "Super Future",                 "Thursday", "21:30", "23:00", "Future Bass")
        // Ascent's two sets share the 21:30 boundary: MeSo's end equals Super Future's start.
        appendSet(rows, "wakaan_ascent", "MeSo",                         "Thursday", "20:00", "21:30", "Spicy Bass")

        // ── Friday ──
        appendSet(rows, "wakaan_main",   "LSDREAM",                      "Friday",   "22:00", "23:30", "Psychedelic Bass")
        // Day names are plain strings stored as given; each matches the spelling the stages map
        // uses for the same day.
        appendSet(rows, "wakaan_main",   "Inzo",                         "Friday",   "20:45", "21:45", "Future Bass")
        appendSet(rows, "wakaan_main",   "Zingara",                      "Friday",   "19:30", "20:30", "Astral Bass")
        // TVBOO fills Friday's 18:15–19:15 Chakra slot, which the map leaves out.
        appendSet(rows, "wakaan_main",   "TVBOO",                        "Friday",   "18:15", "19:15", "Wonky Bass")
        appendSet(rows, "wakaan_halo",   "Esseks",                       "Friday",   "21:00", "22:30", "Experimental Beats")
        appendSet(rows, "wakaan_halo",   "Toadface",                     "Friday",   "19:30", "21:00", "Swamp Bass")
        // sfam is lowercase and stored exactly so; nothing here changes the case of artist names.
        appendSet(rows, "wakaan_halo",   "sfam",                         "Friday",   "18:00", "19:30", "Leftfield Bass")
        appendSet(rows, "wakaan_ascent", "Ahee",                         "Friday",   "21:30", "23:00", "Alien Bass")
        appendSet(rows, "wakaan_ascent", "Space Wizard",                 "Friday",   "20:00", "21:30", "Cosmic Bass")

        // ── Saturday ──
        appendSet(rows, "wakaan_main",   "Liquid Stranger (Anthem Set)", "Saturday", "22:00", "23:30", "Wakaan Anthems")
        appendSet(rows, "wakaan_main",   "Mersiv",                       "Saturday", "20:45", "21:45", "Freeform Slow Bass")
        appendSet(rows, "wakaan_main",   "Tape B",                       "Saturday", "19:30", "20:30", "Driptapes Hip Hop Bass")
        // Ravenscoon is Saturday's 18:15 Chakra set, another row the map does not list.
        appendSet(rows, "wakaan_main",   "Ravenscoon",                   "Saturday", "18:15", "19:15", "Downtown Bass")
        appendSet(rows, "wakaan_halo",   "Smoakland",                    "Saturday", "21:00", "22:30", "West Coast Liquid")
        appendSet(rows, "wakaan_halo",   "Tripp St.",                    "Saturday", "19:30", "21:00", "Glitch Hop Beats")
        // Future Bass is also the tag on Inzo and Super Future; genreTag is free text, so a shared
        // genre is just the same string on several rows.
        appendSet(rows, "wakaan_halo",   "Canabliss",                    "Saturday", "18:00", "19:30", "Future Bass")
        appendSet(rows, "wakaan_ascent", "Shanghai Doom",                "Saturday", "21:30", "23:00", "Experimental Bass")
        // Each day adds 4 Chakra + 3 Halo + 2 Ascent = 9 rows.
        appendSet(rows, "wakaan_ascent", "tiedye ky",                    "Saturday", "20:00", "21:30", "Indie Electronic")

        // ── Sunday ──
        appendSet(rows, "wakaan_main",   "Daily Bread",                  "Sunday",   "22:00", "23:30", "Electro Soul")
        // Sunday uses the same slot times as every other day; only names and genres change.
        appendSet(rows, "wakaan_main",   "Of The Trees",                 "Sunday",   "20:45", "21:45", "Memory Palace Bass")
        appendSet(rows, "wakaan_main",   "CloZee",                       "Sunday",   "19:30", "20:30", "Tribal World Bass")
        // Manic Focus is the last of the four 18:15 Chakra sets missing from the stages map.
        appendSet(rows, "wakaan_main",   "Manic Focus",                  "Sunday",   "18:15", "19:15", "Funk Beats")
        appendSet(rows, "wakaan_halo",   "Wreckno",                      "Sunday",   "21:00", "22:30", "Queer Bass Anthems")
        // Spelled with the same escape as in the stages map, so both give the identical string.
        appendSet(rows, "wakaan_halo",   "NotL\u00f6",                   "Sunday",   "19:30", "21:00", "Deep Minimal Bass")
        appendSet(rows, "wakaan_halo",   "REDRUM",                       "Sunday",   "18:00", "19:30", "Witch Bass")
        appendSet(rows, "wakaan_ascent", "Jaenga",                       "Sunday",   "21:30", "23:00", "Renegade Bass")
        // Last row: 4 days × 9 sets = 36 rows, all passed to insertOrReplace together below.
        appendSet(rows, "wakaan_ascent", "LuSiD",                        "Sunday",   "20:00", "21:30", "Live Jam Bass")

        // Runs once, with the full list, after all stages exist.
        dao.insertOrReplace(rows)
    }
}
