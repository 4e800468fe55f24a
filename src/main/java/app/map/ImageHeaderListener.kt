package app.map

import android.graphics.ImageDecoder

class ImageHeaderListener : ImageDecoder.OnHeaderDecodedListener {
    /**
     * Applies configureDecoder to every image once its header is read, before pixels decode.
     */
    override fun onHeaderDecoded(decoder: ImageDecoder, i: ImageDecoder.ImageInfo, s: ImageDecoder.Source) {
        decoder.configureDecoder()
    }
}
