/*
 * Unit tests of GridScoreAdapter without a screen. The adapter is built over a caller-owned list
 * of MatchScore, so the tests read scores straight from that list. Clicks on the plus and minus
 * views of a bound row must keep each score within 0..10, and the listener counter told must rise
 * only when a score actually changes. randomAll and clearAll are checked across many matches.
 */
package com.jalvivel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.jalvivel.game.adapters.GridScoreAdapter;
import com.jalvivel.game.dao.MatchScore;
import com.jalvivel.game.dao.ResultatScore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GridScoreAdapterTest extends AppHarness {

    /**
     * This counts every listener call, across all clicks in one test.
     */
    private int told;

    private static ResultatScore side(int score) {
        ResultatScore side = new ResultatScore();
        side.setTitle("T");
        side.setScore(score);
        return side;
    }

    /**
     * Match ids run from 1 to matches, and both sides of every match start at score.
     */
    private GridScoreAdapter adapter(List<MatchScore> list, int matches, int score) {
        for (int i = 1; i <= matches; i++) {
            list.add(new MatchScore(i, side(score), side(score)));
        }
        GridScoreAdapter adapter = new GridScoreAdapter(list, RuntimeEnvironment.getApplication());
        adapter.setClickListener(new GridScoreAdapter.OnClickListener() {
            @Override
            public void onClick(boolean updated) {
                told++;
            }
        });
        return adapter;
    }

    @Test
    public void plusAndMinusStayWithinZeroAndTen() {
        List<MatchScore> list = new ArrayList<>();
        GridScoreAdapter adapter = adapter(list, 1, 0);
        GridScoreAdapter.MatchViewHolder row =
                adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        MatchScore match = list.get(0);

        // Minus at 0 changes nothing, so the listener is not called.
        row.textViewMoinsResident.performClick();
        row.textViewMoinsVisiteur.performClick();
        assertEquals(0, told);
        // Twelve presses per side hit the cap at 10: 10 changes per side, 20 calls in all, and the
        // last two presses on each side do nothing.
        for (int i = 0; i < 12; i++) {
            row.textViewPlusResident.performClick();
            row.textViewPlusVisiteur.performClick();
        }
        assertEquals("10-10", match.getResident().getScore() + "-" + match.getVisiteur().getScore());
        assertEquals(20, told);
        // Going down from 10-10 gives another 20 changes and stops at 0-0, so told ends at 40.
        for (int i = 0; i < 12; i++) {
            row.textViewMoinsResident.performClick();
            row.textViewMoinsVisiteur.performClick();
        }
        assertEquals("0-0", match.getResident().getScore() + "-" + match.getVisiteur().getScore());
        assertEquals(40, told);
    }

    @Test
    public void randomAllGivesZeroToFiveNeverFiveFiveAndClearAllZeroes() {
        List<MatchScore> list = new ArrayList<>();
        // The 300 matches start at 9, outside 0..5, so any score that randomAll left unset would
        // fail the range check. The large count also makes a 5-5 draw likely to appear if it were
        // allowed.
        GridScoreAdapter adapter = adapter(list, 300, 9);
        adapter.randomAll();
        for (MatchScore m : list) {
            int resident = m.getResident().getScore();
            int visiteur = m.getVisiteur().getScore();
            assertTrue(resident + "-" + visiteur, resident >= 0 && resident <= 5 && visiteur >= 0 && visiteur <= 5);
            assertFalse(resident == 5 && visiteur == 5);
        }
        adapter.clearAll();
        for (MatchScore m : list) {
            assertEquals("0-0", m.getResident().getScore() + "-" + m.getVisiteur().getScore());
        }
    }
}
