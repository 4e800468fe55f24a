/*
 * Acts as a function that fills a content builder. In mode 0 it adds the downscaled main photo,
 * then the downscaled optional second photo, then the text prompt, in that order; any other mode
 * does nothing.
 */
package app.assistant

import android.graphics.Bitmap
import com.google.firebase.ai.type.Content

/**
 * The meaning of each field depends on mode. Mode 0 builds model content.
 */
class ContentBuildAction(
    private val holder: Any?,
    private val source: Any?,
    private val auxiliary: Any?,
    private val parameter: Any?,
    private val mode: Int
) : (Any?) -> Unit {

    override fun invoke(input: Any?) {
        when (mode) {
            0 -> {
                // The casts throw ClassCastException if the constructor fields do not match the
                // types mode 0 expects.
                val builder = input as Content.Builder
                val photo = source as Bitmap
                val guide = holder as GeminiHelper
                builder.addImage(guide.downscaleBitmap(photo))
                val secondaryPhoto = auxiliary as Bitmap?
                if (secondaryPhoto != null) {
                    builder.addImage(guide.downscaleBitmap(secondaryPhoto))
                }
                builder.addText(parameter as String)
            }
        }
    }
}
