package com.jalvivel.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app's tests: a new, empty database, nobody signed in, INTERNET granted as an installed app
 * has it; helpers to seed and read the database as the server would hold it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected DatabaseReference root;

    @Before
    public void resetServices() throws Exception {
        // The database stand-in lives as long as the test JVM, with the listeners of earlier
        // tests' screens: each test starts on a new one.
        Field instance = FirebaseDatabase.class.getDeclaredField("instance");
        // Clearing the private static instance makes the next getInstance build a new, empty
        // database.
        instance.setAccessible(true);
        instance.set(null, null);
        root = FirebaseDatabase.getInstance().getReference();
        FirebaseAuth.getInstance().signOut();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // Runs what the reset and sign-out posted before the test body starts.
        idle();
    }

    /** Runs what is posted to the main looper, as the app's callbacks are. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in a password user and returns its uid. */
    protected static String signIn(String email) {
        // The uid is read only after idle, once the sign-in has run.
        FirebaseAuth.getInstance().signInWithCredential(EmailAuthProvider.getCredential(email, "secret"));
        idle();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Idles so the write, and any listener it wakes, has run on return.
     */
    protected void seed(String path, Object value) {
        root.child(path).setValue(value);
        idle();
    }

    /** The value stored at path (Long, Double, String, Boolean, Map, List), or null. */
    protected Object read(String path) {
        // An array because the anonymous listener cannot assign a local; stays null when nothing
        // is stored or the read is cancelled.
        final Object[] value = new Object[1];
        root.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return value[0];
    }
}
