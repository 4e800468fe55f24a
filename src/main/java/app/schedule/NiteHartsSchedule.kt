/*
 * Seeds the NiteHarts Festival schedule into a SetTimeDao and keeps a separate in-memory lineup
 * map. loadSchedule inserts three stages and deletes any sets already stored under their ids. It
 * then builds 36 SetTimeEntity rows through addEntry, four per stage per day from Friday to
 * Sunday, and writes them with one insertOrReplace call. stageLineups is never read by
 * loadSchedule; it covers only two stages with three sets per day, leaving out the 18:30 openers
 * and the Electric Alley stage.
 */
package app.schedule

import app.data.dao.SetTimeDao
import app.data.dao.SetTimeEntity
import app.data.dao.StageEntity
import app.kml.Artist

/**
 * NiteHarts Festival lineup: stages and set times for Friday to Sunday.
 */
object NiteHartsSchedule {

    // Stage display name to the sets played on it
    val stageLineups: Map<String, List<Artist>> = mapOf(
        "NiteHarts Stage" to listOf(
            Artist("Porter Robinson",   "22:30", "00:00", "Friday"),
            Artist("Madeon",            "21:00", "22:15", "Friday"),
            Artist("San Holo",          "19:45", "20:45", "Friday"),
            Artist("ODESZA",            "22:30", "00:00", "Saturday"),
            Artist("Rufus Du Sol",      "21:00", "22:15", "Saturday"),
            Artist("Lane 8",            "19:45", "20:45", "Saturday"),
            Artist("deadmau5",          "22:30", "00:00", "Sunday"),
            Artist("Justice",           "21:00", "22:15", "Sunday"),
            Artist("Gesaffelstein",     "19:45", "20:45", "Sunday")
        ),
        "Bass Grove" to listOf(
            Artist("Rezz",              "22:30", "00:00", "Friday"),
            Artist("Deathpact",         "21:00", "22:15", "Friday"),
            Artist("ISOxo",             "19:45", "20:45", "Friday"),
            Artist("Subtronics",        "22:30", "00:00", "Saturday"),
            Artist("Wooli",             "21:00", "22:15", "Saturday"),
            Artist("Ganja White Night", "19:45", "20:45", "Saturday"),
            Artist("Excision",          "22:30", "00:00", "Sunday"),
            Artist("Zeds Dead",         "21:00", "22:15", "Sunday"),
            Artist("Mersiv",            "19:45", "20:45", "Sunday")
        )
    )

    /**
     * Appends one set to the caller's list without checking times, day, genre or duplicates. The
     * stageId should be one of the ids inserted in loadSchedule.
     */
    fun addEntry(list: ArrayList<SetTimeEntity>, stageId: String, artistName: String, day: String, startTime: String, endTime: String, genre: String) {
        // Rows are appended in call order and the genre text is stored as genreTag; loadSchedule
        // passes the same ArrayList to every call.
        list.add(
            SetTimeEntity(
                stageId = stageId,
                artistName = artistName,
                day = day,
                startTime = startTime,
                endTime = endTime,
                genreTag = genre,
            )
        )
    }

