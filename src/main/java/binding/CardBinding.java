/*
 * Wraps an inflated stage card, looking up its two text views and its details button once so
 * callers read fields instead of searching the tree.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.example.mapfest2.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/** View binding of layout/card_stage_sets, a stage's now-playing card, written the way the generated ones are. */
public final class CardBinding {
    public final MaterialCardView root;
    public final MaterialCardView card;
    public final TextView currentSetText, nextSetText;
    public final MaterialButton detailsButton;

    private CardBinding(MaterialCardView root) {
        this.root = root;
        // card and root are the same object, because the layout's top element is itself the card.
        card = root;
        currentSetText = root.findViewById(R.id.currentSetText);
        nextSetText = root.findViewById(R.id.nextSetText);
        detailsButton = root.findViewById(R.id.detailsButton);
    }

    public static CardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.card_stage_sets, parent, attachToParent));
    }

    public static CardBinding bind(View root) {
        // The cast throws ClassCastException for any other view type; an id missing from the
        // layout leaves that field null.
        return new CardBinding((MaterialCardView) root);
    }
}
