// Stand-in: fontprovider.FontInfo is androidx.core's FontsContractCompat.FontInfo as app.compat2.CompatDecoder's
// findBestFont reads it. Only those members.
package fontprovider

class FontInfo(val weight: Int, val italic: Boolean)
