/*
 * Looks up every named view of the settings dialog once, in the constructor, and exposes them as
 * final fields grouped by section. Callers get an instance from inflate or bind; both end in the
 * private constructor, which casts the root to ScrollView. The inflater never attaches the view
 * itself; it is added to the parent by hand afterward, so the binding always holds the layout's
 * own root.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.example.mapfest2.R;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * View binding of layout/dialog_settings (the settings dialog with its update check, and the
 * radio's devices and link settings), written the way the generated ones are.
 */
public final class DialogSettingsBinding {
    public final ScrollView root;
    // Settings
    public final EditText displayNameInput, emojiInput, calibrationInput;
    public final SwitchMaterial shareTrailSwitch;
    public final Slider walkSpeedSlider, markerScaleSlider, compassScaleSlider;
    public final MaterialButtonToggleGroup unitsGroup, styleGroup;
    public final TextView statusText;
    public final View hueBar;
    // Update check
    public final Button checkButton;
    // Radio devices
    public final LinearLayout deviceContainer, pairPanel;
    public final TextView statusView;
    public final EditText networkIdInput;
    // Radio link
    public final EditText chatInput, frequencyInput, spreadingFactorInput, bandwidthInput, codingRateInput, txPowerInput;
    public final TextView chatLog;

    private DialogSettingsBinding(ScrollView root) {
        this.root = root;
        // Each lookup searches the whole tree under root; an id absent from the layout leaves its
        // field null instead of failing here.
        displayNameInput = root.findViewById(R.id.displayNameInput);
        emojiInput = root.findViewById(R.id.emojiInput);
        calibrationInput = root.findViewById(R.id.calibrationInput);
        shareTrailSwitch = root.findViewById(R.id.shareTrailSwitch);
        walkSpeedSlider = root.findViewById(R.id.walkSpeedSlider);
        markerScaleSlider = root.findViewById(R.id.markerScaleSlider);
        compassScaleSlider = root.findViewById(R.id.compassScaleSlider);
        unitsGroup = root.findViewById(R.id.unitsGroup);
        styleGroup = root.findViewById(R.id.styleGroup);
        statusText = root.findViewById(R.id.statusText);
        hueBar = root.findViewById(R.id.hueBar);
        checkButton = root.findViewById(R.id.checkButton);
        deviceContainer = root.findViewById(R.id.deviceContainer);
        pairPanel = root.findViewById(R.id.pairPanel);
        statusView = root.findViewById(R.id.statusView);
        networkIdInput = root.findViewById(R.id.networkIdInput);
        chatInput = root.findViewById(R.id.chatInput);
        frequencyInput = root.findViewById(R.id.frequencyInput);
        spreadingFactorInput = root.findViewById(R.id.spreadingFactorInput);
        bandwidthInput = root.findViewById(R.id.bandwidthInput);
        codingRateInput = root.findViewById(R.id.codingRateInput);
        txPowerInput = root.findViewById(R.id.txPowerInput);
        chatLog = root.findViewById(R.id.chatLog);
    }

    public static DialogSettingsBinding inflate(LayoutInflater inflater) {
        // With no parent, the XML root's layout params are not applied at inflate time, and
        // nothing is attached.
        return inflate(inflater, null, false);
    }

    public static DialogSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false even when attaching makes inflate return the layout's root rather than
        // parent, so bind always gets the ScrollView; parent still supplies layout params.
        View root = inflater.inflate(R.layout.dialog_settings, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or addView throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogSettingsBinding bind(View root) {
        // Throws ClassCastException if root is not a ScrollView.
        return new DialogSettingsBinding((ScrollView) root);
    }

    /**
     * Returns the same object as the public root field.
     */
    public ScrollView getRoot() {
        return root;
    }
}
