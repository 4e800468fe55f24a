// Stand-in: a library item that SortComparator mode 7 orders (no app job reaches it). Only its field.
package sorting;

public final class SortableItem {
	public int order;
}
