// Part of the stand-in for the Firebase Realtime Database, which no registry serves: a path in
// the in-memory tree, to read (as a Query) and to write.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, 0);
    }

    /** A reference below this one; the path may hold slashes ("grids/" + key). */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(Tree.split(pathString));
        return new DatabaseReference(database, childPath);
    }

    /** A child with a new unique key that sorts after the keys pushed before it. */
    public DatabaseReference push() {
        return child(database.nextPushKey());
    }

    /**
     * Stores a Map, List, String, number, Boolean or bean here, replacing what was there;
     * null removes it.
     */
    public Task<Void> setValue(Object value) {
        database.write(path, value);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /**
     * Runs the handler on the data here and writes its result at once, all under the
     * database's lock, so no other write comes between; onComplete is called back after.
     */
    public void runTransaction(Transaction.Handler handler) {
        // The handler runs once here; Firebase may rerun it when the data changes remotely.
        database.runTransaction(this, handler);
    }

    /** The last path segment, null at the root. */
    public String getKey() {
        return key();
    }
}
