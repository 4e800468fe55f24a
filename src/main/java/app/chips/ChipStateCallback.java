/*
 * Reacts to font-loading results for either a Chip (kind 0) or a TextWidthTracker (any other
 * kind). For a chip, a retrieved font makes the chip set its own text again and request layout and
 * a redraw, while a failed load does nothing. For a tracker, a failed load and a font that arrives
 * asynchronously both mark the cached width dirty. They then notify the listener held in
 * listenerRef, when that reference still returns one.
 */
package app.chips;

import com.google.android.material.resources.TextAppearanceFontCallback;

import app.widget.TextSizeListener;
import app.widget.TextWidthTracker;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;

public final class ChipStateCallback extends TextAppearanceFontCallback {

    public final int kind;

    public ChipStateCallback(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    public final Object target;

    private final void updateIndex(int index) {
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        switch (kind) {
            case 0:
                // A chip ignores a failed font load.
                break;
            default:
                TextWidthTracker tracker = (TextWidthTracker) this.target;
                tracker.widthDirty = true;
                // When get() returns null, only the dirty flag is set and no one is notified.
                TextSizeListener listener = (TextSizeListener) tracker.listenerRef.get();
                if (listener != null) {
                    listener.onTextSizeChanged();
                }
                break;
        }
        return;
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
        switch (kind) {
            case 0:
                Chip chip = (Chip) this.target;
                ChipDrawable drawable = (ChipDrawable) chip.getChipDrawable();
                // Setting the text again makes the chip re-measure with the new typeface. If the
                // delegate is not drawing text, the chip's current text is kept.
                // ChipDrawable.shouldDrawText() is package-private and Chip always sets it false, so this is the
                // chip's own text.
                chip.setText(chip.getText());
                chip.requestLayout();
                chip.invalidate();
                return;
            default:
                // A font that resolved synchronously is ignored here, so only a font arriving
                // later marks the width dirty.
                if (fontResolvedSynchronously != false) {
                    return;
                }
                TextWidthTracker tracker = (TextWidthTracker) this.target;
                tracker.widthDirty = true;
                TextSizeListener listener = (TextSizeListener) tracker.listenerRef.get();
                if (listener != null) {
                    listener.onTextSizeChanged();
                }
                return;
        }
    }
}
