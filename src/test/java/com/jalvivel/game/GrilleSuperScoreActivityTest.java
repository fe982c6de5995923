/*
 * A Robolectric test of the super-score grid screen: one user with two mega tickets plays a
 * two-match super-score grid at count 0 of 2, and the stored grid and the dialog count are
 * checked.
 */
package com.jalvivel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

public class GrilleSuperScoreActivityTest extends GridHarness {

    @Test
    public void superScoreGridIsStoredAfterTheAdAndCountShown() throws Exception {
        String uid = signIn("joueur@jalvivel.example");
        seed("stats/" + uid + "/megaTicket", 2);
        seedScoreGrid("g-super", "super-score");
        GrilleSuperScoreActivity activity = start(GrilleSuperScoreActivity.class,
                new Intent().putExtra("key", "g-super").putExtra("playCount", 2).putExtra("currentCount", 0));
        // Row 0 gets visiteur +1 and row 1 resident +3, giving "0-1" and "3-0", so the stored key
        // is "0-1-3-0". The dialog then shows 1 / 2.
        tap(activity, 0, R.id.textViewPlusVisiteur, 1);
        tap(activity, 1, R.id.textViewPlusResident, 3);

        activity.findViewById(R.id.buttonGrilleValidateSuperScore).performClick();
        idle();
        assertEquals("super-score", storedGrid(uid, "g-super", "0-1-3-0").get("type"));
        assertTrue(validDialogCount(), validDialogCount().endsWith(" 1 / 2"));
    }
}
