// Part of the stand-in for the Firebase Realtime Database, which no registry serves: the data
// at a path as it was when a listener was called back.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public boolean exists() {
        return node != null;
    }

    public String getKey() {
        return key;
    }

    /**
     * Long, Double, String, Boolean, a List for children keyed exactly 0..n-1, otherwise a
     * Map of the children in key order; null when nothing is there.
     */
    public Object getValue() {
        return Tree.toPlain(node);
    }

    /** The data read as a bean (or a boxed number, String...), null when nothing is there. */
    public <T> T getValue(Class<T> valueType) {
        return Tree.toValue(node, valueType);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, Object> entry : Tree.children(node).entrySet()) {
            children.add(new DataSnapshot(entry.getKey(), entry.getValue()));
        }
        return children;
    }

    public long getChildrenCount() {
        return Tree.children(node).size();
    }

    /** Whether data exists at the relative path (which may hold slashes). */
    public boolean hasChild(String path) {
        return Tree.get(node, Tree.split(path)) != null;
    }
}
