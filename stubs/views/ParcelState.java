// Stand-in: a library's saved view state that app.coordinator.ParcelableCreator kind 11 rebuilds.
// Only the constructor ParcelableCreator calls, (Parcel, ClassLoader).
package views;

import android.os.Parcel;

public class ParcelState {
    public ParcelState(Parcel parcel, ClassLoader loader) {
    }
}
