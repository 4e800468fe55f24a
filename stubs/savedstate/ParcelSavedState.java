// Stand-in: a library's saved view state that app.coordinator.ParcelableCreator kind 4 rebuilds.
// Only the constructor ParcelableCreator calls, (Parcel, ClassLoader).
package savedstate;

import android.os.Parcel;

public class ParcelSavedState {
    /**
     * Ignores the parcel, which the library's saved state reads its fields from.
     */
    public ParcelSavedState(Parcel parcel, ClassLoader loader) {
    }
}
