/*
 * View holder for an overlay row that keeps its ItemOverlayBinding and its owning adapter; the
 * binding's root becomes the holder's itemView.
 */
package app.kml;

import androidx.recyclerview.widget.RecyclerView;
import app.databinding.ItemOverlayBinding;

public final class OverlayViewHolder extends RecyclerView.ViewHolder {
    public final OverlayListAdapter owner;
    public final ItemOverlayBinding binding;

    public OverlayViewHolder(OverlayListAdapter overlayListAdapter, ItemOverlayBinding binding) {
        super(binding.root);
        this.owner = overlayListAdapter;
        this.binding = binding;
    }
}
