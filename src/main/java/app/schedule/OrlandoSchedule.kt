/*
 * Holds the EDC Orlando lineup in two forms. The first is an in-memory map from stage name to
 * Artist lists, which FestivalRegistry reads for lookups and the text summary. The second is
 * loadSchedule, which writes four stages and their set times through SetTimeDao. The two forms
 * don't hold the same sets: the map covers two stages with fewer sets per day, while loadSchedule
 * writes all four. loadSchedule runs inside FestivalRegistry.loadFestival's transaction, which
 * afterwards restores starred sets over the rows it writes.
 */
package app.schedule

import app.data.dao.SetTimeDao
import app.data.dao.SetTimeEntity
import app.data.dao.StageEntity
import app.kml.Artist

/**
 * In the lineup map, each day's list runs from the latest set to the earliest, and
 * describeSchedule prints them in that order; kineticFIELD's Friday line reads Eric Prydz,
 * Gryffin, Alok, Timmy Trumpet. This map gives kineticFIELD four sets a day and circuitGROUNDS
 * three, while loadSchedule writes five of each, and neonGARDEN and stereoBLOOM appear only in the
 * database. Sets ending at midnight have "00:00" as their end time.
 */
object OrlandoSchedule {
    /**
     * EDC Orlando lineup keyed by stage name, used for schedule lookups and summaries.
     */
    val lineup = mapOf(
        "kineticFIELD" to listOf(
            // Friday
            Artist("Eric Prydz", "22:30", "00:00", "Friday"),
            Artist("Gryffin", "21:00", "22:15", "Friday"),
            Artist("Alok", "19:45", "20:45", "Friday"),
            Artist("Timmy Trumpet", "18:30", "19:30", "Friday"),
            // Saturday
            Artist("Tiësto", "22:30", "00:00", "Saturday"),
            Artist("The Chainsmokers", "21:00", "22:15", "Saturday"),
            Artist("Dillon Francis", "19:45", "20:45", "Saturday"),
            Artist("Galantis", "18:30", "19:30", "Saturday"),
            // Sunday
            Artist("Armin van Buuren", "22:30", "00:00", "Sunday"),
            Artist("Steve Aoki", "21:00", "22:15", "Sunday"),
            Artist("Afrojack", "19:45", "20:45", "Sunday"),
            Artist("Alan Walker", "18:30", "19:30", "Sunday")
        ),
        "circuitGROUNDS" to listOf(
            // Friday
            Artist("Excision", "22:45", "00:00", "Friday"),
            Artist("Zomboy", "21:30", "22:30", "Friday"),
            Artist("Wooli", "20:15", "21:15", "Friday"),
            // Saturday
            Artist("Subtronics", "22:45", "00:00", "Saturday"),
            Artist("Sullivan King", "21:30", "22:30", "Saturday"),
            Artist("Kayzo", "20:15", "21:15", "Saturday"),
            // Sunday
            Artist("Alison Wonderland", "22:45", "00:00", "Sunday"),
            Artist("Liquid Stranger", "21:30", "22:30", "Sunday"),
            Artist("Peekaboo", "20:15", "21:15", "Sunday")
        )
    )

