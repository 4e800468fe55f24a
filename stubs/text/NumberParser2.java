// Stand-in: the Kotlin runtime's toIntOrNull under the decompiled name SortComparator imports; hands on to
// kotlin.text.
package text;

import kotlin.text.StringsKt;

public final class NumberParser2 {
	public static Integer toIntOrNull(String text) {
		return StringsKt.toIntOrNull(text);
	}
}
