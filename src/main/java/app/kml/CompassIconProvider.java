/*
 * Supplies one compass bitmap, decoded from the compass view's resources each time invoke is
 * called, with index choosing the drawable. Indices 0 to 2 pick the compass_rex_ images and 3 to 5
 * the compass_gaia_ ones. Indices 6 and 7 pick compass_nite_dial and compass_nite_pointer, and any
 * other index, negative ones included, falls to compass_nite_heart.
 */
package app.kml;

import android.graphics.BitmapFactory;
import android.view.View;

import com.example.mapfest2.R;
import com.example.mapfest2.gis.CompassView;

import kotlin.jvm.functions.Function0;

public final class CompassIconProvider implements Function0 {
    public final int index;
    public final CompassView compassView;

    public CompassIconProvider(CompassView compassView, int index) {
        this.index = index;
        this.compassView = compassView;
    }

    @Override
    public final Object invoke() {
        // Resources come from the view itself, so drawable selection follows that view's
        // configuration.
        View view = this.compassView;
        switch (this.index) {
            case 0: {
                // Each call decodes a new Bitmap and nothing is cached here; decodeResource
                // returns null if the image cannot be decoded.
                return BitmapFactory.decodeResource(view.getResources(), R.drawable.compass_rex_bg);
            }
            case 1: {
                return BitmapFactory.decodeResource(view.getResources(), R.drawable.compass_rex_rose);
            }
            case 2: {
                return BitmapFactory.decodeResource(view.getResources(), R.drawable.compass_rex_head);
            }
            case 3: {
                return BitmapFactory.decodeResource(view.getResources(), R.drawable.compass_gaia_head);
            }
            case 4: {
                return BitmapFactory.decodeResource(view.getResources(), R.drawable.compass_gaia_cd);
            }
            case 5: {
                return BitmapFactory.decodeResource(view.getResources(), R.drawable.compass_gaia_pointer);
            }
            case 6: {
                return BitmapFactory.decodeResource(view.getResources(), R.drawable.compass_nite_dial);
            }
            case 7: {
                return BitmapFactory.decodeResource(view.getResources(), R.drawable.compass_nite_pointer);
            }
            default: {
                return BitmapFactory.decodeResource(view.getResources(), R.drawable.compass_nite_heart);
            }
        }
    }
}
