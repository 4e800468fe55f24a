/*
 * Supplies one fixed festival lineup in two independent forms: an immutable map from stage-name
 * spellings to Artist lists, built once when the object is first used, and a suspend seeding
 * routine that writes stage and set-time entities through a SetTimeDao. The seeding path runs in a
 * strict order. For each of seven StageEntity values it awaits insertStage and then
 * deleteSetTimesForStage with that stage's id, then builds every SetTimeEntity in a local mutable
 * list, and finally passes the whole list to insertOrReplace in one call. The object holds no
 * mutable state, so the only thing two calls to loadSchedule share is the dao they are given, and
 * each call rebuilds the same rows from the same literals. The map and the rows are typed out
 * separately, so a lineup change must be made in both for them to agree.
 */
package app.schedule

import app.data.dao.SetTimeDao
import app.data.dao.SetTimeEntity
import app.data.dao.StageEntity
import app.kml.Artist

/**
 * Holds the same lineup twice. `stages` has four-field Artist entries (name, start, end, day) with
 * no genre. It is keyed by every spelling a stage name may arrive in, because Map keys are
 * case-sensitive: "Crater", "CRATER", "The Crater" and "THE CRATER" are four separate keys, and a
 * spelling not listed gives null from `stages[name]`. Each alias carries its own full copy of the
 * list, and `loadSchedule` writes a third copy as SetTimeEntity rows with genres. Nothing derives
 * one copy from another, so a changed time stays unchanged everywhere it was not edited by hand.
 * All times are zero-padded 24-hour "HH:mm" strings. The day names the festival night, not the
 * calendar date, so a set starting at 00:15 under "Friday" plays in the early hours after Friday.
 */
