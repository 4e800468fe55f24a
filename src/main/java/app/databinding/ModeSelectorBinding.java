package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import com.example.mapfest2.R;

/** View binding of the bridge / beacon choice in layout/dialog_mesh, written the way the generated ones are. */
public final class ModeSelectorBinding {
    public final LinearLayout root;
    public final Button btnModeBridge, btnModeBeacon;

    private ModeSelectorBinding(LinearLayout root) {
        this.root = root;
        btnModeBridge = root.findViewById(R.id.btnModeBridge);
        btnModeBeacon = root.findViewById(R.id.btnModeBeacon);
    }

    public static ModeSelectorBinding bind(View root) {
        return new ModeSelectorBinding((LinearLayout) root);
    }

    public LinearLayout getRoot() {
        return root;
    }
}
