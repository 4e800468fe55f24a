/*
 * Dialog button listener that completes its deferred with true when kind is 0 and with false for
 * any other kind; it ignores which button was clicked.
 */
package app.assistant;

import android.content.DialogInterface;

import kotlinx.coroutines.CompletableDeferred;

public final class BooleanClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final CompletableDeferred deferred;

    public BooleanClickListener(CompletableDeferred deferred, int n) {
        this.kind = n;
        this.deferred = deferred;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        // A second click finds the deferred already completed, so complete has no effect.
        switch (this.kind) {
            default: {
                Boolean bl = false;
                this.deferred.complete(bl);
                break;
            }
            case 0: {
                Boolean bl = true;
                this.deferred.complete(bl);
            }
        }
    }
}
