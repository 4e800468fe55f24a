// Stand-in: the Kotlin runtime's string split under the decompiled name SortComparator imports; hands on to
// kotlin.text.
package text;

import java.util.List;
import kotlin.text.StringsKt;

public final class StringHelper {
	public static List<String> split(CharSequence text, String[] delimiters) {
		return StringsKt.split(text, delimiters, false, 0);
	}
}
