/*
 * Shows a live list of the grids stored under the database's grids node and opens the play screen
 * that matches a tapped grid's type. The three lists are filled together on each change from the
 * database, so one index names the same grid in all of them. A tap first counts how often the
 * signed-in user has played that grid, from users/{uid}/grilles, and only then builds the intent.
 * GrilleScoreActivity, GrilleSuperScoreActivity and GrilleActivity each get a different set of
 * extras. The options menu opens the account, shop and gains screens.
 */
package com.jalvivel.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalvivel.game.dao.Grid;
import com.jalvivel.game.dao.GrilleUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher: lists the grids and opens the screen of the grid's type; its menu opens the other
 * screens.
 */
public class MainActivity extends AppCompatActivity {

    private ListView listViewGrids;
    private ArrayAdapter<String> gridsAdapter;
    /**
     * gridTitles, gridKeys and grids are parallel lists: the adapter shows gridTitles, and a click
     * uses the same position to pick the key and the grid.
     */
    private List<String> gridTitles = new ArrayList<>();
    private List<String> gridKeys = new ArrayList<>();
    private List<Grid> grids = new ArrayList<>();
    private FirebaseAuth auth;
    private DatabaseReference database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        auth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance().getReference();

        listViewGrids = (ListView) findViewById(R.id.listViewGrids);
        // The adapter wraps gridTitles itself, so the list must be cleared and refilled in place
        // and never swapped for a new one, or the view would stop following it.
        gridsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, gridTitles);
        listViewGrids.setAdapter(gridsAdapter);
        listViewGrids.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openGrid(gridKeys.get(position), grids.get(position));
            }
        });

        // A value listener fires once with the current grids and again on every later change under
        // grids.
        database.child("grids").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // All three lists are emptied before the refill, so each change replaces the list
                // instead of adding duplicates.
                gridKeys.clear();
                grids.clear();
                gridTitles.clear();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    Grid grid = child.getValue(Grid.class);
                    // A child that maps to null is left out of all three lists at once, which
                    // keeps their indexes aligned.
                    if (grid != null) {
                        gridKeys.add(child.getKey());
                        grids.add(grid);
                        gridTitles.add(grid.getTitle());
                    }
                }
                gridsAdapter.notifyDataSetChanged();
            }

            // On a read error the list keeps whatever it last showed.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Counts the signed-in user's plays of the grid, then opens it.
     */
    private void openGrid(final String key, final Grid grid) {
        // A signed-out player skips the database read and opens the grid with a play count of 0.
        if (auth.getCurrentUser() == null) {
            startGrid(key, grid, 0);
            return;
        }
        // Reads the user's played grids once and counts the entries whose grilleId equals this
        // key: entries for A, B and A give 2 when key is A.
        database.child("users").child(auth.getCurrentUser().getUid()).child("grilles").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                int currentCount = 0;
                for (DataSnapshot played : dataSnapshot.getChildren()) {
                    GrilleUser gu = played.getValue(GrilleUser.class);
                    if (gu != null && key.equals(gu.getGrilleId())) {
                        currentCount++;
                    }
                }
                // The screen opens only from here, after the read; if the read is cancelled, the
                // tap opens nothing.
                startGrid(key, grid, currentCount);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    private void startGrid(String key, Grid grid, int currentCount) {
        Intent intent;
        // A null or unknown type fails both comparisons and falls through to the jackpot screen.
        if ("score".equals(grid.getType())) {
            intent = new Intent(this, GrilleScoreActivity.class);
        } else if ("super-score".equals(grid.getType())) {
            intent = new Intent(this, GrilleSuperScoreActivity.class);
            // A super-score grid gets the allowed play count and the plays so far; a plain score
            // grid gets only the key.
            intent.putExtra("playCount", grid.getPlayCount());
            intent.putExtra("currentCount", currentCount);
        } else {
            intent = new Intent(this, GrilleActivity.class);
            intent.putExtra("titre", grid.getTitle());
            intent.putExtra("image", grid.getImage());
            intent.putExtra("playCount", grid.getPlayCount());
            intent.putExtra("currentCount", currentCount);
            // The jackpot goes as text through String.valueOf(Object), so a grid with no jackpot
            // sends "null".
            intent.putExtra("currentJackpot", String.valueOf(grid.getJackpot()));
        }
        // Every screen type gets the grid's key.
        intent.putExtra("key", key);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known item starts its screen and returns true to mark the tap as handled; any other
        // item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.action_user:
                startActivity(new Intent(this, UserActivity.class));
                return true;
            case R.id.action_shop:
                startActivity(new Intent(this, ShopActivity.class));
                return true;
            case R.id.action_gains:
                startActivity(new Intent(this, GainsActivity.class));
                return true;
            case R.id.action_update_email:
                startActivity(new Intent(this, UpdateEmailActivity.class));
                return true;
            case R.id.action_delete_account:
                startActivity(new Intent(this, DeleteAccountActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
