// Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database).
// A small working in-memory database: one process-wide tree shared by every instance URL.
// The tree is immutable once built (each write copies the maps along its path), so snapshots
// share it safely. Value listeners get the current value when added and again whenever the value
// at their path changes; every callback is posted to the main Looper. ".info/connected" reads true.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import com.google.firebase.FirebaseApp;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static final Object INFO = normalize(Collections.singletonMap("connected", true), 0L);
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Child order: keys that are 32-bit integers first, by value; then the others, by string. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = intKey(a), y = intKey(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };

    private Object root; // null, Long, Double, String, Boolean or TreeMap<String, Object> (never empty)
    private final List<Registration> registrations = new ArrayList<>();
    private long lastPushTime;
    private int pushSeq;

    private FirebaseDatabase() {}

    public static FirebaseDatabase getInstance() { return INSTANCE; }

    /**
     * The URL is ignored, so every URL shares one instance and one tree; the Firebase SDK gives
     * each database URL its own instance and data.
     */
    public static FirebaseDatabase getInstance(String url) { return INSTANCE; }

    public DatabaseReference getReference() { return new DatabaseReference(this, new String[0]); }

    public DatabaseReference getReference(String path) { return getReference().child(path); }

    public FirebaseApp getApp() { return FirebaseApp.getInstance(); }

    // ---- tree ----

    synchronized Object read(String[] path) {
        // ".info/connected" always reads true here; in the Firebase SDK it follows the actual
        // connection to the server.
        if (path.length > 0 && path[0].equals(".info")) return nodeAt(INFO, path, 1);
        return nodeAt(root, path, 0);
    }

    /** Applies every (path -> value) write at once, then tells the listeners whose value changed. */
    synchronized void write(Map<String[], Object> writes) {
        long now = System.currentTimeMillis();
        for (Map.Entry<String[], Object> w : writes.entrySet()) {
            // A write under .info is silently skipped here; the Firebase SDK throws
            // DatabaseException for a write to that path.
            if (w.getKey().length > 0 && w.getKey()[0].equals(".info")) continue;
            root = setAt(root, w.getKey(), 0, normalize(w.getValue(), now));
        }
        for (Registration r : registrations) {
            Object value = read(r.ref.path);
            if (!equal(value, r.last)) r.deliver(value);
        }
    }

    synchronized void addListener(DatabaseReference ref, ValueEventListener listener, boolean once) {
        Registration r = new Registration(ref, listener, once);
        if (!once) registrations.add(r);
        r.deliver(read(ref.path));
    }

    synchronized void removeListener(DatabaseReference ref, ValueEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration r = registrations.get(i);
            if (r.listener == listener && Arrays.equals(r.ref.path, ref.path)) {
                r.active = false;
                registrations.remove(i);
            }
        }
    }

    /** 20-character keys: 8 for the time in ms, 4 for a counter within the same ms, 8 random. */
    synchronized String pushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        pushSeq = now == lastPushTime ? pushSeq + 1 : 0;
        lastPushTime = now;
        StringBuilder sb = new StringBuilder();
        for (int i = 7; i >= 0; i--) sb.append(PUSH_CHARS.charAt((int) ((now >>> (6 * i)) & 63)));
        for (int i = 3; i >= 0; i--) sb.append(PUSH_CHARS.charAt((pushSeq >>> (6 * i)) & 63));
        for (int i = 0; i < 8; i++) sb.append(PUSH_CHARS.charAt(RANDOM.nextInt(64)));
        return sb.toString();
    }

    static Object nodeAt(Object node, String[] path, int from) {
        for (int i = from; i < path.length && node != null; i++) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(path[i]) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object setAt(Object node, String[] path, int i, Object value) {
        if (i == path.length) return value;
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) map.putAll((Map<String, Object>) node);
        Object child = setAt(map.get(path[i]), path, i + 1, value);
        if (child == null) map.remove(path[i]); else map.put(path[i], child);
        return map.isEmpty() ? null : map;
    }

    /** Turns a written value into tree form; ServerValue.TIMESTAMP becomes [now]. */
    static Object normalize(Object v, long now) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Character || v instanceof Enum) return v.toString();
        if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) throw new DatabaseException("Invalid number: " + d);
            return d == Math.rint(d) && Math.abs(d) < 9.0e15 ? (Object) (long) d : (Object) d;
        }
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof Map) {
            Map<?, ?> in = (Map<?, ?>) v;
            if (in.size() == 1 && "timestamp".equals(in.get(".sv"))) return now;
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> e : in.entrySet()) {
                Object child = normalize(e.getValue(), now);
                if (child != null) map.put(String.valueOf(e.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (v instanceof Collection) {
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            int i = 0;
            for (Object item : (Collection<?>) v) {
                Object child = normalize(item, now);
                if (child != null) map.put(String.valueOf(i), child);
                i++;
            }
            return map.isEmpty() ? null : map;
        }
        // Any other object type fails here; the Firebase SDK would instead map a plain Java
        // object, through its getters or public fields, into a child map.
        throw new DatabaseException("Can't store a value of type " + v.getClass().getName());
    }

    static String[] split(String path) {
        List<String> parts = new ArrayList<>();
        for (String p : path.split("/")) if (!p.isEmpty()) parts.add(p);
        return parts.toArray(new String[0]);
    }

    private static Integer intKey(String k) {
        try {
            int i = Integer.parseInt(k);
            return String.valueOf(i).equals(k) ? i : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean equal(Object a, Object b) { return a == null ? b == null : a.equals(b); }

    private static final Object UNSET = new Object();

    private static final class Registration {
        final DatabaseReference ref;
        final ValueEventListener listener;
        final boolean once;
        volatile boolean active = true;
        Object last = UNSET;

        Registration(DatabaseReference ref, ValueEventListener listener, boolean once) {
            this.ref = ref;
            this.listener = listener;
            this.once = once;
        }

        void deliver(Object value) {
            last = value;
            DataSnapshot snapshot = new DataSnapshot(ref, value);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (active) listener.onDataChange(snapshot);
            });
        }
    }
}
