/*
 * Seeds a Hard Summer schedule into a SetTimeDao and also holds a separate in-memory lineup map.
 * loadSchedule registers five stages and clears the sets already stored under those stage ids. It
 * then gathers 47 SetTimeEntity rows through addEntry into one ArrayList and hands the whole list
 * to insertOrReplace in a single call. stageLineups is an independent constant: loadSchedule never
 * reads it, and it holds 39 Artist entries across four stages with no GREEN STAGE key, so editing
 * one source leaves the other unchanged. Times are 24-hour HH:mm strings and days are plain
 * English names.
 */
package app.schedule

import app.data.dao.SetTimeDao
import app.data.dao.SetTimeEntity
import app.data.dao.StageEntity
import app.kml.Artist

/**
 * Hard Summer lineup: stages and set times for Saturday and Sunday.
 */
object HardSummerSchedule {

    // Stage display name to the sets played on it
    val stageLineups: Map<String, List<Artist>> = mapOf(
        "HARD STAGE" to listOf(
            Artist("Disclosure",                     "22:00", "23:30", "Saturday"),
            Artist("Fisher",                         "20:30", "22:00", "Saturday"),
            Artist("Chris Lake",                     "19:00", "20:30", "Saturday"),
            Artist("Cloonee",                        "17:45", "19:00", "Saturday"),
            Artist("Mau P",                          "16:30", "17:45", "Saturday"),
            Artist("SIDEPIECE",                      "15:15", "16:30", "Saturday"),
            Artist("Rezz B2B Deadmau5",              "22:00", "23:30", "Sunday"),
            Artist("Nelly Furtado",                  "20:45", "21:45", "Sunday"),
            Artist("Subtronics",                     "19:30", "20:30", "Sunday"),
            Artist("Dillon Francis",                 "18:15", "19:15", "Sunday"),
            Artist("Alesso",                         "17:00", "18:00", "Sunday"),
            Artist("Kaskade",                        "15:45", "16:45", "Sunday")
        ),
        "HARDER STAGE" to listOf(
            Artist("Jamie xx",                       "21:45", "23:15", "Saturday"),
            Artist("Four Tet",                       "20:15", "21:45", "Saturday"),
            Artist("Bicep (Live Chroma)",            "18:45", "20:00", "Saturday"),
            Artist("Major Lazer",                    "17:30", "18:30", "Saturday"),
            Artist("Kaytranada",                     "16:15", "17:15", "Saturday"),
            Artist("Tchami x Malaa (No Redemption)", "22:00", "23:30", "Sunday"),
            Artist("Wax Motif",                      "20:45", "21:45", "Sunday"),
            Artist("ACRAZE",                         "19:30", "20:30", "Sunday"),
            Artist("Matroda",                        "18:15", "19:15", "Sunday"),
            Artist("Knock2",                         "17:00", "18:00", "Sunday"),
            Artist("ISOxo",                          "15:45", "16:45", "Sunday")
        ),
        "PURPLE STAGE" to listOf(
            Artist("Skepta",                         "22:00", "23:15", "Saturday"),
            Artist("Kenny Beats",                    "20:30", "21:45", "Saturday"),
            Artist("Denzel Curry",                   "19:15", "20:15", "Saturday"),
            Artist("Aminé",                          "18:00", "19:00", "Saturday"),
            Artist("TroyBoi",                        "22:00", "23:15", "Sunday"),
            Artist("Juelz",                          "20:45", "21:45", "Sunday"),
            Artist("Montell2099",                    "19:30", "20:30", "Sunday"),
            Artist("Baauer",                         "18:15", "19:15", "Sunday")
        ),
        "PINK TENT" to listOf(
            Artist("Pawsa",                          "22:00", "23:30", "Saturday"),
            Artist("Dennis Cruz",                    "20:30", "22:00", "Saturday"),
            Artist("Golfos (Pawsa B2B Dennis Cruz)", "19:00", "20:30", "Saturday"),
            Artist("Beltran",                        "17:30", "19:00", "Saturday"),
            Artist("Kerri Chandler",                 "22:00", "23:30", "Sunday"),
            Artist("Seth Troxler",                   "20:30", "22:00", "Sunday"),
            Artist("Loco Dice",                      "19:00", "20:30", "Sunday"),
            Artist("Mochakk",                        "17:30", "19:00", "Sunday")
        )
    )

