// Stand-in: AbsSavedState.EMPTY_STATE under another name: the shared empty super state that
// app.coordinator.ParcelableCreator kind 6 returns. Only INSTANCE is used.
package superstate;

public final class EmptySuperState {
    public static final EmptySuperState INSTANCE = new EmptySuperState();
}
