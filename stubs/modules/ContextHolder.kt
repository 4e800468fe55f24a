// Stand-in: modules.ContextHolder(4) is the style-extractor object androidx.core's TypefaceCompatBaseImpl makes in
// findBestFont (app.compat2.CompatDecoder); nothing of it is used.
package modules

class ContextHolder(val kind: Int)
