/*
 * One ClassLoaderCreator serves thirteen parcelable state types, chosen by a kind fixed at
 * construction. The same kind picks the type in both createFromParcel forms and in newArray. Kinds
 * 0 to 11 map to specific classes, and any other value, including a negative one, maps to
 * recycler.ParcelState.
 */
package app.coordinator;

import savedstate.ParcelSavedState;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.I_2;

import stateholder.StateHolder;

import superstate.EmptySuperState;

public final class ParcelableCreator implements Parcelable.ClassLoaderCreator {
	public final int kind;

	@Override
	public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
		// The three switches must stay aligned; a kind added to one switch must be added to all
		// three, or reads and arrays will disagree.
		switch (kind){
			case 0:
				return new SavedState(parcel, classLoader);
			case 1:
				return new app.json.ParcelState(parcel, classLoader);
			case 2:
				return new StateHolder(parcel, classLoader);
			case 3:
				return new savedstate.ParcelState(parcel, classLoader);
			case 4:
				return new ParcelSavedState(parcel, classLoader);
			case 5:
				return new layout.ParcelState(parcel, classLoader);
			case 6:
				// Kind 6 reads one nested Parcelable and requires it to be null, then returns the
				// shared EmptySuperState instance, so reading never creates a new object; a
				// non-null value throws IllegalStateException.
				if (parcel.readParcelable(classLoader) != null) {
					throw new IllegalStateException("superState must be null");
				} else {
					return EmptySuperState.INSTANCE;
				}
			case 7:
				return new panel.ParcelState(parcel, classLoader);
			case 8:
				return new I_2(parcel, classLoader);
			case 9:
				return new widget.ParcelState(parcel, classLoader);
			case 10:
				return new content.ParcelState(parcel, classLoader);
			case 11:
				return new views.ParcelState(parcel, classLoader);
			// Reached for every kind outside 0 to 11.
			default:
				return new recycler.ParcelState(parcel, classLoader);
		}
	}

	@Override
	public final Object createFromParcel(Parcel parcel) {
		switch (this.kind) {
			case 0:
				return new SavedState(parcel, null);
			case 1:
				return new app.json.ParcelState(parcel, null);
			case 2:
				return new StateHolder(parcel, null);
			case 3:
				return new savedstate.ParcelState(parcel, null);
			case 4:
				return new ParcelSavedState(parcel, null);
			case 5:
				return new layout.ParcelState(parcel, null);
			case 6:
				if (parcel.readParcelable(null) != null) {
					throw new IllegalStateException("superState must be null");
				} else {
					return EmptySuperState.INSTANCE;
				}
			case 7:
				return new panel.ParcelState(parcel, null);
			case 8:
				return new I_2(parcel, null);
			case 9:
				return new widget.ParcelState(parcel, null);
			case 10:
				return new content.ParcelState(parcel, null);
			case 11:
				return new views.ParcelState(parcel, null);
			default:
				return new recycler.ParcelState(parcel, null);
		}
	}

	public ParcelableCreator(int kind) {
		this.kind = kind;
	}

	@Override
	public final Object[] newArray(int n) {
		switch (this.kind) {
			case 0:
				return new SavedState[n];
			case 1:
				return new app.json.ParcelState[n];
			case 2:
				return new StateHolder[n];
			case 3:
				return new savedstate.ParcelState[n];
			case 4:
				return new ParcelSavedState[n];
			case 5:
				return new layout.ParcelState[n];
			case 6:
				return new EmptySuperState[n];
			case 7:
				return new panel.ParcelState[n];
			case 8:
				return new I_2[n];
			case 9:
				return new widget.ParcelState[n];
			case 10:
				return new content.ParcelState[n];
			case 11:
				return new views.ParcelState[n];
			default:
				return new recycler.ParcelState[n];
		}
	}
}
