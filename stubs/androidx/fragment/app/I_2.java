// Stand-in: androidx.fragment.app.I_2 is a minified name of fragment's saved state that
// app.coordinator.ParcelableCreator kind 8 rebuilds; not a class of the real fragment artifact.
// Only the constructor ParcelableCreator calls, (Parcel, ClassLoader).
package androidx.fragment.app;

import android.os.Parcel;

public class I_2 {
    public I_2(Parcel parcel, ClassLoader loader) {
    }
}