    /**
     * Stores the EDC Orlando stages and set times in the database.
     */
    suspend fun loadSchedule(dao: SetTimeDao) {
        // The id strings are the stageId values that every add call below uses, and loadFestival
        // restores stars per stageId. The first two display names are the same as the lineup map's
        // keys.
        val stages = listOf(
            StageEntity(id = "edco_kinetic", name = "kineticFIELD", festivalName = "EDC Orlando"),
            StageEntity(id = "edco_circuit", name = "circuitGROUNDS", festivalName = "EDC Orlando"),
            StageEntity(id = "edco_neon", name = "neonGARDEN", festivalName = "EDC Orlando"),
            StageEntity(id = "edco_stereo", name = "stereoBLOOM", festivalName = "EDC Orlando")
        )
        // Each stage goes in through its own insertStage call, and all of them before any set
        // time is written.
        stages.forEach { dao.insertStage(it) }
        // Their earlier sets go first, so seeding again keeps one copy of each set.
        stages.forEach { dao.deleteSetTimesForStage(it.id) }

        // Collects every set first so the database receives them in one insertOrReplace call at the
        // end. Each day has 5 + 5 + 4 + 4 = 18 sets, so 54 over three days.
        val performances = ArrayList<SetTimeEntity>()
        // Appends to performances and writes nothing by itself. Every set starts unstarred with no
        // id given, and loadFestival puts stars back afterwards.
        fun add(stageId: String, artistName: String, day: String, startTime: String, endTime: String, genre: String) {
            performances.add(SetTimeEntity(stageId = stageId, artistName = artistName, day = day, startTime = startTime, endTime = endTime, genreTag = genre, isFavorite = false))
        }

        // Friday
        add("edco_kinetic", "Eric Prydz", "Friday", "22:30", "00:00", "Progressive House / Techno")
        // A starred set is restored only if its stage, artist, day and start time all stay the
        // same. Changing any of these strings here leaves a previously starred set unstarred after
        // the next seeding.
        add("edco_kinetic", "Gryffin", "Friday", "21:00", "22:15", "Melodic Dance / Pop")
        add("edco_kinetic", "Alok", "Friday", "19:45", "20:45", "Brazilian Bass")
        add("edco_kinetic", "Timmy Trumpet", "Friday", "18:30", "19:30", "Psytrance / Big Room")
        // This 17:15 slot, like Ray Volpe's and Level Up's below, exists only in the database and
        // not in the lineup map.
        add("edco_kinetic", "Deorro", "Friday", "17:15", "18:15", "Bounce")

        // circuitGROUNDS sets run 75 minutes and start 75 minutes apart from 17:45: Level Up's set
        // runs 17:45–18:45, leaving a 15-minute gap before 19:00.
        add("edco_circuit", "Excision", "Friday", "22:45", "00:00", "Heavy Dubstep")
        add("edco_circuit", "Zomboy", "Friday", "21:30", "22:30", "Dubstep")
        add("edco_circuit", "Wooli", "Friday", "20:15", "21:15", "Melodic Dubstep")
        add("edco_circuit", "Ray Volpe", "Friday", "19:00", "20:00", "Dubstep")
        add("edco_circuit", "Level Up", "Friday", "17:45", "18:45", "Tearout")

        // neonGARDEN uses back-to-back 90-minute slots starting at 18:00, 19:30, 21:00 and 22:30,
        // with no gaps between them.
        add("edco_neon", "Charlotte de Witte", "Friday", "22:30", "00:00", "Acid Techno")
        add("edco_neon", "Enrico Sangiuliano", "Friday", "21:00", "22:30", "Peak Time Techno")
        add("edco_neon", "Nicole Moudaber", "Friday", "19:30", "21:00", "Dark Techno")
        add("edco_neon", "Joseph Capriati", "Friday", "18:00", "19:30", "Techno")

        // stereoBLOOM uses kineticFIELD's times without the 17:15 slot: 22:30 to 00:00 runs 90
        // minutes, and the earlier sets run 75 and 60 minutes.
        add("edco_stereo", "Wax Motif", "Friday", "22:30", "00:00", "Bass House")
        add("edco_stereo", "Noizu", "Friday", "21:00", "22:15", "Tech House")
        add("edco_stereo", "Malaa", "Friday", "19:45", "20:45", "G-House")
        add("edco_stereo", "Matroda", "Friday", "18:30", "19:30", "Bass House")

        // Saturday
        add("edco_kinetic", "Tiësto", "Saturday", "22:30", "00:00", "Club Life / EDM")
        // Saturday repeats Friday's slot times on every stage except neonGARDEN.
        add("edco_kinetic", "The Chainsmokers", "Saturday", "21:00", "22:15", "Future Bass / Pop")
        add("edco_kinetic", "Dillon Francis", "Saturday", "19:45", "20:45", "Moombahton")
        add("edco_kinetic", "Galantis", "Saturday", "18:30", "19:30", "Dance Pop")
        add("edco_kinetic", "Loud Luxury", "Saturday", "17:15", "18:15", "House")

        add("edco_circuit", "Subtronics", "Saturday", "22:45", "00:00", "Heavy Dubstep")
        add("edco_circuit", "Sullivan King", "Saturday", "21:30", "22:30", "Metalstep")
        add("edco_circuit", "Kayzo", "Saturday", "20:15", "21:15", "Rocktronic / Hardstyle")
        add("edco_circuit", "Slander", "Saturday", "19:00", "20:00", "Heaven Trap")
        add("edco_circuit", "ATLiens", "Saturday", "17:45", "18:45", "Trap / Bass")

        // This 22:00 to 00:00 set runs 120 minutes, so the neonGARDEN slots before it move 30
        // minutes earlier than Friday's: 20:30, 19:00 and 17:30.
        add("edco_neon", "Carl Cox", "Saturday", "22:00", "00:00", "House & Techno")
        add("edco_neon", "Adam Beyer", "Saturday", "20:30", "22:00", "Drumcode Techno")
        add("edco_neon", "Maceo Plex", "Saturday", "19:00", "20:30", "Mutant Deep Techno")
        add("edco_neon", "Boris Brejcha", "Saturday", "17:30", "19:00", "High Tech Minimal")

        add("edco_stereo", "John Summit", "Saturday", "22:30", "00:00", "Tech House")
        add("edco_stereo", "Dom Dolla", "Saturday", "21:00", "22:15", "Tech House")
        add("edco_stereo", "Chris Lorenzo", "Saturday", "19:45", "20:45", "Bass House")
        add("edco_stereo", "ACRAZE", "Saturday", "18:30", "19:30", "House")

        // Sunday
        add("edco_kinetic", "Armin van Buuren", "Sunday", "22:30", "00:00", "Trance")
        // Sunday's kineticFIELD and circuitGROUNDS sets match Friday's slot times.
        add("edco_kinetic", "Steve Aoki", "Sunday", "21:00", "22:15", "Electro House")
        add("edco_kinetic", "Afrojack", "Sunday", "19:45", "20:45", "Dutch House / Big Room")
        add("edco_kinetic", "Alan Walker", "Sunday", "18:30", "19:30", "Melodic Electro")
        add("edco_kinetic", "KSHMR", "Sunday", "17:15", "18:15", "Cinematic EDM")

        add("edco_circuit", "Alison Wonderland", "Sunday", "22:45", "00:00", "Trap / Bass")
        add("edco_circuit", "Liquid Stranger", "Sunday", "21:30", "22:30", "Freeform Bass")
        add("edco_circuit", "Peekaboo", "Sunday", "20:15", "21:15", "Deep Dubstep")
        add("edco_circuit", "Ganja White Night", "Sunday", "19:00", "20:00", "Wobble Bass")
        add("edco_circuit", "Mersiv", "Sunday", "17:45", "18:45", "Slow Bass")

        // Sunday's neonGARDEN goes back to Friday's 90-minute slots from 18:00.
        add("edco_neon", "Green Velvet", "Sunday", "22:30", "00:00", "La La Land Tech House")
        add("edco_neon", "Patrick Topping", "Sunday", "21:00", "22:30", "Trick Tech")
        add("edco_neon", "Jamie Jones", "Sunday", "19:30", "21:00", "Paradise Tech House")
        add("edco_neon", "Hot Since 82", "Sunday", "18:00", "19:30", "Knee Deep In Sound")

        add("edco_stereo", "Gorgon City", "Sunday", "22:30", "00:00", "Realm House")
        add("edco_stereo", "Sonny Fodera", "Sunday", "21:00", "22:15", "Solotoko House")
        add("edco_stereo", "Fisher", "Sunday", "19:45", "20:45", "Catch & Release Tech")
        add("edco_stereo", "Mau P", "Sunday", "18:30", "19:30", "Tech House")

        // All 54 sets are written in one call, and only after the deletes above have run.
        dao.insertOrReplace(performances)
    }
}
