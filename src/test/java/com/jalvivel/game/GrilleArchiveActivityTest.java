/*
 * Robolectric tests of the archive screen and its two row adapters. open wraps Match objects in a
 * GrilleUser with a given type and winning flag and passes it as the "grille" extra. row and bg
 * read the laid-out rows and the resource each background was made from. The tests compare the
 * player's picks and scores with each match's true result, and check that recycled view holders
 * keep nothing from an earlier binding.
 */
package com.jalvivel.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvivel.game.adapters.ArchiveAdapter;
import com.jalvivel.game.adapters.ArchiveScoreAdapter;
import com.jalvivel.game.dao.GrilleUser;
import com.jalvivel.game.dao.Match;
import com.jalvivel.game.dao.Resultat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GrilleArchiveActivityTest extends AppHarness {

    private static final long GRID_DATE = 1528977600000L; // 14/06/2018 12:00 UTC

    /**
     * The score is null for the nul outcome, which carries no score.
     */
    private static Resultat pick(String title, boolean checked, Integer score) {
        Resultat r = new Resultat();
        r.setTitle(title);
        r.setChecked(checked);
        r.setScore(score);
        return r;
    }

    /** A match where the player picked "resident", "nul" or "visiteur". */
    private static Match match(long id, String picked, String trueResult) {
        return new Match(id, "fr", pick("N", picked.equals("nul"), null),
                pick("Lyon", picked.equals("visiteur"), 1), pick("Paris", picked.equals("resident"), 2), trueResult);
    }

    private GrilleArchiveActivity open(String type, boolean winning, Match... matchs) {
        // The start date is five days before GRID_DATE (5 × 86400000 ms). validResponses is always
        // "1/2", and that is the text the result view shows.
        GrilleUser gu = new GrilleUser("fr", GRID_DATE - 5 * 86400000L, GRID_DATE, "g1",
                new ArrayList<>(Arrays.asList(matchs)), "u", null, "Ligue 1");
        gu.setType(type);
        gu.setValidResponses("1/2");
        gu.setWinningGrid(winning);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrilleArchiveActivity.class);
        intent.putExtra("grille", gu);
        return Robolectric.buildActivity(GrilleArchiveActivity.class, intent).setup().get();
    }

    /**
     * The RecyclerView needs an explicit measure and layout, or getChildAt returns null.
     */
    private static View row(Activity activity, int position) {
        RecyclerView r = (RecyclerView) activity.findViewById(R.id.recyclerViewArchive);
        int spec = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        r.measure(spec, spec);
        r.layout(0, 0, 1080, 1080);
        return r.getChildAt(position);
    }

    /**
     * An id of 0 reads the parent's own background. The returned value is the drawable resource
     * id, compared with R.drawable constants.
     */
    static int bg(View parent, int id) {
        View v = id == 0 ? parent : parent.findViewById(id);
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheResultTheDateAndThePicksAgainstTheTrueResults() {
        signIn("archive@jalvivel.example");
        // Row 0 picks resident and resident won, so resident is bg_match_on. Row 1 picks visiteur
        // but the result was nul, so nul shows bg_match_ko, the picked visiteur stays bg_match_on
        // and resident stays off.
        GrilleArchiveActivity activity = open(null, true,
                match(1, "resident", "resident"), match(2, "visiteur", "nul"));
        idle();

        View top = activity.getWindow().getDecorView();
        assertEquals("1/2", text(top, R.id.textViewResultat));
        // A winning grid gives the result view the bg_match_user_on background.
        assertEquals(R.drawable.bg_match_user_on, bg(top, R.id.textViewResultat));
        // The date is formatted with the default time zone, the same way the screen must format it
        // for this to match.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date(GRID_DATE)), text(top, R.id.textViewDate));

        View won = row(activity, 0);
        assertEquals("Paris", text(won, R.id.textViewMatchResident));
        assertEquals(R.drawable.bg_match_on, bg(won, R.id.textViewCheckResident));
        assertEquals(R.drawable.bg_match_off, bg(won, R.id.textViewCheckNul));
        View lost = row(activity, 1);
        assertEquals(R.drawable.bg_match_off, bg(lost, R.id.textViewCheckResident));
        assertEquals(R.drawable.bg_match_ko, bg(lost, R.id.textViewCheckNul));
        assertEquals(R.drawable.bg_match_on, bg(lost, R.id.textViewCheckVisiteur));
    }

    @Test
    public void scoreGridsUseScoreRowsAndAGridWithoutMatchesLeaves() {
        signIn("archive@jalvivel.example");
        // Both score types use score rows: each side shows its own score, the true result is shown
        // as text, and a non-winning grid gives the result view bg_match_user_ko.
        for (String type : new String[] {"score", "super-score"}) {
            GrilleArchiveActivity activity = open(type, false, match(1, "nul", "3 - 0"));
            idle();
            assertEquals(R.drawable.bg_match_user_ko,
                    bg(activity.getWindow().getDecorView(), R.id.textViewResultat));
            View r = row(activity, 0);
            assertEquals("2", text(r, R.id.textViewScoreResident));
            assertEquals("1", text(r, R.id.textViewScoreVisiteur));
            assertEquals("3 - 0", text(r, R.id.textViewScoreTrueResult));
        }

        // A GrilleUser with only a date and no matches makes the screen finish at once with
        // RESULT_CANCELED.
        GrilleUser empty = new GrilleUser();
        empty.setGrilleDate(GRID_DATE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrilleArchiveActivity.class);
        GrilleArchiveActivity left = Robolectric.buildActivity(GrilleArchiveActivity.class,
                intent.putExtra("grille", empty)).setup().get();
        assertTrue(left.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());
    }

    @Test
    public void archiveRowsWithoutATrueResultShowOnlyThePicks() {
        // A null true result and "abandon" both leave only the picked outcome on and the others
        // off, with no ko background.
        List<Match> matchs = new ArrayList<>(Arrays.asList(match(1, "nul", null), match(2, "resident", "abandon")));
        ArchiveAdapter adapter = new ArchiveAdapter(matchs, RuntimeEnvironment.getApplication());
        for (int i = 0; i < 2; i++) {
            ArchiveAdapter.MatchViewHolder h = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
            adapter.onBindViewHolder(h, i);
            int picked = i == 0 ? R.id.textViewCheckNul : R.id.textViewCheckResident;
            for (int id : new int[] {R.id.textViewCheckResident, R.id.textViewCheckNul, R.id.textViewCheckVisiteur}) {
                assertEquals(id == picked ? R.drawable.bg_match_on : R.drawable.bg_match_off, bg(h.itemView, id));
            }
        }
    }

    @Test
    public void recycledArchiveRowsDropTheEarlierMatch() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        List<Match> matchs = Arrays.asList(match(1, "resident", "nul"), match(2, "visiteur", null));
        ArchiveAdapter adapter = new ArchiveAdapter(matchs, RuntimeEnvironment.getApplication());
        ArchiveAdapter.MatchViewHolder h = adapter.onCreateViewHolder(parent, 0);
        // Binding match 1 after match 0 on the same holder must clear match 0's resident "on" and
        // nul "ko" backgrounds.
        adapter.onBindViewHolder(h, 0);
        adapter.onBindViewHolder(h, 1);
        assertEquals(R.drawable.bg_match_off, bg(h.itemView, R.id.textViewCheckResident));
        assertEquals(R.drawable.bg_match_off, bg(h.itemView, R.id.textViewCheckNul));

        ArchiveScoreAdapter scores = new ArchiveScoreAdapter(matchs, RuntimeEnvironment.getApplication(), true);
        ArchiveScoreAdapter.MatchViewHolder s = scores.onCreateViewHolder(parent, 0);
        // The label colour is captured before any binding. After match 1, which has no true
        // result, the label must be back to it and the true result text empty.
        int plain = s.textViewScoreResultLabel.getCurrentTextColor();
        scores.onBindViewHolder(s, 0);
        scores.onBindViewHolder(s, 1);
        assertEquals("", s.textViewScoreTrueResult.getText().toString());
        assertEquals(plain, s.textViewScoreResultLabel.getCurrentTextColor());
    }
}
