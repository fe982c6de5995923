/*
 * Shows ValidFragment as a dialog over MainActivity and checks its play counter and replay button.
 * The counter text is the label followed by "current / max". Replay is visible while currentCount
 * is below countFrom and hidden when they are equal, and a replay click dismisses the dialog. show
 * builds the host, shows the fragment under the tag "valid", idles and returns the fragment's
 * view.
 */
package com.jalvivel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.jalvivel.game.fragments.ValidFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ValidFragmentTest extends AppHarness {

    private MainActivity host;

    private View show(int countFrom, int currentCount) {
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // countFrom and currentCount are the last two arguments; the others are fixed texts and
        // the grid key "g1".
        ValidFragment.newInstance("Bravo", "g1", "Jackpot", "img", countFrom, currentCount)
                .show(host.getSupportFragmentManager(), "valid");
        idle();
        ValidFragment shown = (ValidFragment) host.getSupportFragmentManager().findFragmentByTag("valid");
        assertTrue(shown.getDialog().isShowing());
        return shown.getView();
    }

    @Test
    public void offersReplayWhilePlaysRemain() {
        View view = show(3, 2);
        // With countFrom 3 and currentCount 2, the counter reads the label_cpt_played string, then
        // " 2 / 3".
        assertEquals(host.getString(R.string.label_cpt_played) + " 2 / 3",
                ((TextView) view.findViewById(R.id.textViewMax)).getText().toString());
        View replay = view.findViewById(R.id.buttonPlayAgain);
        assertEquals(View.VISIBLE, replay.getVisibility());
        replay.performClick();
        idle();
        // Clicking replay removes the fragment, so looking up its tag returns null.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("valid"));
    }

    @Test
    public void noReplayOnceAllPlaysAreUsed() {
        // With 3 of 3 plays used, the replay button is GONE.
        assertEquals(View.GONE, show(3, 3).findViewById(R.id.buttonPlayAgain).getVisibility());
    }
}
