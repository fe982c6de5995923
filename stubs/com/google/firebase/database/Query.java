// Part of the stand-in for the Firebase Realtime Database, which no registry serves: a read of
// the data at a path, whole or limited to its last children in key order.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final int limitToLast;

    Query(FirebaseDatabase database, List<String> path, int limitToLast) {
        this.database = database;
        this.path = path;
        this.limitToLast = limitToLast;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addValueEventListener(this, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addListenerForSingleValueEvent(this, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeEventListener(this, listener);
    }

    /** Children are always in key order here, so this only makes the path a query. */
    public Query orderByKey() {
        return new Query(database, path, limitToLast);
    }

    public Query limitToLast(int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("limitToLast needs a positive limit: " + limit);
        }
        return new Query(database, path, limit);
    }

    /** The last path segment, null at the root. */
    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** The part of the node at the path that this query selects. */
    Object select(Object node) {
        Map<String, Object> children = Tree.children(node);
        if (limitToLast == 0 || children.size() <= limitToLast) {
            return node;
        }
        TreeMap<String, Object> selected = new TreeMap<>(Tree.KEY_ORDER);
        int skip = children.size() - limitToLast;
        for (Map.Entry<String, Object> entry : children.entrySet()) {
            if (skip-- <= 0) {
                selected.put(entry.getKey(), entry.getValue());
            }
        }
        return selected;
    }
}
