/*
 * Seeds the Nocturnal Wonderland lineup in two forms: in-memory Artist lists that `stages` exposes
 * by stage name, and SetTimeEntity rows that loadSchedule writes through SetTimeDao. loadSchedule
 * works in a fixed order. It inserts eight stages, deletes each stage's existing sets, builds
 * every row in a local list through the nested addSet helper, then writes them all in one
 * insertOrReplace call. The private Artist lists feed both `stages` and the rows for the three
 * extra stages, so they are the one piece of data the two paths share. The rows list is local to
 * each call, so the object keeps no mutable state between calls. Because loadSchedule suspends, it
 * has to be called from a coroutine.
 */
package app.schedule

import app.data.dao.SetTimeDao
import app.data.dao.SetTimeEntity
import app.data.dao.StageEntity
import app.kml.Artist

/**
 * Festival lineup, by stage and day.
 */
object NocturnalSchedule {
    // ---- Mystic Wild ----
    private val mysticSets = listOf(
        Artist("DEADMAU5", "23:00", "00:00", "Saturday"),
        Artist("DEORRO", "22:00", "23:00", "Saturday"),
        Artist("JAMES HYPE", "21:00", "22:00", "Saturday"),
        Artist("JSTJR", "20:00", "21:00", "Saturday"),
        Artist("MALAA", "19:00", "20:00", "Saturday"),
        Artist("SABAI", "18:00", "19:00", "Saturday"),
        Artist("GRAVAGERZ", "17:00", "18:00", "Saturday"),
        Artist("FLAVA D", "16:00", "17:00", "Saturday"),
        Artist("SHIMA", "15:00", "16:00", "Saturday"),
        Artist("ILLENIUM", "23:00", "00:00", "Sunday"),
        Artist("SEVEN LIONS", "21:55", "22:55", "Sunday"),
        Artist("SIDEPIECE", "20:50", "21:50", "Sunday"),
        Artist("R3HAB", "19:50", "20:50", "Sunday"),
        Artist("SAID THE SKY (SUNSET SET)", "18:50", "19:50", "Sunday"),
        Artist("CHYL", "17:45", "18:45", "Sunday"),
        Artist("ANGRYBABY", "16:45", "17:45", "Sunday"),
        Artist("MATTILO", "15:45", "16:45", "Sunday"),
        Artist("DISCOVERY PROJECT", "15:00", "15:45", "Sunday")
    )

    // ---- Dawn Mountain ----
    private val dawnSets = listOf(
        Artist("SVDDEN DEATH", "23:00", "00:00", "Saturday"),
        Artist("NGHTMRE", "22:00", "23:00", "Saturday"),
        Artist("INFEKT B2B VIRTUAL RIOT", "21:00", "22:00", "Saturday"),
        Artist("KOMPANY B2B SAMPLIFIRE", "20:00", "21:00", "Saturday"),
        Artist("HYBRID MINDS", "19:00", "20:00", "Saturday"),
        Artist("JKYL & HYDE B2B NIKITA, THE WICKED", "18:00", "19:00", "Saturday"),
        Artist("SIPPY", "17:00", "18:00", "Saturday"),
        Artist("WOLFIE", "16:00", "17:00", "Saturday"),
        Artist("CALLEN B2B SEKTOR 8", "15:00", "16:00", "Saturday"),
        Artist("TEDDY PAIN (T-PAIN DJ SET)", "23:30", "00:00", "Sunday"),
        Artist("TROYBOI", "22:30", "23:30", "Sunday"),
        Artist("HEDEX", "21:30", "22:30", "Sunday"),
        Artist("LAYZ", "20:30", "21:30", "Sunday"),
        Artist("BARELY ALIVE", "19:30", "20:30", "Sunday"),
        Artist("ELIMINATE", "18:30", "19:30", "Sunday"),
        Artist("FRICTION", "17:30", "18:30", "Sunday"),
        Artist("RIOT", "16:30", "17:30", "Sunday"),
        Artist("NIGHTSTALKER WITH MC DINO", "15:00", "16:30", "Sunday")
    )