object LostLandsSchedule {
    /** The full 2026 lineup, keyed by stage name (several spellings per stage), as raw artist lists. */
    val stages: Map<String, List<Artist>> = mapOf(
        "PREHISTORIC STAGE" to listOf(

            Artist("MEGA B2B2B2B PRE-PARTY", "20:00", "23:00", "Thursday"),
            Artist("TYNAN", "14:00", "15:00", "Friday"),
            Artist("SETH DAVID", "15:00", "16:00", "Friday"),
            Artist("JKYL & HYDE", "16:00", "17:00", "Friday"),
            Artist("RAVENSCOON", "17:00", "18:00", "Friday"),
            Artist("INFEKT B2B SAMPLIFIRE", "18:00", "19:00", "Friday"),
            Artist("HOL!", "19:00", "20:00", "Friday"),
            Artist("SULLIVAN KING B2B RAY VOLPE", "20:00", "21:00", "Friday"),
            Artist("LEVITY", "21:00", "22:10", "Friday"),
            Artist("EXCISION (2 HOUR SET)", "22:10", "00:10", "Friday"),
            // Saturday
            Artist("NEOTEK", "14:00", "15:00", "Saturday"),
            Artist("CAPOCHINO", "15:00", "16:00", "Saturday"),
            Artist("HEYZ", "16:00", "16:55", "Saturday"),
            Artist("EFFIN", "16:55", "17:50", "Saturday"),
            Artist("JESSICA AUDIFFRED", "17:50", "18:50", "Saturday"),
            Artist("FLUX PAVILION", "18:50", "19:50", "Saturday"),
            Artist("ZOMBOY", "19:50", "20:50", "Saturday"),
            Artist("KAI WACHI", "20:50", "21:50", "Saturday"),
            Artist("SLANDER", "21:50", "22:50", "Saturday"),
            Artist("ILLENIUM", "22:50", "00:00", "Saturday"),
            // Sunday
            Artist("USAYBFLOW", "14:00", "14:55", "Sunday"),
            Artist("MAD DUBZ", "14:55", "15:50", "Sunday"),
            Artist("AVELLO", "15:50", "16:45", "Sunday"),
            Artist("GRABBITZ", "16:45", "17:40", "Sunday"),
            Artist("KOMPANY", "17:40", "18:35", "Sunday"),
            Artist("SURPRISE GUEST", "18:35", "19:30", "Sunday"),
            Artist("ATLIENS (SUNSET SET)", "19:30", "20:30", "Sunday"),
            Artist("ALLDAT CRANKDAT B2B ALLEYCVT", "20:30", "21:40", "Sunday"),
            Artist("EXCISION B2B SPACE LACES", "21:40", "23:00", "Sunday"),
            Artist("2026 CLOSING CEREMONY", "23:00", "23:15", "Sunday")
        ),
        "PREHISTORIC PARADOX" to listOf(

            Artist("MEGA B2B2B2B PRE-PARTY", "20:00", "23:00", "Thursday"),
            Artist("TYNAN", "14:00", "15:00", "Friday"),
            Artist("SETH DAVID", "15:00", "16:00", "Friday"),
            Artist("JKYL & HYDE", "16:00", "17:00", "Friday"),
            Artist("RAVENSCOON", "17:00", "18:00", "Friday"),
            Artist("INFEKT B2B SAMPLIFIRE", "18:00", "19:00", "Friday"),
            Artist("HOL!", "19:00", "20:00", "Friday"),
            Artist("SULLIVAN KING B2B RAY VOLPE", "20:00", "21:00", "Friday"),
            Artist("LEVITY", "21:00", "22:10", "Friday"),
            Artist("EXCISION (2 HOUR SET)", "22:10", "00:10", "Friday"),
            Artist("NEOTEK", "14:00", "15:00", "Saturday"),
            Artist("CAPOCHINO", "15:00", "16:00", "Saturday"),
            Artist("HEYZ", "16:00", "16:55", "Saturday"),
            Artist("EFFIN", "16:55", "17:50", "Saturday"),
            Artist("JESSICA AUDIFFRED", "17:50", "18:50", "Saturday"),
            Artist("FLUX PAVILION", "18:50", "19:50", "Saturday"),
            Artist("ZOMBOY", "19:50", "20:50", "Saturday"),
            Artist("KAI WACHI", "20:50", "21:50", "Saturday"),
            Artist("SLANDER", "21:50", "22:50", "Saturday"),
            Artist("ILLENIUM", "22:50", "00:00", "Saturday"),
            Artist("USAYBFLOW", "14:00", "14:55", "Sunday"),
            Artist("MAD DUBZ", "14:55", "15:50", "Sunday"),
            Artist("AVELLO", "15:50", "16:45", "Sunday"),
            Artist("GRABBITZ", "16:45", "17:40", "Sunday"),
            Artist("KOMPANY", "17:40", "18:35", "Sunday"),
            Artist("SURPRISE GUEST", "18:35", "19:30", "Sunday"),
            Artist("ATLIENS (SUNSET SET)", "19:30", "20:30", "Sunday"),
            Artist("ALLDAT CRANKDAT B2B ALLEYCVT", "20:30", "21:40", "Sunday"),
            Artist("EXCISION B2B SPACE LACES", "21:40", "23:00", "Sunday"),
            Artist("2026 CLOSING CEREMONY", "23:00", "23:15", "Sunday")
        ),
        "Prehistoric Stage" to listOf(
            Artist("MEGA B2B2B2B PRE-PARTY", "20:00", "23:00", "Thursday"),
            Artist("TYNAN", "14:00", "15:00", "Friday"),
            Artist("SETH DAVID", "15:00", "16:00", "Friday"),
            Artist("JKYL & HYDE", "16:00", "17:00", "Friday"),
            Artist("RAVENSCOON", "17:00", "18:00", "Friday"),
            Artist("INFEKT B2B SAMPLIFIRE", "18:00", "19:00", "Friday"),
            Artist("HOL!", "19:00", "20:00", "Friday"),
            Artist("SULLIVAN KING B2B RAY VOLPE", "20:00", "21:00", "Friday"),
            Artist("LEVITY", "21:00", "22:10", "Friday"),
            Artist("EXCISION (2 HOUR SET)", "22:10", "00:10", "Friday"),
            Artist("NEOTEK", "14:00", "15:00", "Saturday"),
            Artist("CAPOCHINO", "15:00", "16:00", "Saturday"),
            Artist("HEYZ", "16:00", "16:55", "Saturday"),
            Artist("EFFIN", "16:55", "17:50", "Saturday"),
            Artist("JESSICA AUDIFFRED", "17:50", "18:50", "Saturday"),
            Artist("FLUX PAVILION", "18:50", "19:50", "Saturday"),
            Artist("ZOMBOY", "19:50", "20:50", "Saturday"),
            Artist("KAI WACHI", "20:50", "21:50", "Saturday"),
            Artist("SLANDER", "21:50", "22:50", "Saturday"),
            Artist("ILLENIUM", "22:50", "00:00", "Saturday"),
            Artist("USAYBFLOW", "14:00", "14:55", "Sunday"),
            Artist("MAD DUBZ", "14:55", "15:50", "Sunday"),
            Artist("AVELLO", "15:50", "16:45", "Sunday"),
            Artist("GRABBITZ", "16:45", "17:40", "Sunday"),
            Artist("KOMPANY", "17:40", "18:35", "Sunday"),
            Artist("SURPRISE GUEST", "18:35", "19:30", "Sunday"),
            Artist("ATLIENS (SUNSET SET)", "19:30", "20:30", "Sunday"),
            Artist("ALLDAT CRANKDAT B2B ALLEYCVT", "20:30", "21:40", "Sunday"),
            Artist("EXCISION B2B SPACE LACES", "21:40", "23:00", "Sunday"),
            Artist("2026 CLOSING CEREMONY", "23:00", "23:15", "Sunday")
        ),
        "Prehistoric Paradox" to listOf(
            Artist("MEGA B2B2B2B PRE-PARTY", "20:00", "23:00", "Thursday"),
            Artist("TYNAN", "14:00", "15:00", "Friday"),
            Artist("SETH DAVID", "15:00", "16:00", "Friday"),
            Artist("JKYL & HYDE", "16:00", "17:00", "Friday"),
            Artist("RAVENSCOON", "17:00", "18:00", "Friday"),
            Artist("INFEKT B2B SAMPLIFIRE", "18:00", "19:00", "Friday"),
            Artist("HOL!", "19:00", "20:00", "Friday"),
            Artist("SULLIVAN KING B2B RAY VOLPE", "20:00", "21:00", "Friday"),
            Artist("LEVITY", "21:00", "22:10", "Friday"),
            Artist("EXCISION (2 HOUR SET)", "22:10", "00:10", "Friday"),
            Artist("NEOTEK", "14:00", "15:00", "Saturday"),
            Artist("CAPOCHINO", "15:00", "16:00", "Saturday"),
            Artist("HEYZ", "16:00", "16:55", "Saturday"),
            Artist("EFFIN", "16:55", "17:50", "Saturday"),
            Artist("JESSICA AUDIFFRED", "17:50", "18:50", "Saturday"),
            Artist("FLUX PAVILION", "18:50", "19:50", "Saturday"),
            Artist("ZOMBOY", "19:50", "20:50", "Saturday"),
            Artist("KAI WACHI", "20:50", "21:50", "Saturday"),
            Artist("SLANDER", "21:50", "22:50", "Saturday"),
            Artist("ILLENIUM", "22:50", "00:00", "Saturday"),
            Artist("USAYBFLOW", "14:00", "14:55", "Sunday"),
            Artist("MAD DUBZ", "14:55", "15:50", "Sunday"),
            Artist("AVELLO", "15:50", "16:45", "Sunday"),
            Artist("GRABBITZ", "16:45", "17:40", "Sunday"),
            Artist("KOMPANY", "17:40", "18:35", "Sunday"),
            Artist("SURPRISE GUEST", "18:35", "19:30", "Sunday"),
            Artist("ATLIENS (SUNSET SET)", "19:30", "20:30", "Sunday"),
            Artist("ALLDAT CRANKDAT B2B ALLEYCVT", "20:30", "21:40", "Sunday"),
            Artist("EXCISION B2B SPACE LACES", "21:40", "23:00", "Sunday"),
            Artist("2026 CLOSING CEREMONY", "23:00", "23:15", "Sunday")
        ),
        "WOMPY WOODS" to listOf(

            Artist("PAPER SKIES", "14:30", "15:30", "Friday"),
            Artist("VKTM", "15:30", "16:30", "Friday"),
            Artist("BENDA", "16:30", "17:30", "Friday"),
            Artist("DRINKURWATER", "17:30", "18:30", "Friday"),
            Artist("DION TIMMER", "18:30", "19:30", "Friday"),
            Artist("WOOLI (SUNSET SET)", "19:30", "20:30", "Friday"),
            Artist("LIQUID STRANGER", "20:30", "21:30", "Friday"),
            Artist("NGHTMRE", "21:30", "22:45", "Friday"),
            Artist("THE RESISTANCE", "22:45", "00:15", "Friday"),
            Artist("SIPPY", "00:15", "01:10", "Friday"),
            Artist("YOOKIE", "01:10", "02:05", "Friday"),
            Artist("RIOT", "02:05", "03:00", "Friday"),
            Artist("OLIVERSE", "03:00", "04:00", "Friday"),
            // Saturday
            Artist("ALL THE REASON", "14:30", "15:30", "Saturday"),
            Artist("HVDES", "15:30", "16:30", "Saturday"),
            Artist("BIG FLORIDA", "16:30", "17:30", "Saturday"),
            Artist("PHASEONE", "17:30", "18:30", "Saturday"),
            Artist("GHENGAR", "18:30", "19:30", "Saturday"),
            Artist("SEVEN LIONS (SUNSET SET)", "19:30", "20:30", "Saturday"),
            Artist("ZINGARA", "20:30", "21:30", "Saturday"),
            Artist("GANJA WHITE NIGHT", "21:30", "22:45", "Saturday"),
            Artist("SUBTRONICS B2B LEVEL UP", "22:45", "00:15", "Saturday"),
            Artist("IVORY", "00:15", "01:10", "Saturday"),
            Artist("SPACE WIZARD", "01:10", "02:05", "Saturday"),
            Artist("TISOKI", "02:05", "03:00", "Saturday"),
            Artist("BRAINRACK", "03:00", "04:00", "Saturday"),
            // Sunday
            Artist("DREAM TAKERS", "15:00", "16:00", "Sunday"),
            Artist("WONKYWILLA", "16:00", "17:00", "Sunday"),
            Artist("KNOW GOOD", "17:00", "18:00", "Sunday"),
            Artist("EPTIC B2B LYNY", "18:00", "19:00", "Sunday"),
            Artist("EXCISION (DETOX SET)", "19:00", "19:50", "Sunday"),
            Artist("ADVENTURE CLUB (THROWBACK SET)", "19:50", "20:50", "Sunday"),
            Artist("VIRTUAL RIOT", "20:50", "21:45", "Sunday"),
            Artist("BOOGIE T", "21:45", "23:00", "Sunday"),
            Artist("ARMNHMR", "23:15", "00:10", "Sunday"),
            Artist("HALIENE", "00:10", "01:05", "Sunday"),
            Artist("CRYSTAL SKIES", "01:05", "02:00", "Sunday"),
            Artist("YETEP", "02:00", "03:00", "Sunday")
        ),
        "Wompy Woods" to listOf(
            Artist("PAPER SKIES", "14:30", "15:30", "Friday"),
            Artist("VKTM", "15:30", "16:30", "Friday"),
            Artist("BENDA", "16:30", "17:30", "Friday"),
            Artist("DRINKURWATER", "17:30", "18:30", "Friday"),
            Artist("DION TIMMER", "18:30", "19:30", "Friday"),
            Artist("WOOLI (SUNSET SET)", "19:30", "20:30", "Friday"),
            Artist("LIQUID STRANGER", "20:30", "21:30", "Friday"),
            Artist("NGHTMRE", "21:30", "22:45", "Friday"),
            Artist("THE RESISTANCE", "22:45", "00:15", "Friday"),
            Artist("SIPPY", "00:15", "01:10", "Friday"),
            Artist("YOOKIE", "01:10", "02:05", "Friday"),
            Artist("RIOT", "02:05", "03:00", "Friday"),
            Artist("OLIVERSE", "03:00", "04:00", "Friday"),
            Artist("ALL THE REASON", "14:30", "15:30", "Saturday"),
            Artist("HVDES", "15:30", "16:30", "Saturday"),
            Artist("BIG FLORIDA", "16:30", "17:30", "Saturday"),
            Artist("PHASEONE", "17:30", "18:30", "Saturday"),
            Artist("GHENGAR", "18:30", "19:30", "Saturday"),
            Artist("SEVEN LIONS (SUNSET SET)", "19:30", "20:30", "Saturday"),
            Artist("ZINGARA", "20:30", "21:30", "Saturday"),
            Artist("GANJA WHITE NIGHT", "21:30", "22:45", "Saturday"),
            Artist("SUBTRONICS B2B LEVEL UP", "22:45", "00:15", "Saturday"),
            Artist("IVORY", "00:15", "01:10", "Saturday"),
            Artist("SPACE WIZARD", "01:10", "02:05", "Saturday"),
            Artist("TISOKI", "02:05", "03:00", "Saturday"),
            Artist("BRAINRACK", "03:00", "04:00", "Saturday"),
            Artist("DREAM TAKERS", "15:00", "16:00", "Sunday"),
            Artist("WONKYWILLA", "16:00", "17:00", "Sunday"),
            Artist("KNOW GOOD", "17:00", "18:00", "Sunday"),
            Artist("EPTIC B2B LYNY", "18:00", "19:00", "Sunday"),
            Artist("EXCISION (DETOX SET)", "19:00", "19:50", "Sunday"),
            Artist("ADVENTURE CLUB (THROWBACK SET)", "19:50", "20:50", "Sunday"),
            Artist("VIRTUAL RIOT", "20:50", "21:45", "Sunday"),
            Artist("BOOGIE T", "21:45", "23:00", "Sunday"),
            Artist("ARMNHMR", "23:15", "00:10", "Sunday"),
            Artist("HALIENE", "00:10", "01:05", "Sunday"),
            Artist("CRYSTAL SKIES", "01:05", "02:00", "Sunday"),
            Artist("YETEP", "02:00", "03:00", "Sunday")
        ),
        "THE CRATER" to listOf(

            // Wednesday
            Artist("FRESH MEAT: NEGATIVE5PACE", "13:00", "14:00", "Wednesday"),
            Artist("MILE32", "14:00", "15:00", "Wednesday"),
            Artist("CHASSI", "15:00", "16:00", "Wednesday"),
            Artist("IZZY VADIM", "16:00", "17:00", "Wednesday"),
            Artist("MUERTE", "17:00", "18:00", "Wednesday"),
            Artist("EMORFIK B2B USAYBFLOW", "18:00", "19:00", "Wednesday"),
            Artist("CALCIUM B2B MAD DUBZ", "19:00", "20:00", "Wednesday"),
            Artist("RIOT TEN", "20:00", "21:00", "Wednesday"),
            Artist("BARELY ALIVE", "21:00", "22:30", "Wednesday"),
            // Thursday
            Artist("FRESH MEAT: KEEB", "13:00", "14:00", "Thursday"),
            Artist("DEADCROW", "14:00", "15:00", "Thursday"),
            Artist("OTSUKARE", "15:00", "16:00", "Thursday"),
            Artist("MACHAKI", "16:00", "17:00", "Thursday"),
            Artist("RZRKT", "17:00", "18:00", "Thursday"),
            Artist("FUNTCASE", "18:00", "19:30", "Thursday"),
            Artist("LABEL TAKEOVER", "20:00", "23:00", "Thursday"),
            // Friday
            Artist("SHANK AARON", "14:00", "15:15", "Friday"),
            Artist("CRIZZLY", "15:15", "16:25", "Friday"),
            Artist("BADKLAAT", "16:25", "17:30", "Friday"),
            Artist("THE FRIM", "17:30", "18:35", "Friday"),
            Artist("BEAR GRILLZ", "18:35", "19:40", "Friday"),
            Artist("DOCTOR P", "19:40", "20:45", "Friday"),
            Artist("BORGORE", "20:45", "21:50", "Friday"),
            Artist("DIRTYSNATCHA", "21:50", "22:55", "Friday"),
            Artist("THE WIDDLER", "22:55", "00:00", "Friday"),
            Artist("SECRET TAKEOVER (12AM)", "00:00", "01:00", "Friday"),
            Artist("SECRET TAKEOVER (1AM)", "01:00", "02:00", "Friday"),
            Artist("SECRET TAKEOVER (2AM)", "02:00", "03:00", "Friday"),
            Artist("SECRET TAKEOVER (3AM)", "03:00", "04:00", "Friday"),
            // Saturday
            Artist("2DY4", "14:00", "15:15", "Saturday"),
            Artist("WHALES", "15:15", "16:25", "Saturday"),
            Artist("STONED LEVEL", "16:25", "17:30", "Saturday"),
            Artist("PROSECUTE", "17:30", "18:35", "Saturday"),
            Artist("CYCLOPS", "18:35", "19:40", "Saturday"),
            Artist("LAYZ", "19:40", "20:45", "Saturday"),
            Artist("WHETHAN", "20:45", "21:50", "Saturday"),
            Artist("DR. FRESCH", "21:50", "22:55", "Saturday"),
            Artist("FLOSSTRADAMUS", "22:55", "00:00", "Saturday"),
            Artist("SECRET TAKEOVER (12AM)", "00:00", "01:00", "Saturday"),
            Artist("SECRET TAKEOVER (1AM)", "01:00", "02:00", "Saturday"),
            Artist("SECRET TAKEOVER (2AM)", "02:00", "03:00", "Saturday"),
            Artist("SECRET TAKEOVER (3AM)", "03:00", "04:00", "Saturday"),
            // Sunday
            Artist("PRETTY SWEET", "14:00", "15:15", "Sunday"),
            Artist("LUCI", "15:15", "16:25", "Sunday"),
            Artist("CODD DUBZ", "16:25", "17:30", "Sunday"),
            Artist("TRIVECTA", "17:30", "18:35", "Sunday"),
            Artist("SODOWN", "18:35", "19:40", "Sunday"),
            Artist("WILLIAM BLACK", "19:40", "20:45", "Sunday"),
            Artist("KREWELLA", "20:45", "21:50", "Sunday"),
            Artist("CHAMPAGNE DRIP", "21:50", "23:00", "Sunday"),
            Artist("SECRET TAKEOVER (11PM)", "23:00", "00:00", "Sunday"),
            Artist("SECRET TAKEOVER (12AM)", "00:00", "01:00", "Sunday"),
            Artist("SECRET TAKEOVER (1AM)", "01:00", "02:00", "Sunday"),
            Artist("SECRET TAKEOVER (2AM)", "02:00", "03:00", "Sunday")
        ),
        "The Crater" to listOf(
            Artist("FRESH MEAT: NEGATIVE5PACE", "13:00", "14:00", "Wednesday"),
            Artist("MILE32", "14:00", "15:00", "Wednesday"),
            Artist("CHASSI", "15:00", "16:00", "Wednesday"),
            Artist("IZZY VADIM", "16:00", "17:00", "Wednesday"),
            Artist("MUERTE", "17:00", "18:00", "Wednesday"),
            Artist("EMORFIK B2B USAYBFLOW", "18:00", "19:00", "Wednesday"),
            Artist("CALCIUM B2B MAD DUBZ", "19:00", "20:00", "Wednesday"),
            Artist("RIOT TEN", "20:00", "21:00", "Wednesday"),
            Artist("BARELY ALIVE", "21:00", "22:30", "Wednesday"),
            Artist("FRESH MEAT: KEEB", "13:00", "14:00", "Thursday"),
            Artist("DEADCROW", "14:00", "15:00", "Thursday"),
            Artist("OTSUKARE", "15:00", "16:00", "Thursday"),
            Artist("MACHAKI", "16:00", "17:00", "Thursday"),
            Artist("RZRKT", "17:00", "18:00", "Thursday"),
            Artist("FUNTCASE", "18:00", "19:30", "Thursday"),
            Artist("LABEL TAKEOVER", "20:00", "23:00", "Thursday"),
            Artist("SHANK AARON", "14:00", "15:15", "Friday"),
            Artist("CRIZZLY", "15:15", "16:25", "Friday"),
            Artist("BADKLAAT", "16:25", "17:30", "Friday"),
            Artist("THE FRIM", "17:30", "18:35", "Friday"),
            Artist("BEAR GRILLZ", "18:35", "19:40", "Friday"),
            Artist("DOCTOR P", "19:40", "20:45", "Friday"),
            Artist("BORGORE", "20:45", "21:50", "Friday"),
            Artist("DIRTYSNATCHA", "21:50", "22:55", "Friday"),
            Artist("THE WIDDLER", "22:55", "00:00", "Friday"),
            Artist("SECRET TAKEOVER (12AM)", "00:00", "01:00", "Friday"),
            Artist("SECRET TAKEOVER (1AM)", "01:00", "02:00", "Friday"),
            Artist("SECRET TAKEOVER (2AM)", "02:00", "03:00", "Friday"),
            Artist("SECRET TAKEOVER (3AM)", "03:00", "04:00", "Friday"),
            Artist("2DY4", "14:00", "15:15", "Saturday"),
            Artist("WHALES", "15:15", "16:25", "Saturday"),
            Artist("STONED LEVEL", "16:25", "17:30", "Saturday"),
            Artist("PROSECUTE", "17:30", "18:35", "Saturday"),
            Artist("CYCLOPS", "18:35", "19:40", "Saturday"),
            Artist("LAYZ", "19:40", "20:45", "Saturday"),
            Artist("WHETHAN", "20:45", "21:50", "Saturday"),
            Artist("DR. FRESCH", "21:50", "22:55", "Saturday"),
            Artist("FLOSSTRADAMUS", "22:55", "00:00", "Saturday"),
            Artist("SECRET TAKEOVER (12AM)", "00:00", "01:00", "Saturday"),
            Artist("SECRET TAKEOVER (1AM)", "01:00", "02:00", "Saturday"),
            Artist("SECRET TAKEOVER (2AM)", "02:00", "03:00", "Saturday"),
            Artist("SECRET TAKEOVER (3AM)", "03:00", "04:00", "Saturday"),
            Artist("PRETTY SWEET", "14:00", "15:15", "Sunday"),
            Artist("LUCI", "15:15", "16:25", "Sunday"),
            Artist("CODD DUBZ", "16:25", "17:30", "Sunday"),
            Artist("TRIVECTA", "17:30", "18:35", "Sunday"),
            Artist("SODOWN", "18:35", "19:40", "Sunday"),
            Artist("WILLIAM BLACK", "19:40", "20:45", "Sunday"),
            Artist("KREWELLA", "20:45", "21:50", "Sunday"),
            Artist("CHAMPAGNE DRIP", "21:50", "23:00", "Sunday"),
            Artist("SECRET TAKEOVER (11PM)", "23:00", "00:00", "Sunday"),
            Artist("SECRET TAKEOVER (12AM)", "00:00", "01:00", "Sunday"),
            Artist("SECRET TAKEOVER (1AM)", "01:00", "02:00", "Sunday"),
            Artist("SECRET TAKEOVER (2AM)", "02:00", "03:00", "Sunday")
        ),
        "Crater" to listOf(
            Artist("FRESH MEAT: NEGATIVE5PACE", "13:00", "14:00", "Wednesday"),
            Artist("MILE32", "14:00", "15:00", "Wednesday"),
            Artist("CHASSI", "15:00", "16:00", "Wednesday"),
            Artist("IZZY VADIM", "16:00", "17:00", "Wednesday"),
            Artist("MUERTE", "17:00", "18:00", "Wednesday"),
            Artist("EMORFIK B2B USAYBFLOW", "18:00", "19:00", "Wednesday"),
            Artist("CALCIUM B2B MAD DUBZ", "19:00", "20:00", "Wednesday"),
            Artist("RIOT TEN", "20:00", "21:00", "Wednesday"),
            Artist("BARELY ALIVE", "21:00", "22:30", "Wednesday"),
            Artist("FRESH MEAT: KEEB", "13:00", "14:00", "Thursday"),
            Artist("DEADCROW", "14:00", "15:00", "Thursday"),
            Artist("OTSUKARE", "15:00", "16:00", "Thursday"),
            Artist("MACHAKI", "16:00", "17:00", "Thursday"),
            Artist("RZRKT", "17:00", "18:00", "Thursday"),
            Artist("FUNTCASE", "18:00", "19:30", "Thursday"),
            Artist("LABEL TAKEOVER", "20:00", "23:00", "Thursday"),
            Artist("SHANK AARON", "14:00", "15:15", "Friday"),
            Artist("CRIZZLY", "15:15", "16:25", "Friday"),
            Artist("BADKLAAT", "16:25", "17:30", "Friday"),
            Artist("THE FRIM", "17:30", "18:35", "Friday"),
            Artist("BEAR GRILLZ", "18:35", "19:40", "Friday"),
            Artist("DOCTOR P", "19:40", "20:45", "Friday"),
            Artist("BORGORE", "20:45", "21:50", "Friday"),
            Artist("DIRTYSNATCHA", "21:50", "22:55", "Friday"),
            Artist("THE WIDDLER", "22:55", "00:00", "Friday"),
            Artist("SECRET TAKEOVER (12AM)", "00:00", "01:00", "Friday"),
            Artist("SECRET TAKEOVER (1AM)", "01:00", "02:00", "Friday"),
            Artist("SECRET TAKEOVER (2AM)", "02:00", "03:00", "Friday"),
            Artist("SECRET TAKEOVER (3AM)", "03:00", "04:00", "Friday"),
            Artist("2DY4", "14:00", "15:15", "Saturday"),
            Artist("WHALES", "15:15", "16:25", "Saturday"),
            Artist("STONED LEVEL", "16:25", "17:30", "Saturday"),
            Artist("PROSECUTE", "17:30", "18:35", "Saturday"),
            Artist("CYCLOPS", "18:35", "19:40", "Saturday"),
            Artist("LAYZ", "19:40", "20:45", "Saturday"),
            Artist("WHETHAN", "20:45", "21:50", "Saturday"),
            Artist("DR. FRESCH", "21:50", "22:55", "Saturday"),
            Artist("FLOSSTRADAMUS", "22:55", "00:00", "Saturday"),
            Artist("SECRET TAKEOVER (12AM)", "00:00", "01:00", "Saturday"),
            Artist("SECRET TAKEOVER (1AM)", "01:00", "02:00", "Saturday"),
            Artist("SECRET TAKEOVER (2AM)", "02:00", "03:00", "Saturday"),
            Artist("SECRET TAKEOVER (3AM)", "03:00", "04:00", "Saturday"),
            Artist("PRETTY SWEET", "14:00", "15:15", "Sunday"),
            Artist("LUCI", "15:15", "16:25", "Sunday"),
            Artist("CODD DUBZ", "16:25", "17:30", "Sunday"),
            Artist("TRIVECTA", "17:30", "18:35", "Sunday"),
            Artist("SODOWN", "18:35", "19:40", "Sunday"),
            Artist("WILLIAM BLACK", "19:40", "20:45", "Sunday"),
            Artist("KREWELLA", "20:45", "21:50", "Sunday"),
            Artist("CHAMPAGNE DRIP", "21:50", "23:00", "Sunday"),
            Artist("SECRET TAKEOVER (11PM)", "23:00", "00:00", "Sunday"),
            Artist("SECRET TAKEOVER (12AM)", "00:00", "01:00", "Sunday"),
            Artist("SECRET TAKEOVER (1AM)", "01:00", "02:00", "Sunday"),
            Artist("SECRET TAKEOVER (2AM)", "02:00", "03:00", "Sunday")
        ),
        "CRATER" to listOf(
            Artist("FRESH MEAT: NEGATIVE5PACE", "13:00", "14:00", "Wednesday"),
            Artist("MILE32", "14:00", "15:00", "Wednesday"),
            Artist("CHASSI", "15:00", "16:00", "Wednesday"),
            Artist("IZZY VADIM", "16:00", "17:00", "Wednesday"),
            Artist("MUERTE", "17:00", "18:00", "Wednesday"),
            Artist("EMORFIK B2B USAYBFLOW", "18:00", "19:00", "Wednesday"),
            Artist("CALCIUM B2B MAD DUBZ", "19:00", "20:00", "Wednesday"),
            Artist("RIOT TEN", "20:00", "21:00", "Wednesday"),
            Artist("BARELY ALIVE", "21:00", "22:30", "Wednesday"),
            Artist("FRESH MEAT: KEEB", "13:00", "14:00", "Thursday"),
            Artist("DEADCROW", "14:00", "15:00", "Thursday"),
            Artist("OTSUKARE", "15:00", "16:00", "Thursday"),
            Artist("MACHAKI", "16:00", "17:00", "Thursday"),
            Artist("RZRKT", "17:00", "18:00", "Thursday"),
            Artist("FUNTCASE", "18:00", "19:30", "Thursday"),
            Artist("LABEL TAKEOVER", "20:00", "23:00", "Thursday"),
            Artist("SHANK AARON", "14:00", "15:15", "Friday"),
            Artist("CRIZZLY", "15:15", "16:25", "Friday"),
            Artist("BADKLAAT", "16:25", "17:30", "Friday"),
            Artist("THE FRIM", "17:30", "18:35", "Friday"),
            Artist("BEAR GRILLZ", "18:35", "19:40", "Friday"),
            Artist("DOCTOR P", "19:40", "20:45", "Friday"),
            Artist("BORGORE", "20:45", "21:50", "Friday"),
            Artist("DIRTYSNATCHA", "21:50", "22:55", "Friday"),
            Artist("THE WIDDLER", "22:55", "00:00", "Friday"),
            Artist("SECRET TAKEOVER (12AM)", "00:00", "01:00", "Friday"),
            Artist("SECRET TAKEOVER (1AM)", "01:00", "02:00", "Friday"),
            Artist("SECRET TAKEOVER (2AM)", "02:00", "03:00", "Friday"),
            Artist("SECRET TAKEOVER (3AM)", "03:00", "04:00", "Friday"),
            Artist("2DY4", "14:00", "15:15", "Saturday"),
            Artist("WHALES", "15:15", "16:25", "Saturday"),
            Artist("STONED LEVEL", "16:25", "17:30", "Saturday"),
            Artist("PROSECUTE", "17:30", "18:35", "Saturday"),
            Artist("CYCLOPS", "18:35", "19:40", "Saturday"),
            Artist("LAYZ", "19:40", "20:45", "Saturday"),
            Artist("WHETHAN", "20:45", "21:50", "Saturday"),
            Artist("DR. FRESCH", "21:50", "22:55", "Saturday"),
            Artist("FLOSSTRADAMUS", "22:55", "00:00", "Saturday"),
            Artist("SECRET TAKEOVER (12AM)", "00:00", "01:00", "Saturday"),
            Artist("SECRET TAKEOVER (1AM)", "01:00", "02:00", "Saturday"),
            Artist("SECRET TAKEOVER (2AM)", "02:00", "03:00", "Saturday"),
            Artist("SECRET TAKEOVER (3AM)", "03:00", "04:00", "Saturday"),
            Artist("PRETTY SWEET", "14:00", "15:15", "Sunday"),
            Artist("LUCI", "15:15", "16:25", "Sunday"),
            Artist("CODD DUBZ", "16:25", "17:30", "Sunday"),
            Artist("TRIVECTA", "17:30", "18:35", "Sunday"),
            Artist("SODOWN", "18:35", "19:40", "Sunday"),
            Artist("WILLIAM BLACK", "19:40", "20:45", "Sunday"),
            Artist("KREWELLA", "20:45", "21:50", "Sunday"),
            Artist("CHAMPAGNE DRIP", "21:50", "23:00", "Sunday"),
            Artist("SECRET TAKEOVER (11PM)", "23:00", "00:00", "Sunday"),
            Artist("SECRET TAKEOVER (12AM)", "00:00", "01:00", "Sunday"),
            Artist("SECRET TAKEOVER (1AM)", "01:00", "02:00", "Sunday"),
            Artist("SECRET TAKEOVER (2AM)", "02:00", "03:00", "Sunday")
        ),
        "FOREST STAGE" to listOf(

            // Friday
            Artist("DR. USHUU", "16:00", "17:00", "Friday"),
            Artist("AUSTERIA", "17:00", "18:00", "Friday"),
            Artist("PROBCAUSE", "18:00", "19:00", "Friday"),
            Artist("CANABLISS", "19:00", "20:00", "Friday"),
            Artist("IVY LAB", "20:00", "21:00", "Friday"),
            Artist("JANTSEN", "21:00", "22:00", "Friday"),
            Artist("XOTIX", "22:00", "23:00", "Friday"),
            Artist("SHLUMP", "23:00", "00:00", "Friday"),
            Artist("RICHARD FINGER", "00:00", "01:00", "Friday"),
            Artist("LUMASI", "01:00", "02:00", "Friday"),
            Artist("WILEY", "02:00", "03:00", "Friday"),
            Artist("TWOPERCENT", "03:00", "04:00", "Friday"),
            // Saturday
            Artist("CRUMB PIT", "16:00", "17:00", "Saturday"),
            Artist("BELLA RENEE", "17:00", "18:00", "Saturday"),
            Artist("MOZEY", "18:00", "19:00", "Saturday"),
            Artist("DELTA HEAVY", "19:00", "20:00", "Saturday"),
            Artist("HEDEX", "20:00", "21:00", "Saturday"),
            Artist("BOU", "21:00", "22:00", "Saturday"),
            Artist("MEFJUS + DAXTA MC", "22:00", "23:00", "Saturday"),
            Artist("\u00c3\u2020ON:MODE B2B BLOSSOM", "23:00", "00:00", "Saturday"),
            Artist("REAPER", "00:00", "01:00", "Saturday"),
            Artist("DIRTYPHONICS", "01:00", "02:00", "Saturday"),
            Artist("CRAZE B2B DIESELBOY", "02:00", "03:00", "Saturday"),
            Artist("IMANU", "03:00", "04:00", "Saturday"),
            // Sunday
            Artist("RYNS", "16:00", "17:00", "Sunday"),
            Artist("DISTANT MATTER", "17:00", "18:00", "Sunday"),
            Artist("ARLO", "18:00", "19:00", "Sunday"),
            Artist("ZOEY808", "19:00", "20:00", "Sunday"),
            Artist("TAIKI NULIGHT", "20:00", "21:00", "Sunday"),
            Artist("SKILAH", "21:00", "22:00", "Sunday"),
            Artist("PASSPORT", "22:00", "23:00", "Sunday"),
            Artist("WAX MOTIF", "23:00", "00:00", "Sunday"),
            Artist("STUMPI", "00:00", "01:00", "Sunday"),
            Artist("BLACK TIGER SEX MACHINE (UNMASKED SET)", "01:00", "02:00", "Sunday"),
            Artist("GHASTLY", "02:00", "03:00", "Sunday")
        ),
        "Forest Stage" to listOf(
            Artist("DR. USHUU", "16:00", "17:00", "Friday"),
            Artist("AUSTERIA", "17:00", "18:00", "Friday"),
            Artist("PROBCAUSE", "18:00", "19:00", "Friday"),
            Artist("CANABLISS", "19:00", "20:00", "Friday"),
            Artist("IVY LAB", "20:00", "21:00", "Friday"),
            Artist("JANTSEN", "21:00", "22:00", "Friday"),
            Artist("XOTIX", "22:00", "23:00", "Friday"),
            Artist("SHLUMP", "23:00", "00:00", "Friday"),
            Artist("RICHARD FINGER", "00:00", "01:00", "Friday"),
            Artist("LUMASI", "01:00", "02:00", "Friday"),
            Artist("WILEY", "02:00", "03:00", "Friday"),
            Artist("TWOPERCENT", "03:00", "04:00", "Friday"),
            Artist("CRUMB PIT", "16:00", "17:00", "Saturday"),
            Artist("BELLA RENEE", "17:00", "18:00", "Saturday"),
            Artist("MOZEY", "18:00", "19:00", "Saturday"),
            Artist("DELTA HEAVY", "19:00", "20:00", "Saturday"),
            Artist("HEDEX", "20:00", "21:00", "Saturday"),
            Artist("BOU", "21:00", "22:00", "Saturday"),
            Artist("MEFJUS + DAXTA MC", "22:00", "23:00", "Saturday"),
            Artist("\u00c3\u2020ON:MODE B2B BLOSSOM", "23:00", "00:00", "Saturday"),
            Artist("REAPER", "00:00", "01:00", "Saturday"),
            Artist("DIRTYPHONICS", "01:00", "02:00", "Saturday"),
            Artist("CRAZE B2B DIESELBOY", "02:00", "03:00", "Saturday"),
            Artist("IMANU", "03:00", "04:00", "Saturday"),
            Artist("RYNS", "16:00", "17:00", "Sunday"),
            Artist("DISTANT MATTER", "17:00", "18:00", "Sunday"),
            Artist("ARLO", "18:00", "19:00", "Sunday"),
            Artist("ZOEY808", "19:00", "20:00", "Sunday"),
            Artist("TAIKI NULIGHT", "20:00", "21:00", "Sunday"),
            Artist("SKILAH", "21:00", "22:00", "Sunday"),
            Artist("PASSPORT", "22:00", "23:00", "Sunday"),
            Artist("WAX MOTIF", "23:00", "00:00", "Sunday"),
            Artist("STUMPI", "00:00", "01:00", "Sunday"),
            Artist("BLACK TIGER SEX MACHINE (UNMASKED SET)", "01:00", "02:00", "Sunday"),
            Artist("GHASTLY", "02:00", "03:00", "Sunday")
        ),
        "SUBSIDIA STAGE" to listOf(

            // Friday
            Artist("LAZRUS", "15:00", "16:00", "Friday"),
            Artist("PONI", "16:00", "17:00", "Friday"),
            Artist("\$J", "17:00", "18:00", "Friday"),
            Artist("FUTURE EXIT", "18:00", "19:00", "Friday"),
            Artist("DUBSCRIBE", "19:00", "20:00", "Friday"),
            Artist("KLIPTIC", "20:00", "21:00", "Friday"),
            Artist("NIMDA", "21:00", "22:00", "Friday"),
            Artist("VAMPA", "22:00", "23:00", "Friday"),
            Artist("IZADI", "23:00", "00:00", "Friday"),
            Artist("ZERO", "00:00", "01:00", "Friday"),
            Artist("KLO", "01:00", "02:00", "Friday"),
            Artist("CASEY CLUB", "02:00", "03:00", "Friday"),
            Artist("NEUMONIC", "03:00", "04:00", "Friday"),
            // Saturday
            Artist("MYRIAS", "15:00", "16:00", "Saturday"),
            Artist("GREEN MATTER", "16:00", "17:00", "Saturday"),
            Artist("SAINT MILLER", "17:00", "18:00", "Saturday"),
            Artist("NOETIKA", "18:00", "19:00", "Saturday"),
            Artist("CHOZEN", "19:00", "20:00", "Saturday"),
            Artist("TRUTH", "20:00", "21:00", "Saturday"),
            Artist("TOKYO MACHINE", "21:00", "22:00", "Saturday"),
            Artist("LEOTRIX", "22:00", "23:00", "Saturday"),
            Artist("AU5", "23:00", "00:00", "Saturday"),
            Artist("MYTHM", "00:00", "01:00", "Saturday"),
            Artist("WRAZ", "01:00", "02:00", "Saturday"),
            Artist("JOSH TEED", "02:00", "03:00", "Saturday"),
            Artist("LOWCATION", "03:00", "04:00", "Saturday"),
            // Sunday
            Artist("FINNUH", "16:00", "17:00", "Sunday"),
            Artist("SQISHI", "17:00", "18:00", "Sunday"),
            Artist("ROI*", "18:00", "19:00", "Sunday"),
            Artist("HURTBOX", "19:00", "20:00", "Sunday"),
            Artist("HOSTAGE SITUATION", "20:00", "21:00", "Sunday"),
            Artist("MODAL NODES", "21:00", "22:00", "Sunday"),
            Artist("WARLORD", "22:00", "23:00", "Sunday"),
            Artist("YVM3", "23:00", "00:00", "Sunday"),
            Artist("SISTO", "00:00", "01:00", "Sunday"),
            Artist("OG NIXIN", "01:00", "02:00", "Sunday"),
            Artist("ONARA", "02:00", "03:00", "Sunday")
        ),
        "Subsidia Stage" to listOf(
            Artist("LAZRUS", "15:00", "16:00", "Friday"),
            Artist("PONI", "16:00", "17:00", "Friday"),
            Artist("\$J", "17:00", "18:00", "Friday"),
            Artist("FUTURE EXIT", "18:00", "19:00", "Friday"),
            Artist("DUBSCRIBE", "19:00", "20:00", "Friday"),
            Artist("KLIPTIC", "20:00", "21:00", "Friday"),
            Artist("NIMDA", "21:00", "22:00", "Friday"),
            Artist("VAMPA", "22:00", "23:00", "Friday"),
            Artist("IZADI", "23:00", "00:00", "Friday"),
            Artist("ZERO", "00:00", "01:00", "Friday"),
            Artist("KLO", "01:00", "02:00", "Friday"),
            Artist("CASEY CLUB", "02:00", "03:00", "Friday"),
            Artist("NEUMONIC", "03:00", "04:00", "Friday"),
            Artist("MYRIAS", "15:00", "16:00", "Saturday"),
            Artist("GREEN MATTER", "16:00", "17:00", "Saturday"),
            Artist("SAINT MILLER", "17:00", "18:00", "Saturday"),
            Artist("NOETIKA", "18:00", "19:00", "Saturday"),
            Artist("CHOZEN", "19:00", "20:00", "Saturday"),
            Artist("TRUTH", "20:00", "21:00", "Saturday"),
            Artist("TOKYO MACHINE", "21:00", "22:00", "Saturday"),
            Artist("LEOTRIX", "22:00", "23:00", "Saturday"),
            Artist("AU5", "23:00", "00:00", "Saturday"),
            Artist("MYTHM", "00:00", "01:00", "Saturday"),
            Artist("WRAZ", "01:00", "02:00", "Saturday"),
            Artist("JOSH TEED", "02:00", "03:00", "Saturday"),
            Artist("LOWCATION", "03:00", "04:00", "Saturday"),
            Artist("FINNUH", "16:00", "17:00", "Sunday"),
            Artist("SQISHI", "17:00", "18:00", "Sunday"),
            Artist("ROI*", "18:00", "19:00", "Sunday"),
            Artist("HURTBOX", "19:00", "20:00", "Sunday"),
            Artist("HOSTAGE SITUATION", "20:00", "21:00", "Sunday"),
            Artist("MODAL NODES", "21:00", "22:00", "Sunday"),
            Artist("WARLORD", "22:00", "23:00", "Sunday"),
            Artist("YVM3", "23:00", "00:00", "Sunday"),
            Artist("SISTO", "00:00", "01:00", "Sunday"),
            Artist("OG NIXIN", "01:00", "02:00", "Sunday"),
            Artist("ONARA", "02:00", "03:00", "Sunday")
        ),
        "Subsidia" to listOf(
            Artist("LAZRUS", "15:00", "16:00", "Friday"),
            Artist("PONI", "16:00", "17:00", "Friday"),
            Artist("\$J", "17:00", "18:00", "Friday"),
            Artist("FUTURE EXIT", "18:00", "19:00", "Friday"),
            Artist("DUBSCRIBE", "19:00", "20:00", "Friday"),
            Artist("KLIPTIC", "20:00", "21:00", "Friday"),
            Artist("NIMDA", "21:00", "22:00", "Friday"),
            Artist("VAMPA", "22:00", "23:00", "Friday"),
            Artist("IZADI", "23:00", "00:00", "Friday"),
            Artist("ZERO", "00:00", "01:00", "Friday"),
            Artist("KLO", "01:00", "02:00", "Friday"),
            Artist("CASEY CLUB", "02:00", "03:00", "Friday"),
            Artist("NEUMONIC", "03:00", "04:00", "Friday"),
            Artist("MYRIAS", "15:00", "16:00", "Saturday"),
            Artist("GREEN MATTER", "16:00", "17:00", "Saturday"),
            Artist("SAINT MILLER", "17:00", "18:00", "Saturday"),
            Artist("NOETIKA", "18:00", "19:00", "Saturday"),
            Artist("CHOZEN", "19:00", "20:00", "Saturday"),
            Artist("TRUTH", "20:00", "21:00", "Saturday"),
            Artist("TOKYO MACHINE", "21:00", "22:00", "Saturday"),
            Artist("LEOTRIX", "22:00", "23:00", "Saturday"),
            Artist("AU5", "23:00", "00:00", "Saturday"),
            Artist("MYTHM", "00:00", "01:00", "Saturday"),
            Artist("WRAZ", "01:00", "02:00", "Saturday"),
            Artist("JOSH TEED", "02:00", "03:00", "Saturday"),
            Artist("LOWCATION", "03:00", "04:00", "Saturday"),
            Artist("FINNUH", "16:00", "17:00", "Sunday"),
            Artist("SQISHI", "17:00", "18:00", "Sunday"),
            Artist("ROI*", "18:00", "19:00", "Sunday"),
            Artist("HURTBOX", "19:00", "20:00", "Sunday"),
            Artist("HOSTAGE SITUATION", "20:00", "21:00", "Sunday"),
            Artist("MODAL NODES", "21:00", "22:00", "Sunday"),
            Artist("WARLORD", "22:00", "23:00", "Sunday"),
            Artist("YVM3", "23:00", "00:00", "Sunday"),
            Artist("SISTO", "00:00", "01:00", "Sunday"),
            Artist("OG NIXIN", "01:00", "02:00", "Sunday"),
            Artist("ONARA", "02:00", "03:00", "Sunday")
        ),
        "SUBSIDIA" to listOf(
            Artist("LAZRUS", "15:00", "16:00", "Friday"),
            Artist("PONI", "16:00", "17:00", "Friday"),
            Artist("\$J", "17:00", "18:00", "Friday"),
            Artist("FUTURE EXIT", "18:00", "19:00", "Friday"),
            Artist("DUBSCRIBE", "19:00", "20:00", "Friday"),
            Artist("KLIPTIC", "20:00", "21:00", "Friday"),
            Artist("NIMDA", "21:00", "22:00", "Friday"),
            Artist("VAMPA", "22:00", "23:00", "Friday"),
            Artist("IZADI", "23:00", "00:00", "Friday"),
            Artist("ZERO", "00:00", "01:00", "Friday"),
            Artist("KLO", "01:00", "02:00", "Friday"),
            Artist("CASEY CLUB", "02:00", "03:00", "Friday"),
            Artist("NEUMONIC", "03:00", "04:00", "Friday"),
            Artist("MYRIAS", "15:00", "16:00", "Saturday"),
            Artist("GREEN MATTER", "16:00", "17:00", "Saturday"),
            Artist("SAINT MILLER", "17:00", "18:00", "Saturday"),
            Artist("NOETIKA", "18:00", "19:00", "Saturday"),
            Artist("CHOZEN", "19:00", "20:00", "Saturday"),
            Artist("TRUTH", "20:00", "21:00", "Saturday"),
            Artist("TOKYO MACHINE", "21:00", "22:00", "Saturday"),
            Artist("LEOTRIX", "22:00", "23:00", "Saturday"),
            Artist("AU5", "23:00", "00:00", "Saturday"),
            Artist("MYTHM", "00:00", "01:00", "Saturday"),
            Artist("WRAZ", "01:00", "02:00", "Saturday"),
            Artist("JOSH TEED", "02:00", "03:00", "Saturday"),
            Artist("LOWCATION", "03:00", "04:00", "Saturday"),
            Artist("FINNUH", "16:00", "17:00", "Sunday"),
            Artist("SQISHI", "17:00", "18:00", "Sunday"),
            Artist("ROI*", "18:00", "19:00", "Sunday"),
            Artist("HURTBOX", "19:00", "20:00", "Sunday"),
            Artist("HOSTAGE SITUATION", "20:00", "21:00", "Sunday"),
            Artist("MODAL NODES", "21:00", "22:00", "Sunday"),
            Artist("WARLORD", "22:00", "23:00", "Sunday"),
            Artist("YVM3", "23:00", "00:00", "Sunday"),
            Artist("SISTO", "00:00", "01:00", "Sunday"),
            Artist("OG NIXIN", "01:00", "02:00", "Sunday"),
            Artist("ONARA", "02:00", "03:00", "Sunday")
        ),
        "RAPTOR ALLEY" to listOf(

            // Friday
            Artist("FUNTCASE B2B DOCTOR P (DNB SET)", "00:00", "01:00", "Friday"),
            Artist("SIGMA", "01:00", "02:00", "Friday"),
            Artist("SUBSONIC", "02:00", "03:00", "Friday"),
            Artist("BASSTRIPPER", "03:00", "04:00", "Friday"),
            // Saturday
            Artist("LIL TEXAS", "00:00", "01:00", "Saturday"),
            Artist("GLADDE PALING", "01:00", "02:00", "Saturday"),
            Artist("DARKSIDERZ B2B MADGRRL", "02:00", "03:00", "Saturday"),
            Artist("AUDIOFREQ", "03:00", "04:00", "Saturday"),
            // Sunday
            Artist("SPORTMODE", "23:00", "00:00", "Sunday"),
            Artist("REMK", "00:00", "01:00", "Sunday"),
            Artist("KILLMATTER", "01:00", "02:00", "Sunday"),
            Artist("EXCISION PRESENTS TEAM TAKEOVER", "02:00", "03:00", "Sunday")
        ),
        "Raptor Alley" to listOf(
            Artist("FUNTCASE B2B DOCTOR P (DNB SET)", "00:00", "01:00", "Friday"),
            Artist("SIGMA", "01:00", "02:00", "Friday"),
            Artist("SUBSONIC", "02:00", "03:00", "Friday"),
            Artist("BASSTRIPPER", "03:00", "04:00", "Friday"),
            Artist("LIL TEXAS", "00:00", "01:00", "Saturday"),
            Artist("GLADDE PALING", "01:00", "02:00", "Saturday"),
            Artist("DARKSIDERZ B2B MADGRRL", "02:00", "03:00", "Saturday"),
            Artist("AUDIOFREQ", "03:00", "04:00", "Saturday"),
            Artist("SPORTMODE", "23:00", "00:00", "Sunday"),
            Artist("REMK", "00:00", "01:00", "Sunday"),
            Artist("KILLMATTER", "01:00", "02:00", "Sunday"),
            Artist("EXCISION PRESENTS TEAM TAKEOVER", "02:00", "03:00", "Sunday")
        ),
        "RAPTOR GROVE" to listOf(
            Artist("FUNTCASE B2B DOCTOR P (DNB SET)", "00:00", "01:00", "Friday"),
            Artist("SIGMA", "01:00", "02:00", "Friday"),
            Artist("SUBSONIC", "02:00", "03:00", "Friday"),
            Artist("BASSTRIPPER", "03:00", "04:00", "Friday"),
            Artist("LIL TEXAS", "00:00", "01:00", "Saturday"),
            Artist("GLADDE PALING", "01:00", "02:00", "Saturday"),
            Artist("DARKSIDERZ B2B MADGRRL", "02:00", "03:00", "Saturday"),
            Artist("AUDIOFREQ", "03:00", "04:00", "Saturday"),
            Artist("SPORTMODE", "23:00", "00:00", "Sunday"),
            Artist("REMK", "00:00", "01:00", "Sunday"),
            Artist("KILLMATTER", "01:00", "02:00", "Sunday"),
            Artist("EXCISION PRESENTS TEAM TAKEOVER", "02:00", "03:00", "Sunday")
        ),
        "Raptor Grove" to listOf(
            Artist("FUNTCASE B2B DOCTOR P (DNB SET)", "00:00", "01:00", "Friday"),
            Artist("SIGMA", "01:00", "02:00", "Friday"),
            Artist("SUBSONIC", "02:00", "03:00", "Friday"),
            Artist("BASSTRIPPER", "03:00", "04:00", "Friday"),
            Artist("LIL TEXAS", "00:00", "01:00", "Saturday"),
            Artist("GLADDE PALING", "01:00", "02:00", "Saturday"),
            Artist("DARKSIDERZ B2B MADGRRL", "02:00", "03:00", "Saturday"),
            Artist("AUDIOFREQ", "03:00", "04:00", "Saturday"),
            Artist("SPORTMODE", "23:00", "00:00", "Sunday"),
            Artist("REMK", "00:00", "01:00", "Sunday"),
            Artist("KILLMATTER", "01:00", "02:00", "Sunday"),
            Artist("EXCISION PRESENTS TEAM TAKEOVER", "02:00", "03:00", "Sunday")
        ),
        "GROVE STAGE" to listOf(

            // Wednesday
            Artist("FRESH MEAT: HEVNFALL", "13:00", "14:00", "Wednesday"),
            Artist("MPORT", "14:00", "15:00", "Wednesday"),
            Artist("GARDELLA", "15:00", "15:50", "Wednesday"),
            Artist("HYDRAULIX", "15:50", "16:40", "Wednesday"),
            Artist("HERSHE", "16:40", "17:30", "Wednesday"),
            Artist("JAENGA", "17:30", "18:20", "Wednesday"),
            Artist("NIKITA, THE WICKED", "18:20", "19:10", "Wednesday"),
            Artist("SMOAKLAND", "19:10", "20:00", "Wednesday"),
            Artist("HAIRITAGE", "20:00", "20:50", "Wednesday"),
            Artist("DISTINCT MOTIVE", "20:50", "21:40", "Wednesday"),
            Artist("CASPA", "21:40", "23:00", "Wednesday"),
            // Thursday
            Artist("MINDSET", "13:00", "14:00", "Thursday"),
            Artist("ZEN SELEKTA", "14:00", "15:00", "Thursday"),
            Artist("RSUN", "15:00", "16:00", "Thursday"),
            Artist("PHRVA", "16:00", "17:00", "Thursday"),
            Artist("SUPER FUTURE", "17:00", "18:00", "Thursday"),
            Artist("DIRT MONKEY", "18:00", "19:30", "Thursday")
        ),
        "THE GROVE STAGE" to listOf(
            Artist("FRESH MEAT: HEVNFALL", "13:00", "14:00", "Wednesday"),
            Artist("MPORT", "14:00", "15:00", "Wednesday"),
            Artist("GARDELLA", "15:00", "15:50", "Wednesday"),
            Artist("HYDRAULIX", "15:50", "16:40", "Wednesday"),
            Artist("HERSHE", "16:40", "17:30", "Wednesday"),
            Artist("JAENGA", "17:30", "18:20", "Wednesday"),
            Artist("NIKITA, THE WICKED", "18:20", "19:10", "Wednesday"),
            Artist("SMOAKLAND", "19:10", "20:00", "Wednesday"),
            Artist("HAIRITAGE", "20:00", "20:50", "Wednesday"),
            Artist("DISTINCT MOTIVE", "20:50", "21:40", "Wednesday"),
            Artist("CASPA", "21:40", "23:00", "Wednesday"),
            Artist("MINDSET", "13:00", "14:00", "Thursday"),
            Artist("ZEN SELEKTA", "14:00", "15:00", "Thursday"),
            Artist("RSUN", "15:00", "16:00", "Thursday"),
            Artist("PHRVA", "16:00", "17:00", "Thursday"),
            Artist("SUPER FUTURE", "17:00", "18:00", "Thursday"),
            Artist("DIRT MONKEY", "18:00", "19:30", "Thursday")
        ),
        "Grove Stage" to listOf(
            Artist("FRESH MEAT: HEVNFALL", "13:00", "14:00", "Wednesday"),
            Artist("MPORT", "14:00", "15:00", "Wednesday"),
            Artist("GARDELLA", "15:00", "15:50", "Wednesday"),
            Artist("HYDRAULIX", "15:50", "16:40", "Wednesday"),
            Artist("HERSHE", "16:40", "17:30", "Wednesday"),
            Artist("JAENGA", "17:30", "18:20", "Wednesday"),
            Artist("NIKITA, THE WICKED", "18:20", "19:10", "Wednesday"),
            Artist("SMOAKLAND", "19:10", "20:00", "Wednesday"),
            Artist("HAIRITAGE", "20:00", "20:50", "Wednesday"),
            Artist("DISTINCT MOTIVE", "20:50", "21:40", "Wednesday"),
            Artist("CASPA", "21:40", "23:00", "Wednesday"),
            Artist("MINDSET", "13:00", "14:00", "Thursday"),
            Artist("ZEN SELEKTA", "14:00", "15:00", "Thursday"),
            Artist("RSUN", "15:00", "16:00", "Thursday"),
            Artist("PHRVA", "16:00", "17:00", "Thursday"),
            Artist("SUPER FUTURE", "17:00", "18:00", "Thursday"),
            Artist("DIRT MONKEY", "18:00", "19:30", "Thursday")
        ),
        "The Grove Stage" to listOf(
            Artist("FRESH MEAT: HEVNFALL", "13:00", "14:00", "Wednesday"),
            Artist("MPORT", "14:00", "15:00", "Wednesday"),
            Artist("GARDELLA", "15:00", "15:50", "Wednesday"),
            Artist("HYDRAULIX", "15:50", "16:40", "Wednesday"),
            Artist("HERSHE", "16:40", "17:30", "Wednesday"),
            Artist("JAENGA", "17:30", "18:20", "Wednesday"),
            Artist("NIKITA, THE WICKED", "18:20", "19:10", "Wednesday"),
            Artist("SMOAKLAND", "19:10", "20:00", "Wednesday"),
            Artist("HAIRITAGE", "20:00", "20:50", "Wednesday"),
            Artist("DISTINCT MOTIVE", "20:50", "21:40", "Wednesday"),
            Artist("CASPA", "21:40", "23:00", "Wednesday"),
            Artist("MINDSET", "13:00", "14:00", "Thursday"),
            Artist("ZEN SELEKTA", "14:00", "15:00", "Thursday"),
            Artist("RSUN", "15:00", "16:00", "Thursday"),
            Artist("PHRVA", "16:00", "17:00", "Thursday"),
            Artist("SUPER FUTURE", "17:00", "18:00", "Thursday"),
            Artist("DIRT MONKEY", "18:00", "19:30", "Thursday")
        )
    )

