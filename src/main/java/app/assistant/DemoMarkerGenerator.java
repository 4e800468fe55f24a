/*
 * Builds four simulated members at random spots near a center point and keeps them in markers,
 * along with a main-thread Handler and a RefreshTask tied to this generator. Each member takes a
 * fixed name, emoji and hue by its position in the lists, plus an id of the form demo_N.
 */
package app.assistant;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import app.json.RefreshTask;
import app.map.UiEventHandler;
import kotlin.collections.CollectionsKt;
import kotlin.random.Random;

/**
 * Generates simulated demo members scattered around a center point.
 */
public final class DemoMarkerGenerator {
    public final LatLng center;
    public final Object sourceNames;
    public final UiEventHandler callback;
    public final Handler handler;
    public final ArrayList markers;
    public final RefreshTask refreshTask;
    /**
     * Starts false, and the constructor never sets it.
     */
    public boolean active;

    public DemoMarkerGenerator(String title, LatLng center, List items, UiEventHandler callback) {
        this.center = center;
        this.sourceNames = items;
        this.callback = callback;
        Looper looper = Looper.getMainLooper();
        this.handler = new Handler(looper);
        this.markers = new ArrayList();

        // The three lists are matched by index. members drives the loop, so emojis and hues
        // need at least as many entries or get throws.
        Iterable members = CollectionsKt.listOf(new String[]{"Rave Bae", "Bass Head", "Ground Score", "Shuffle King"});
        List emojis = CollectionsKt.listOf(new String[]{"💃", "🦕", "💎", "🕺"});
        List hues = CollectionsKt.listOf(new Float[]{300f, 120f, 200f, 60f});

        int i = 0;
        for (Object element : members) {
            int index = i++;
            String name = (String) element;
            Random rng = Random.Default;
            // nextDouble is in [0, 1), so each offset lies in [-0.0025, 0.0025) degrees; a draw of
            // 0.9 gives 0.4 * 0.005 = 0.002.
            double latOffset = (rng.nextDouble() - 0.5) * 0.005;
            double lngOffset = (rng.nextDouble() - 0.5) * 0.005;
            LatLng location = new LatLng(center.latitude + latOffset, center.longitude + lngOffset);
            // Ids run from demo_0 to demo_3, one per member in list order.
            String id = "demo_" + index;
            String emoji = (String) emojis.get(index);
            float hue = ((Number) hues.get(index)).floatValue();
            markers.add(new SimulatedMember(id, name, emoji, location, hue));
        }

        // Built last, once markers holds all four members.
        this.refreshTask = new RefreshTask(this, 1);
    }
}
