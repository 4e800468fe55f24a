// Stand-in: Material's TextDrawableHelper under another name, with the fields app.chips.ChipStateCallback uses.
package app.widget;

import java.lang.ref.WeakReference;

public class TextWidthTracker {
    public boolean widthDirty = true;
    public WeakReference<TextSizeListener> listenerRef = new WeakReference<>(null);
}