    // ---- Aurora Plains ----
    private val auroraSets = listOf(
        Artist("GREEN VELVET", "22:30", "00:00", "Saturday"),
        Artist("PARTIBOI69", "21:15", "22:30", "Saturday"),
        Artist("PATRICK TOPPING", "20:00", "21:15", "Saturday"),
        Artist("RAGIE BAN", "19:00", "20:00", "Saturday"),
        Artist("FLEUR SHORE", "18:00", "19:00", "Saturday"),
        Artist("M-HIGH", "17:00", "18:00", "Saturday"),
        Artist("BRAYDON TERZO", "16:00", "17:00", "Saturday"),
        Artist("TRAINER RED", "15:00", "16:00", "Saturday"),
        Artist("DOMBRESKY", "23:00", "00:00", "Sunday"),
        Artist("WALKER & ROYCE", "22:00", "23:00", "Sunday"),
        Artist("ELY OAKS", "21:00", "22:00", "Sunday"),
        Artist("JOSHWA", "20:00", "21:00", "Sunday"),
        Artist("GUDFELLA", "19:00", "20:00", "Sunday"),
        Artist("TINI GESSLER", "18:00", "19:00", "Sunday"),
        Artist("INNTRAW", "17:00", "18:00", "Sunday"),
        Artist("JUOS", "16:00", "17:00", "Sunday"),
        Artist("GAINZ", "15:00", "16:00", "Sunday")
    )

    // ---- Rave Cave ----
    private val caveSets = listOf(
        Artist("BASSTRIPPER", "22:45", "00:00", "Saturday"),
        Artist("SUBSONIC", "21:30", "22:45", "Saturday"),
        Artist("REID SPEED", "20:00", "21:30", "Saturday"),
        Artist("OSCAR DA GROUCH", "19:00", "20:00", "Saturday"),
        Artist("ED BAILEY", "18:00", "19:00", "Saturday"),
        Artist("STEVE LORIA", "16:30", "18:00", "Saturday"),
        Artist("STEVE LECLAIR", "15:00", "16:30", "Saturday"),
        Artist("STANTON WARRIORS", "22:30", "00:00", "Sunday"),
        Artist("SIMPLY JEFF FEAT. SHARYN MACEREN *LIVE*", "21:00", "22:30", "Sunday"),
        Artist("STAR EYES", "20:00", "21:00", "Sunday"),
        Artist("JOHN KELLEY", "19:00", "20:00", "Sunday"),
        Artist("VITAMIN D", "18:00", "19:00", "Sunday"),
        Artist("B-SIDE", "17:00", "18:00", "Sunday"),
        Artist("OSCURE", "16:00", "17:00", "Sunday"),
        Artist("DJ UNCLE NOAH", "15:00", "16:00", "Sunday")
    )

    // ---- Beatbox Boombox ----
    private val beatboxSets = listOf(
        Artist("WOOF LOGIK", "23:00", "00:00", "Saturday"),
        Artist("DACK JANIELS B2B MONGREL", "22:00", "23:00", "Saturday"),
        Artist("HEKLER", "21:00", "22:00", "Saturday"),
        Artist("DANCES B2B TECHNO TUPAC", "20:00", "21:00", "Saturday"),
        Artist("DMZ NEWS OFFICIAL & FRIENDS", "19:00", "20:00", "Saturday"),
        Artist("KITTAMAMI B2B TONY H", "18:00", "19:00", "Saturday"),
        Artist("THA4SAKEN", "17:00", "18:00", "Saturday"),
        Artist("LILY ARDALAN", "16:00", "17:00", "Saturday"),
        Artist("NEDAI:", "15:00", "16:00", "Saturday"),
        Artist("DONALD GLAUDE B2B THEE-O", "23:00", "00:00", "Sunday"),
        Artist("SHAY DE CASTRO", "22:00", "23:00", "Sunday"),
        Artist("MARK LEWIS", "21:00", "22:00", "Sunday"),
        Artist("LENNY V", "20:00", "21:00", "Sunday"),
        Artist("MAXIMUS GROOVES", "19:00", "20:00", "Sunday"),
        Artist("KENDO B2B SLAYY", "18:00", "19:00", "Sunday"),
        Artist("NIFTY NUBEZ", "17:00", "18:00", "Sunday"),
        Artist("TANKDUBZ", "16:00", "17:00", "Sunday"),
        Artist("KRISTIN LUSH", "15:00", "16:00", "Sunday")
    )

