package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.example.mapfest2.R;
import com.google.android.material.slider.Slider;

/** View binding of layout/item_overlay, a row of the layer list. */
public final class ItemOverlayBinding {
    public final LinearLayout root;
    public final TextView textName;
    public final CheckBox checkVisible;
    public final ImageView imgExpand;
    public final ImageButton btnOptions, btnAction;
    public final Slider sliderOpacity;

    private ItemOverlayBinding(LinearLayout root) {
        this.root = root;
        textName = root.findViewById(R.id.textName);
        checkVisible = root.findViewById(R.id.checkVisible);
        imgExpand = root.findViewById(R.id.imgExpand);
        btnOptions = root.findViewById(R.id.btnOptions);
        btnAction = root.findViewById(R.id.btnAction);
        sliderOpacity = root.findViewById(R.id.sliderOpacity);
    }

    public static ItemOverlayBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_overlay, parent, attachToParent);
        return new ItemOverlayBinding((LinearLayout) root);
    }

    public LinearLayout getRoot() {
        return root;
    }
}
