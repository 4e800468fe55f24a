// Stand-in: the Realtime Database's sorted map; only its builder's key translator and the identity
// translation are named (app.listeners.CallbackDispatcher).
package com.google.firebase.database.collection;

public final class ImmutableSortedMap {
    private ImmutableSortedMap() {}

    public static final class Builder {
        private Builder() {}

        public interface KeyTranslator<C, D> {
            D translate(C key);
        }

        /** The identity translation: the key is its own map key. */
        public static Object a(Object key) {
            return key;
        }
    }
}
