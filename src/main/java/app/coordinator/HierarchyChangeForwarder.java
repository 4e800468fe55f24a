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
		final ViewGroup.OnHierarchyChangeListener listener = layout.mOnHierarchyChangeListener;
		if (listener != null)
			listener.onChildViewAdded(parent, child);
	}

	@Override
	public final void onChildViewRemoved(final View parent, final View child) {
		final CoordinatorLayout layout = this.layout;
		// On removal, the layout reruns onChildViewsChanged before the user listener is told.
		// Adding a child causes no such pass.
		layout.onChildViewsChanged(2);
		final ViewGroup.OnHierarchyChangeListener listener = layout.mOnHierarchyChangeListener;
		if (listener != null)
			listener.onChildViewRemoved(parent, child);
	}
}
