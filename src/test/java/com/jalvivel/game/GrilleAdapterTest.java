/*
 * Unit tests of GrilleAdapter's pick rules. Each select call leaves one outcome checked on its
 * match, and isValid is true only once every match has one. The listener values are recorded in
 * told, so the tests can check the completeness flag passed after each change. randomAll and
 * clearAll are checked over 20 matches.
 */
package com.jalvivel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvivel.game.adapters.GrilleAdapter;
import com.jalvivel.game.dao.Match;
import com.jalvivel.game.dao.Resultat;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GrilleAdapterTest extends AppHarness {

    /**
     * This holds the isComplete value from each listener call, in call order.
     */
    private final List<Boolean> told = new ArrayList<>();

    private GrilleAdapter adapter(int matches) {
        List<Match> list = new ArrayList<>();
        for (long i = 1; i <= matches; i++) {
            list.add(new Match(i, "fr", new Resultat(), new Resultat(), new Resultat()));
        }
        GrilleAdapter adapter = new GrilleAdapter(list, RuntimeEnvironment.getApplication());
        adapter.setClickListener(new GrilleAdapter.OnClickListener() {
            @Override
            public void onClick(boolean isComplete) {
                told.add(isComplete);
            }
        });
        return adapter;
    }

    /** "RNV" flags of a match, upper case when checked. */
    private static String picks(Match m) {
        return (m.getResident().isChecked() ? "R" : "r") + (m.getNul().isChecked() ? "N" : "n")
                + (m.getVisiteur().isChecked() ? "V" : "v");
    }

    /**
     * Checking all three outcomes before each select shows that select clears the other two, not
     * just sets its own.
     */
    private static void allChecked(Match m) {
        m.getResident().setChecked(true);
        m.getNul().setChecked(true);
        m.getVisiteur().setChecked(true);
    }

    @Test
    public void eachSelectKeepsOneOutcomeAndValidOnlyWhenAllMatchesHaveOne() {
        GrilleAdapter adapter = adapter(2);
        Match first = adapter.getMatch(0);
        Match second = adapter.getMatch(1);
        assertFalse(adapter.isValid());

        allChecked(first);
        adapter.selectResident(first);
        assertEquals("Rnv", picks(first));
        allChecked(first);
        adapter.selectNul(first);
        assertEquals("rNv", picks(first));
        allChecked(first);
        adapter.selectVisiteur(first);
        assertEquals("rnV", picks(first));
        assertFalse(adapter.isValid());

        // Four selects give four listener calls. Only the fourth is complete, because the second
        // match had no pick until then.
        adapter.selectNul(second);
        assertTrue(adapter.isValid());
        assertEquals("[false, false, false, true]", told.toString());
    }

    @Test
    public void randomAllFillsEveryMatchAndClearAllEmptiesThem() {
        GrilleAdapter adapter = adapter(20);
        adapter.randomAll();
        for (Match m : adapter.getMatchList()) {
            // Every match ends with exactly one of the three outcomes checked.
            assertTrue(picks(m), picks(m).matches("Rnv|rNv|rnV"));
        }
        assertTrue(adapter.isValid());
        // The last listener call after randomAll reports a complete grid, and after clearAll an
        // incomplete one.
        assertTrue(told.get(told.size() - 1));

        adapter.clearAll();
        for (Match m : adapter.getMatchList()) {
            assertEquals("rnv", picks(m));
        }
        assertFalse(adapter.isValid());
        assertFalse(told.get(told.size() - 1));
    }
}
