package app.map

import android.graphics.ImageDecoder

class ImageHeaderListener : ImageDecoder.OnHeaderDecodedListener {
    /**
     * Decodes every image into software memory once its header is read, so it can be drawn on and
     * scaled.
     */
    override fun onHeaderDecoded(decoder: ImageDecoder, info: ImageDecoder.ImageInfo, source: ImageDecoder.Source) {
        decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
    }
}
