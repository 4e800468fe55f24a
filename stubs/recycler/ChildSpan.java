// Stand-in: RecyclerView's prefetch task type that SortComparator mode 6 orders (no app job reaches it).
// Only its fields.
package recycler;

import androidx.recyclerview.widget.RecyclerView;

public final class ChildSpan {
	public RecyclerView recyclerView;
	public boolean pinned;
	public int position;
	public int order;
}