    /**
     * Several names map to the same list. "Beatbox" and "Beatbox Boombox" share one list, and
     * "Wolves' Den", "Labyrinth" and "Sunken Garden" reuse the Mystic Wild, Dawn Mountain and
     * Aurora Plains lists. Editing one of those lists changes every name that points at it.
     */
    val stages = mapOf(
        "Mystic Wild" to mysticSets,
        "Dawn Mountain" to dawnSets,
        "Aurora Plains" to auroraSets,
        "Rave Cave" to caveSets,
        "Beatbox Boombox" to beatboxSets,
        "Beatbox" to beatboxSets,
        "Wolves' Den" to mysticSets,
        "Labyrinth" to dawnSets,
        "Sunken Garden" to auroraSets
    )

    // Stores the stages, clears their old sets and writes the lineup below through the DAO.
    suspend fun loadSchedule(dao: SetTimeDao) {
        // Stages are written first, before any set that refers to their stageId. Each entity goes
        // through its own insertStage call.
        listOf(
            StageEntity(id = "nw_mystic", name = "Mystic Wild", festivalName = "Nocturnal Wonderland"),
            StageEntity(id = "nw_dawn", name = "Dawn Mountain", festivalName = "Nocturnal Wonderland"),
            StageEntity(id = "nw_aurora", name = "Aurora Plains", festivalName = "Nocturnal Wonderland"),
            StageEntity(id = "nw_cave", name = "Rave Cave", festivalName = "Nocturnal Wonderland"),
            StageEntity(id = "nw_beatbox", name = "Beatbox Boombox", festivalName = "Nocturnal Wonderland"),
            StageEntity(id = "nw_wolves", name = "Wolves' Den", festivalName = "Nocturnal Wonderland"),
            StageEntity(id = "nw_labyrinth", name = "Labyrinth", festivalName = "Nocturnal Wonderland"),
            StageEntity(id = "nw_sunken", name = "Sunken Garden", festivalName = "Nocturnal Wonderland")
        ).forEach { dao.insertStage(it) }

        // This list has to name the same stage ids as the StageEntity list above. A stage left out
        // here keeps its old sets alongside the rows written below.
        listOf(
            "nw_mystic",
            "nw_dawn",
            "nw_aurora",
            "nw_cave",
            "nw_beatbox",
            "nw_wolves",
            "nw_labyrinth",
            "nw_sunken"
        ).forEach { dao.deleteSetTimesForStage(it) }

        // All rows are collected first and written in one insertOrReplace call at the end.
        val rows = ArrayList<SetTimeEntity>()

        // Every row is written with isFavorite = false. Nothing here reads an earlier row, so no
        // previously stored flag is carried into the new rows.
        fun addSet(
            stageId: String,
            artistName: String,
            day: String,
            startTime: String,
            endTime: String,
            genreTag: String?
        ) {
            // Each call appends one row. Nothing checks for a repeated artist, day or time, so a
            // duplicated addSet line produces a duplicate row.
            rows.add(
                SetTimeEntity(
                    stageId = stageId,
                    artistName = artistName,
                    day = day,
                    startTime = startTime,
                    endTime = endTime,
                    genreTag = genreTag,
                    isFavorite = false
                )
            )
        }

        // A set ending at "00:00" runs to midnight at the end of its day. As a string, "00:00"
        // sorts before its start time, so a plain start/end comparison sees a negative length.
        // These rows repeat the names, days and times of the Artist lists and add a genre.
        // Changing a time in one place does not change the other.
        addSet("nw_mystic", "DEADMAU5", "Saturday", "23:00", "00:00", "Electro House")
        // DEORRO's set ends at 23:00, exactly when DEADMAU5 starts. Every Saturday Mystic Wild
        // slot meets the next one like this, giving nine one-hour sets from 15:00 to midnight. The
        // rows are listed from the latest start to the earliest, in the same order as mysticSets.
        addSet("nw_mystic", "DEORRO", "Saturday", "22:00", "23:00", "Melbourne Bounce")
        addSet("nw_mystic", "JAMES HYPE", "Saturday", "21:00", "22:00", "Tech House")
        // genreTag is free text. Mixed genres are joined with " / ", and nothing in this method
        // splits or checks that text.
        addSet("nw_mystic", "JSTJR", "Saturday", "20:00", "21:00", "Bass / Moombahton")
        addSet("nw_mystic", "MALAA", "Saturday", "19:00", "20:00", "G-House / Bass House")
        addSet("nw_mystic", "SABAI", "Saturday", "18:00", "19:00", "Melodic Bass")
        addSet("nw_mystic", "GRAVAGERZ", "Saturday", "17:00", "18:00", "Bass")
        addSet("nw_mystic", "FLAVA D", "Saturday", "16:00", "17:00", "UK Bassline / Garage")
        // SHIMA at 15:00 is this stage's first Saturday set. Every stage's first set, on both
        // days, starts at 15:00 in these rows.
        addSet("nw_mystic", "SHIMA", "Saturday", "15:00", "16:00", "House")

        // Saturday rows for all five main stages come first, then Sunday rows from the Mystic Wild
        // block onward. Row order follows this listing, not start time.
        addSet("nw_dawn", "SVDDEN DEATH", "Saturday", "23:00", "00:00", "Tearout / Dubstep")
        // Dawn Mountain's Saturday rows have the same nine one-hour slots as dawnSets. The
        // Labyrinth rows built near the end copy dawnSets rather than these rows.
        addSet("nw_dawn", "NGHTMRE", "Saturday", "22:00", "23:00", "Trap / Bass")
        addSet("nw_dawn", "INFEKT B2B VIRTUAL RIOT", "Saturday", "21:00", "22:00", "Riddim / Dubstep")
        addSet("nw_dawn", "KOMPANY B2B SAMPLIFIRE", "Saturday", "20:00", "21:00", "Heavy Dubstep")
        addSet("nw_dawn", "HYBRID MINDS", "Saturday", "19:00", "20:00", "Liquid Drum & Bass")
        // The comma and ampersand are part of one artist name. The whole name is stored as a
        // single string, and nothing here splits artist names.
        addSet("nw_dawn", "JKYL & HYDE B2B NIKITA, THE WICKED", "Saturday", "18:00", "19:00", "Bass / Dubstep")
        addSet("nw_dawn", "SIPPY", "Saturday", "17:00", "18:00", "Bass")
        addSet("nw_dawn", "WOLFIE", "Saturday", "16:00", "17:00", "Dubstep")
        // Every stageId used in addSet has to be one of the eight ids inserted at the top. A row
        // with any other id would refer to a stage this method never writes.
        addSet("nw_dawn", "CALLEN B2B SEKTOR 8", "Saturday", "15:00", "16:00", "Dubstep")

        // GREEN VELVET runs 90 minutes, 22:30 to 00:00. PARTIBOI69 and PATRICK TOPPING run 75
        // minutes each.
        addSet("nw_aurora", "GREEN VELVET", "Saturday", "22:30", "00:00", "Tech House / Techno")
        // The Aurora Saturday closing slots form a chain. They run 20:00 plus 75 minutes to 21:15,
        // plus 75 minutes to 22:30, then 90 minutes to 00:00, so each set ends exactly where the
        // next begins.
        addSet("nw_aurora", "PARTIBOI69", "Saturday", "21:15", "22:30", "Ghetto Tech / Electro")
        addSet("nw_aurora", "PATRICK TOPPING", "Saturday", "20:00", "21:15", "Tech House")
        addSet("nw_aurora", "RAGIE BAN", "Saturday", "19:00", "20:00", "Tech House")
        addSet("nw_aurora", "FLEUR SHORE", "Saturday", "18:00", "19:00", "Tech House / Minimal")
        addSet("nw_aurora", "M-HIGH", "Saturday", "17:00", "18:00", "Deep House")
        addSet("nw_aurora", "BRAYDON TERZO", "Saturday", "16:00", "17:00", "Tech House")
        // Aurora Plains has eight Saturday rows instead of nine. This is why the auroraSets copy
        // for Sunken Garden has 17 rows, not 18.
        addSet("nw_aurora", "TRAINER RED", "Saturday", "15:00", "16:00", "House")

        // The Rave Cave Saturday slots are uneven. Closing sets run 75 minutes (22:45 to 00:00 and
        // 21:30 to 22:45), and others run 90 minutes (20:00 to 21:30).
        addSet("nw_cave", "BASSTRIPPER", "Saturday", "22:45", "00:00", "Jump Up DnB")
        // In time order, the seven Saturday Rave Cave sets last 90, 90, 60, 60, 90, 75 and 75
        // minutes. Together that is 540 minutes, the same nine hours from 15:00 to midnight that
        // the other stages fill with shorter slots.
        addSet("nw_cave", "SUBSONIC", "Saturday", "21:30", "22:45", "Drum & Bass")
        addSet("nw_cave", "REID SPEED", "Saturday", "20:00", "21:30", "Bass / Jungle / DnB")
        addSet("nw_cave", "OSCAR DA GROUCH", "Saturday", "19:00", "20:00", "Speed Garage / Bass")
        addSet("nw_cave", "ED BAILEY", "Saturday", "18:00", "19:00", "House / Techno")
        // STEVE LORIA and the opener STEVE LECLAIR each run 90 minutes. They split 15:00 to 18:00
        // at 16:30.
        addSet("nw_cave", "STEVE LORIA", "Saturday", "16:30", "18:00", "Classic House / Acid")
        addSet("nw_cave", "STEVE LECLAIR", "Saturday", "15:00", "16:30", "House")

        // These rows use nw_beatbox only. `stages` maps both "Beatbox" and "Beatbox Boombox" to
        // beatboxSets, but only one StageEntity is inserted for them, so no stored stage is named
        // "Beatbox".
        addSet("nw_beatbox", "WOOF LOGIK", "Saturday", "23:00", "00:00", "Bass House / Trap")
        addSet("nw_beatbox", "DACK JANIELS B2B MONGREL", "Saturday", "22:00", "23:00", "Heavy Dubstep")
        addSet("nw_beatbox", "HEKLER", "Saturday", "21:00", "22:00", "Experimental Bass / Trap")
        addSet("nw_beatbox", "DANCES B2B TECHNO TUPAC", "Saturday", "20:00", "21:00", "Techno / House")
        // The names and times here match beatboxSets entry for entry. Keeping the two in step is
        // left to whoever edits them.
        addSet("nw_beatbox", "DMZ NEWS OFFICIAL & FRIENDS", "Saturday", "19:00", "20:00", "Bass / Multigenre")
        addSet("nw_beatbox", "KITTAMAMI B2B TONY H", "Saturday", "18:00", "19:00", "Tech House")
        addSet("nw_beatbox", "THA4SAKEN", "Saturday", "17:00", "18:00", "Bass")
        addSet("nw_beatbox", "LILY ARDALAN", "Saturday", "16:00", "17:00", "House")
        // The trailing colon in "NEDAI:" is part of the name in both places and is stored as
        // written. This row closes the Saturday blocks, which hold 9 + 9 + 8 + 7 + 9 = 42 rows.
        addSet("nw_beatbox", "NEDAI:", "Saturday", "15:00", "16:00", "Electronic")

        // The Sunday rows start here. The day is stored only as the word "Saturday" or "Sunday",
        // with no date, so that text is the only thing that tells the two days' rows apart.
        addSet("nw_mystic", "ILLENIUM", "Sunday", "23:00", "00:00", "Melodic Bass Anthems")
        // Sunday Mystic Wild sets do not abut. SEVEN LIONS ends at 22:55 and ILLENIUM starts at
        // 23:00, leaving a five-minute gap. The same gap falls between 21:50 and 21:55, and
        // between 18:45 and 18:50. Code that assumes each set starts when the previous one ends
        // will see these gaps.
        addSet("nw_mystic", "SEVEN LIONS", "Sunday", "21:55", "22:55", "Ophelia Melodic Dubstep")
        addSet("nw_mystic", "SIDEPIECE", "Sunday", "20:50", "21:50", "House / Tech House")
        // The Sunday Mystic Wild sets add up to 8 × 60 + 45 = 525 minutes. The window from 15:00
        // to midnight is 540 minutes, so the difference is exactly the three five-minute gaps. All
        // the other Sunday slots on this stage meet end to end.
        addSet("nw_mystic", "R3HAB", "Sunday", "19:50", "20:50", "EDM / Electro House")
        // The parenthetical in the name is stored as part of the artist name, here and in
        // mysticSets, and so is copied to Wolves' Den too.
        addSet("nw_mystic", "SAID THE SKY (SUNSET SET)", "Sunday", "18:50", "19:50", "Melodic Bass")
        addSet("nw_mystic", "CHYL", "Sunday", "17:45", "18:45", "Speed House")
        addSet("nw_mystic", "ANGRYBABY", "Sunday", "16:45", "17:45", "Melodic Electronic")
        // MATTILO starts at 15:45, right when the short opener ends, so the first gap on this
        // stage comes only at 18:45.
        addSet("nw_mystic", "MATTILO", "Sunday", "15:45", "16:45", "House")
        // This set runs 15:00 to 15:45, only 45 minutes. Set lengths here are not uniform hours.
        addSet("nw_mystic", "DISCOVERY PROJECT", "Sunday", "15:00", "15:45", "Discovery Project")

        // A 30-minute closing set, 23:30 to 00:00. NIGHTSTALKER WITH MC DINO below runs 90
        // minutes, 15:00 to 16:30.
        addSet("nw_dawn", "TEDDY PAIN (T-PAIN DJ SET)", "Sunday", "23:30", "00:00", "Party / Hip-Hop / Bass")
        // After the 90-minute opener, Sunday Dawn Mountain sets start on the half hour from 16:30
        // to 23:30. In total that is 90 + 7 × 60 + 30 = 540 minutes, with no gaps.
        addSet("nw_dawn", "TROYBOI", "Sunday", "22:30", "23:30", "Trap / Wonky Bass")
        addSet("nw_dawn", "HEDEX", "Sunday", "21:30", "22:30", "Jump Up Drum & Bass")
        addSet("nw_dawn", "LAYZ", "Sunday", "20:30", "21:30", "Heavy Dubstep")
        addSet("nw_dawn", "BARELY ALIVE", "Sunday", "19:30", "20:30", "Dubstep / Riddim")
        addSet("nw_dawn", "ELIMINATE", "Sunday", "18:30", "19:30", "Bass / Trap")
        addSet("nw_dawn", "FRICTION", "Sunday", "17:30", "18:30", "Drum & Bass")
        addSet("nw_dawn", "RIOT", "Sunday", "16:30", "17:30", "Dubstep / Drumstep")
        // The opener is the only 90-minute set on Dawn Mountain. Both days still begin at 15:00.
        addSet("nw_dawn", "NIGHTSTALKER WITH MC DINO", "Sunday", "15:00", "16:30", "Drum & Bass / Jungle")

        // Aurora Plains has nine Sunday rows, one more than its eight on Saturday. Every Sunday
        // slot here is a plain hour from 15:00 to midnight.
        addSet("nw_aurora", "DOMBRESKY", "Sunday", "23:00", "00:00", "House / Disco House")
        addSet("nw_aurora", "WALKER & ROYCE", "Sunday", "22:00", "23:00", "Dirtybird Tech")
        addSet("nw_aurora", "ELY OAKS", "Sunday", "21:00", "22:00", "House / Electronic")
        addSet("nw_aurora", "JOSHWA", "Sunday", "20:00", "21:00", "Tech House")
        addSet("nw_aurora", "GUDFELLA", "Sunday", "19:00", "20:00", "House / Dance")
        addSet("nw_aurora", "TINI GESSLER", "Sunday", "18:00", "19:00", "Deep Tech / Tech House")
        addSet("nw_aurora", "INNTRAW", "Sunday", "17:00", "18:00", "Tech House")
        addSet("nw_aurora", "JUOS", "Sunday", "16:00", "17:00", "House")
        // GAINZ at 15:00 closes the Aurora Sunday block, which gives the stage 8 + 9 = 17
        // hand-written rows.
        addSet("nw_aurora", "GAINZ", "Sunday", "15:00", "16:00", "House")

        // The Sunday Rave Cave sets run 6 × 60 minutes from 15:00 to 21:00, then two 90-minute
        // sets ending at 00:00. That adds up to 540 minutes across eight rows, the fewest of any
        // Sunday block.
        addSet("nw_cave", "STANTON WARRIORS", "Sunday", "22:30", "00:00", "Breaks / Garage")
        // The asterisks and the "FEAT." part are stored literally in the artist name. The name is
        // also longer than the others, so any display with a fixed width gets its longest value
        // from this row.
        addSet("nw_cave", "SIMPLY JEFF FEAT. SHARYN MACEREN *LIVE*", "Sunday", "21:00", "22:30", "Breakbeat / Freestyle Live")
        addSet("nw_cave", "STAR EYES", "Sunday", "20:00", "21:00", "Bass / Rave")
        addSet("nw_cave", "JOHN KELLEY", "Sunday", "19:00", "20:00", "Desert Sun / Acid Breaks")
        addSet("nw_cave", "VITAMIN D", "Sunday", "18:00", "19:00", "Classic Rave / House")
        addSet("nw_cave", "B-SIDE", "Sunday", "17:00", "18:00", "Bass / Breaks")
        addSet("nw_cave", "OSCURE", "Sunday", "16:00", "17:00", "Drum & Bass")
        addSet("nw_cave", "DJ UNCLE NOAH", "Sunday", "15:00", "16:00", "House / Techno")

        // Beatbox Boombox has nine hourly Sunday slots, following the same pattern as its Saturday
        // block.
        addSet("nw_beatbox", "DONALD GLAUDE B2B THEE-O", "Sunday", "23:00", "00:00", "Classic House / Techno Legends")
        addSet("nw_beatbox", "SHAY DE CASTRO", "Sunday", "22:00", "23:00", "Techno")
        addSet("nw_beatbox", "MARK LEWIS", "Sunday", "21:00", "22:00", "Tech House")
        addSet("nw_beatbox", "LENNY V", "Sunday", "20:00", "21:00", "House / Tech")
        addSet("nw_beatbox", "MAXIMUS GROOVES", "Sunday", "19:00", "20:00", "House")
        addSet("nw_beatbox", "KENDO B2B SLAYY", "Sunday", "18:00", "19:00", "House / Tech")
        addSet("nw_beatbox", "NIFTY NUBEZ", "Sunday", "17:00", "18:00", "Bass House")
        addSet("nw_beatbox", "TANKDUBZ", "Sunday", "16:00", "17:00", "Dubstep")
        // This is the last hand-written row. At this point rows holds 86 entries, 42 for Saturday
        // and 44 for Sunday, before the copies below are appended.
        addSet("nw_beatbox", "KRISTIN LUSH", "Sunday", "15:00", "16:00", "House")

        // The three extra stages get copies of the Artist lists above, not of the addSet rows.
        // That gives 18 + 18 + 17 = 53 rows, all with a null genreTag. A set added only through
        // addSet for Mystic Wild, Dawn Mountain or Aurora Plains never appears on these stages.
        mysticSets.forEach { addSet("nw_wolves", it.name, it.day, it.startTime, it.endTime, null) }
        // The times are copied unchanged. Wolves' Den therefore gets all 18 Mystic Wild slots,
        // including the "00:00" closing ends and the Sunday five-minute gaps. Labyrinth gets the
        // 18 Dawn Mountain slots the same way.
        dawnSets.forEach { addSet("nw_labyrinth", it.name, it.day, it.startTime, it.endTime, null) }
        // Sunken Garden gets the 17 auroraSets slots. After this line nothing more is added to
        // rows before insertOrReplace, so this list of 139 rows is the whole new lineup across all
        // eight stages.
        auroraSets.forEach { addSet("nw_sunken", it.name, it.day, it.startTime, it.endTime, null) }

        // This call receives 86 hand-written rows plus 53 copied rows, 139 in all.
        dao.insertOrReplace(rows)
    }
}
