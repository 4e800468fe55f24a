// Stand-in: fontfamily.FontFamilyEntry is the decompiled name of androidx.core's
// FontResourcesParserCompat.FontFamilyFilesResourceEntry, as app.compat2.CompatDecoder's typeface members take it.
package fontfamily

typealias FontFamilyEntry = androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry
