/*
 * Drives MainActivity's list of grids. The seeded grids appear as titles, and tapping one starts
 * the activity for its type with extras from the grid, including how many times the signed-in user
 * played it. The menu items start their own screens. grid and played seed data, start builds the
 * activity and idles, and tap clicks a row and returns the started intent after checking its
 * target class.
 */
package com.jalvivel.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppHarness {

    private MainActivity main;
    private ListView list;

    /**
     * Seeds a grid under "grids/<key>" with a fixed jackpot, end date and active flag, and an
     * image URL built from the key; title, type and playCount vary.
     */
    private void grid(String key, String title, String type, int playCount) {
        Map<String, Object> g = new HashMap<>();
        g.put("title", title);
        g.put("type", type);
        g.put("playCount", playCount);
        g.put("jackpot", 5000L);
        g.put("image", "http://img.example/" + key + ".png");
        g.put("endDate", 4102444800000L);
        g.put("active", true);
        seed("grids/" + key, g);
    }

    /**
     * Seeds one play of gridId for user uid under the entry push.
     */
    private void played(String uid, String push, String gridId) {
        Map<String, Object> gu = new HashMap<>();
        gu.put("grilleId", gridId);
        gu.put("grilleDate", 1L);
        seed("users/" + uid + "/grilles/" + push, gu);
    }

    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles so the seeded grids have reached the list before the ListView is read.
        idle();
        list = (ListView) main.findViewById(R.id.listViewGrids);
    }

    private Intent tap(int position, Class<? extends Activity> screen) {
        // Clicks with a null view and passes the position as the row id too.
        list.performItemClick(null, position, position);
        idle();
        // getNextStartedActivity takes the intent off the shadow's queue, so each tap checks only
        // the activity it started.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void listsGridsAndOpensEachByType() {
        String uid = signIn("joueur@jalvivel.example");
        grid("g1", "Jackpot", "jackpot", 3);
        grid("g2", "Score", "score", 4);
        grid("g3", "Super", "super-score", 5);
        played(uid, "p1", "g1");
        played(uid, "p2", "g1");
        played(uid, "p3", "g3");
        start();
        List<Object> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(list.getItemAtPosition(i));
        }
        // The list items are the grid titles, in the order g1, g2, g3.
        assertEquals(Arrays.asList("Jackpot", "Score", "Super"), titles);

        Intent jackpot = tap(0, GrilleActivity.class);
        assertEquals("g1", jackpot.getStringExtra("key"));
        assertEquals("Jackpot", jackpot.getStringExtra("titre"));
        assertEquals("http://img.example/g1.png", jackpot.getStringExtra("image"));
        assertEquals(3, jackpot.getIntExtra("playCount", -1));
        // currentCount is 2 because the user has two plays of g1 (p1 and p2), while playCount
        // passes on the grid's seeded 3.
        assertEquals(2, jackpot.getIntExtra("currentCount", -1));
        // The long jackpot 5000 is passed on as the string "5000".
        assertEquals("5000", jackpot.getStringExtra("currentJackpot"));

        // A "score" grid opens GrilleScoreActivity.
        assertEquals("g2", tap(1, GrilleScoreActivity.class).getStringExtra("key"));

        Intent superScore = tap(2, GrilleSuperScoreActivity.class);
        assertEquals("g3", superScore.getStringExtra("key"));
        assertEquals(5, superScore.getIntExtra("playCount", -1));
        // The single play p3 of g3 gives a count of 1.
        assertEquals(1, superScore.getIntExtra("currentCount", -1));
    }

    @Test
    public void playsCountOnlyTheSignedInUsersGrids() {
        grid("g1", "Jackpot", "jackpot", 3);
        played("someoneElse", "p1", "g1");
        start();
        // Before sign-in, another user's play of g1 counts as 0. After signing in as a different
        // user, the same activity still reports 0, so plays are counted per uid.
        assertEquals(0, tap(0, GrilleActivity.class).getIntExtra("currentCount", -1));
        signIn("joueur@jalvivel.example");
        assertEquals(0, tap(0, GrilleActivity.class).getIntExtra("currentCount", -1));
    }

    @Test
    public void menuOpensItsScreens() {
        start();
        // items and screens are parallel arrays: clicking items[i] must start screens[i].
        int[] items = {R.id.action_user, R.id.action_shop, R.id.action_gains,
                R.id.action_update_email, R.id.action_delete_account};
        Class<?>[] screens = {UserActivity.class, ShopActivity.class, GainsActivity.class,
                UpdateEmailActivity.class, DeleteAccountActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
