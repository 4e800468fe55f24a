/*
 * Seeds a schedule of three nights and nine stages through a SetTimeDao. loadSchedule first
 * inserts all nine stage rows, then deletes each stage's existing set times. It then collects
 * every set-time row in memory through addEntry and passes the whole list to insertOrReplace in
 * one call, so each stage row is already written before any set time that names it. Set times are
 * plain "HH:mm" strings tagged with the night they belong to. stages is a separate reference
 * line-up built alongside them.
 */
package app.schedule

import app.data.dao.SetTimeDao
import app.data.dao.SetTimeEntity
import app.data.dao.StageEntity
import app.kml.Artist

/**
 * Keeps no mutable state between calls: the row list is created fresh inside each loadSchedule
 * run, and stages is a read-only map.
 */
object LasVegasSchedule {

    /**
     * Reference line-up keyed by stage id, using four of the ids that loadSchedule inserts. Each
     * Artist takes the name with its genre in parentheses, then start, end and day. Within a stage
     * the entries run from the last slot of a night back to the first, Friday first. loadSchedule
     * takes its rows from its own addEntry calls, so editing this map does not change what it
     * writes.
     */
    val stages = mapOf(
        "kineticFIELD" to listOf(
            Artist("Porter Robinson (Live: Electro House, Synth-pop)", "03:01", "04:10", "Friday"),
            Artist("Fisher (Tech House)", "01:47", "02:57", "Friday"),
            Artist("The Chainsmokers (Future Bass, Pop)", "00:32", "01:40", "Friday"),
            Artist("Sofi Tukker (House, Dance-pop)", "23:19", "00:28", "Friday"),
            Artist("Chris Lorenzo (Bass House)", "22:07", "23:15", "Friday"),
            Artist("Argy (Melodic Techno)", "21:00", "22:00", "Friday"),
            Artist("Above & Beyond (Trance / Progressive)", "04:14", "05:28", "Saturday"),
            Artist("Kaskade (Progressive House)", "03:01", "04:10", "Saturday"),
            Artist("Subtronics (Bass / Dubstep)", "01:47", "02:57", "Saturday"),
            Artist("John Summit (Tech House)", "00:32", "01:40", "Saturday"),
            Artist("Hardwell (Big Room Techno)", "23:19", "00:28", "Saturday"),
            Artist("Steve Aoki (Electro House)", "22:07", "23:15", "Saturday"),
            Artist("Armin van Buuren (Trance)", "04:14", "05:28", "Sunday"),
            Artist("Cloonee (Tech House)", "03:01", "04:10", "Sunday"),
            Artist("Martin Garrix (Progressive House / EDM)", "01:47", "02:57", "Sunday"),
            Artist("Zedd (Electro Pop / Progressive)", "00:32", "01:40", "Sunday"),
            Artist("GRiZ B2B Wooli (Bass / Dubstep)", "23:19", "00:28", "Sunday"),
            Artist("Funk Tribu (Speed House / Trance)", "22:07", "23:15", "Sunday")
        ),
        "circuitGROUNDS" to listOf(
            Artist("Level Up (Dubstep)", "04:30", "05:30", "Friday"),
            Artist("Ray Volpe (Dubstep)", "03:30", "04:30", "Friday"),
            Artist("Wooli (Dubstep, Melodic Bass)", "00:25", "01:35", "Friday"),
            Artist("I Hate Models (Industrial Techno)", "22:00", "23:15", "Friday"),
            Artist("Bou (Jump Up DnB)", "20:00", "21:00", "Friday"),
            Artist("1991 (Dancefloor DnB)", "19:00", "20:00", "Friday"),
            Artist("Lilly Palmer (Peak Time Techno)", "04:30", "05:30", "Saturday"),
            Artist("Boys Noize (Industrial / Electro)", "03:15", "04:30", "Saturday"),
            Artist("Peggy Gou B2B KI/KI (Acid Techno / House)", "01:45", "03:15", "Saturday"),
            Artist("Tiësto (Club Life / EDM)", "00:15", "01:45", "Saturday"),
            Artist("Sammy Virji (UK Garage / Bassline)", "22:45", "00:15", "Saturday"),
            Artist("KETTAMA (House / Raw Techno)", "21:15", "22:45", "Saturday"),
            Artist("Kevin de Vries (Melodic Techno)", "04:00", "05:30", "Sunday"),
            Artist("Vintage Culture (Deep / Melodic House)", "02:30", "04:00", "Sunday"),
            Artist("Solomun (Deep House / Indie Dance)", "01:00", "02:30", "Sunday"),
            Artist("Chris Stussy (Deep Minimal House)", "23:30", "01:00", "Sunday"),
            Artist("Beltran (Latin Tech House)", "22:00", "23:30", "Sunday"),
            Artist("ANNA (Hard Techno)", "20:30", "22:00", "Sunday")
        ),
        "bassPOD" to listOf(
            Artist("Automhate (Heavy Riddim)", "04:30", "05:30", "Friday"),
            Artist("Svdden Death (Tearout / Heavy Dubstep)", "03:30", "04:30", "Friday"),
            Artist("Marauda (Deathstep)", "02:30", "03:30", "Friday"),
            Artist("Sullivan King (Metalstep)", "01:30", "02:30", "Friday"),
            Artist("Kai Wachi (Heavy / Crybass)", "00:30", "01:30", "Friday"),
            Artist("Riot Ten (Rail Breaker Bass)", "23:30", "00:30", "Friday"),
            Artist("Jessica Audiffred (Bass / Dubstep)", "22:30", "23:30", "Friday"),
            Artist("Mary Droppinz (Breakbeat / Bass)", "04:30", "05:30", "Saturday"),
            Artist("HOL! (Country Riddim)", "03:30", "04:30", "Saturday"),
            Artist("Doctor P B2B Flux Pavilion B2B FuntCase (Circus Legends)", "02:30", "03:30", "Saturday"),
            Artist("Eptic B2B Space Laces (Bass Masterclass)", "01:30", "02:30", "Saturday"),
            Artist("Getter (Suh Dude Bass)", "00:30", "01:30", "Saturday"),
            Artist("Delta Heavy (Drum & Bass)", "23:30", "00:30", "Saturday"),
            Artist("Hybrid Minds (Liquid DnB)", "21:30", "22:30", "Saturday"),
            Artist("ÆON:MODE (DnB)", "04:30", "05:30", "Sunday"),
            Artist("Boogie T B2B Distinct Motive (Wonky Riddim)", "03:30", "04:30", "Sunday"),
            Artist("Whethan (Electronic / Trap)", "02:30", "03:30", "Sunday"),
            Artist("AHEE B2B Liquid Stranger (Wakaan, Freeform Bass)", "01:30", "02:30", "Sunday"),
            Artist("Peekaboo (Deep Dubstep)", "00:30", "01:30", "Sunday"),
            Artist("Virtual Riot (Melodic Dubstep, Complextro)", "23:30", "00:30", "Sunday"),
            Artist("INFEKT B2B Samplifire (Riddim)", "21:30", "22:30", "Sunday")
        ),
        "neonGARDEN" to listOf(
            Artist("Dubfire (Minimal Techno)", "04:00", "05:30", "Friday"),
            Artist("Nicole Moudaber (Deep Techno)", "02:30", "04:00", "Friday"),
            Artist("Carl Cox (House & Techno)", "00:30", "02:30", "Friday"),
            Artist("Joseph Capriati (Italian Techno)", "23:00", "00:30", "Friday"),
            Artist("Paco Osuna (Tech House)", "21:30", "23:00", "Friday"),
            Artist("Josh Baker B2B KETTAMA B2B Prospa (Club Bangers)", "03:30", "05:30", "Saturday"),
            Artist("Prospa (Rave / Breakbeat)", "01:30", "03:30", "Saturday"),
            Artist("Luciano (Cadenza Grooves)", "23:30", "01:30", "Saturday"),
            Artist("Ahmed Spins (Afro House)", "22:00", "23:30", "Saturday"),
            Artist("Silvie Loto (Deep Tech)", "20:30", "22:00", "Saturday"),
            Artist("Klangkuenstler (Hard Techno)", "04:10", "05:30", "Sunday"),
            Artist("KI/KI (Acid Techno)", "02:50", "04:10", "Sunday"),
            Artist("Indira Paganotto (Psy-techno)", "01:30", "02:50", "Sunday"),
            Artist("999999999 (Hard Acid Techno)", "00:10", "01:30", "Sunday"),
            Artist("DJ Gigola (Hyper Techno)", "22:50", "00:10", "Sunday")
        )
    )

