/*
 * Tests UserActivity's two tabs of played grids, current and history, built from the user's grids
 * and the "gridsArchived" entries. A grid without validResponses goes to the current tab and one
 * with results goes to history. Tapping a history row opens GrilleArchiveActivity with that
 * GrilleUser. An archived grid still lacking results shows a loader dialog while an AsyncTask
 * runs, then a confirm dialog with reloaded lists. grid seeds a played grid, page lays out a tab's
 * RecyclerView, and latestTitle reads the newest AlertDialog's title.
 */
package com.jalvivel.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalvivel.game.dao.GrilleUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class UserActivityTest extends AppHarness {

    private String uid;

    /**
     * date is set 1000 ms before grilleDate, and validResponses is left out when null so the entry
     * has no results.
     */
    private void grid(String key, String grilleId, long grilleDate, String validResponses) {
        Map<String, Object> g = new HashMap<>();
        g.put("grilleId", grilleId);
        g.put("code", "fr");
        g.put("date", grilleDate - 1000);
        g.put("grilleDate", grilleDate);
        if (validResponses != null) {
            g.put("validResponses", validResponses);
        }
        seed("users/" + uid + "/grilles/" + key, g);
    }

    /** The RecyclerView of each tab, laid out: current then history. */
    private static RecyclerView page(UserActivity activity, int tab) {
        // Index 0 of the support fragments is taken as the current tab and index 1 as history.
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        RecyclerView r = (RecyclerView) pages.get(tab).getView();
        // Laid out by hand so the rows exist as children for getChildAt and clicks.
        int spec = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        r.measure(spec, spec);
        r.layout(0, 0, 1080, 1080);
        return r;
    }

    private static String latestTitle() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no AlertDialog has been shown.
        return d == null ? null : shadowOf(d).getTitle().toString();
    }

    @Test
    public void listsCurrentAndHistoryTabsAndOpensAnArchivedGridAlsoWhenRecreated() {
        uid = signIn("tabs@jalvivel.example");
        grid("k1", "g1", 1500000000000L, null);
        grid("k2", "g2", 1400000000000L, "9/10");
        // Archiving "other", which the user never played, must not start the loader.
        seed("gridsArchived/other", true);
        ActivityController<UserActivity> controller = Robolectric.buildActivity(UserActivity.class).setup();
        idle();
        // Recreating the activity checks that the tabs, their contents and row clicks survive a
        // restart.
        controller.recreate();
        idle();
        UserActivity activity = controller.get();

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(activity.getString(R.string.label_tab_current), tabs.getTabAt(0).getText());
        assertEquals(activity.getString(R.string.label_tab_histo), tabs.getTabAt(1).getText());
        assertEquals(1, page(activity, 0).getAdapter().getItemCount());
        RecyclerView history = page(activity, 1);
        assertEquals(1, history.getAdapter().getItemCount());
        assertNull(latestTitle());

        history.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GrilleArchiveActivity.class.getName(), started.getComponent().getClassName());
        // The "grille" extra is the serialized GrilleUser of the history row, g2.
        assertEquals("g2", ((GrilleUser) started.getSerializableExtra("grille")).getGrilleId());
    }

    @Test
    public void archivedGridStillActiveGoesToTheWorkerThenTheListReloads() {
        // PausedExecutorService holds AsyncTask background work until runAll, so the loader dialog
        // can be checked while the task is pending.
        PausedExecutorService worker = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(worker);
        uid = signIn("worker@jalvivel.example");
        grid("k1", "g1", 1500000000000L, null);
        grid("k2", "g2", 1400000000000L, "9/10");
        seed("gridsArchived/g1", true);
        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        idle();

        assertEquals(activity.getString(R.string.my_grids_loader_title), latestTitle());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Exactly one background task runs, for g1, which is archived but has no results.
        assertEquals(1, worker.runAll());
        idle();

        assertEquals(activity.getString(R.string.my_grids_confirm_title), latestTitle());
        // After the reload, each tab still lists one row.
        assertEquals(1, page(activity, 0).getAdapter().getItemCount());
        assertEquals(1, page(activity, 1).getAdapter().getItemCount());
    }

    @Test
    public void scanRunsWithoutGridsArchivedLeavesFinishedGridsAloneAndStopsAtClose() {
        uid = signIn("scan@jalvivel.example");
        grid("k1", "g1", 1500000000000L, null);
        grid("k2", "g2", 1400000000000L, "9/10");
        ActivityController<UserActivity> controller = Robolectric.buildActivity(UserActivity.class).setup();
        idle();
        UserActivity activity = controller.get();
        assertEquals(1, page(activity, 0).getAdapter().getItemCount());
        assertEquals(1, page(activity, 1).getAdapter().getItemCount());

        // g2 is archived but already has its results: listed, not sent to the worker.
        seed("gridsArchived/g2", true);
        // No loader dialog appears for g2.
        assertNull(latestTitle());
        assertEquals(1, page(activity, 0).getAdapter().getItemCount());
        assertEquals(1, page(activity, 1).getAdapter().getItemCount());

        // Another grid archived by the server while the screen is open: no row twice.
        seed("gridsArchived/g9", true);
        // Keeps this adapter so it can be checked again after the screen is destroyed.
        RecyclerView.Adapter<?> current = page(activity, 0).getAdapter();
        assertEquals(1, current.getItemCount());
        assertEquals(1, page(activity, 1).getAdapter().getItemCount());

        // Once the screen is closed, the server's changes no longer rescan.
        controller.pause().stop().destroy();
        grid("k3", "g3", 1600000000000L, null);
        seed("gridsArchived/g8", true);
        // After destroy, a new played grid and a new archive entry leave the old adapter at one
        // row.
        assertEquals(1, current.getItemCount());
    }
}
