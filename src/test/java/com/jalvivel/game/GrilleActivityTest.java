/*
 * Robolectric tests of the jackpot grid screen, started the way open sets up: one user with two
 * mega tickets and a three-match grid. Tests fill picks with the random and clear buttons or tap
 * rows, then validate. storedGrid checks the single grid stored under grids-users/{key}/{picks},
 * and validDialogCount reads the play count from the confirmation dialog. A currentCount equal to
 * playCount makes the screen refuse play, and the last test checks that a destroyed screen no
 * longer reacts to grid changes.
 */
package com.jalvivel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.jalvivel.game.adapters.GrilleAdapter;
import com.jalvivel.game.dao.Match;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GrilleActivityTest extends GridHarness {

    private String uid;

    /** Seeds a three-match jackpot grid and starts it with the extras MainActivity.startGrid gives. */
    private GrilleActivity open(String key, int currentCount) throws Exception {
        uid = signIn("joueur@jalvivel.example");
        seed("stats/" + uid + "/megaTicket", 2);
        seedJson("grids/" + key, "{'type':'jackpot','title':'J','image':'i','jackpot':1000,'playCount':3,"
                + "'active':true,'endDate':" + OPEN_UNTIL + ",'matchs':["
                + "{'id':1,'code':'fr','resident':{'title':'Paris'},'nul':{'title':'N'},'visiteur':{'title':'Marseille'}},"
                + "{'id':2,'code':'fr','resident':{'title':'Lyon'},'nul':{'title':'N'},'visiteur':{'title':'Nantes'}},"
                + "{'id':3,'code':'uk','resident':{'title':'Liverpool'},'nul':{'title':'N'},'visiteur':{'title':'Chelsea'}}]}");
        Bundle extras = new Bundle();
        extras.putString("key", key);
        extras.putString("titre", "J");
        extras.putString("image", "i");
        extras.putInt("playCount", 3);
        extras.putInt("currentCount", currentCount);
        extras.putString("currentJackpot", "1000");
        return start(GrilleActivity.class, new Intent().putExtras(extras));
    }

    /**
     * Returns the number of checked outcomes per match: 1 means exactly one pick, 0 means none.
     */
    private static int[] outcomesPerMatch(GrilleAdapter adapter) {
        int[] counts = new int[adapter.getItemCount()];
        for (int i = 0; i < counts.length; i++) {
            Match m = adapter.getMatch(i);
            counts[i] = (m.getResident().isChecked() ? 1 : 0) + (m.getNul().isChecked() ? 1 : 0)
                    + (m.getVisiteur().isChecked() ? 1 : 0);
        }
        return counts;
    }

    @Test
    public void jackpotGridIsFilledValidatedAfterTheAdAndStored() throws Exception {
        GrilleActivity activity = open("g-jackpot", 0);
        GrilleAdapter adapter = (GrilleAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerViewMatchs)).getAdapter();
        Button validate = (Button) activity.findViewById(R.id.buttonGrilleValidate);
        assertEquals(3, adapter.getItemCount());
        assertFalse(validate.isEnabled());

        // Random picks exactly one outcome per match and enables validate. Clear removes every
        // pick and disables it again.
        activity.findViewById(R.id.buttonGrilleRandom).performClick();
        assertEquals("[1, 1, 1]", Arrays.toString(outcomesPerMatch(adapter)));
        assertTrue(validate.isEnabled());
        activity.findViewById(R.id.buttonGrilleClear).performClick();
        assertEquals("[0, 0, 0]", Arrays.toString(outcomesPerMatch(adapter)));
        assertFalse(validate.isEnabled());

        // validate stays disabled until all three rows have a pick. Rows 0 to 2 get visiteur, nul
        // and resident, so the stored picks key is "VNR".
        tap(activity, 0, R.id.textViewCheckVisiteur, 1);
        tap(activity, 1, R.id.textViewCheckNul, 1);
        assertFalse(validate.isEnabled());
        tap(activity, 2, R.id.textViewCheckResident, 1);
        assertTrue(validate.isEnabled());

        validate.performClick();
        idle();
        Map<?, ?> grid = storedGrid(uid, "g-jackpot", "VNR");
        assertEquals("g-jackpot", grid.get("grilleId"));
        // The count becomes 1 / 3: currentCount 0, plus the grid just validated, out of playCount
        // 3.
        assertTrue(validDialogCount(), validDialogCount().endsWith(" 1 / 3"));
    }

    @Test
    public void reachedPlayCountShowsMaxPlayAlertWhoseOkSendsBack() throws Exception {
        GrilleActivity activity = open("g-max", 3);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.label_max_play),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());

        // The positive button of the max play alert finishes the screen with RESULT_CANCELED.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void playAgainAndCloseLeaveNoGridListener() throws Exception {
        GrilleActivity activity = open("g-again", 0);
        activity.findViewById(R.id.buttonGrilleRandom).performClick();
        activity.findViewById(R.id.buttonGrilleValidate).performClick();
        idle();
        // Play again, followed by destroying the screen and deleting the grid, raises no toast, so
        // no grid listener is still attached.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonPlayAgain).performClick();
        idle();
        controller.pause().stop().destroy();
        seed("grids/g-again", null);
        assertNull(ShadowToast.getLatestToast());
    }
}
