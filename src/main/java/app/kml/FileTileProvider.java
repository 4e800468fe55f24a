/*
 * Maps tile source that reads each tile's PNG bytes from a folder tree under rootPath, laid out as
 * zoom/x/y.png, and returns them as a 256 by 256 Tile. A missing file or any read failure yields
 * NO_TILE, the API's marker for no tile at that position.
 */
package app.kml;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public final class FileTileProvider implements TileProvider {
    public final String rootPath;

    public FileTileProvider(String rootPath) {
        this.rootPath = rootPath;
    }

    @Override
    public final Tile getTile(int x, int y, int zoom) {
        // Example: rootPath tiles with x 3, y 5 and zoom 4 reads tiles/4/3/5.png.
        File file = new File(new StringBuilder(this.rootPath).append("/").append(zoom).append("/").append(x).append("/").append(y).append(".png").toString());
        if (!file.exists()) {
            return TileProvider.NO_TILE;
        }
        // The stream is closed however the read ends, a failed one included.
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read != -1) {
                    byteArrayOutputStream.write(buffer, 0, read);
                } else {
                    // The bytes are passed on as read, without decoding; the 256 by 256 size is
                    // declared, not checked against the image.
                    return new Tile(256, 256, byteArrayOutputStream.toByteArray());
                }
            }
        } catch (Exception unused) {
            return TileProvider.NO_TILE;
        }
    }
}
