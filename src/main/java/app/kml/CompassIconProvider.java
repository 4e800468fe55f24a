package app.kml;

import android.graphics.BitmapFactory;
import android.view.View;

import com.example.mapfest2.gis.CompassView;

import kotlin.jvm.functions.Function0;

/**
 * Decodes one of nine bitmap resources chosen by index. Indexes 0 to 7 each have their own case.
 * Any other value, negative included, falls to the default resource.
 */
public final class CompassIconProvider implements Function0 {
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
                // Each call decodes a new bitmap; nothing is cached here.
                return BitmapFactory.decodeResource(view.getResources(), 2131230982);
            }
            case 1: {
                return BitmapFactory.decodeResource(view.getResources(), 2131230983);
            }
            case 2: {
                return BitmapFactory.decodeResource(view.getResources(), 2131230984);
            }
            case 3: {
                return BitmapFactory.decodeResource(view.getResources(), 2131230987);
            }
            case 4: {
                return BitmapFactory.decodeResource(view.getResources(), 2131230986);
            }
            case 5: {
                return BitmapFactory.decodeResource(view.getResources(), 2131230985);
            }
            case 6: {
                return BitmapFactory.decodeResource(view.getResources(), 2131230966);
            }
            case 7: {
                return BitmapFactory.decodeResource(view.getResources(), 2131230968);
            }
            default: {
                return BitmapFactory.decodeResource(view.getResources(), 2131230967);
            }
        }
    }
}