    /**
     * Appends one row without checking anything. A repeated call adds a duplicate row, and times
     * are kept exactly as given. startTime comes before endTime, and both are "HH:mm" text on a
     * 24-hour clock.
     */
    private fun addEntry(
        list: ArrayList<SetTimeEntity>,
        stageId: String,
        artistName: String,
        day: String,
        startTime: String,
        endTime: String,
        genre: String
    ) {
        // Every row starts with isFavorite false. This schedule reads no existing rows, so it never
        // carries a favourite forward by itself.
        list.add(SetTimeEntity(
            stageId = stageId,
            artistName = artistName,
            day = day,
            startTime = startTime,
            endTime = endTime,
            genreTag = genre,
            isFavorite = false
        ))
    }

    /**
     * Writes the nine stages first, then the full three-day set-time list. It suspends, so it must
     * be called from a coroutine.
     */
    suspend fun loadSchedule(dao: SetTimeDao) {
        // Nine stage ids. This order sets both the insert order of the stage rows and the order of
        // the nine fireworks rows added at the top of each day.
        val stageNames = listOf("kineticFIELD", "cosmicMEADOW", "circuitGROUNDS", "neonGARDEN", "bassPOD", "wasteLAND", "quantumVALLEY", "stereoBLOOM", "bionicJUNGLE")
        // Each stage uses one string as both its id and its display name, so renaming a stage also
        // changes its id. Every stageId passed to addEntry below must equal one of these strings
        // exactly, case included. Otherwise its rows name a stage that is not inserted here.
        stageNames.forEach { name ->
            dao.insertStage(StageEntity(id = name, name = name, festivalName = "EDC Las Vegas"))
        }
        // Their earlier sets go first, so seeding again keeps one copy of each set.
        stageNames.forEach { dao.deleteSetTimesForStage(it) }

        // Holds every row before the single write: 80 for Friday, 90 for Saturday and 80 for
        // Sunday, 250 in all. Each day's count includes its nine fireworks rows.
        val list = ArrayList<SetTimeEntity>()

        // ── FRIDAY ──────────────────────────────────────────────────────────
        stageNames.forEach { s -> addEntry(list, s, "🎇 FIREWORKS SHOW", "Friday", "01:40", "01:47", "Spectacle") }

        // kineticFIELD
        addEntry(list, "kineticFIELD", "Laidback Luke B2B Chuckie"          , "Friday", "19:00", "20:00", "Dutch House Classics")
        // Back-to-back rows share a boundary string: this start and the previous row's end are
        // both "20:00". A lookup of what plays at one minute has to treat endTime as exclusive. If
        // both ends count, 20:00 matches two rows; if neither counts, it matches none.
        addEntry(list, "kineticFIELD", "Korolova"                           , "Friday", "20:00", "21:00", "Melodic House & Techno")
        addEntry(list, "kineticFIELD", "Argy"                               , "Friday", "21:00", "22:00", "Melodic Techno")
        // Both times fall before midnight, so the end string sorts after the start and minutes
        // subtract directly: 23×60+15 = 1395 minus 22×60+7 = 1327 gives a 68-minute set.
        addEntry(list, "kineticFIELD", "Chris Lorenzo"                      , "Friday", "22:07", "23:15", "Bass House")
        // This set crosses midnight, so its end "00:28" sorts before its start "23:19" as text. A
        // duration has to add 24 hours when the end is earlier: 23:19 to 00:28 is 69 minutes.
        addEntry(list, "kineticFIELD", "Sofi Tukker"                        , "Friday", "23:19", "00:28", "Dance / Pop")
        // The Chainsmokers end at 01:40 and Fisher starts at 01:47. That 7-minute gap is the same
        // 01:40–01:47 window given to the fireworks row added at the top of each day for every
        // stage.
        addEntry(list, "kineticFIELD", "The Chainsmokers"                   , "Friday", "00:32", "01:40", "Future Bass / EDM")
        // This set starts at 01:47, the minute every fireworks row ends. With an end-exclusive
        // test, the fireworks row and this set never match the same minute on this stage.
        addEntry(list, "kineticFIELD", "Fisher"                             , "Friday", "01:47", "02:57", "Tech House")
        // To order one night's rows, count minutes and add 24 hours to any time before noon.
        // "03:01" becomes 27×60+1 = 1621 and lands after "23:19" at 1399, while "19:00" stays at
        // 1140. Every start in the list is either 17:00 or later or 04:30 or earlier, and every
        // after-midnight end is 05:30 or earlier. Any cutoff between 05:30 and 17:00 therefore
        // gives the same order on all three nights.
        addEntry(list, "kineticFIELD", "Porter Robinson"                    , "Friday", "03:01", "04:10", "Electro House / Synth-pop")
        // Times after midnight still carry the "Friday" label. The day field names the night a set
        // belongs to, not the calendar date, so this 04:14–05:28 set closes Friday night. A plain
        // text sort on startTime within one day would put it ahead of the 19:00 opener.
        addEntry(list, "kineticFIELD", "Charlotte de Witte"                 , "Friday", "04:14", "05:28", "Peak-Time Acid Techno")

        // cosmicMEADOW
        addEntry(list, "cosmicMEADOW", "Max Dean B2B Luke Dean"             , "Friday", "17:00", "18:55", "Groovy Tech House")
        // The set above starts at 17:00, two hours before the first row of every other stage on
        // every day. It is the earliest start anywhere in the list.
        addEntry(list, "cosmicMEADOW", "Jackie Hollander"                   , "Friday", "19:00", "19:55", "House")
        // From the 19:00 row up to 22:55, each row starts on the end string of the row before it:
        // 19:55, 20:55, 21:55. Between the opener's 18:55 end and 19:00 there are five minutes
        // with no row.
        addEntry(list, "cosmicMEADOW", "Roddy Lima"                         , "Friday", "19:55", "20:55", "Minimal Tech")
        addEntry(list, "cosmicMEADOW", "Westend"                            , "Friday", "20:55", "21:55", "Tech House")
        addEntry(list, "cosmicMEADOW", "Walker & Royce B2B VNSSA"           , "Friday", "21:55", "22:55", "Dirtybird Tech House")
        // Walker & Royce B2B VNSSA end at 22:55 and Underworld starts at 23:10, leaving 15 minutes
        // with no row. A stage's rows need not be contiguous.
        addEntry(list, "cosmicMEADOW", "Underworld"                         , "Friday", "23:10", "00:10", "Electronic Live")
        // Names keep their exact Unicode text, here including a superscript three, so a lookup
        // must use the same characters.
        addEntry(list, "cosmicMEADOW", "MEDUZA³"                           , "Friday", "00:25", "01:40", "Melodic House")
        // The row above ends at 01:40 and this one starts at 01:47. This stage, like kineticFIELD,
        // therefore leaves the fireworks window free on Friday.
        addEntry(list, "cosmicMEADOW", "Notion"                             , "Friday", "01:47", "02:47", "Bassline / UK Garage")
        addEntry(list, "cosmicMEADOW", "MPH"                               , "Friday", "02:47", "04:02", "UK Garage")
        // Most stages close at 05:30, but kineticFIELD's last row ends at 05:28 on all three
        // nights, so the stages do not share one closing string.
        addEntry(list, "cosmicMEADOW", "San Pacho"                          , "Friday", "04:02", "05:30", "Latin Tech House")

        // circuitGROUNDS
        addEntry(list, "circuitGROUNDS", "1991"                             , "Friday", "19:00", "20:00", "Dancefloor DnB")
        addEntry(list, "circuitGROUNDS", "Bou"                             , "Friday", "20:00", "21:00", "Jump Up DnB")
        addEntry(list, "circuitGROUNDS", "Nico Moreno"                      , "Friday", "21:00", "22:00", "Industrial Hard Techno")
        // Every Friday row on this stage starts on the previous row's end string. Its ten rows
        // cover 19:00 to 05:30, 630 minutes, with no gap, and single sets run from 55 minutes
        // (02:35–03:30) to 75 minutes (this one).
        addEntry(list, "circuitGROUNDS", "I Hate Models"                   , "Friday", "22:00", "23:15", "Hard Industrial Techno")
        // Crossing midnight: "00:25" counts as 1440+25 = 1465 minutes and "23:15" as 1395, so this
        // set lasts 70 minutes.
        addEntry(list, "circuitGROUNDS", "Levity"                          , "Friday", "23:15", "00:25", "Bass / Dubstep")
        addEntry(list, "circuitGROUNDS", "Wooli"                           , "Friday", "00:25", "01:35", "Melodic Dubstep")
        // This set runs from 01:35 to 02:35, so it covers the whole 01:40–01:47 fireworks row
        // added for circuitGROUNDS. On Friday only kineticFIELD and cosmicMEADOW leave that window
        // free. On the other seven stages the fireworks row overlaps a set, so rows on one stage
        // can overlap in time.
        addEntry(list, "circuitGROUNDS", "The Outlaw"                       , "Friday", "01:35", "02:35", "Hardstyle Techno")
        addEntry(list, "circuitGROUNDS", "Holy Priest"                      , "Friday", "02:35", "03:30", "Hardcore Techno")
        addEntry(list, "circuitGROUNDS", "Ray Volpe"                       , "Friday", "03:30", "04:30", "Heavy Dubstep")
        addEntry(list, "circuitGROUNDS", "Level Up"                        , "Friday", "04:30", "05:30", "Dubstep / Tearout")

        // bassPOD
        addEntry(list, "bassPOD", "Codd Dubz"                              , "Friday", "19:00", "20:00", "Chop Riddim")
        addEntry(list, "bassPOD", "Decimate"                              , "Friday", "20:00", "21:00", "Heavy Tearout")
        addEntry(list, "bassPOD", "Automhate"                              , "Friday", "21:00", "22:00", "Savage Riddim")
        addEntry(list, "bassPOD", "Jessica Audiffred"                      , "Friday", "22:00", "23:00", "Heavy Bass")
        // Counting "00:00" as 1440 under the same before-noon rule gives 1440 − 1380 = 60 minutes
        // for this set. It also makes this end equal the next row's start once that start is
        // shifted past midnight the same way.
        addEntry(list, "bassPOD", "Riot Ten"                              , "Friday", "23:00", "00:00", "Rail Breaker Bass")
        // A start of "00:00" sorts first among the day's times even though this set follows the
        // 23:00 slot.
        addEntry(list, "bassPOD", "Kai Wachi"                             , "Friday", "00:00", "01:00", "Crybass / Heavy Dubstep")
        addEntry(list, "bassPOD", "Sullivan King"                         , "Friday", "01:00", "02:00", "Metalstep")
        addEntry(list, "bassPOD", "Marauda"                               , "Friday", "02:00", "03:00", "Deathstep")
        // The last two Friday rows on this stage run 75 minutes each, 03:00–04:15 and 04:15–05:30.
        // They follow eight one-hour rows from 19:00, so slot length is not fixed within one stage
        // and night.
        addEntry(list, "bassPOD", "Svdden Death"                          , "Friday", "03:00", "04:15", "Heavy Dubstep")
        addEntry(list, "bassPOD", "Hedex"                                 , "Friday", "04:15", "05:30", "Jump Up DnB")

        // neonGARDEN
        addEntry(list, "neonGARDEN", "Paco Osuna"                          , "Friday", "19:00", "20:30", "Tech House")
        addEntry(list, "neonGARDEN", "Joseph Capriati"                     , "Friday", "20:30", "22:00", "Italian Techno")
        // "00:00" here is the end of a 2-hour set that starts at 22:00, not the start of the
        // night. As text it still sorts before every evening time.
        addEntry(list, "neonGARDEN", "Nicole Moudaber"                     , "Friday", "22:00", "00:00", "Deep Dark Techno")
        // Start "00:00" and end "02:00" both fall after midnight, so plain subtraction works: 120
        // − 0 = 120 minutes. No 24-hour adjustment applies because the end string sorts after the
        // start.
        addEntry(list, "neonGARDEN", "Carl Cox"                            , "Friday", "00:00", "02:00", "Pure Techno")
        addEntry(list, "neonGARDEN", "Dubfire"                             , "Friday", "02:00", "03:30", "Minimal Techno")
        addEntry(list, "neonGARDEN", "ANNA"                               , "Friday", "03:30", "05:30", "Hard Driving Techno")

        // wasteLAND
        addEntry(list, "wasteLAND", "TNT (Technoboy 'N' Tuneboy)"         , "Friday", "19:00", "20:30", "Reverse Bass")
        // wasteLAND, quantumVALLEY and stereoBLOOM all use the same Friday grid of seven 90-minute
        // slots starting at 19:00, 20:30, 22:00, 23:30, 01:00, 02:30 and 04:00. From 19:00 to
        // 05:30 is 630 minutes, exactly 7 × 90, so these three stages change sets at the same
        // minutes.
        addEntry(list, "wasteLAND", "DJ Isaac"                             , "Friday", "20:30", "22:00", "Hardstyle Classics")
        addEntry(list, "wasteLAND", "Coone"                               , "Friday", "22:00", "23:30", "Euphoric Hardstyle")
        addEntry(list, "wasteLAND", "Brennan Heart"                       , "Friday", "23:30", "01:00", "Hardstyle")
        addEntry(list, "wasteLAND", "Darren Styles"                       , "Friday", "01:00", "02:30", "Happy Hardcore / UK Hardcore")
        addEntry(list, "wasteLAND", "Gammer"                              , "Friday", "02:30", "04:00", "Hardcore / Bass")
        // Parentheses in an addEntry name are part of the stored name. Here the genre goes in its
        // own argument, unlike the entries in stages, where it sits inside the name.
        addEntry(list, "wasteLAND", "Kayzo (Hardstyle Set)"               , "Friday", "04:00", "05:30", "Doghouse Hardstyle")

        // quantumVALLEY
        addEntry(list, "quantumVALLEY", "Solarstone"                       , "Friday", "19:00", "20:30", "Pure Trance")
        addEntry(list, "quantumVALLEY", "Cosmic Gate"                     , "Friday", "20:30", "22:00", "Progressive Trance")
        addEntry(list, "quantumVALLEY", "Markus Schulz"                   , "Friday", "22:00", "23:30", "Coldharbour Trance")
        addEntry(list, "quantumVALLEY", "Ferry Corsten"                   , "Friday", "23:30", "01:00", "Trance Classics")
        addEntry(list, "quantumVALLEY", "Gareth Emery"                    , "Friday", "01:00", "02:30", "Melodic Vocal Trance")
        // genreTag is free text with no fixed vocabulary. "Pure Trance", "Progressive Trance" and
        // the tags on this stage's other rows are all different strings, so filtering by exact
        // genre does not group them. Digits and ampersands are stored as typed.
        addEntry(list, "quantumVALLEY", "Aly & Fila"                      , "Friday", "02:30", "04:00", "140 Uplifting Trance")
        addEntry(list, "quantumVALLEY", "Paul van Dyk"                    , "Friday", "04:00", "05:30", "Berlin Trance Legend")

        // stereoBLOOM
        addEntry(list, "stereoBLOOM", "Biscits"                            , "Friday", "19:00", "20:30", "Tech House")
        addEntry(list, "stereoBLOOM", "Martin Ikin"                       , "Friday", "20:30", "22:00", "Catchy Tech House")
        addEntry(list, "stereoBLOOM", "Dombresky"                         , "Friday", "22:00", "23:30", "Soulful House")
        addEntry(list, "stereoBLOOM", "SIDEPIECE"                         , "Friday", "23:30", "01:00", "Bass Tech House")
        addEntry(list, "stereoBLOOM", "Mau P"                            , "Friday", "01:00", "02:30", "Drugs From Amsterdam Tech")
        addEntry(list, "stereoBLOOM", "Matroda"                          , "Friday", "02:30", "04:00", "Matrodasound Bass House")
        addEntry(list, "stereoBLOOM", "Cloonee"                          , "Friday", "04:00", "05:30", "Hellbent Tech House")

        // bionicJUNGLE
        addEntry(list, "bionicJUNGLE", "Chloé Caillet"                   , "Friday", "19:00", "21:00", "Funky Underground House")
        // Friday's five rows here are four 120-minute sets (19:00, 21:00, 23:00, 01:00) and a
        // final 150-minute set from 03:00 to 05:30. Together they make 630 minutes, the fewest
        // rows of any stage that night.
        addEntry(list, "bionicJUNGLE", "DJ Tennis"                      , "Friday", "21:00", "23:00", "Life and Death Techno")
        addEntry(list, "bionicJUNGLE", "Seth Troxler"                   , "Friday", "23:00", "01:00", "Detroit Deep House")
        addEntry(list, "bionicJUNGLE", "Damian Lazarus"                 , "Friday", "01:00", "03:00", "Crosstown Rebels Vibes")
        // Â has a canonical Unicode decomposition into A plus a combining circumflex. A search
        // that normalises text and drops combining marks can therefore match "Ame", but plain
        // equality cannot.
        addEntry(list, "bionicJUNGLE", "Dixon B2B Âme"                  , "Friday", "03:00", "05:30", "Innervisions Journey")

        // ── SATURDAY ────────────────────────────────────────────────────────
        stageNames.forEach { s -> addEntry(list, s, "🎇 FIREWORKS SHOW", "Saturday", "01:40", "01:47", "Spectacle") }

        // kineticFIELD
        addEntry(list, "kineticFIELD", "AR/CO"                              , "Saturday", "19:00", "20:00", "Vocal Dance")
        addEntry(list, "kineticFIELD", "HAYLA"                              , "Saturday", "20:00", "21:00", "Live Vocal EDM")
        addEntry(list, "kineticFIELD", "Sub Focus"                         , "Saturday", "21:00", "22:00", "Arena Drum & Bass")
        addEntry(list, "kineticFIELD", "Steve Aoki"                         , "Saturday", "22:07", "23:15", "Cake Throwing Electro")
        // On kineticFIELD, Saturday and Sunday reuse Friday's clock times from 22:07 onward. There
        // is a 7-minute changeover after the 22:00 end, 4-minute changeovers such as 23:15 to
        // 23:19, and the 7-minute fireworks gap from 01:40 to 01:47.
        addEntry(list, "kineticFIELD", "Hardwell"                           , "Saturday", "23:19", "00:28", "Big Room Techno")
        addEntry(list, "kineticFIELD", "John Summit"                        , "Saturday", "00:32", "01:40", "High Energy Tech House")
        addEntry(list, "kineticFIELD", "Subtronics"                         , "Saturday", "01:47", "02:57", "Cyclops Dubstep Arena")
        addEntry(list, "kineticFIELD", "Kaskade"                            , "Saturday", "03:01", "04:10", "Redux & Progressive House")
        addEntry(list, "kineticFIELD", "Above & Beyond"                     , "Saturday", "04:14", "05:28", "Group Therapy Trance")

        // cosmicMEADOW
        addEntry(list, "cosmicMEADOW", "Frost Children"                    , "Saturday", "19:00", "20:10", "Hyperpop / Rave")
        addEntry(list, "cosmicMEADOW", "Hannah Laing"                      , "Saturday", "20:10", "21:20", "Doof Hard Bounce")
        // Saturday on this stage has uneven changeovers. There are 10 minutes before this row
        // (21:20 to 21:30), then 5 minutes before each of the next three (22:10→22:15,
        // 23:30→23:35, 00:35→00:40). At 40 minutes this is the shortest set in the list apart from
        // the 7-minute fireworks rows.
        addEntry(list, "cosmicMEADOW", "Snow Strippers"                    , "Saturday", "21:30", "22:10", "Electronic Witch House")
        addEntry(list, "cosmicMEADOW", "VTSS"                              , "Saturday", "22:15", "23:30", "Industrial Rave")
        addEntry(list, "cosmicMEADOW", "The Prodigy"                       , "Saturday", "23:35", "00:35", "Legendary UK Rave Live")
        // The trailing period belongs to the stored name, so trimming punctuation from a search
        // term stops it from matching exactly. The set runs 00:40 to 02:10, 90 minutes, through
        // the fireworks window.
        addEntry(list, "cosmicMEADOW", "BUNT."                             , "Saturday", "00:40", "02:10", "Stutter House")
        addEntry(list, "cosmicMEADOW", "Interplanetary Criminal"           , "Saturday", "02:10", "03:30", "Speed Garage")
        addEntry(list, "cosmicMEADOW", "MALUGI"                            , "Saturday", "03:30", "04:30", "High Energy Trance Pop")
        // Both performers in this joined name also have rows of their own: MCR-T this night on
        // bionicJUNGLE from 00:00 to 01:15, and DJ Gigola on Sunday's neonGARDEN. Equality on
        // artistName finds only those solo rows. Finding every set of one performer needs a
        // substring test, which also matches any longer name containing the same text.
        addEntry(list, "cosmicMEADOW", "DJ Gigola B2B MCR-T"              , "Saturday", "04:30", "05:30", "Live G-House / Trance")

        // circuitGROUNDS
        addEntry(list, "circuitGROUNDS", "DJ Mandy"                         , "Saturday", "19:00", "20:00", "Hardcore Bounce")
        // Ø is a single letter that Unicode gives no decomposition, so even accent-stripping
        // normalisation leaves this name different from one typed with a plain O.
        addEntry(list, "circuitGROUNDS", "RØZ"                             , "Saturday", "20:00", "21:15", "Techno")
        addEntry(list, "circuitGROUNDS", "KETTAMA"                         , "Saturday", "21:15", "22:45", "Slamming House / Techno")
        addEntry(list, "circuitGROUNDS", "Sammy Virji"                     , "Saturday", "22:45", "00:15", "UK Garage / Bassline")
        // This set (00:15–01:45) covers 01:40–01:45 of the fireworks window, and the next row
        // (01:45–03:15) covers 01:45–01:47, so three rows on this stage touch that window. On
        // Saturday every stage except kineticFIELD has a set running through some part of
        // 01:40–01:47.
        addEntry(list, "circuitGROUNDS", "Tiësto"                          , "Saturday", "00:15", "01:45", "Vegas Legend Big Room")
        addEntry(list, "circuitGROUNDS", "Peggy Gou B2B KI/KI"            , "Saturday", "01:45", "03:15", "Acid Rave & House")
        addEntry(list, "circuitGROUNDS", "Boys Noize"                      , "Saturday", "03:15", "04:30", "Acid / Industrial Electro")
        // This genreTag matches, character for character, the one on Friday's closing kineticFIELD
        // row, so an exact genre filter returns both sets. The similar tag on the row above stays
        // separate.
        addEntry(list, "circuitGROUNDS", "Lilly Palmer"                    , "Saturday", "04:30", "05:30", "Peak-Time Acid Techno")

        // neonGARDEN
        addEntry(list, "neonGARDEN", "mink"                                , "Saturday", "19:00", "20:30", "Underground Tech")
        // The stage opener above is stored in lowercase. In a case-sensitive String sort,
        // lowercase letters have higher code points than A–Z, so that name sorts after every name
        // that starts with an uppercase ASCII letter.
        addEntry(list, "neonGARDEN", "Silvie Loto"                         , "Saturday", "20:30", "22:00", "Deep Minimal")
        addEntry(list, "neonGARDEN", "Ahmed Spins"                         , "Saturday", "22:00", "23:30", "Organic Afro House")
        addEntry(list, "neonGARDEN", "Luciano"                             , "Saturday", "23:30", "01:30", "Cadenza Latin Tech")
        addEntry(list, "neonGARDEN", "Prospa"                              , "Saturday", "01:30", "03:30", "Breakbeat Rave Trance")
        // KETTAMA and Prospa also have solo rows this night, 21:15–22:45 on circuitGROUNDS and
        // 01:30–03:30 on this stage. One artist can therefore appear in several rows, and matching
        // on a name alone does not pick out a single set.
        addEntry(list, "neonGARDEN", "Josh Baker B2B KETTAMA B2B Prospa"  , "Saturday", "03:30", "05:30", "Mega B2B Sunrise Rave")

        // bassPOD
        addEntry(list, "bassPOD", "Fallen"                                 , "Saturday", "19:00", "19:50", "Drum & Bass")
        // This stage opens Saturday with three 50-minute slots: 19:00, 19:50 and 20:40, reaching
        // 21:30 after 150 minutes. From there it runs eight hourly slots on :30 up to 05:30,
        // making 11 rows, the most of any stage on one night.
        addEntry(list, "bassPOD", "AVELLO B2B Dennett"                    , "Saturday", "19:50", "20:40", "Heavy Bass B2B")
        addEntry(list, "bassPOD", "Viperactive"                           , "Saturday", "20:40", "21:30", "Hardcore Bass")
        addEntry(list, "bassPOD", "Hybrid Minds"                          , "Saturday", "21:30", "22:30", "Liquid Drum & Bass")
        addEntry(list, "bassPOD", "YDG"                                   , "Saturday", "22:30", "23:30", "Gritty Trap & Dubstep")
        addEntry(list, "bassPOD", "Delta Heavy"                           , "Saturday", "23:30", "00:30", "Heavy DnB")
        addEntry(list, "bassPOD", "Getter"                                , "Saturday", "00:30", "01:30", "Dubstep Anthems")
        addEntry(list, "bassPOD", "Eptic B2B Space Laces"                 , "Saturday", "01:30", "02:30", "Bass God Collab")
        addEntry(list, "bassPOD", "Doctor P B2B Flux Pavilion B2B FuntCase" , "Saturday", "02:30", "03:30", "Circus Records 3-Way B2B")
        addEntry(list, "bassPOD", "HOL!"                                  , "Saturday", "03:30", "04:30", "Country Riddim Live")
        addEntry(list, "bassPOD", "Mary Droppinz"                        , "Saturday", "04:30", "05:30", "Miami Bass & Breaks")

        // wasteLAND
        addEntry(list, "wasteLAND", "CUTDWN"                             , "Saturday", "19:00", "20:30", "Hardstyle")
        // After the 90-minute opener, this stage runs hourly rows on :30 from 20:30 to 05:30, nine
        // of them, for ten rows in all. quantumVALLEY uses exactly the same start and end times
        // this night, so the two stages change sets at the same minutes.
        addEntry(list, "wasteLAND", "Dead X"                             , "Saturday", "20:30", "21:30", "Rawstyle")
        addEntry(list, "wasteLAND", "The Saints"                         , "Saturday", "21:30", "22:30", "Hardstyle Anthem")
        addEntry(list, "wasteLAND", "Rob Gee B2B Lenny Dee"              , "Saturday", "22:30", "23:30", "Oldschool Hardcore")
        addEntry(list, "wasteLAND", "Lady Faith B2B LNY TNZ"             , "Saturday", "23:30", "00:30", "Fck Genres Hardstyle")
        addEntry(list, "wasteLAND", "Audiofreq B2B Code Black B2B Toneshifterz", "Saturday", "00:30", "01:30", "Aussie 3-Way Hardstyle")
        addEntry(list, "wasteLAND", "Da Tweekaz"                         , "Saturday", "01:30", "02:30", "Party Hardstyle")
        addEntry(list, "wasteLAND", "Lil Texas"                         , "Saturday", "02:30", "03:30", "200 BPM Hardcore")
        addEntry(list, "wasteLAND", "Mish"                             , "Saturday", "03:30", "04:30", "Rawstyle Beats")
        addEntry(list, "wasteLAND", "Alyssa Jolee"                      , "Saturday", "04:30", "05:30", "Uptempo Hardcore")

        // quantumVALLEY
        addEntry(list, "quantumVALLEY", "Chris Metcalfe"                  , "Saturday", "19:00", "20:30", "Trance")
        addEntry(list, "quantumVALLEY", "SUPERSTRINGS"                    , "Saturday", "20:30", "21:30", "Classic String Trance")
        addEntry(list, "quantumVALLEY", "Billy Gillies"                   , "Saturday", "21:30", "22:30", "Vocal High Energy Trance")
        addEntry(list, "quantumVALLEY", "Paul Oakenfold"                  , "Saturday", "22:30", "23:30", "Perfecto Trance Legend")
        addEntry(list, "quantumVALLEY", "Andrew Rayel"                   , "Saturday", "23:30", "00:30", "Find Your Harmony Trance")
        addEntry(list, "quantumVALLEY", "Maddix"                         , "Saturday", "00:30", "01:30", "Big Room Rave Techno")
        addEntry(list, "quantumVALLEY", "Mathame"                        , "Saturday", "01:30", "02:30", "Cinematic Melodic Techno")
        addEntry(list, "quantumVALLEY", "ALPHA 9"                        , "Saturday", "02:30", "03:30", "Arty Progressive Trance")
        addEntry(list, "quantumVALLEY", "T78"                            , "Saturday", "03:30", "04:30", "Autektone Acid Techno")
        addEntry(list, "quantumVALLEY", "Thomas Schumacher"               , "Saturday", "04:30", "05:30", "Berlin Dark Techno")

        // stereoBLOOM
        addEntry(list, "stereoBLOOM", "Slugg"                            , "Saturday", "19:00", "20:00", "House")
        addEntry(list, "stereoBLOOM", "DREYA V"                         , "Saturday", "20:00", "21:00", "Tech House")
        addEntry(list, "stereoBLOOM", "Discip"                          , "Saturday", "21:00", "22:00", "Groovy House")
        // From 22:00 this stage runs six 75-minute slots (22:00, 23:15, 00:30, 01:45, 03:00,
        // 04:15), which fill the 450 minutes to 05:30. The 01:45 boundary falls inside the
        // fireworks window, so both neighbouring rows overlap it.
        addEntry(list, "stereoBLOOM", "OMNOM"                           , "Saturday", "22:00", "23:15", "Quirky Tech House")
        addEntry(list, "stereoBLOOM", "Noizu"                           , "Saturday", "23:15", "00:30", "Summer 91 House")
        addEntry(list, "stereoBLOOM", "Wax Motif"                       , "Saturday", "00:30", "01:45", "Divided Souls Bass House")
        addEntry(list, "stereoBLOOM", "CID"                             , "Saturday", "01:45", "03:00", "Night Service Tech House")
        addEntry(list, "stereoBLOOM", "HNTR"                            , "Saturday", "03:00", "04:15", "Dark Melodic House")
        addEntry(list, "stereoBLOOM", "BOLO"                            , "Saturday", "04:15", "05:30", "Bassline")

        // bionicJUNGLE
        addEntry(list, "bionicJUNGLE", "Player Dave"                     , "Saturday", "19:00", "20:00", "Leftfield Beats")
        addEntry(list, "bionicJUNGLE", "Spray"                          , "Saturday", "20:00", "21:00", "Prog House Trance")
        addEntry(list, "bionicJUNGLE", "Bashkka B2B Sedef Adasï"        , "Saturday", "21:00", "22:30", "Panorama Bar House")
        addEntry(list, "bionicJUNGLE", "HAAi B2B Luke Alessi"          , "Saturday", "22:30", "00:00", "Psychedelic Club Sound")
        // The row above ends "00:00" and this one starts "00:00". Under the before-noon rule both
        // become 1440, so the two rows touch exactly. Adjusting only start times, or only end
        // times, would open a 24-hour gap or an overlap at this boundary.
        addEntry(list, "bionicJUNGLE", "MCR-T"                         , "Saturday", "00:00", "01:15", "Live Live-Rap Techno")
        addEntry(list, "bionicJUNGLE", "Bad Boombox B2B Ollie Lishman"  , "Saturday", "01:15", "02:30", "Hot Meal Hard Bounce")
        addEntry(list, "bionicJUNGLE", "Benwal"                        , "Saturday", "02:30", "03:30", "Dutch Trance / Eurodance")
        addEntry(list, "bionicJUNGLE", "BAUGRUPPE90"                   , "Saturday", "03:30", "04:30", "Groove Techno")
        addEntry(list, "bionicJUNGLE", "Club Angel"                    , "Saturday", "04:30", "05:30", "UK Speed Garage")

        // ── SUNDAY ──────────────────────────────────────────────────────────
        stageNames.forEach { s -> addEntry(list, s, "🎇 FIREWORKS SHOW", "Sunday", "01:40", "01:47", "Spectacle") }

        // kineticFIELD
        addEntry(list, "kineticFIELD", "Trace"                            , "Sunday", "19:00", "20:00", "Progressive")
        addEntry(list, "kineticFIELD", "Ship Wrek"                       , "Sunday", "20:00", "21:00", "High-Energy Dance House")
        addEntry(list, "kineticFIELD", "Layton Giordani"                  , "Sunday", "21:00", "22:00", "Drumcode Driving Techno")
        addEntry(list, "kineticFIELD", "Funk Tribu"                      , "Sunday", "22:07", "23:15", "Speed Trance / Eurodance")
        addEntry(list, "kineticFIELD", "GRiZ B2B Wooli"                  , "Sunday", "23:19", "00:28", "Saxophone Bass Collab")
        addEntry(list, "kineticFIELD", "Zedd"                           , "Sunday", "00:32", "01:40", "Clarity Anthems / Electro")
        // As on Saturday, kineticFIELD is the only stage whose Sunday rows leave 01:40–01:47
        // empty: the row above ends at 01:40 and this one starts at 01:47. On the other eight
        // stages a set runs through the fireworks window.
        addEntry(list, "kineticFIELD", "Martin Garrix"                   , "Sunday", "01:47", "02:57", "Progressive Big Room God")
        // This name and genreTag also appear together on Friday's stereoBLOOM row, so the two rows
        // repeat both text fields. Only stage, day and times tell them apart, and a genre filter
        // returns both.
        addEntry(list, "kineticFIELD", "Cloonee"                        , "Sunday", "03:01", "04:10", "Hellbent Tech House")
        addEntry(list, "kineticFIELD", "Armin van Buuren"                 , "Sunday", "04:14", "05:28", "State of Trance Sunrise")

        // cosmicMEADOW
        addEntry(list, "cosmicMEADOW", "GRAVAGERZ"                        , "Sunday", "19:00", "20:00", "Indie Dance")
        addEntry(list, "cosmicMEADOW", "Nostalgix"                       , "Sunday", "20:00", "21:00", "Bass House / Rap")
        addEntry(list, "cosmicMEADOW", "William Black"                    , "Sunday", "21:00", "22:00", "Sadboi Melodic Bass")
        addEntry(list, "cosmicMEADOW", "San Holo"                        , "Sunday", "22:00", "23:00", "Stay Vibrant Future Bass")
        // Crossing midnight: "00:05" counts as 1445 minutes and "23:00" as 1380, so this set lasts
        // 65 minutes, and the next row starts on its end string.
        addEntry(list, "cosmicMEADOW", "Dabin"                          , "Sunday", "23:00", "00:05", "Live Guitar Melodic Bass")
        addEntry(list, "cosmicMEADOW", "Alison Wonderland"                 , "Sunday", "00:05", "01:05", "Trap / Cello Bass")
        addEntry(list, "cosmicMEADOW", "Seven Lions"                     , "Sunday", "01:05", "02:20", "Ophelia Melodic Dubstep")
        addEntry(list, "cosmicMEADOW", "Restricted"                      , "Sunday", "02:20", "03:20", "Hard Techno Bounce")
        addEntry(list, "cosmicMEADOW", "Black Tiger Sex Machine"          , "Sunday", "03:20", "04:30", "Movie Experience Cyber Bass")
        addEntry(list, "cosmicMEADOW", "Nico Moreno B2B Holy Priest"      , "Sunday", "04:30", "05:30", "Hardcore Sunrise Closing")

        // circuitGROUNDS
        addEntry(list, "circuitGROUNDS", "Linska"                         , "Sunday", "19:00", "20:30", "Techno")
        // ANNA also plays neonGARDEN on Friday. artistName is not unique across the schedule; only
        // stage, day and start time together tell such rows apart.
        addEntry(list, "circuitGROUNDS", "ANNA"                          , "Sunday", "20:30", "22:00", "Hard Driving Techno")
        // From 19:00 this stage follows the Friday 90-minute grid used by wasteLAND, quantumVALLEY
        // and stereoBLOOM, and those three keep it on Sunday too. At each boundary, such as 23:30,
        // four stages change sets at the same minute.
        addEntry(list, "circuitGROUNDS", "Beltran"                       , "Sunday", "22:00", "23:30", "Latin Underground Tech")
        addEntry(list, "circuitGROUNDS", "Chris Stussy"                   , "Sunday", "23:30", "01:00", "Up the Stuss Deep Grooves")
        addEntry(list, "circuitGROUNDS", "Solomun"                       , "Sunday", "01:00", "02:30", "Diynamic House Legend")
        addEntry(list, "circuitGROUNDS", "Vintage Culture"                , "Sunday", "02:30", "04:00", "Vintage Melodic House")
        addEntry(list, "circuitGROUNDS", "Kevin de Vries"                 , "Sunday", "04:00", "05:30", "Afterlife Melodic Sunrise")

        // neonGARDEN
        addEntry(list, "neonGARDEN", "Bad Beat"                          , "Sunday", "19:00", "20:15", "Dark Wave Techno")
        addEntry(list, "neonGARDEN", "Frankie Bones"                     , "Sunday", "20:15", "21:30", "NYC Rave Pioneer")
        // Sunday here opens with two 75-minute slots (19:00–20:15, 20:15–21:30). This row begins
        // six 80-minute slots that end at 05:30: 21:30, 22:50, 00:10, 01:30, 02:50, 04:10.
        addEntry(list, "neonGARDEN", "Adiel"                             , "Sunday", "21:30", "22:50", "Danza Tribale Techno")
        addEntry(list, "neonGARDEN", "DJ Gigola"                         , "Sunday", "22:50", "00:10", "Hyperpop Techno")
        // artistName is text, so an all-digit name stays a String. In a plain String sort, digits
        // come before letters, so this name and "1991" sort ahead of every lettered name. The
        // fireworks rows start with an emoji stored as a surrogate pair, so they sort after every
        // artist name in the list.
        addEntry(list, "neonGARDEN", "999999999"                         , "Sunday", "00:10", "01:30", "Live Hard Acid Techno")
        addEntry(list, "neonGARDEN", "Indira Paganotto"                  , "Sunday", "01:30", "02:50", "ARTCORE Psy-Techno")
        // The slash is part of the stored name, and the same text also sits inside Saturday's
        // circuitGROUNDS B2B name, so a substring search returns both rows.
        addEntry(list, "neonGARDEN", "KI/KI"                           , "Sunday", "02:50", "04:10", "5-AM Acid Trance Techno")
        addEntry(list, "neonGARDEN", "Klangkuenstler"                   , "Sunday", "04:10", "05:30", "Outworld Hard Techno Sunrise")

        // bassPOD
        addEntry(list, "bassPOD", "Nightstalker"                         , "Sunday", "19:00", "19:50", "Jungle DnB")
        // Same grid as Saturday on this stage: three 50-minute slots from 19:00 to 21:30, then
        // eight hourly slots up to 05:30, making 11 rows.
        addEntry(list, "bassPOD", "Sippy"                               , "Sunday", "19:50", "20:40", "Deadbeats Heavy Bass")
        addEntry(list, "bassPOD", "EAZYBAKED"                           , "Sunday", "20:40", "21:30", "Experimental Bass Grooves")
        addEntry(list, "bassPOD", "INFEKT B2B Samplifire"               , "Sunday", "21:30", "22:30", "Riddim Masterclass")
        addEntry(list, "bassPOD", "A.M.C"                               , "Sunday", "22:30", "23:30", "Fast 4-Deck Drum & Bass")
        addEntry(list, "bassPOD", "Virtual Riot"                        , "Sunday", "23:30", "00:30", "Complextro & Heavy Bass")
        addEntry(list, "bassPOD", "Peekaboo"                           , "Sunday", "00:30", "01:30", "Hide and Seek Deep Bass")
        addEntry(list, "bassPOD", "AHEE B2B Liquid Stranger"            , "Sunday", "01:30", "02:30", "Spaghetti Time Freeform Bass")
        addEntry(list, "bassPOD", "Whethan"                            , "Sunday", "02:30", "03:30", "Future Bass & Trap")
        addEntry(list, "bassPOD", "Boogie T B2B Distinct Motive"       , "Sunday", "03:30", "04:30", "Wonky 140 Deep Dubstep")
        // Æ is one character with no Unicode decomposition. Normalising or accent-stripping does
        // not turn it into "AE", so a search typed with those two letters never equals this name.
        // A case-insensitive comparison still matches its lowercase form æ.
        addEntry(list, "bassPOD", "ÆON:MODE"                           , "Sunday", "04:30", "05:30", "174 BPM Drum & Bass Sunrise")

        // wasteLAND
        addEntry(list, "wasteLAND", "Sound Rush"                        , "Sunday", "19:00", "20:30", "Twin Euphoric Hardstyle")
        addEntry(list, "wasteLAND", "Atmozfears"                       , "Sunday", "20:30", "22:00", "Emotional Hardstyle")
        addEntry(list, "wasteLAND", "Wildstylez"                      , "Sunday", "22:00", "23:30", "Hardstyle Anthems")
        addEntry(list, "wasteLAND", "Headhunterz"                     , "Sunday", "23:30", "01:00", "Destiny Hardstyle Legend")
        addEntry(list, "wasteLAND", "Sub Zero Project"                  , "Sunday", "01:00", "02:30", "Psychodelic Hardstyle")
        addEntry(list, "wasteLAND", "Radical Redemption"                 , "Sunday", "02:30", "04:00", "Brutal Rawstyle")
        addEntry(list, "wasteLAND", "Warface B2B D-Sturb"             , "Sunday", "04:00", "05:30", "End of the World Rawstyle")

        // quantumVALLEY
        addEntry(list, "quantumVALLEY", "Factor B"                      , "Sunday", "19:00", "20:30", "Theatre of the Mind Trance")
        addEntry(list, "quantumVALLEY", "Craig Connelly"              , "Sunday", "20:30", "22:00", "High Energy Vocal Trance")
        // Same artist and same stage as on Friday, so the day field is what separates the two
        // rows.
        addEntry(list, "quantumVALLEY", "Solarstone"                  , "Sunday", "22:00", "23:30", "Deep Pure Trance")
        addEntry(list, "quantumVALLEY", "Bryan Kearney"               , "Sunday", "23:30", "01:00", "Kearnage 138 Trance")
        addEntry(list, "quantumVALLEY", "Giuseppe Ottaviani"            , "Sunday", "01:00", "02:30", "Live 3.0 Trance Setup")
        // The parentheses hold the names of the performers behind this alias, one of whom also has
        // the solo row above on this stage and night. A substring search for that performer
        // returns both rows. The apostrophe and ampersand are part of the stored name.
        addEntry(list, "quantumVALLEY", "Key4050 (John O'Callaghan & Bryan Kearney)" , "Sunday", "02:30", "04:00", "Dark Tech Trance")
        addEntry(list, "quantumVALLEY", "Will Atkinson"               , "Sunday", "04:00", "05:30", "Victorious Closing Trance")

        // stereoBLOOM
        addEntry(list, "stereoBLOOM", "Franky Rizardo"                 , "Sunday", "19:00", "20:30", "FLOW Tech House")
        addEntry(list, "stereoBLOOM", "Kyle Watson"                    , "Sunday", "20:30", "22:00", "South African Bass House")
        addEntry(list, "stereoBLOOM", "Shiba San"                     , "Sunday", "22:00", "23:30", "Okay G-House")
        addEntry(list, "stereoBLOOM", "AC Slater"                     , "Sunday", "23:30", "01:00", "Night Bass King")
        addEntry(list, "stereoBLOOM", "Gorgon City"                    , "Sunday", "01:00", "02:30", "Realm Vocal House")
        addEntry(list, "stereoBLOOM", "Sonny Fodera"                  , "Sunday", "02:30", "04:00", "Solotoko Club Anthems")
        // Stored as "Fisher (Sunrise Set)", which is not equal to the "Fisher" row on Friday, so
        // an exact-name lookup treats them as different artists.
        addEntry(list, "stereoBLOOM", "Fisher (Sunrise Set)"            , "Sunday", "04:00", "05:30", "Losing It Sunrise House")

        // bionicJUNGLE
        addEntry(list, "bionicJUNGLE", "Folamour"                     , "Sunday", "19:00", "21:00", "Soulful Disco & Funk")
        // Sunday repeats Friday's shape on this stage: five rows of which the first four run 120
        // minutes (19:00, 21:00, 23:00, 01:00) and the last runs 150 minutes to 05:30.
        addEntry(list, "bionicJUNGLE", "Horse Meat Disco"            , "Sunday", "21:00", "23:00", "Classic Queer Disco")
        // Crossing midnight: "01:00" counts as 1500 minutes and "23:00" as 1380, so this set runs
        // 120 minutes, ending on the start string of the row below.
        addEntry(list, "bionicJUNGLE", "Derrick Carter"             , "Sunday", "23:00", "01:00", "Chicago House Pioneer")
        addEntry(list, "bionicJUNGLE", "Moodymann"                 , "Sunday", "01:00", "03:00", "Detroit Soul House")
        // At 03:00–05:30 this is a 150-minute set, and 05:30 is the latest end time anywhere in
        // the list.
        addEntry(list, "bionicJUNGLE", "Honey Dijon"               , "Sunday", "03:00", "05:30", "High Fashion House Sunrise")

        // Set times reach the DAO only here, in one call after every row is built. If anything
        // throws before this line, the stage rows from the loop above are already written and no
        // set time from this run is.
        dao.insertOrReplace(list)
    }
}
