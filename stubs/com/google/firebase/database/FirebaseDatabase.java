// Stand-in for the Firebase Realtime Database, which no registry serves: a small in-memory
// working replacement. It starts empty and holds only what was written to it.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Random;

public class FirebaseDatabase {

    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private static FirebaseDatabase instance;

    private final List<Registration> registrations = new ArrayList<>();
    private final Random random = new Random();
    private final int[] lastPushChars = new int[12];
    private long lastPushTime = -1;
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

    /**
     * A 20-char key: 8 chars of the time in ms, then 12 chars that are random at a new
     * millisecond and count up within the same one, so later keys sort after earlier ones.
     */
    synchronized String nextPushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        if (now == lastPushTime) {
            int i = lastPushChars.length - 1;
            while (i >= 0 && lastPushChars[i] == PUSH_CHARS.length() - 1) {
                lastPushChars[i] = 0;
                i--;
            }
            if (i >= 0) {
                lastPushChars[i]++;
            } else {
                now++;
            }
        } else {
            for (int i = 0; i < lastPushChars.length; i++) {
                lastPushChars[i] = random.nextInt(PUSH_CHARS.length());
            }
        }
        lastPushTime = now;
        StringBuilder key = new StringBuilder(20);
        for (int shift = 42; shift >= 0; shift -= 6) {
            key.append(PUSH_CHARS.charAt((int) (now >>> shift) & 63));
        }
        for (int c : lastPushChars) {
            key.append(PUSH_CHARS.charAt(c));
        }
        return key.toString();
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
