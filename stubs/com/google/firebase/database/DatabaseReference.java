// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database).
// A path into the in-memory tree of FirebaseDatabase: writes apply at once and return completed
// Tasks; listeners and single reads are answered on the main Looper.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference {
    final FirebaseDatabase db;
    final String[] path;

    DatabaseReference(FirebaseDatabase db, String[] path) {
        this.db = db;
        this.path = path;
    }

    /**
     * No check on the segments here; the Firebase SDK throws DatabaseException for '.', '#', '$',
     * '[' or ']' in a path, while this stub keeps them as keys.
     */
    public DatabaseReference child(String pathString) {
        String[] more = FirebaseDatabase.split(pathString);
        String[] full = Arrays.copyOf(path, path.length + more.length);
        System.arraycopy(more, 0, full, path.length, more.length);
        return new DatabaseReference(db, full);
    }

    /** Last path segment; null at the root. */
    public String getKey() { return path.length == 0 ? null : path[path.length - 1]; }

    public DatabaseReference getParent() {
        return path.length == 0 ? null : new DatabaseReference(db, Arrays.copyOf(path, path.length - 1));
    }

    public DatabaseReference getRoot() { return new DatabaseReference(db, new String[0]); }

    public FirebaseDatabase getDatabase() { return db; }

    /** A child with a new unique key that sorts after every key pushed before it. */
    public DatabaseReference push() { return child(db.pushKey()); }

    /**
     * The Task is already complete when it is returned; in the Firebase SDK the Task completes
     * only once the server has accepted the write.
     */
    public Task<Void> setValue(Object value) {
        db.write(Collections.singletonMap(path, value));
        return Tasks.forResult(null);
    }

    /** Writes each entry at its (possibly multi-segment, '/'-separated) relative path, all at once. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String[], Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) writes.put(child(e.getKey()).path, e.getValue());
        db.write(writes);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() { return setValue(null); }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.addListener(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) { db.addListener(this, listener, true); }

    public void removeEventListener(ValueEventListener listener) { db.removeListener(this, listener); }

    public Task<DataSnapshot> get() { return Tasks.forResult(new DataSnapshot(this, db.read(path))); }

    @Override public boolean equals(Object o) {
        return o instanceof DatabaseReference && Arrays.equals(path, ((DatabaseReference) o).path);
    }

    @Override public int hashCode() { return Arrays.hashCode(path); }

    @Override public String toString() { return "/" + String.join("/", path); }
}
