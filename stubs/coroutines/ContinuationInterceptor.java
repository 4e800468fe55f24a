// Stand-in: the Kotlin runtime's comparison helper under the decompiled name SortComparator imports.
// Only compareValues, which hands on to kotlin.comparisons.
package coroutines;

import kotlin.comparisons.ComparisonsKt;

public final class ContinuationInterceptor {
	public static int compareValues(Comparable a, Comparable b) {
		return ComparisonsKt.compareValues(a, b);
	}
}
