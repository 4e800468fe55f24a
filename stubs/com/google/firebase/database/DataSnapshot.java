// Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database).
// An unchanging view of one node of the in-memory tree: key, value, children in key order, and
// getValue(Class) for Long/Integer/Double/Float/Boolean/String/Map/List (primitive classes too).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    public String getKey() { return ref.getKey(); }

    public DatabaseReference getRef() { return ref; }

    public boolean exists() { return node != null; }

    public DataSnapshot child(String path) {
        DatabaseReference childRef = ref.child(path);
        return new DataSnapshot(childRef, FirebaseDatabase.nodeAt(node, FirebaseDatabase.split(path), 0));
    }

    public boolean hasChild(String path) { return child(path).exists(); }

    public long getChildrenCount() { return node instanceof Map ? ((Map<?, ?>) node).size() : 0; }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> list = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                list.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
            }
        }
        return list;
    }

    /** Null, Long, Double, String, Boolean, a new HashMap, or a List when the keys are array indices. */
    public Object getValue() { return plain(node); }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        if (node == null) return null;
        if (node instanceof Number) {
            Number n = (Number) node;
            if (type == Long.class || type == long.class) return (T) (Long) n.longValue();
            if (type == Double.class || type == double.class) return (T) (Double) n.doubleValue();
            if (type == Integer.class || type == int.class) return (T) (Integer) n.intValue();
            if (type == Float.class || type == float.class) return (T) (Float) n.floatValue();
        }
        if (type == boolean.class) type = (Class<T>) Boolean.class;
        Object value = plain(node);
        if (type == Map.class && node instanceof Map) value = plainMap((Map<?, ?>) node);
        // Any other class, such as a POJO with getters or public fields, throws here, while
        // Firebase maps the node onto it.
        if (type.isInstance(value)) return (T) value;
        throw new DatabaseException("Failed to convert value of type " + value.getClass().getName()
                + " to " + type.getName() + " at " + ref);
    }

    private static Object plain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<?, ?> map = (Map<?, ?>) node;
        int max = -1;
        for (Object k : map.keySet()) {
            try {
                int i = Integer.parseInt((String) k);
                if (i < 0 || !String.valueOf(i).equals(k)) return plainMap(map);
                max = Math.max(max, i);
            } catch (NumberFormatException e) {
                return plainMap(map);
            }
        }
        if (max >= 2 * map.size()) return plainMap(map);
        List<Object> list = new ArrayList<>();
        for (int i = 0; i <= max; i++) list.add(plain(map.get(String.valueOf(i))));
        return list;
    }

    private static Map<String, Object> plainMap(Map<?, ?> map) {
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) out.put((String) e.getKey(), plain(e.getValue()));
        return out;
    }

    @Override public String toString() { return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }"; }
}
