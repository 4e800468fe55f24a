// Stand-in: a library's saved view state that app.coordinator.ParcelableCreator's default kind rebuilds.
// Only the constructor ParcelableCreator calls, (Parcel, ClassLoader).
package recycler;

import android.os.Parcel;

public class ParcelState {
    /**
     * Ignores the parcel, which the library's saved state reads its fields from.
     */
    public ParcelState(Parcel parcel, ClassLoader loader) {
    }
}
