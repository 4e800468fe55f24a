// Stand-in: app.lifecycle.ViewCompat is the decompiled name of androidx.core's ViewCompat, as SortComparator's
// view ordering uses it. Only getZ, which hands on to the real class.
package app.lifecycle;

import android.view.View;

public final class ViewCompat {
	public static float getZ(View view) {
		return androidx.core.view.ViewCompat.getZ(view);
	}
}
