package app.kml;

import android.graphics.BitmapFactory;
import android.view.View;

import com.example.mapfest2.gis.CompassView;

/**
 * Decodes one of nine bitmap resources chosen by index. Indexes 0 to 7 each have their own case.
 * Any other value, negative included, falls to the default resource.
 */
public final class CompassIconProvider implements j3.a_2 {
    public final int index;
    public final CompassView compassView;

    public CompassIconProvider(CompassView compassView, int index) {
        this.index = index;
        this.compassView = compassView;
    }

    @Override
    public final Object invoke() {
        View view = this.compassView;
        switch (this.index) {
            case 0: {
                int zeroIndex = CompassView.ZERO_INDEX;
                // Each call decodes a new bitmap; nothing is cached here.
                return BitmapFactory.decodeResource(view.getResources(), 2131230982);
            }
            case 1: {
                int zeroIndex = CompassView.ZERO_INDEX;
                return BitmapFactory.decodeResource(view.getResources(), 2131230983);
            }
            case 2: {
                int zeroIndex = CompassView.ZERO_INDEX;
                return BitmapFactory.decodeResource(view.getResources(), 2131230984);
            }
            case 3: {
                int zeroIndex = CompassView.ZERO_INDEX;
                return BitmapFactory.decodeResource(view.getResources(), 2131230987);
            }
            case 4: {
                int zeroIndex = CompassView.ZERO_INDEX;
                return BitmapFactory.decodeResource(view.getResources(), 2131230986);
            }
            case 5: {
                int zeroIndex = CompassView.ZERO_INDEX;
                return BitmapFactory.decodeResource(view.getResources(), 2131230985);
            }
            case 6: {
                int zeroIndex = CompassView.ZERO_INDEX;
                return BitmapFactory.decodeResource(view.getResources(), 2131230966);
            }
            case 7: {
                int zeroIndex = CompassView.ZERO_INDEX;
                return BitmapFactory.decodeResource(view.getResources(), 2131230968);
            }
            default: {
                int zeroIndex = CompassView.ZERO_INDEX;
                return BitmapFactory.decodeResource(view.getResources(), 2131230967);
            }
        }
    }
}