    /** Seeds the database with the stages and the flat list of set times (stage, artist, day, start, end, genre). */
    suspend fun loadSchedule(dao: SetTimeDao) {
        // These seven ids are the only `stageId` values the rows below use. Renaming one here
        // without renaming its rows leaves those rows under an id that no inserted stage has. Each
        // display name equals an uppercase key of `stages`, and all seven share the same third
        // argument.
        val stageEntities = listOf(
            StageEntity("ll_prehistoric", "PREHISTORIC STAGE", "Lost Lands"),
            StageEntity("ll_wompy", "WOMPY WOODS", "Lost Lands"),
            StageEntity("ll_crater", "THE CRATER", "Lost Lands"),
            StageEntity("ll_forest", "FOREST STAGE", "Lost Lands"),
            StageEntity("ll_subsidia", "SUBSIDIA STAGE", "Lost Lands"),
            StageEntity("ll_raptor", "RAPTOR ALLEY", "Lost Lands"),
            StageEntity("ll_grove", "GROVE STAGE", "Lost Lands")
        )
        // Every stage row is inserted inside this loop, before any set time is written. Each id
        // used by the rows below therefore has its stage row in place by the time `insertOrReplace`
        // runs.
        for (stage in stageEntities) {
            // Called seven times in list order. Because this is a suspend call inside a plain for
            // loop, each insert returns before deleteSetTimesForStage runs for the same id. If any
            // call in the loop throws, the loop stops there: later stages are neither inserted nor
            // passed to the delete call, and insertOrReplace at the end is never reached.
            dao.insertStage(stage)
            // Runs for each of the seven ids after that stage's own insert and before
            // `insertOrReplace`. Stage ids not in `stageEntities` are never passed here.
            dao.deleteSetTimesForStage(stage.id)
        }

        // Every row is collected in memory and written in one call at the end. Rows are appended
        // day by day from Wednesday to Sunday, and stage by stage within a day. Within a stage,
        // each row starts when the previous one ends, unless a gap is written in.
        val lineup = mutableListOf<SetTimeEntity>()
        // The entity's first field is its id; setTime gives none, so each row below gets its own.
        fun setTime(stageId: String, artistName: String, day: String, startTime: String, endTime: String, genreTag: String) =
            SetTimeEntity(stageId = stageId, artistName = artistName, day = day, startTime = startTime, endTime = endTime, genreTag = genreTag)
        
        // setTime takes (stageId, artist, day, start, end, genre), with the day before the
        // times. Artist takes the day last. Copying arguments across without reordering would put
        // a start time where the day belongs.
        lineup.add(setTime("ll_grove", "FRESH MEAT: HEVNFALL", "Wednesday", "13:00", "14:00", "Bass"))
        // Runs 14:00 to 15:00, 60 minutes, and begins exactly where the opener ends. It is the
        // last hourly ll_grove slot on Wednesday before the 50-minute block.
        lineup.add(setTime("ll_grove", "MPORT", "Wednesday", "14:00", "15:00", "Bass"))
        // From GARDELLA on, Wednesday slots on ll_grove are 50 minutes (15:00–15:50), not the hour
        // used before. CASPA closes with 80 minutes (21:40–23:00).
        lineup.add(setTime("ll_grove", "GARDELLA", "Wednesday", "15:00", "15:50", "Dubstep"))
        // Runs 15:50 to 16:40, 50 minutes. Its genre "Trap / Bass" uses a slash, while HAIRITAGE
        // further down has "Trap Bass", so any grouping that compares genre strings exactly counts
        // them as two genres.
        lineup.add(setTime("ll_grove", "HYDRAULIX", "Wednesday", "15:50", "16:40", "Trap / Bass"))
        // 16:40 + 50 minutes = 17:30, where the following row begins. The exact genre "Bass" is
        // shared by rows on six of the seven stages; ll_raptor has no row with exactly that tag.
        lineup.add(setTime("ll_grove", "HERSHE", "Wednesday", "16:40", "17:30", "Bass"))
        // Runs 17:30 to 18:20, 50 minutes. "Wonky Bass" is also the genre of the Sunday ll_wompy
        // row at 16:00, so this one tag spans two stages and two days.
        lineup.add(setTime("ll_grove", "JAENGA", "Wednesday", "17:30", "18:20", "Wonky Bass"))
        // The artist string itself contains a comma. Anything that splits or joins artist names on
        // commas would turn this single name into two parts.
        lineup.add(setTime("ll_grove", "NIKITA, THE WICKED", "Wednesday", "18:20", "19:10", "Bass"))
        // Six 50-minute slots starting at 15:00 add up to 300 minutes, so this row ends back on
        // the hour at 20:00. The next row therefore starts on the hour, although it is also only
        // 50 minutes long.
        lineup.add(setTime("ll_grove", "SMOAKLAND", "Wednesday", "19:10", "20:00", "West Coast Dubstep"))
        // Runs 20:00 to 20:50. "Trap Bass" here and "Trap / Bass" on HYDRAULIX and on the first
        // Friday ll_prehistoric row are different strings.
        lineup.add(setTime("ll_grove", "HAIRITAGE", "Wednesday", "20:00", "20:50", "Trap Bass"))
        // Runs 20:50 to 21:40, the last 50-minute slot of the night. "Deep 140" is also the genre
        // of the Saturday 00:00 row on ll_subsidia.
        lineup.add(setTime("ll_grove", "DISTINCT MOTIVE", "Wednesday", "20:50", "21:40", "Deep 140"))
        // The last Wednesday row on ll_grove. Its 23:00 end is half an hour after the Wednesday
        // ll_crater night closes at 22:30, which makes it the latest Wednesday end in the list.
        lineup.add(setTime("ll_grove", "CASPA", "Wednesday", "21:40", "23:00", "UK Dubstep OG"))

        // Wednesday on ll_crater is hourly from 13:00. The last set, BARELY ALIVE, runs 90 minutes
        // (21:00–22:30).
        lineup.add(setTime("ll_crater", "FRESH MEAT: NEGATIVE5PACE", "Wednesday", "13:00", "14:00", "Bass"))
        // Runs 14:00 to 15:00. Wednesday on ll_crater keeps this 60-minute step for eight rows,
        // with starts from 13:00 through 20:00, before the longer closer.
        lineup.add(setTime("ll_crater", "MILE32", "Wednesday", "14:00", "15:00", "Bass"))
        // Runs 15:00 to 16:00. Rows on ll_crater, ll_subsidia and ll_prehistoric share this exact
        // "Tearout" tag. Longer tags such as "Ghastly Tearout" on ll_wompy do not equal it.
        lineup.add(setTime("ll_crater", "CHASSI", "Wednesday", "15:00", "16:00", "Tearout"))
        // Runs 16:00 to 17:00. "Dubstep" is contained in longer tags such as "Heavy Dubstep" and
        // "UK Dubstep", so a contains-match and an equals-match on it return different row counts.
        lineup.add(setTime("ll_crater", "IZZY VADIM", "Wednesday", "16:00", "17:00", "Dubstep"))
        // Runs 17:00 to 18:00. "Deathstep" is used by this row alone, so a genre filter on it
        // returns exactly one set.
        lineup.add(setTime("ll_crater", "MUERTE", "Wednesday", "17:00", "18:00", "Deathstep"))
        // B2B pairs are stored as one artist string. A name inside a pair, such as USAYBFLOW or
        // MAD DUBZ, also appears as its own row on another day and stage. One performer can
        // therefore sit under several different strings.
        lineup.add(setTime("ll_crater", "EMORFIK B2B USAYBFLOW", "Wednesday", "18:00", "19:00", "Tearout B2B"))
        // Runs 19:00 to 20:00, and this is the second row in a row tagged "Tearout B2B". MAD DUBZ
        // also has a solo Sunday row on ll_prehistoric from 14:55 to 15:50.
        lineup.add(setTime("ll_crater", "CALCIUM B2B MAD DUBZ", "Wednesday", "19:00", "20:00", "Tearout B2B"))
        // Runs 20:00 to 21:00. A substring search for "RIOT" would match this row, the Friday
        // ll_wompy row "RIOT" and the Sunday row "VIRTUAL RIOT". Only an exact comparison tells
        // them apart.
        lineup.add(setTime("ll_crater", "RIOT TEN", "Wednesday", "20:00", "21:00", "Rail Breaker Dubstep"))
        // Closes Wednesday on ll_crater at 22:30. No Wednesday row in the list crosses midnight,
        // so for every Wednesday row the end string is later than the start string.
        lineup.add(setTime("ll_crater", "BARELY ALIVE", "Wednesday", "21:00", "22:30", "Chiptune Dubstep"))

        // ll_grove has rows only on Wednesday and Thursday. Its Thursday ends at 19:30 after DIRT
        // MONKEY's 90-minute set.
        lineup.add(setTime("ll_grove", "MINDSET", "Thursday", "13:00", "14:00", "Bass"))
        // Thursday on ll_grove has five plain 60-minute rows from 13:00 to 18:00, of which this is
        // the second, before the 90-minute closer.
        lineup.add(setTime("ll_grove", "ZEN SELEKTA", "Thursday", "14:00", "15:00", "Spiritual Bass"))
        // Runs 15:00 to 16:00 on the same hourly step, at the same time as the 15:00 row on
        // ll_crater. A clash check at 15:30 on Thursday finds both rows.
        lineup.add(setTime("ll_grove", "RSUN", "Thursday", "15:00", "16:00", "Bass"))
        // Runs 16:00 to 17:00. "Deep Bass" also tags Friday rows on ll_forest and ll_subsidia and
        // a Saturday row on ll_subsidia.
        lineup.add(setTime("ll_grove", "PHRVA", "Thursday", "16:00", "17:00", "Deep Bass"))
        // Runs 17:00 to 18:00. "Future Bass" is shared with the Friday ll_forest row at 19:00.
        lineup.add(setTime("ll_grove", "SUPER FUTURE", "Thursday", "17:00", "18:00", "Future Bass"))
        // No later row uses ll_grove. Its stage entity is still inserted and passed to
        // deleteSetTimesForStage in the loop above, like the other six.
        lineup.add(setTime("ll_grove", "DIRT MONKEY", "Thursday", "18:00", "19:30", "Wonky Dubstep"))

        // The third and last row whose name begins with "FRESH MEAT: ". All three open a Wednesday
        // or Thursday stage at 13:00–14:00, and the colon is part of the stored name.
        lineup.add(setTime("ll_crater", "FRESH MEAT: KEEB", "Thursday", "13:00", "14:00", "Bass"))
        // Runs 14:00 to 15:00. Thursday on ll_crater matches ll_grove's Thursday grid hour for
        // hour until 18:00.
        lineup.add(setTime("ll_crater", "DEADCROW", "Thursday", "14:00", "15:00", "Wave / Hardwave"))
        // Runs 15:00 to 16:00. The genre here is the bare "Bass" tag again, so Thursday 15:00 has
        // exact-"Bass" rows on both ll_crater and ll_grove.
        lineup.add(setTime("ll_crater", "OTSUKARE", "Thursday", "15:00", "16:00", "Bass"))
        // Runs 16:00 to 17:00. "Riddim" is the same exact tag as the Friday 15:30 row on ll_wompy.
        lineup.add(setTime("ll_crater", "MACHAKI", "Thursday", "16:00", "17:00", "Riddim"))
        // Runs 17:00 to 18:00, the last hourly Thursday slot here before the 90-minute set.
        lineup.add(setTime("ll_crater", "RZRKT", "Thursday", "17:00", "18:00", "Tearout"))
        // 18:00 + 90 minutes = 19:30. FUNTCASE is also half of the first Friday ll_raptor row, so
        // this performer appears under two strings on two stages.
        lineup.add(setTime("ll_crater", "FUNTCASE", "Thursday", "18:00", "19:30", "Heavy Dubstep"))
        // Leaves 19:30–20:00 empty after FUNTCASE. The 180-minute block 20:00–23:00 is the same
        // slot as the Thursday row on ll_prehistoric.
        lineup.add(setTime("ll_crater", "LABEL TAKEOVER", "Thursday", "20:00", "23:00", "Label Takeover"))

        // The only ll_prehistoric row before Friday. It shares its 20:00–23:00 slot with LABEL
        // TAKEOVER on ll_crater.
        lineup.add(setTime("ll_prehistoric", "MEGA B2B2B2B PRE-PARTY", "Thursday", "20:00", "23:00", "All-Stars Mega B2B"))

        // Friday on ll_prehistoric is hourly from 14:00 to 21:00, then 70 minutes for LEVITY
        // (21:00–22:10), then the 120-minute set that crosses midnight.
        lineup.add(setTime("ll_prehistoric", "TYNAN", "Friday", "14:00", "15:00", "Trap / Bass"))
        // Runs 15:00 to 16:00 with the genre "Dubstep", the same tag and slot as the Saturday
        // 15:00 row on this stage.
        lineup.add(setTime("ll_prehistoric", "SETH DAVID", "Friday", "15:00", "16:00", "Dubstep"))
        // Runs 16:00 to 17:00. The ampersand is part of the stored name; if written into XML text
        // such as KML it has to be escaped as &amp;. "Heavy Dubstep" also tags rows on ll_crater,
        // ll_wompy and ll_subsidia.
        lineup.add(setTime("ll_prehistoric", "JKYL & HYDE", "Friday", "16:00", "17:00", "Heavy Dubstep"))
        // Runs 17:00 to 18:00. Every Friday row on this stage is exactly one hour long up to
        // 21:00.
        lineup.add(setTime("ll_prehistoric", "RAVENSCOON", "Friday", "17:00", "18:00", "Freeform Bass"))
        // Runs 18:00 to 19:00. The pair is stored as one artist string with the genre "Riddim
        // B2B".
        lineup.add(setTime("ll_prehistoric", "INFEKT B2B SAMPLIFIRE", "Friday", "18:00", "19:00", "Riddim B2B"))
        // Runs 19:00 to 20:00. The exclamation mark belongs to the stored name, so a lookup that
        // strips punctuation would no longer equal it.
        lineup.add(setTime("ll_prehistoric", "HOL!", "Friday", "19:00", "20:00", "Country Riddim"))
        // Runs 20:00 to 21:00, the last hourly Friday slot on ll_prehistoric. "Metalstep / Dubstep
        // B2B" differs from the plain "Metalstep" on the Saturday ll_wompy row.
        lineup.add(setTime("ll_prehistoric", "SULLIVAN KING B2B RAY VOLPE", "Friday", "20:00", "21:00", "Metalstep / Dubstep B2B"))
        // 21:00 to 22:10 is 70 minutes, which moves the following start ten minutes off the hour
        // to 22:10.
        lineup.add(setTime("ll_prehistoric", "LEVITY", "Friday", "21:00", "22:10", "Flip Bass"))
        // The end time 00:10 is earlier than the start time 22:10, so the set runs past midnight
        // and the day stays "Friday". Its length must add a day: (0*60+10) + 1440 − (22*60+10) =
        // 120 minutes. A plain end-minus-start gives −1320.
        lineup.add(setTime("ll_prehistoric", "EXCISION (2 HOUR SET)", "Friday", "22:10", "00:10", "Excision 2-Hour Solo"))

        // Friday on ll_wompy starts on the half hour at 14:30. It runs hourly to 21:30, then 75
        // minutes (21:30–22:45), then 90 minutes across midnight. After that come three 55-minute
        // slots and a final hour ending at 04:00.
        lineup.add(setTime("ll_wompy", "PAPER SKIES", "Friday", "14:30", "15:30", "Color Bass"))
        // Runs 15:30 to 16:30. Friday on ll_wompy keeps half-hour starts through 21:30, because
        // every slot up to then is exactly 60 minutes.
        lineup.add(setTime("ll_wompy", "VKTM", "Friday", "15:30", "16:30", "Riddim"))
        // Runs 16:30 to 17:30. It overlaps the 16:00–17:00 Friday rows on ll_subsidia and
        // ll_forest by 30 minutes each.
        lineup.add(setTime("ll_wompy", "BENDA", "Friday", "16:30", "17:30", "Heavy Bass"))
        // Runs 17:30 to 18:30 and straddles the 18:00 changeover on the hourly stages.
        lineup.add(setTime("ll_wompy", "DRINKURWATER", "Friday", "17:30", "18:30", "Water Bass"))
        // Runs 18:30 to 19:30. The exact genre "Dubstep" also tags rows on ll_grove and ll_crater.
        lineup.add(setTime("ll_wompy", "DION TIMMER", "Friday", "18:30", "19:30", "Dubstep"))
        // Runs 19:30 to 20:30. "(SUNSET SET)" is part of the artist string. The same suffix
        // appears on the Saturday 19:30 row here and on the Sunday 19:30 row on ll_prehistoric.
        lineup.add(setTime("ll_wompy", "WOOLI (SUNSET SET)", "Friday", "19:30", "20:30", "Sunset Melodic Bass"))
        // Runs 20:30 to 21:30, the last 60-minute Friday slot before the 75-minute one. "Wakaan
        // Sound" is used by no other row.
        lineup.add(setTime("ll_wompy", "LIQUID STRANGER", "Friday", "20:30", "21:30", "Wakaan Sound"))
        // 21:30 + 75 minutes = 22:45, which sets up the 22:45 start of the row that crosses
        // midnight.
        lineup.add(setTime("ll_wompy", "NGHTMRE", "Friday", "21:30", "22:45", "Trap / Bass"))
        // The set crosses midnight: 15 + 1440 − (22*60+45) = 90 minutes. The next row starts at
        // the same 00:15, so the stage has no gap at midnight.
        lineup.add(setTime("ll_wompy", "THE RESISTANCE", "Friday", "22:45", "00:15", "Bass"))
        // This row starts after midnight but keeps the day "Friday". Sorting a night by the start
        // string alone would put "00:15" ahead of "14:30". In this data every after-midnight start
        // is 03:00 or earlier, and every other start is 13:00 or later. So a start before 13:00
        // can be read as the following morning when ordering a night.
        lineup.add(setTime("ll_wompy", "SIPPY", "Friday", "00:15", "01:10", "Heavy Dubstep"))
        // Runs 01:10 to 02:05, the second of three 55-minute slots: 00:15 + 3 × 55 = 03:00.
        lineup.add(setTime("ll_wompy", "YOOKIE", "Friday", "01:10", "02:05", "Bass / Half-Time"))
        // Runs 02:05 to 03:00, the third 55-minute slot, which brings the stage back onto the
        // hour.
        lineup.add(setTime("ll_wompy", "RIOT", "Friday", "02:05", "03:00", "Dubstep / Metal"))
        // Runs 03:00 to 04:00, one hour. 04:00 is the latest end time anywhere in the list and is
        // shared by the last Friday and Saturday rows on several stages.
        lineup.add(setTime("ll_wompy", "OLIVERSE", "Friday", "03:00", "04:00", "Melodic Dubstep"))

        // Friday on ll_crater opens with 75 minutes (14:00–15:15), then 70 (15:15–16:25), then
        // 65-minute slots up to midnight. Four hourly takeover rows follow, up to 04:00.
        lineup.add(setTime("ll_crater", "SHANK AARON", "Friday", "14:00", "15:15", "Bass"))
        // Runs 15:15 to 16:25, 70 minutes, five fewer than the opener. Every later slot up to
        // midnight is 65 minutes.
        lineup.add(setTime("ll_crater", "CRIZZLY", "Friday", "15:15", "16:25", "Crunkstep"))
        // 16:25 + 65 = 17:30. Seven 65-minute slots from here add up to 455 minutes and end
        // exactly at 00:00.
        lineup.add(setTime("ll_crater", "BADKLAAT", "Friday", "16:25", "17:30", "UK Dubstep"))
        // Runs 17:30 to 18:35, the second 65-minute slot. "Classic Dubstep" is used only here.
        lineup.add(setTime("ll_crater", "THE FRIM", "Friday", "17:30", "18:35", "Classic Dubstep"))
        // Runs 18:35 to 19:40. It overlaps the 18:30–19:30 Friday row on ll_wompy by 55 minutes.
        lineup.add(setTime("ll_crater", "BEAR GRILLZ", "Friday", "18:35", "19:40", "Dubstep"))
        // Runs 19:40 to 20:45. DOCTOR P also appears inside the first Friday ll_raptor row, which
        // starts three hours fifteen minutes after this set ends.
        lineup.add(setTime("ll_crater", "DOCTOR P", "Friday", "19:40", "20:45", "Circus Dubstep OG"))
        // Runs 20:45 to 21:50, 65 minutes. Its genre "Gorestep" is used by no other row.
        lineup.add(setTime("ll_crater", "BORGORE", "Friday", "20:45", "21:50", "Gorestep"))
        // Runs 21:50 to 22:55, the sixth 65-minute slot. The seventh is the following row, which
        // ends at midnight.
        lineup.add(setTime("ll_crater", "DIRTYSNATCHA", "Friday", "21:50", "22:55", "Heavy Dubstep"))
        // An end of "00:00" is the midnight that closes this night, not the one that opens it.
        // Like any end earlier than its start, it needs a day added: 0 + 1440 − (22*60+55) = 65
        // minutes.
        lineup.add(setTime("ll_crater", "THE WIDDLER", "Friday", "22:55", "00:00", "Deep Dubstep / 140"))
        // The SECRET TAKEOVER names repeat on Saturday and Sunday for ll_crater. Stage and artist
        // together therefore do not pick out one row; the day is needed as well.
        lineup.add(setTime("ll_crater", "SECRET TAKEOVER (12AM)", "Friday", "00:00", "01:00", "Special Takeover"))
        // Runs 01:00 to 02:00. The hour in the label and the start string are typed separately, so
        // changing one does not change the other.
        lineup.add(setTime("ll_crater", "SECRET TAKEOVER (1AM)", "Friday", "01:00", "02:00", "Special Takeover"))
        // Runs 02:00 to 03:00, with the same "Special Takeover" genre as every takeover row on
        // this stage.
        lineup.add(setTime("ll_crater", "SECRET TAKEOVER (2AM)", "Friday", "02:00", "03:00", "Special Takeover"))
        // Runs 03:00 to 04:00, the last Friday row on ll_crater.
        lineup.add(setTime("ll_crater", "SECRET TAKEOVER (3AM)", "Friday", "03:00", "04:00", "Special Takeover"))

        // Friday on ll_forest is hourly from 16:00, with twelve rows ending at 04:00.
        lineup.add(setTime("ll_forest", "DR. USHUU", "Friday", "16:00", "17:00", "Space Bass"))
        // Runs 17:00 to 18:00. ll_forest opens two hours after ll_prehistoric and ll_crater on
        // Friday, so it has no rows before 16:00.
        lineup.add(setTime("ll_forest", "AUSTERIA", "Friday", "17:00", "18:00", "Deep Bass"))
        // Runs 18:00 to 19:00. "Hip-Hop / Bass" is one tag written with a spaced slash, like the
        // other combined tags.
        lineup.add(setTime("ll_forest", "PROBCAUSE", "Friday", "18:00", "19:00", "Hip-Hop / Bass"))
        // Runs 19:00 to 20:00, the same hour as the Friday 19:00 rows on ll_prehistoric and
        // ll_subsidia.
        lineup.add(setTime("ll_forest", "CANABLISS", "Friday", "19:00", "20:00", "Future Bass"))
        // Runs 20:00 to 21:00. "Half-Time / Beats" appears only here, while the Friday ll_wompy
        // row uses "Bass / Half-Time".
        lineup.add(setTime("ll_forest", "IVY LAB", "Friday", "20:00", "21:00", "Half-Time / Beats"))
        // Runs 21:00 to 22:00. It overlaps the 70-minute 21:00–22:10 row on ll_prehistoric for its
        // whole hour.
        lineup.add(setTime("ll_forest", "JANTSEN", "Friday", "21:00", "22:00", "Gutter Bass"))
        // Runs 22:00 to 23:00, the same slot as the Friday 22:00 row on ll_subsidia, the other
        // hourly stage that night.
        lineup.add(setTime("ll_forest", "XOTIX", "Friday", "22:00", "23:00", "Experimental Bass"))
        // Runs 23:00 to 00:00: 0 + 1440 − 1380 = 60 minutes. Even an on-the-hour set that ends at
        // midnight needs the added day.
        lineup.add(setTime("ll_forest", "SHLUMP", "Friday", "23:00", "00:00", "Alien Bass"))
        // Starts at 00:00 but keeps the day "Friday". Under the 13:00 rule given at the first
        // after-midnight ll_wompy row, it is the first hour of the next morning.
        lineup.add(setTime("ll_forest", "RICHARD FINGER", "Friday", "00:00", "01:00", "Bass"))
        // Runs 01:00 to 02:00. "Freeform Bass" is shared with the Friday 17:00 row on
        // ll_prehistoric.
        lineup.add(setTime("ll_forest", "LUMASI", "Friday", "01:00", "02:00", "Freeform Bass"))
        // Runs 02:00 to 03:00, in the same slot as the 2AM takeover on ll_crater and the 02:00 row
        // on ll_raptor.
        lineup.add(setTime("ll_forest", "WILEY", "Friday", "02:00", "03:00", "Dubstep"))
        // Runs 03:00 to 04:00, the twelfth Friday row here: 16:00 + 12 hours = 04:00 the next
        // morning.
        lineup.add(setTime("ll_forest", "TWOPERCENT", "Friday", "03:00", "04:00", "Bass"))

        // Friday on ll_subsidia is hourly from 15:00, with thirteen rows ending at 04:00.
        lineup.add(setTime("ll_subsidia", "LAZRUS", "Friday", "15:00", "16:00", "Bass"))
        // Runs 16:00 to 17:00, the second of thirteen hourly Friday rows: 15:00 + 13 hours =
        // 04:00.
        lineup.add(setTime("ll_subsidia", "PONI", "Friday", "16:00", "17:00", "Bass"))
        // `\$J` escapes the dollar sign. Without the backslash, Kotlin reads `$J` as a string
        // template for a variable named J, and the stored artist name would change or fail to
        // compile. Every copy of this name in `stages` uses the same escape.
        lineup.add(setTime("ll_subsidia", "\$J", "Friday", "17:00", "18:00", "Bass"))
        // Runs 18:00 to 19:00 and starts exactly where the escaped-name row ends.
        lineup.add(setTime("ll_subsidia", "FUTURE EXIT", "Friday", "18:00", "19:00", "Dubstep"))
        // Runs 19:00 to 20:00. It is one of two Friday "Heavy Dubstep" rows on ll_subsidia; the
        // other starts at 23:00.
        lineup.add(setTime("ll_subsidia", "DUBSCRIBE", "Friday", "19:00", "20:00", "Heavy Dubstep"))
        // Runs 20:00 to 21:00. "Tearout" here and "Tearout Heavy" on the following row are
        // distinct tags.
        lineup.add(setTime("ll_subsidia", "KLIPTIC", "Friday", "20:00", "21:00", "Tearout"))
        // Runs 21:00 to 22:00 and ends while the 21:00–22:10 row on ll_prehistoric still has ten
        // minutes left.
        lineup.add(setTime("ll_subsidia", "NIMDA", "Friday", "21:00", "22:00", "Tearout Heavy"))
        // Runs 22:00 to 23:00. "Dark Bass" is used by no other row.
        lineup.add(setTime("ll_subsidia", "VAMPA", "Friday", "22:00", "23:00", "Dark Bass"))
        // Runs 23:00 to 00:00, which is 60 minutes once a day is added to the midnight end.
        lineup.add(setTime("ll_subsidia", "IZADI", "Friday", "23:00", "00:00", "Heavy Dubstep"))
        // The first after-midnight row on ll_subsidia. Its day is still "Friday".
        lineup.add(setTime("ll_subsidia", "ZERO", "Friday", "00:00", "01:00", "Bassline / Bass"))
        // Runs 01:00 to 02:00, the same slot as the 01:00 Friday rows on ll_forest and ll_raptor.
        lineup.add(setTime("ll_subsidia", "KLO", "Friday", "01:00", "02:00", "Deep Bass"))
        // At 02:30 on Friday night this row is one of five live at once, one on every stage except
        // ll_prehistoric and ll_grove.
        lineup.add(setTime("ll_subsidia", "CASEY CLUB", "Friday", "02:00", "03:00", "Bass"))
        // Runs 03:00 to 04:00, the thirteenth and last Friday row on ll_subsidia.
        lineup.add(setTime("ll_subsidia", "NEUMONIC", "Friday", "03:00", "04:00", "Deep Dubstep"))

        // ll_raptor rows on Friday and Saturday start only at midnight or later, as four hourly
        // slots ending at 04:00.
        lineup.add(setTime("ll_raptor", "FUNTCASE B2B DOCTOR P (DNB SET)", "Friday", "00:00", "01:00", "Drum & Bass B2B"))
        // Runs 01:00 to 02:00. All four Friday ll_raptor rows start at or after 00:00, so under
        // the 13:00 rule they all belong to the morning after Friday.
        lineup.add(setTime("ll_raptor", "SIGMA", "Friday", "01:00", "02:00", "Drum & Bass"))
        // Runs 02:00 to 03:00. In "Drum & Bass" the ampersand is a literal character of the tag.
        lineup.add(setTime("ll_raptor", "SUBSONIC", "Friday", "02:00", "03:00", "Drum & Bass"))
        // Runs 03:00 to 04:00, the last of the four Friday hours on ll_raptor.
        lineup.add(setTime("ll_raptor", "BASSTRIPPER", "Friday", "03:00", "04:00", "Drum & Bass"))

        // Saturday on ll_prehistoric is hourly until 16:00, then two 55-minute slots (16:00–16:55,
        // 16:55–17:50), then hourly from 17:50. ILLENIUM's 22:50–00:00 is 0 + 1440 − (22*60+50) =
        // 70 minutes.
        lineup.add(setTime("ll_prehistoric", "NEOTEK", "Saturday", "14:00", "15:00", "Midtempo"))
        // Runs 15:00 to 16:00, the second hourly Saturday slot before two 55-minute ones.
        lineup.add(setTime("ll_prehistoric", "CAPOCHINO", "Saturday", "15:00", "16:00", "Dubstep"))
        // 16:00 + 55 = 16:55, which pushes every following Saturday start on this stage off the
        // hour.
        lineup.add(setTime("ll_prehistoric", "HEYZ", "Saturday", "16:00", "16:55", "Bass"))
        // 16:55 + 55 = 17:50. From here the slots return to 60 minutes but keep the :50 offset up
        // to 22:50.
        lineup.add(setTime("ll_prehistoric", "EFFIN", "Saturday", "16:55", "17:50", "Heavy Bass"))
        // Runs 17:50 to 18:50, the first 60-minute slot at the :50 offset.
        lineup.add(setTime("ll_prehistoric", "JESSICA AUDIFFRED", "Saturday", "17:50", "18:50", "Heavy Dubstep"))
        // Runs 18:50 to 19:50. "Circus Classic Dubstep" is used by no other row.
        lineup.add(setTime("ll_prehistoric", "FLUX PAVILION", "Saturday", "18:50", "19:50", "Circus Classic Dubstep"))
        // Runs 19:50 to 20:50. It overlaps the 19:30–20:30 Saturday row on ll_wompy by 40 minutes.
        lineup.add(setTime("ll_prehistoric", "ZOMBOY", "Saturday", "19:50", "20:50", "Never Say Die Dubstep"))
        // Runs 20:50 to 21:50. The slash in "Crybass / Heavy" sits inside a single tag, not
        // between two tags.
        lineup.add(setTime("ll_prehistoric", "KAI WACHI", "Saturday", "20:50", "21:50", "Crybass / Heavy"))
        // Runs 21:50 to 22:50, the last 60-minute Saturday slot. The closer that follows runs 70
        // minutes.
        lineup.add(setTime("ll_prehistoric", "SLANDER", "Saturday", "21:50", "22:50", "Heaven Trap / Melodic"))
        // Ends at midnight. Unlike the Friday 00:10 end, no Saturday set on ll_prehistoric runs
        // past 00:00.
        lineup.add(setTime("ll_prehistoric", "ILLENIUM", "Saturday", "22:50", "00:00", "Melodic Bass Headline"))

        // Saturday on ll_wompy has the same shape as Friday: 14:30 start, 75 minutes at 21:30, 90
        // minutes across midnight, three 55-minute slots, and a final hour to 04:00.
        lineup.add(setTime("ll_wompy", "ALL THE REASON", "Saturday", "14:30", "15:30", "Melodic Dubstep"))
        // Runs 15:30 to 16:30, repeating the Friday half-hour grid on ll_wompy.
        lineup.add(setTime("ll_wompy", "HVDES", "Saturday", "15:30", "16:30", "Dark Midtempo"))
        // Runs 16:30 to 17:30 with the exact "Bass" tag.
        lineup.add(setTime("ll_wompy", "BIG FLORIDA", "Saturday", "16:30", "17:30", "Bass"))
        // Runs 17:30 to 18:30. "Metalstep" stands alone here, while the Friday ll_prehistoric B2B
        // uses "Metalstep / Dubstep B2B".
        lineup.add(setTime("ll_wompy", "PHASEONE", "Saturday", "17:30", "18:30", "Metalstep"))
        // Runs 18:30 to 19:30. "Ghastly Tearout" is its own tag and does not equal "Tearout".
        lineup.add(setTime("ll_wompy", "GHENGAR", "Saturday", "18:30", "19:30", "Ghastly Tearout"))
        // Runs 19:30 to 20:30, the Saturday sunset slot, one day after the Friday sunset set at
        // the same time on this stage.
        lineup.add(setTime("ll_wompy", "SEVEN LIONS (SUNSET SET)", "Saturday", "19:30", "20:30", "Sunset Melodic Dubstep"))
        // Runs 20:30 to 21:30, the last 60-minute slot before the 75-minute one. "Astral Bass"
        // appears only here.
        lineup.add(setTime("ll_wompy", "ZINGARA", "Saturday", "20:30", "21:30", "Astral Bass"))
        // 21:30 + 75 = 22:45, the same boundary used on Friday.
        lineup.add(setTime("ll_wompy", "GANJA WHITE NIGHT", "Saturday", "21:30", "22:45", "Wobble Bass"))
        // Crosses midnight: 15 + 1440 − 1365 = 90 minutes, ending at the 00:15 start of the
        // following row.
        lineup.add(setTime("ll_wompy", "SUBTRONICS B2B LEVEL UP", "Saturday", "22:45", "00:15", "Cyclops Heavy B2B"))
        // Runs 00:15 to 01:10, 55 minutes. It is the first Saturday row here to start after
        // midnight while keeping "Saturday".
        lineup.add(setTime("ll_wompy", "IVORY", "Saturday", "00:15", "01:10", "French Riddim"))
        // Runs 01:10 to 02:05. "Space Bass" also tags the first Friday ll_forest row and the 21:50
        // Sunday row on ll_crater.
        lineup.add(setTime("ll_wompy", "SPACE WIZARD", "Saturday", "01:10", "02:05", "Space Bass"))
        // Runs 02:05 to 03:00, the third 55-minute slot: 00:15 + 165 = 03:00.
        lineup.add(setTime("ll_wompy", "TISOKI", "Saturday", "02:05", "03:00", "Dubstep"))
        // Runs 03:00 to 04:00, the final Saturday hour on ll_wompy.
        lineup.add(setTime("ll_wompy", "BRAINRACK", "Saturday", "03:00", "04:00", "Bass"))

        // Saturday on ll_crater repeats Friday's 75/70/65-minute pattern up to midnight, then four
        // takeover hours to 04:00.
        lineup.add(setTime("ll_crater", "2DY4", "Saturday", "14:00", "15:15", "Bass"))
        // Runs 15:15 to 16:25, 70 minutes, as on Friday.
        lineup.add(setTime("ll_crater", "WHALES", "Saturday", "15:15", "16:25", "Dubstep"))
        // Runs 16:25 to 17:30, the first of seven 65-minute Saturday slots that end at 00:00.
        lineup.add(setTime("ll_crater", "STONED LEVEL", "Saturday", "16:25", "17:30", "Heavy Dubstep"))
        // Runs 17:30 to 18:35 with the exact "Tearout" tag used on the Friday ll_subsidia rows.
        lineup.add(setTime("ll_crater", "PROSECUTE", "Saturday", "17:30", "18:35", "Tearout"))
        // Runs 18:35 to 19:40 with the genre "Dubstep". The same word begins the Saturday ll_wompy
        // B2B genre "Cyclops Heavy B2B", so a genre search for it finds that row and not this one.
        lineup.add(setTime("ll_crater", "CYCLOPS", "Saturday", "18:35", "19:40", "Dubstep"))
        // Runs 19:40 to 20:45. "Heavy Bass" is also the tag of the Friday 16:30 ll_wompy row, the
        // Saturday 16:55 ll_prehistoric row and a Sunday ll_raptor row.
        lineup.add(setTime("ll_crater", "LAYZ", "Saturday", "19:40", "20:45", "Heavy Bass"))
        // Runs 20:45 to 21:50. "Electronic / Bass" is used by no other row.
        lineup.add(setTime("ll_crater", "WHETHAN", "Saturday", "20:45", "21:50", "Electronic / Bass"))
        // Runs 21:50 to 22:55. "DR." with a period is spelled differently from "DOCTOR" in the
        // Friday rows, so the two strings never match.
        lineup.add(setTime("ll_crater", "DR. FRESCH", "Saturday", "21:50", "22:55", "House Call Bass House"))
        // Runs 22:55 to 00:00: 0 + 1440 − 1375 = 65 minutes.
        lineup.add(setTime("ll_crater", "FLOSSTRADAMUS", "Saturday", "22:55", "00:00", "Original Trap Pioneer"))
        // Runs 00:00 to 01:00. Name, stage and times repeat the Friday row exactly; only the day
        // differs.
        lineup.add(setTime("ll_crater", "SECRET TAKEOVER (12AM)", "Saturday", "00:00", "01:00", "Special Takeover"))
        // Runs 01:00 to 02:00, the second Saturday takeover hour. It matches the Friday row except
        // for the day.
        lineup.add(setTime("ll_crater", "SECRET TAKEOVER (1AM)", "Saturday", "01:00", "02:00", "Special Takeover"))
        // Runs 02:00 to 03:00, the third Saturday takeover hour.
        lineup.add(setTime("ll_crater", "SECRET TAKEOVER (2AM)", "Saturday", "02:00", "03:00", "Special Takeover"))
        // Runs 03:00 to 04:00 and closes Saturday on ll_crater.
        lineup.add(setTime("ll_crater", "SECRET TAKEOVER (3AM)", "Saturday", "03:00", "04:00", "Special Takeover"))

        // Saturday on ll_forest is hourly from 16:00, with twelve rows ending at 04:00.
        lineup.add(setTime("ll_forest", "CRUMB PIT", "Saturday", "16:00", "17:00", "Bass"))
        // Runs 17:00 to 18:00 on the Saturday ll_forest hourly grid that starts at 16:00.
        lineup.add(setTime("ll_forest", "BELLA RENEE", "Saturday", "17:00", "18:00", "Melodic Vocal Bass"))
        // Runs 18:00 to 19:00, the first of two consecutive Saturday "Drum & Bass" rows on this
        // stage.
        lineup.add(setTime("ll_forest", "MOZEY", "Saturday", "18:00", "19:00", "Drum & Bass"))
        // Runs 19:00 to 20:00, also "Drum & Bass". The two rows share a tag but not an hour.
        lineup.add(setTime("ll_forest", "DELTA HEAVY", "Saturday", "19:00", "20:00", "Drum & Bass"))
        // Runs 20:00 to 21:00. "Jump Up DnB" repeats on the following row, and "DnB" and "Drum &
        // Bass" are different strings.
        lineup.add(setTime("ll_forest", "HEDEX", "Saturday", "20:00", "21:00", "Jump Up DnB"))
        // Runs 21:00 to 22:00, the second consecutive "Jump Up DnB" row.
        lineup.add(setTime("ll_forest", "BOU", "Saturday", "21:00", "22:00", "Jump Up DnB"))
        // Runs 22:00 to 23:00. This pairing is joined with "+" rather than "B2B", so a search for
        // "B2B" does not find it.
        lineup.add(setTime("ll_forest", "MEFJUS + DAXTA MC", "Saturday", "22:00", "23:00", "Neurofunk DnB"))
        lineup.add(setTime("ll_forest", "\u00c3\u2020ON:MODE B2B BLOSSOM", "Saturday", "23:00", "00:00", "DnB / Bass House B2B"))
        // Starts at 00:00 with the day "Saturday", the first after-midnight hour of that night on
        // this stage.
        lineup.add(setTime("ll_forest", "REAPER", "Saturday", "00:00", "01:00", "US DnB"))
        // Runs 01:00 to 02:00. "Heavy DnB / Dubstep" is one tag that joins two styles.
        lineup.add(setTime("ll_forest", "DIRTYPHONICS", "Saturday", "01:00", "02:00", "Heavy DnB / Dubstep"))
        // Runs 02:00 to 03:00. The pair is again stored as a single artist string.
        lineup.add(setTime("ll_forest", "CRAZE B2B DIESELBOY", "Saturday", "02:00", "03:00", "DnB Legends B2B"))
        // Runs 03:00 to 04:00, the twelfth Saturday row: 16:00 + 12 hours.
        lineup.add(setTime("ll_forest", "IMANU", "Saturday", "03:00", "04:00", "Future Beats / DnB"))

        // Saturday on ll_subsidia is hourly from 15:00, with thirteen rows ending at 04:00.
        lineup.add(setTime("ll_subsidia", "MYRIAS", "Saturday", "15:00", "16:00", "Bass"))
        // Runs 16:00 to 17:00. The Saturday ll_subsidia grid from 15:00 matches the Friday one.
        lineup.add(setTime("ll_subsidia", "GREEN MATTER", "Saturday", "16:00", "17:00", "Bass"))
        // Runs 17:00 to 18:00, the third consecutive exact-"Bass" row on this stage.
        lineup.add(setTime("ll_subsidia", "SAINT MILLER", "Saturday", "17:00", "18:00", "Bass"))
        // Runs 18:00 to 19:00. "Deep Dubstep" is shared with the last Friday and last Saturday
        // rows on this stage.
        lineup.add(setTime("ll_subsidia", "NOETIKA", "Saturday", "18:00", "19:00", "Deep Dubstep"))
        // Runs 19:00 to 20:00 with the exact "Tearout" tag.
        lineup.add(setTime("ll_subsidia", "CHOZEN", "Saturday", "19:00", "20:00", "Tearout"))
        // Runs 20:00 to 21:00. The ampersand in the genre is a literal character.
        lineup.add(setTime("ll_subsidia", "TRUTH", "Saturday", "20:00", "21:00", "Deep Dark & Dangerous"))
        // Runs 21:00 to 22:00. "Chiptune Electro" differs from the "Chiptune Dubstep" on the
        // Wednesday ll_crater closer.
        lineup.add(setTime("ll_subsidia", "TOKYO MACHINE", "Saturday", "21:00", "22:00", "Chiptune Electro"))
        // Runs 22:00 to 23:00. "Future Riddim" appears only here.
        lineup.add(setTime("ll_subsidia", "LEOTRIX", "Saturday", "22:00", "23:00", "Future Riddim"))
        // Runs 23:00 to 00:00, which is 60 minutes once a day is added to the midnight end.
        lineup.add(setTime("ll_subsidia", "AU5", "Saturday", "23:00", "00:00", "Melodic Sound Design"))
        // Runs 00:00 to 01:00 under "Saturday". "Deep 140" matches the Wednesday 20:50 ll_grove
        // row.
        lineup.add(setTime("ll_subsidia", "MYTHM", "Saturday", "00:00", "01:00", "Deep 140"))
        // Runs 01:00 to 02:00 with "Deep Bass", a tag also used by the Friday 01:00 row on this
        // stage.
        lineup.add(setTime("ll_subsidia", "WRAZ", "Saturday", "01:00", "02:00", "Deep Bass"))
        // Runs 02:00 to 03:00. "Live Violin Bass" appears only here.
        lineup.add(setTime("ll_subsidia", "JOSH TEED", "Saturday", "02:00", "03:00", "Live Violin Bass"))
        // Runs 03:00 to 04:00, the thirteenth and last Saturday row here.
        lineup.add(setTime("ll_subsidia", "LOWCATION", "Saturday", "03:00", "04:00", "Deep Dubstep"))

        // Saturday on ll_raptor has the same four midnight-to-04:00 hourly slots as Friday.
        lineup.add(setTime("ll_raptor", "LIL TEXAS", "Saturday", "00:00", "01:00", "Hardcore 200BPM"))
        // Runs 01:00 to 02:00. The Saturday ll_raptor tags are hardcore and hardstyle strings, not
        // the "Drum & Bass" used on Friday.
        lineup.add(setTime("ll_raptor", "GLADDE PALING", "Saturday", "01:00", "02:00", "Hardcore / Meme"))
        // Runs 02:00 to 03:00, a B2B pair stored as one string.
        lineup.add(setTime("ll_raptor", "DARKSIDERZ B2B MADGRRL", "Saturday", "02:00", "03:00", "Hardstyle / Hardcore"))
        // Runs 03:00 to 04:00, the last Saturday hour on ll_raptor.
        lineup.add(setTime("ll_raptor", "AUDIOFREQ", "Saturday", "03:00", "04:00", "Hardstyle"))

        // Sunday on ll_prehistoric runs six 55-minute slots from 14:00 to 19:30. Then come an
        // hour, 70 minutes (20:30–21:40), 80 minutes (21:40–23:00) and the 15-minute closing row.
        lineup.add(setTime("ll_prehistoric", "USAYBFLOW", "Sunday", "14:00", "14:55", "Tearout"))
        // Runs 14:55 to 15:50, the second of six 55-minute Sunday slots: 14:00 + 6 × 55 = 19:30.
        lineup.add(setTime("ll_prehistoric", "MAD DUBZ", "Sunday", "14:55", "15:50", "Chop Riddim"))
        // Runs 15:50 to 16:45, the third 55-minute slot.
        lineup.add(setTime("ll_prehistoric", "AVELLO", "Sunday", "15:50", "16:45", "Melodic Bass"))
        // Runs 16:45 to 17:40, the fourth 55-minute slot.
        lineup.add(setTime("ll_prehistoric", "GRABBITZ", "Sunday", "16:45", "17:40", "Live Vocal Bass"))
        // Runs 17:40 to 18:35, the fifth 55-minute slot.
        lineup.add(setTime("ll_prehistoric", "KOMPANY", "Sunday", "17:40", "18:35", "Tearout Sound Design"))
        // Runs 18:35 to 19:30, the sixth 55-minute slot, ending where the sunset hour begins.
        lineup.add(setTime("ll_prehistoric", "SURPRISE GUEST", "Sunday", "18:35", "19:30", "Special Guest"))
        // Runs 19:30 to 20:30, 60 minutes, the same sunset slot ll_wompy used on Friday and
        // Saturday.
        lineup.add(setTime("ll_prehistoric", "ATLIENS (SUNSET SET)", "Sunday", "19:30", "20:30", "Masked Trap / Heavy Dubstep"))
        // 20:30 to 21:40 is 70 minutes.
        lineup.add(setTime("ll_prehistoric", "ALLDAT CRANKDAT B2B ALLEYCVT", "Sunday", "20:30", "21:40", "Electro Dubstep B2B"))
        // 21:40 to 23:00 is 80 minutes. "EXCISION" begins four different artist strings in the
        // list, and each is a separate row and name.
        lineup.add(setTime("ll_prehistoric", "EXCISION B2B SPACE LACES", "Sunday", "21:40", "23:00", "Holy Grail B2B"))
        // A 15-minute row (23:00–23:15) and the last on ll_prehistoric. No row on that stage
        // starts after it.
        lineup.add(setTime("ll_prehistoric", "2026 CLOSING CEREMONY", "Sunday", "23:00", "23:15", "Festival Finale"))

        // Sunday on ll_wompy starts at 15:00, half an hour later than Friday and Saturday. It is
        // hourly until 19:00.
        lineup.add(setTime("ll_wompy", "DREAM TAKERS", "Sunday", "15:00", "16:00", "Trap Bass"))
        // Runs 16:00 to 17:00, sharing "Wonky Bass" with the Wednesday 17:30 ll_grove row.
        lineup.add(setTime("ll_wompy", "WONKYWILLA", "Sunday", "16:00", "17:00", "Wonky Bass"))
        // Runs 17:00 to 18:00, the last plain hourly Sunday slot here but one.
        lineup.add(setTime("ll_wompy", "KNOW GOOD", "Sunday", "17:00", "18:00", "Bass"))
        // Runs 18:00 to 19:00, a B2B pair tagged "Overlords B2B".
        lineup.add(setTime("ll_wompy", "EPTIC B2B LYNY", "Sunday", "18:00", "19:00", "Overlords B2B"))
        // A 50-minute slot (19:00–19:50). It shifts the next three rows off the hour until BOOGIE
        // T ends at 23:00.
        lineup.add(setTime("ll_wompy", "EXCISION (DETOX SET)", "Sunday", "19:00", "19:50", "Experimental Wonky Bass"))
        // Runs 19:50 to 20:50, 60 minutes at the :50 offset left by the 50-minute slot.
        lineup.add(setTime("ll_wompy", "ADVENTURE CLUB (THROWBACK SET)", "Sunday", "19:50", "20:50", "Golden Era Dubstep"))
        // 20:50 to 21:45 is 55 minutes.
        lineup.add(setTime("ll_wompy", "VIRTUAL RIOT", "Sunday", "20:50", "21:45", "Sound Design Master"))
        // 21:45 to 23:00 is 75 minutes, which lands back on the hour.
        lineup.add(setTime("ll_wompy", "BOOGIE T", "Sunday", "21:45", "23:00", "Boogie Bass Guitar"))
        // Starts at 23:15, which leaves 23:00–23:15 empty on this stage. That is the same quarter
        // hour as the closing row on ll_prehistoric. The rows from here to YETEP end at 03:00
        // rather than the 04:00 of Friday and Saturday.
        lineup.add(setTime("ll_wompy", "ARMNHMR", "Sunday", "23:15", "00:10", "Emotional Melodic Bass"))
        // Runs 00:10 to 01:05. The preceding 23:15–00:10 row is 10 + 1440 − 1395 = 55 minutes, and
        // this row has the same length.
        lineup.add(setTime("ll_wompy", "HALIENE", "Sunday", "00:10", "01:05", "Live Vocal Melodic"))
        // Runs 01:05 to 02:00, 55 minutes.
        lineup.add(setTime("ll_wompy", "CRYSTAL SKIES", "Sunday", "01:05", "02:00", "Melodic Dubstep"))
        // Runs 02:00 to 03:00, the last Sunday row on ll_wompy.
        lineup.add(setTime("ll_wompy", "YETEP", "Sunday", "02:00", "03:00", "Emotional Bass"))

        // Sunday on ll_crater repeats the 75/70/65-minute pattern, then 70 minutes for CHAMPAGNE
        // DRIP (21:50–23:00). Its takeover rows start at 23:00 rather than midnight and stop at
        // 03:00.
        lineup.add(setTime("ll_crater", "PRETTY SWEET", "Sunday", "14:00", "15:15", "Bass"))
        // Runs 15:15 to 16:25, 70 minutes.
        lineup.add(setTime("ll_crater", "LUCI", "Sunday", "15:15", "16:25", "Alien Bass Vocals"))
        // Runs 16:25 to 17:30, the first 65-minute Sunday slot.
        lineup.add(setTime("ll_crater", "CODD DUBZ", "Sunday", "16:25", "17:30", "4-Deck Riddim Chops"))
        // Runs 17:30 to 18:35, 65 minutes.
        lineup.add(setTime("ll_crater", "TRIVECTA", "Sunday", "17:30", "18:35", "Folk Bass / Melodic"))
        // Runs 18:35 to 19:40, 65 minutes.
        lineup.add(setTime("ll_crater", "SODOWN", "Sunday", "18:35", "19:40", "Saxophone Bass"))
        // Runs 19:40 to 20:45, 65 minutes.
        lineup.add(setTime("ll_crater", "WILLIAM BLACK", "Sunday", "19:40", "20:45", "Sad Boi Melodic Bass"))
        // Runs 20:45 to 21:50, the last 65-minute slot before the 70-minute one.
        lineup.add(setTime("ll_crater", "KREWELLA", "Sunday", "20:45", "21:50", "Live Vocal Bass"))
        // Its "Space Bass" tag also appears on ll_forest and ll_wompy rows.
        lineup.add(setTime("ll_crater", "CHAMPAGNE DRIP", "Sunday", "21:50", "23:00", "Space Bass"))
        // The only 11PM takeover row. Friday and Saturday takeovers begin at midnight.
        lineup.add(setTime("ll_crater", "SECRET TAKEOVER (11PM)", "Sunday", "23:00", "00:00", "Special Takeover"))
        // Runs 00:00 to 01:00 under "Sunday". The label matches the Friday and Saturday midnight
        // rows, and only the day tells them apart.
        lineup.add(setTime("ll_crater", "SECRET TAKEOVER (12AM)", "Sunday", "00:00", "01:00", "Special Takeover"))
        // Runs 01:00 to 02:00.
        lineup.add(setTime("ll_crater", "SECRET TAKEOVER (1AM)", "Sunday", "01:00", "02:00", "Special Takeover"))
        // Runs 02:00 to 03:00. There is no 3AM Sunday takeover, so this stage's Sunday ends an
        // hour earlier than on Friday and Saturday.
        lineup.add(setTime("ll_crater", "SECRET TAKEOVER (2AM)", "Sunday", "02:00", "03:00", "Special Takeover"))

        // Sunday on ll_forest is hourly from 16:00, with eleven rows ending at 03:00, one fewer
        // than Friday and Saturday.
        lineup.add(setTime("ll_forest", "RYNS", "Sunday", "16:00", "17:00", "Bass"))
        // Runs 17:00 to 18:00 on the Sunday ll_forest grid that starts at 16:00.
        lineup.add(setTime("ll_forest", "DISTANT MATTER", "Sunday", "17:00", "18:00", "Bass"))
        // Runs 18:00 to 19:00, another exact-"Bass" row.
        lineup.add(setTime("ll_forest", "ARLO", "Sunday", "18:00", "19:00", "Bass"))
        // Runs 19:00 to 20:00 with "Trap / Bass", the same slash spelling as the Wednesday 15:50
        // ll_grove row.
        lineup.add(setTime("ll_forest", "ZOEY808", "Sunday", "19:00", "20:00", "Trap / Bass"))
        // Runs 20:00 to 21:00. "Bass House" also appears inside the tag of the 23:00 row below.
        lineup.add(setTime("ll_forest", "TAIKI NULIGHT", "Sunday", "20:00", "21:00", "Bass House / UK Garage"))
        // Runs 21:00 to 22:00.
        lineup.add(setTime("ll_forest", "SKILAH", "Sunday", "21:00", "22:00", "Bass"))
        // Runs 22:00 to 23:00.
        lineup.add(setTime("ll_forest", "PASSPORT", "Sunday", "22:00", "23:00", "Bass"))
        // Runs 23:00 to 00:00, which is 60 minutes with a day added.
        lineup.add(setTime("ll_forest", "WAX MOTIF", "Sunday", "23:00", "00:00", "G-House / Bass House"))
        // Runs 00:00 to 01:00 and keeps "Sunday".
        lineup.add(setTime("ll_forest", "STUMPI", "Sunday", "00:00", "01:00", "Martin Garrix Tech House"))
        // Runs 01:00 to 02:00. The parenthesised suffix is part of the stored name, as with the
        // sunset and throwback sets.
        lineup.add(setTime("ll_forest", "BLACK TIGER SEX MACHINE (UNMASKED SET)", "Sunday", "01:00", "02:00", "Unmasked Techno / Cyber"))
        // Runs 02:00 to 03:00, the eleventh Sunday row: 16:00 + 11 hours = 03:00.
        lineup.add(setTime("ll_forest", "GHASTLY", "Sunday", "02:00", "03:00", "House / Bass"))

        // Sunday on ll_subsidia starts at 16:00, an hour later than Friday and Saturday, and ends
        // at 03:00.
        lineup.add(setTime("ll_subsidia", "FINNUH", "Sunday", "16:00", "17:00", "Bass"))
        // Runs 17:00 to 18:00, the second Sunday hour on ll_subsidia.
        lineup.add(setTime("ll_subsidia", "SQISHI", "Sunday", "17:00", "18:00", "Bass"))
        // Runs 18:00 to 19:00. The asterisk is part of the name; in a glob or a regular expression
        // it is special, so matching this name that way needs it escaped.
        lineup.add(setTime("ll_subsidia", "ROI*", "Sunday", "18:00", "19:00", "Bass"))
        // Runs 19:00 to 20:00 with the exact "Tearout" tag.
        lineup.add(setTime("ll_subsidia", "HURTBOX", "Sunday", "19:00", "20:00", "Tearout"))
        // Runs 20:00 to 21:00 with "Heavy Dubstep".
        lineup.add(setTime("ll_subsidia", "HOSTAGE SITUATION", "Sunday", "20:00", "21:00", "Heavy Dubstep"))
        // Runs 21:00 to 22:00 with the bare "Dubstep" tag.
        lineup.add(setTime("ll_subsidia", "MODAL NODES", "Sunday", "21:00", "22:00", "Dubstep"))
        // Runs 22:00 to 23:00, the second Sunday "Tearout" row on this stage.
        lineup.add(setTime("ll_subsidia", "WARLORD", "Sunday", "22:00", "23:00", "Tearout"))
        // Runs 23:00 to 00:00, 60 minutes with a day added. "Death Riddim" appears only here.
        lineup.add(setTime("ll_subsidia", "YVM3", "Sunday", "23:00", "00:00", "Death Riddim"))
        // Runs 00:00 to 01:00 under "Sunday". "Glitch Riddim" appears only here.
        lineup.add(setTime("ll_subsidia", "SISTO", "Sunday", "00:00", "01:00", "Glitch Riddim"))
        // Runs 01:00 to 02:00.
        lineup.add(setTime("ll_subsidia", "OG NIXIN", "Sunday", "01:00", "02:00", "Riddim / Dubstep"))
        // Runs 02:00 to 03:00, the last Sunday row on ll_subsidia.
        lineup.add(setTime("ll_subsidia", "ONARA", "Sunday", "02:00", "03:00", "Bass"))

        // The only ll_raptor row that starts before midnight (23:00). The Sunday rows on this
        // stage end at 03:00, not 04:00.
        lineup.add(setTime("ll_raptor", "SPORTMODE", "Sunday", "23:00", "00:00", "Drum & Bass / Speed"))
        // Runs 00:00 to 01:00 under "Sunday". The bare "Trap" tag is used by no other row.
        lineup.add(setTime("ll_raptor", "REMK", "Sunday", "00:00", "01:00", "Trap"))
        // Runs 01:00 to 02:00 with "Heavy Bass".
        lineup.add(setTime("ll_raptor", "KILLMATTER", "Sunday", "01:00", "02:00", "Heavy Bass"))
        // The last row added to the list. Every Sunday night except the ll_prehistoric one ends at
        // 03:00.
        lineup.add(setTime("ll_raptor", "EXCISION PRESENTS TEAM TAKEOVER", "Sunday", "02:00", "03:00", "Excision Finale Takeover"))

        // Receives every row built above in a single call. It runs only after all seven stage rows
        // were inserted and `deleteSetTimesForStage` was called for each of their ids.
        dao.insertOrReplace(lineup)
        
    }
}
