/*
 * Shows one tour notice chosen by kind. Kinds 0 and 1 show a short toast. Kind 2 posts a busy
 * status, shows a long toast and sends a waiting message to the tour listener. Any other kind
 * posts a scanning status.
 */
package app.assistant;

import android.widget.Toast;

import com.example.mapfest2.MainActivity;

import app.map.AssistantStatusUpdate;

public final class TourNoticeRunnable implements Runnable {
    public final int kind;
    public final MapTourController tour;

    public TourNoticeRunnable(MapTourController mapTourController, int n) {
        this.kind = n;
        this.tour = mapTourController;
    }

    @Override
    public final void run() {
        MapTourController tour = this.tour;
        switch (this.kind) {
            case 0:
                // Toast.makeText needs a thread with a Looper, so run must be called on one such
                // as the main thread; only the status updates go through runOnUiThread.
                Toast.makeText(tour.getActivity(), "No map layers visible to scan", Toast.LENGTH_SHORT).show();
                return;
            case 1:
                Toast.makeText(tour.getActivity(), "No festival overlay found for tour", Toast.LENGTH_SHORT).show();
                return;
            case 2: {
                MainActivity activity = tour.getActivity();
                activity.runOnUiThread(new AssistantStatusUpdate(activity, "Guru is analyzing the grounds...", true));
                Toast.makeText(tour.getActivity(), "Guided Tour: Starting multi-phase digitization. Please wait...", Toast.LENGTH_LONG).show();
                GeminiResponse message = new GeminiResponse("The Map Assistant is scanning the Festival. This will take a moment\u2014please wait while I prepare your guided tour!");
                tour.getListener().invoke(message);
                return;
            }
            default: {
                MainActivity activity = tour.getActivity();
                // Unlike kind 2, the status flag here is false, and no toast or message follows.
                activity.runOnUiThread(new AssistantStatusUpdate(activity, "Guru is scanning the grounds...", false));
                return;
            }
        }
    }
}
