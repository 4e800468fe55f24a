// Stand-in: a library item that SortComparator's default mode orders (no app job reaches it). Only its fields.
package scopes;

public final class ScopeInfo {
	public int level;
	public int index;
}
