// Stand-in for the Firebase Realtime Database, which no registry serves: a small in-memory
// working replacement. It starts empty and holds only what was written to it.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final List<Registration> registrations = new ArrayList<>();
    private long lastPushTime;
    private int pushCount;
    private Object root;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    /** The node a query selects now. */
    synchronized Object read(Query query) {
        return query.select(Tree.get(root, query.path));
    }

    /**
     * Puts value at path (null removes), then calls back each listener whose value changed.
     */
    synchronized void write(List<String> path, Object value) {
        // Everything lives in this process and is lost with it, unlike Firebase, which stores data
        // remotely.
        root = Tree.set(root, path, 0, Tree.toNode(value));
        for (final Registration registration : registrations) {
            Object now = read(registration.query);
            if (!Objects.equals(now, registration.last)) {
                registration.last = now;
                deliver(registration, now);
            }
        }
    }

    synchronized void addValueEventListener(Query query, ValueEventListener listener) {
        Registration registration = new Registration(query, listener, read(query));
        registrations.add(registration);
        deliver(registration, registration.last);
    }

    synchronized void addListenerForSingleValueEvent(final Query query, final ValueEventListener listener) {
        final Object node = read(query);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(query.key(), node));
            }
        });
    }

    synchronized void removeEventListener(Query query, ValueEventListener listener) {
        Iterator<Registration> it = registrations.iterator();
        while (it.hasNext()) {
            Registration registration = it.next();
            if (registration.listener == listener && registration.query.path.equals(query.path)) {
                it.remove();
            }
        }
    }

    synchronized void runTransaction(final Query query, final Transaction.Handler handler) {
        Transaction.Result result = handler.doTransaction(new MutableData(Tree.get(root, query.path)));
        final boolean committed = result.data != null;
        if (committed) {
            write(query.path, result.data.node);
        }
        final Object node = read(query);
        post(new Runnable() {
            @Override
            public void run() {
                handler.onComplete(null, committed, new DataSnapshot(query.key(), node));
            }
        });
    }

    /**
     * The stand-in's own key: "-", the time in ms and a running count, each zero-padded,
     * so no two pushes share a key and a later key sorts after an earlier one.
     */
    synchronized String nextPushKey() {
        lastPushTime = Math.max(System.currentTimeMillis(), lastPushTime);
        pushCount++;
        // Keys differ from Firebase's 20-character push IDs but keep their ordering.
        return String.format(Locale.ROOT, "-%013d-%09d", lastPushTime, pushCount);
    }

    /** Calls back on the main looper, unless the listener was removed in the meantime. */
    private void deliver(final Registration registration, final Object node) {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.this) {
                    if (!registrations.contains(registration)) {
                        return;
                    }
                }
                registration.listener.onDataChange(new DataSnapshot(registration.query.key(), node));
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        Object last;

        Registration(Query query, ValueEventListener listener, Object last) {
            this.query = query;
            this.listener = listener;
            this.last = last;
        }
    }
}
