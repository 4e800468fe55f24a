// Stand-in: a library's range type that SortComparator mode 5 orders (no app job reaches it). Only its fields.
package recycler;

public final class InsetRange {
	public int start;
	public int end;
}
