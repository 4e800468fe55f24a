package app.coordinator;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Receives child add and remove events of the layout and relays none of them: the listener set on the layout,
 * if there is one, is package-private in CoordinatorLayout.
 */
public final class HierarchyChangeForwarder implements ViewGroup.OnHierarchyChangeListener {

	public final CoordinatorLayout layout;

	public HierarchyChangeForwarder(final CoordinatorLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onChildViewAdded(final View parent, final View child) {
		// CoordinatorLayout's mOnHierarchyChangeListener has no public getter, so nothing is relayed.
	}

	@Override
	public final void onChildViewRemoved(final View parent, final View child) {
		// Neither the package-private onChildViewsChanged(2) pass nor mOnHierarchyChangeListener is reachable here.
	}
}
