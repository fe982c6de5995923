/*
 * Loads a JSON file into the database, signs a player in and starts MainActivity under
 * Robolectric, then prints the uid and the titles the main screen lists. It does not extend
 * AppHarness, so it does not reset the database, sign anyone out or get the harness helpers; it
 * prepares everything itself.
 */
package com.jalvivel.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.ListView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric: loads stubs/sample-data.json into the database
 * stand-in, signs the sample player in, starts MainActivity and prints what it lists.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Jackson reads the whole file as a Map of top-level keys to nested maps, lists and plain
        // values.
        Map<?, ?> data = new ObjectMapper().readValue(new File("stubs/sample-data.json"), Map.class);
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        for (Map.Entry<?, ?> entry : data.entrySet()) {
            // Each top-level key becomes a child of the root, so the file's grids key lands at the
            // path MainActivity listens to.
            root.child((String) entry.getKey()).setValue(entry.getValue());
        }
        FirebaseAuth.getInstance().signInWithCredential(
                EmailAuthProvider.getCredential("joueur@jalvivel.example", "motdepasse"));
        // Grants INTERNET, as the installed app has it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);

        // setup() runs the activity through create, start and resume, which registers the grids
        // listener.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The listener's callbacks are posted to the main looper; without this idle the list would
        // still be empty when it is read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView grids = (ListView) main.findViewById(R.id.listViewGrids);
        System.out.println("JalviVel started as " + FirebaseAuth.getInstance().getCurrentUser().getUid()
                + "; the main screen lists " + grids.getCount() + " grids:");
        for (int i = 0; i < grids.getCount(); i++) {
            // Each item is a grid title, as the adapter holds gridTitles.
            System.out.println("  " + grids.getItemAtPosition(i));
        }
    }
}
