// Part of the stand-in for the Firebase Realtime Database, which no registry serves: the
// callback for the data at a path.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