    /**
     * Appends one set with no checks. Times, day and genre are stored exactly as given, and
     * repeating an artist on the same stage and day adds a second set. The stageId should be one
     * of the ids inserted in loadSchedule.
     */
    fun addEntry(list: ArrayList<SetTimeEntity>, stageId: String, artistName: String, day: String, startTime: String, endTime: String, genre: String) {
        // Mutates the caller's list in place and returns nothing, so rows keep the order of the
        // addEntry calls; the genre argument is stored in the genreTag field.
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
     * Suspends on each DAO call in turn, so it must run from a coroutine. Every stage insert
     * finishes before any delete, and every delete finishes before the one bulk insert at the end.
     */
    suspend fun loadSchedule(dao: SetTimeDao) {
        // The first argument of each StageEntity is the id that deleteSetTimesForStage receives
        // and that the addEntry calls below repeat as stageId, so adding a stage means using the
        // same id string in both places.
        val stages = listOf(
            StageEntity("hard_stage",    "HARD STAGE",    "Hard Summer"),
            StageEntity("harder_stage",  "HARDER STAGE",  "Hard Summer"),
            StageEntity("purple_stage",  "PURPLE STAGE",  "Hard Summer"),
            StageEntity("pink_tent",     "PINK TENT",     "Hard Summer"),
            StageEntity("green_stage",   "GREEN STAGE",   "Hard Summer")
        )
        // Stages are written before any set that names their id. The delete pass covers only these
        // five ids, so sets stored under other stage ids are left untouched.
        stages.forEach { dao.insertStage(it) }
        // Their earlier sets go first, so seeding again keeps one copy of each set.
        stages.forEach { dao.deleteSetTimesForStage(it.id) }

        // Collects every set so they reach the DAO together in the single insertOrReplace call at the
        // end.
        val sets = ArrayList<SetTimeEntity>()

        // ── DAY 1 — SATURDAY ────────────────────────────────────────────────────

        // HARD STAGE
        addEntry(sets, "hard_stage", "Disclosure",              "Saturday", "22:00", "23:30", "UK Garage / House")
        // This stage runs back to back with no changeover, e.g. Fisher ends at 22:00 exactly when
        // Disclosure starts, and SIDEPIECE at 15:15 opens the day; rows are listed from the latest
        // start to the earliest.
        addEntry(sets, "hard_stage", "Fisher",                  "Saturday", "20:30", "22:00", "Tech House")
        addEntry(sets, "hard_stage", "Chris Lake",              "Saturday", "19:00", "20:30", "Black Book Tech House")
        addEntry(sets, "hard_stage", "Cloonee",                 "Saturday", "17:45", "19:00", "Tech House")
        addEntry(sets, "hard_stage", "Mau P",                   "Saturday", "16:30", "17:45", "Tech House")
        addEntry(sets, "hard_stage", "SIDEPIECE",               "Saturday", "15:15", "16:30", "Bass Tech House")

        // HARDER STAGE
        addEntry(sets, "harder_stage", "Jamie xx",              "Saturday", "21:45", "23:15", "Electronic Live")
        // Unlike HARD STAGE, this block leaves 15-minute changeovers, e.g. Major Lazer ends at
        // 18:30 and Bicep starts at 18:45, while Four Tet and Jamie xx meet at 21:45 with no gap.
        // addEntry checks neither overlaps nor gaps.
        addEntry(sets, "harder_stage", "Four Tet",              "Saturday", "20:15", "21:45", "Text Records Eclectic")
        addEntry(sets, "harder_stage", "Bicep (Live Chroma)",   "Saturday", "18:45", "20:00", "Breakbeat / Electronic")
        addEntry(sets, "harder_stage", "Major Lazer",           "Saturday", "17:30", "18:30", "Dancehall / Trap")
        addEntry(sets, "harder_stage", "Kaytranada",            "Saturday", "16:15", "17:15", "Soul Electronic")

        // PURPLE STAGE
        addEntry(sets, "purple_stage", "Skepta",                "Saturday", "22:00", "23:15", "UK Grime / House")
        // Only four sets are seeded here, from 18:00, and the stage ends at 23:15, fifteen minutes
        // before HARD STAGE closes at 23:30.
        addEntry(sets, "purple_stage", "Kenny Beats",           "Saturday", "20:30", "21:45", "Hip Hop / Beats")
        addEntry(sets, "purple_stage", "Denzel Curry",          "Saturday", "19:15", "20:15", "Rap Live")
        addEntry(sets, "purple_stage", "Aminé",                 "Saturday", "18:00", "19:00", "Hip Hop")

        // PINK TENT
        addEntry(sets, "pink_tent", "Pawsa",                    "Saturday", "22:00", "23:30", "Solid Grooves Minimal")
        // The Golfos row keeps its B2B note inside artistName, so the two artists named in it also
        // appear as their own rows and the DAO sees three distinct names.
        addEntry(sets, "pink_tent", "Dennis Cruz",              "Saturday", "20:30", "22:00", "Spanish Tech House")
        addEntry(sets, "pink_tent", "Golfos (Pawsa B2B Dennis Cruz)", "Saturday", "19:00", "20:30", "Minimal Tech B2B")
        addEntry(sets, "pink_tent", "Beltran",                  "Saturday", "17:30", "19:00", "Smack Yo Latin Tech")

        // GREEN STAGE
        addEntry(sets, "green_stage", "Chase & Status",         "Saturday", "22:00", "23:30", "DnB Anthems")
        // GREEN STAGE uses 60-minute slots from 18:15 with 15-minute changeovers and a 90-minute
        // close at 22:00 to 23:30; the Sunday block below reuses these exact slots.
        addEntry(sets, "green_stage", "Hedex",                  "Saturday", "20:45", "21:45", "Jump Up DnB")
        addEntry(sets, "green_stage", "Bou",                    "Saturday", "19:30", "20:30", "Gossip DnB")
        addEntry(sets, "green_stage", "Hamdi",                  "Saturday", "18:15", "19:15", "UK Bass 140")

        // ── DAY 2 — SUNDAY ──────────────────────────────────────────────────────

        // HARD STAGE
        addEntry(sets, "hard_stage", "Rezz B2B Deadmau5",       "Sunday", "22:00", "23:30", "Dark Midtempo & Electro")
        // From here every row passes Sunday; since each row carries its own day string, moving a
        // block between the day sections changes nothing unless its day argument is edited too.
        addEntry(sets, "hard_stage", "Nelly Furtado",           "Sunday", "20:45", "21:45", "Live Pop / Dance Classics")
        addEntry(sets, "hard_stage", "Subtronics",              "Sunday", "19:30", "20:30", "Heavy Dubstep")
        addEntry(sets, "hard_stage", "Dillon Francis",          "Sunday", "18:15", "19:15", "Moombahton & Fun")
        addEntry(sets, "hard_stage", "Alesso",                  "Sunday", "17:00", "18:00", "Progressive House")
        addEntry(sets, "hard_stage", "Kaskade",                 "Sunday", "15:45", "16:45", "Sun Soaked House")

        // HARDER STAGE
        addEntry(sets, "harder_stage", "Tchami x Malaa",        "Sunday", "22:00", "23:30", "No Redemption Future House")
        // This row names Tchami x Malaa without the (No Redemption) suffix that stageLineups uses,
        // and that text sits in the genre instead, so artist names do not match as identical
        // strings across the two sources.
        addEntry(sets, "harder_stage", "Wax Motif",             "Sunday", "20:45", "21:45", "Bass House")
        addEntry(sets, "harder_stage", "ACRAZE",                "Sunday", "19:30", "20:30", "House Anthems")
        addEntry(sets, "harder_stage", "Matroda",               "Sunday", "18:15", "19:15", "Matrodasound Tech")
        addEntry(sets, "harder_stage", "Knock2",                "Sunday", "17:00", "18:00", "Room202 Bass House")
        addEntry(sets, "harder_stage", "ISOxo",                 "Sunday", "15:45", "16:45", "kidsgonemad! Trap")

        // PURPLE STAGE
        addEntry(sets, "purple_stage", "TroyBoi",               "Sunday", "22:00", "23:15", "Wonky Trap God")
        addEntry(sets, "purple_stage", "Juelz",                 "Sunday", "20:45", "21:45", "Sable Valley Trap")
        addEntry(sets, "purple_stage", "Montell2099",           "Sunday", "19:30", "20:30", "Kiwi Trap / Bass")
        addEntry(sets, "purple_stage", "Baauer",                "Sunday", "18:15", "19:15", "Harlem Shake Bass")

        // PINK TENT
        addEntry(sets, "pink_tent", "Kerri Chandler",           "Sunday", "22:00", "23:30", "New Jersey Deep House")
        // PINK TENT runs 90-minute sets back to back on both days, e.g. Mochakk starts at 17:30,
        // and 17:30 plus 90 minutes gives 19:00, the next start.
        addEntry(sets, "pink_tent", "Seth Troxler",             "Sunday", "20:30", "22:00", "Detroit Acid Tech")
        addEntry(sets, "pink_tent", "Loco Dice",                "Sunday", "19:00", "20:30", "Desolat Chunky Tech")
        addEntry(sets, "pink_tent", "Mochakk",                  "Sunday", "17:30", "19:00", "Brazilian Tech House")

        // GREEN STAGE
        addEntry(sets, "green_stage", "Sub Focus",              "Sunday", "22:00", "23:30", "Worship Arena DnB")
        addEntry(sets, "green_stage", "Dimension",              "Sunday", "20:45", "21:45", "Organ DnB")
        addEntry(sets, "green_stage", "Wilkinson",              "Sunday", "19:30", "20:30", "Afterglow Vocal DnB")
        addEntry(sets, "green_stage", "Kanine",                 "Sunday", "18:15", "19:15", "UK Jump Up")

        // If this call fails, the deletes above have already run, so these five stages are left
        // with no sets until loadSchedule runs again.
        dao.insertOrReplace(sets)
    }
}
