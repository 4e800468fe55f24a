package app.coordinator;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Relays child add and remove events to the listener set on the layout, if there is one.
 */
public final class HierarchyChangeForwarder implements ViewGroup.OnHierarchyChangeListener {

	public final CoordinatorLayout layout;

	public HierarchyChangeForwarder(final CoordinatorLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onChildViewAdded(final View parent, final View child) {
		final CoordinatorLayout layout = this.layout;
		// The relay read CoordinatorLayout's package-private mOnHierarchyChangeListener, which has no public getter;
		// removed (nothing creates this forwarder).
	}

	@Override
	public final void onChildViewRemoved(final View parent, final View child) {
		final CoordinatorLayout layout = this.layout;
		// Removed likewise: the package-private onChildViewsChanged(2) pass and the relay to mOnHierarchyChangeListener.
	}
}
