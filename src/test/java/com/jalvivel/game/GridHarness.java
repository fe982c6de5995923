package com.jalvivel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Helpers shared by the grid screen tests: seeding grids as JSON, starting screens, tapping rows. */
abstract class GridHarness extends AppHarness {

    /**
     * Used as every seeded grid's endDate so the grid counts as open.
     */
    static final long OPEN_UNTIL = 4102444800000L;

    /** Seeds path with JSON written with single quotes. */
    void seedJson(String path, String json) throws Exception {
        // Single quotes become double quotes so JSON can sit in Java strings unescaped. Any
        // apostrophe inside a value is swapped too, so values must not contain one.
        seed(path, new ObjectMapper().readValue(json.replace('\'', '"'), Map.class));
    }

    /** A score or super-score grid with two matches, every score 0. */
    void seedScoreGrid(String key, String type) throws Exception {
        seedJson("grids/" + key, "{'type':'" + type + "','title':'S','image':'i','jackpot':500,"
                + "'playCount':2,'active':true,'endDate':" + OPEN_UNTIL + ",'matchs':["
                + "{'id':1,'resident':{'title':'Arsenal','score':0},'visiteur':{'title':'Everton','score':0}},"
                + "{'id':2,'resident':{'title':'Leeds','score':0},'visiteur':{'title':'Fulham','score':0}}]}");
    }

    /** The last started screen, to stop, start again or destroy it. */
    ActivityController<?> controller;

    <T extends Activity> T start(Class<T> screen, Intent extras) {
        // The screen class makes the intent explicit, and the caller's extras are copied onto it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        // Kept so a test can later pause, stop, restart or destroy the same screen.
        controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return screen.cast(controller.get());
    }

    /** Lays the match list out and taps view id in row, times times. */
    static void tap(Activity activity, int row, int id, int times) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerViewMatchs);
        for (int i = 0; i < times; i++) {
            // Measured and laid out again before every tap, because a click can rebind rows.
            // findViewHolderForAdapterPosition returns null for a row that is not laid out.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            list.findViewHolderForAdapterPosition(row).itemView.findViewById(id).performClick();
            idle();
        }
    }

    /** The single grid stored under grids-users/{grid}/{picks}; checks the user's copy and returns it. */
    Map<?, ?> storedGrid(String uid, String grid, String picks) {
        Map<?, ?> byPush = (Map<?, ?>) read("grids-users/" + grid + "/" + picks);
        assertNotNull("nothing under " + picks + ": " + read("grids-users/" + grid), byPush);
        // Exactly one push key may sit under the picks. The user's grilles entry under that same
        // key must be equal to it.
        assertEquals(1, byPush.size());
        Object pushKey = byPush.keySet().iterator().next();
        assertEquals(byPush.get(pushKey), read("users/" + uid + "/grilles/" + pushKey));
        // Only one picks string may exist for the grid, so a second stored grid fails here.
        assertEquals(1, ((Map<?, ?>) read("grids-users/" + grid)).size());
        return (Map<?, ?>) byPush.get(pushKey);
    }

    static String validDialogCount() {
        // textViewMax in the latest dialog holds the "n / max" play count.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewMax)).getText().toString();
    }
}
