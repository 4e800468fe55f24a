package app.assistant;

import com.example.mapfest2.MainActivity;

public final class MessageDispatcher implements Runnable {
    public final int kind;
    public final MapTourController tourOwner;
    public final GeminiResponse message;

    public MessageDispatcher(MapTourController mapTourController, GeminiResponse assistantMessage, int n) {
        this.kind = n;
        this.tourOwner = mapTourController;
        this.message = assistantMessage;
    }

    @Override
    public final void run() {
        // Kind 0 gives the message to the tour listener. Any other kind sends it through
        // MainActivity.launchWithFlags with fixed arguments.
        switch (this.kind) {
            default: {
                this.tourOwner.getActivity().launchWithFlags(this.message, true, false);
                break;
            }
            case 0: {
                this.tourOwner.getListener().invoke(this.message);
            }
        }
    }
}
