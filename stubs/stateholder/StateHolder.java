// Stand-in: a library's saved view state that app.coordinator.ParcelableCreator kind 2 rebuilds.
// Only the constructor ParcelableCreator calls, (Parcel, ClassLoader).
package stateholder;

import android.os.Parcel;

public class StateHolder {
    /**
     * Ignores the parcel, which the library's saved state reads its fields from.
     */
    public StateHolder(Parcel parcel, ClassLoader loader) {
    }
}
