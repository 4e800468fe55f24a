// Stand-in: an androidx fade transition's target under another name; only its view is read
// (app.map.AnimationUpdateListener).
package app.fade;

import android.view.View;

public class Fader {
    public View view;
}
