/*
 * Robolectric tests of the score grid screen, which depends on the user's mega ticket count at
 * stats/{uid}/megaTicket. open seeds that count, seeds a two-match score grid and starts the
 * screen with its key. Taps on the plus and minus views build scores that become the stored picks
 * key. The tests also cover having no ticket, a ticket count not yet known, and the countdown and
 * ticket listener across stop and destroy.
 */
package com.jalvivel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GrilleScoreActivityTest extends GridHarness {

    private String uid;

    /**
     * A null megaTickets seeds nothing usable, so the ticket count stays unknown.
     */
    private GrilleScoreActivity open(String key, Integer megaTickets) throws Exception {
        uid = signIn("joueur@jalvivel.example");
        seed("stats/" + uid + "/megaTicket", megaTickets);
        seedScoreGrid(key, "score");
        return start(GrilleScoreActivity.class, new Intent().putExtra("key", key));
    }

    @Test
    public void scoreGridIsStoredAndUsesOneMegaTicket() throws Exception {
        GrilleScoreActivity activity = open("g-score", 2);
        // Row 0 gets resident +1, giving 1-0. Row 1 gets +3 and -1 on resident and +2 on visiteur,
        // giving 2-2, so the stored key is "1-0-2-2".
        tap(activity, 0, R.id.textViewPlusResident, 1);
        tap(activity, 1, R.id.textViewPlusResident, 3);
        tap(activity, 1, R.id.textViewMoinsResident, 1);
        tap(activity, 1, R.id.textViewPlusVisiteur, 2);

        activity.findViewById(R.id.buttonGrilleValidateScore).performClick();
        idle();
        assertEquals("score", storedGrid(uid, "g-score", "1-0-2-2").get("type"));
        // Validating uses one ticket (2 becomes 1) and the screen stays open.
        assertEquals(1L, read("stats/" + uid + "/megaTicket"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutMegaTicketThePlayerIsSentBack() throws Exception {
        // With 0 tickets, the screen finishes at once with RESULT_CANCELED and a toast, and stores
        // no grid.
        GrilleScoreActivity activity = open("g-no-ticket", 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.main_label_no_mega_ticket), ShadowToast.getTextOfLatestToast());
        assertEquals(null, read("grids-users"));
    }

    @Test
    public void validateBeforeTheTicketCountIsKnownStoresNothing() throws Exception {
        GrilleScoreActivity activity = open("g-no-count", null);
        activity.findViewById(R.id.buttonGrilleValidateScore).performClick();
        idle();
        assertNull(read("grids-users"));
    }

    @Test
    public void countdownRunsAgainAfterStopAndTicketListenerEndsAtDestroy() throws Exception {
        TextView seconds = (TextView) open("g-life", 2).findViewById(R.id.textViewS);
        controller.pause().stop();
        // "x" stands for a value the countdown did not write, so a changed text after restart
        // proves it ticks again.
        seconds.setText("x");
        controller.start().resume();
        idle();
        assertNotEquals("x", seconds.getText().toString());

        controller.pause().stop().destroy();
        // Setting the tickets to 0 after destroy raises no toast, so the ticket listener is gone.
        seed("stats/" + uid + "/megaTicket", 0);
        assertNull(ShadowToast.getLatestToast());
    }
}
