// Stand-in: Firebase's library-version component; only its extractor interface is named
// (app.listeners.CallbackDispatcher).
package com.google.firebase.platforminfo;

public final class LibraryVersionComponent {
    private LibraryVersionComponent() {}

    public interface VersionExtractor<T> {
        String extract(T context);
    }
}
