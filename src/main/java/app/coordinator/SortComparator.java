/*
 * A single Comparator whose mode picks one of nine orderings, each for its own element type: views
 * by elevation, set times by start hour, views by top edge, Scopes by URI, inset ranges, child
 * spans, sortable items, and ScopeInfo entries. Elements must be of the type the mode expects, or
 * the cast throws ClassCastException. Modes 3 and 4 give the same ascending URI order. scopeOrder
 * is a shared mode-3 instance.
 */
package app.coordinator;

import androidx.core.view.ViewCompat;

import kotlin.comparisons.ComparisonsKt;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.Preconditions;

import app.data.dao.SetTimeEntity;

import kotlin.text.StringsKt;

import recycler.ChildSpan;
import recycler.InsetRange;

import sorting.SortableItem;

import scopes.ScopeInfo;

import java.util.Comparator;
import java.util.List;

public final class SortComparator implements Comparator {
	public static final SortComparator scopeOrder;
	static {
		scopeOrder = new SortComparator(3);
	}
	/**
	 * Fixed at construction; values outside 0 to 7 use the ScopeInfo ordering.
	 */
	public final int mode;

	@Override
	public final int compare(Object obj, Object obj2) {
		switch (this.mode) {
			case 0:
				View view = (View) obj;
				View view2 = (View) obj2;
				float z = ViewCompat.getZ(view);
				float otherZ = ViewCompat.getZ(view2);
				// Higher Z sorts first; for example, Z 4 against Z 2 gives -1. A NaN compares as
				// equal because neither test holds.
				return z > otherZ ? -1 : !(z < otherZ) ? 0 : 1;
			case 1:
				// hours before noon count as past midnight and sort after later hours
				SetTimeEntity setTimeEntity = (SetTimeEntity) obj;
				// "23:30" gives rank 23 and "01:15" gives 1 + 24 = 25, so early hours sort after
				// late ones. A time with no colon ranks 0, and a non-numeric hour ranks 24.
				List parts = StringsKt.split(setTimeEntity.startTime, new String[]{":"}, false, 0);
				Integer parsed = parts.size() >= 2 ? StringsKt.toIntOrNull((String) parts.get(0)) : null;
				int hour = parsed != null ? parsed : 0;
				int rank = parts.size() >= 2 && hour < 12 ? hour + 24 : hour;
				SetTimeEntity setTimeEntity2 = (SetTimeEntity) obj2;
				List otherParts = StringsKt.split(setTimeEntity2.startTime, new String[]{":"}, false, 0);
				Integer otherParsed = otherParts.size() >= 2 ? StringsKt.toIntOrNull((String) otherParts.get(0)) : null;
				int otherHour = otherParsed != null ? otherParsed : 0;
				return ComparisonsKt.compareValues(rank, otherParts.size() >= 2 && otherHour < 12 ? otherHour + 24 : otherHour);
			case 2:
				View view3 = (View) obj;
				View view4 = (View) obj2;
				// Ascending by top edge, so higher views come first.
				return view3.getTop() - view4.getTop();
			case 3:
				Scope scope = (Scope) obj2;
				return ((Scope) obj).getScopeUri().compareTo(scope.getScopeUri());
			case 4:
				Scope scope2 = (Scope) obj;
				return scope2.getScopeUri().compareTo(((Scope) obj2).getScopeUri());
			case 5:
				InsetRange insetRange = (InsetRange) obj;
				InsetRange insetRange2 = (InsetRange) obj2;
				int diff = insetRange.start - insetRange2.start;
				// Start ascending, then end ascending: (2,5) against (2,3) gives 5 - 3 = 2, so the
				// first sorts after.
				return diff == 0 ? insetRange.end - insetRange2.end : diff;
			case 6:
				ChildSpan childSpan = (ChildSpan) obj;
				ChildSpan childSpan2 = (ChildSpan) obj2;
				RecyclerView recyclerView = childSpan.recyclerView;
				// Spans with a RecyclerView go before those without, and pinned spans before
				// unpinned. Then larger positions come first: positions 3 against 7 give 4, so the
				// second leads. Last, order is ascending.
				if ((recyclerView == null) != (childSpan2.recyclerView == null)) {
					return recyclerView != null ? -1 : 1;
				} else if (childSpan.pinned == childSpan2.pinned) {
					int positionDiff = childSpan2.position - childSpan.position;
					if (positionDiff != 0) {
						return positionDiff;
					}
					int orderDiff = childSpan.order - childSpan2.order;
					if (orderDiff != 0) {
						return orderDiff;
					}
					return 0;
				} else if (childSpan.pinned) {
					return -1;
				} else {
					return 1;
				}
			case 7:
				SortableItem sortableItem = (SortableItem) obj;
				SortableItem sortableItem2 = (SortableItem) obj2;
				// Ascending by order.
				return sortableItem.order - sortableItem2.order;
			default:
				ScopeInfo scopeInfo = (ScopeInfo) obj;
				ScopeInfo scopeInfo2 = (ScopeInfo) obj2;
				// A null entry throws NullPointerException instead of being ordered.
				Preconditions.checkNotNull(scopeInfo);
				Preconditions.checkNotNull(scopeInfo2);
				int level = scopeInfo.level;
				int otherLevel = scopeInfo2.level;
				// Lower level first; only when levels match is index compared, with the lower
				// index first, and equal pairs give 0.
				if (level != otherLevel) {
					return level < otherLevel ? -1 : 1;
				}
				int index = scopeInfo.index;
				int otherIndex = scopeInfo2.index;
				if (index == otherIndex) {
					return 0;
				}
				return index < otherIndex ? -1 : 1;
		}
	}

	public SortComparator(int kind) {
		this.mode = kind;
	}
}
