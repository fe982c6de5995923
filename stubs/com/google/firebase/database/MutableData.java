// Part of the stand-in for the Firebase Realtime Database, which no registry serves: the data
// a transaction reads and may change.
package com.google.firebase.database;

public class MutableData {

    Object node;

    MutableData(Object node) {
        this.node = node;
    }

    /** The data read as a bean (or a boxed number, String...), null when nothing is there. */
    public <T> T getValue(Class<T> valueType) {
        return Tree.toValue(node, valueType);
    }

    /** Replaces the data, as DatabaseReference.setValue takes it. */
    public void setValue(Object value) {
        node = Tree.toNode(value);
    }
}
