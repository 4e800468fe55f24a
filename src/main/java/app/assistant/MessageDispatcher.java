package app.assistant;

import com.example.mapfest2.MainActivity;

public final class MessageDispatcher implements Runnable {
    public final int kind;
    public final MapTourController tourOwner;
    public final AssistantMessage message;

    public MessageDispatcher(MapTourController mapTourController, AssistantMessage assistantMessage, int n) {
        this.kind = n;
        this.tourOwner = mapTourController;
        this.message = assistantMessage;
    }

    @Override
    public final void run() {
        // Kind 0 gives the message to the tour listener. Any other kind sends it through
        // MainActivity.launchRequest with fixed arguments.
        switch (this.kind) {
            default: {
                MainActivity.launchRequest(this.tourOwner.activity, this.message, true, false, 12);
                break;
            }
            case 0: {
                this.tourOwner.listener.invoke(this.message);
            }
        }
    }
}
