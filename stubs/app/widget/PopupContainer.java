// Stand-in: a Material popup container under another name; only its view is read
// (app.map.AnimationUpdateListener).
package app.widget;

import android.view.View;

public class PopupContainer {
    public View view;
}