    /**
     * Runs its DAO calls one after another inside a coroutine: all stage inserts, then all
     * deletes, then the single bulk insert. A failure in insertOrReplace leaves these three stages
     * without sets, because their old rows were already deleted.
     */
    suspend fun loadSchedule(dao: SetTimeDao) {
        // The first arguments nh_main, nh_grove and nh_electric must match the stageId strings
        // passed to addEntry below; the second argument equals the stageLineups key for the first
        // two stages.
        val stages = listOf(
            StageEntity("nh_main",    "NiteHarts Stage",   "NiteHarts Festival"),
            StageEntity("nh_grove",   "Bass Grove",        "NiteHarts Festival"),
            StageEntity("nh_electric", "Electric Alley",   "NiteHarts Festival")
        )
        // Stages are stored before any set is written, and only these three ids are cleared, so
        // sets under any other stage id survive a reseed.
        stages.forEach { dao.insertStage(it) }
        // Their earlier sets go first, so seeding again keeps one copy of each set.
        stages.forEach { dao.deleteSetTimesForStage(it.id) }

        // Holds all 36 rows until the final bulk write; nothing is sent to the DAO while it fills.
        val sets = ArrayList<SetTimeEntity>()

        // Day 1 — Friday
        addEntry(sets, "nh_main",    "Porter Robinson",         "Friday", "22:30", "00:00", "Smile Synth-pop / Dance")
        // Closing sets end at "00:00", which sorts before their "22:30" start as text; Porter
        // Robinson's 22:30 to 00:00 slot spans 90 minutes across midnight, yet its day string
        // stays Friday.
        addEntry(sets, "nh_main",    "Madeon",                  "Friday", "21:00", "22:15", "Good Faith Live")
        addEntry(sets, "nh_main",    "San Holo",                "Friday", "19:45", "20:45", "Future Bass")
        addEntry(sets, "nh_main",    "Kasbo",                   "Friday", "18:30", "19:30", "Chill Electronic")
        addEntry(sets, "nh_grove",   "Rezz",                    "Friday", "22:30", "00:00", "Spiral Midtempo")
        addEntry(sets, "nh_grove",   "Deathpact",               "Friday", "21:00", "22:15", "Dark Midtempo")
        addEntry(sets, "nh_grove",   "ISOxo",                   "Friday", "19:45", "20:45", "kidsgonemad! Trap")
        addEntry(sets, "nh_grove",   "Knock2",                  "Friday", "18:30", "19:30", "Bass House")
        // Electric Alley rows exist only in this method; on Friday and Saturday it follows the
        // same 18:30, 19:45, 21:00 and 22:30 start grid as the other two stages.
        addEntry(sets, "nh_electric","Fred Again..",            "Friday", "22:30", "00:00", "Actual Life Electronic")
        addEntry(sets, "nh_electric","Skrillex",                "Friday", "21:00", "22:15", "Quest For Fire Bass")
        addEntry(sets, "nh_electric","salute",                  "Friday", "19:45", "20:45", "Fast Soul House")
        addEntry(sets, "nh_electric","Sammy Virji",             "Friday", "18:30", "19:30", "UK Garage")

        // Day 2 — Saturday
        addEntry(sets, "nh_main",    "ODESZA",                  "Saturday", "22:30", "00:00", "The Last Goodbye Live Drumline")
        addEntry(sets, "nh_main",    "Rufus Du Sol",            "Saturday", "21:00", "22:15", "Live Melodic House")
        addEntry(sets, "nh_main",    "Lane 8",                  "Saturday", "19:45", "20:45", "This Never Happened Deep House")
        addEntry(sets, "nh_main",    "Elderbrook",              "Saturday", "18:30", "19:30", "Live Vocal Dance")
        addEntry(sets, "nh_grove",   "Subtronics",              "Saturday", "22:30", "00:00", "Heavy Dubstep")
        addEntry(sets, "nh_grove",   "Wooli",                   "Saturday", "21:00", "22:15", "Melodic Bass")
        addEntry(sets, "nh_grove",   "Ganja White Night",       "Saturday", "19:45", "20:45", "Wobble Bass")
        addEntry(sets, "nh_grove",   "Tape B",                  "Saturday", "18:30", "19:30", "Driptapes Bass")
        addEntry(sets, "nh_electric","Peggy Gou",               "Saturday", "22:30", "00:00", "Gudu Acid House")
        addEntry(sets, "nh_electric","Barry Can't Swim",        "Saturday", "21:00", "22:15", "Jazz House Live")
        // Mochakk also appears in HardSummerSchedule's rows, but under a different stage id, so
        // neither seeder's deletes remove the other's sets.
        addEntry(sets, "nh_electric","Mochakk",                 "Saturday", "19:45", "20:45", "Brazilian Tech House")
        addEntry(sets, "nh_electric","Folamour",                "Saturday", "18:30", "19:30", "Soul Disco")

        // Day 3 — Sunday
        addEntry(sets, "nh_main",    "deadmau5",                "Sunday", "22:30", "00:00", "Retro5pective Electro")
        addEntry(sets, "nh_main",    "Justice",                 "Sunday", "21:00", "22:15", "Hyperdrama French Electro")
        addEntry(sets, "nh_main",    "Gesaffelstein",           "Sunday", "19:45", "20:45", "Gamma Dark Electro")
        addEntry(sets, "nh_main",    "Boys Noize",              "Sunday", "18:30", "19:30", "Industrial Electro")
        addEntry(sets, "nh_grove",   "Excision",                "Sunday", "22:30", "00:00", "Heavy Bass")
        addEntry(sets, "nh_grove",   "Zeds Dead",               "Sunday", "21:00", "22:15", "Dubstep Anthems")
        addEntry(sets, "nh_grove",   "Mersiv",                  "Sunday", "19:45", "20:45", "Slow Freeform Bass")
        addEntry(sets, "nh_grove",   "Daily Bread",             "Sunday", "18:30", "19:30", "Electro Soul")
        // On Sunday this stage leaves the shared grid, with 90-minute sets back to back from 17:30
        // and Carl Cox's 22:00 to 00:00 close running two hours.
        addEntry(sets, "nh_electric","Carl Cox",                "Sunday", "22:00", "00:00", "Oh Yes Oh Yes Techno")
        addEntry(sets, "nh_electric","Charlotte de Witte",      "Sunday", "20:30", "22:00", "KNTXT Acid Techno")
        addEntry(sets, "nh_electric","Bicep",                   "Sunday", "19:00", "20:30", "Glue Rave")
        addEntry(sets, "nh_electric","Kavinsky",                "Sunday", "17:30", "19:00", "OutRun Synthwave")

        // The whole list is passed in one call, so the DAO receives the rows in the order the
        // addEntry calls built them, Friday first and Sunday last.
        dao.insertOrReplace(sets)
    }
}
