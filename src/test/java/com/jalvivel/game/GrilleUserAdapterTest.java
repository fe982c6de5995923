/*
 * Checks how GrilleUserAdapter binds a single GrilleUser row. One test covers the colour of the
 * type label and the drawables behind the jackpot and date labels for each grid type. Another
 * covers which of the active and archive layouts shows, and the text and background of the result
 * label. Each check builds a new one-item adapter through bound, which creates a holder and binds
 * it at position 0. The holder's public views are then read directly.
 */
package com.jalvivel.game;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.jalvivel.game.adapters.GrilleUserAdapter;
import com.jalvivel.game.dao.GrilleUser;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GrilleUserAdapterTest extends AppHarness {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Fixes the code, both dates and the jackpot, so that rows differ only in type, active state,
     * results text and winning flag.
     */
    private static GrilleUser grid(String type, boolean active, String validResponses, boolean winning) {
        GrilleUser gu = new GrilleUser();
        gu.setCode("fr");
        gu.setDate(1500000000000L);
        gu.setGrilleDate(1500000000000L);
        gu.setJackpot(1000L);
        gu.setType(type);
        gu.setActive(active);
        gu.setValidResponses(validResponses);
        gu.setWinningGrid(winning);
        return gu;
    }

    private GrilleUserAdapter.GrilleUserHolder bound(GrilleUser gu) {
        // Copies the single grid into a growable ArrayList instead of handing over the fixed-size
        // Arrays.asList view.
        GrilleUserAdapter adapter = new GrilleUserAdapter(new ArrayList<>(Arrays.asList(gu)), context);
        // The FrameLayout is only the parent the row view is created against, and view type 0 is
        // passed.
        GrilleUserAdapter.GrilleUserHolder h = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(h, 0);
        return h;
    }

    @Test
    public void eachTypeHasItsColourAndBackgrounds() {
        // Each entry holds a grid type, the colour resource expected behind the type label, and
        // the drawable expected behind both the jackpot and date labels. A null type expects the
        // same look as "jackpot".
        Object[][] looks = {
                {null, R.color.colorPrimaryLight, R.drawable.bg_match_points_score},
                {"jackpot", R.color.colorPrimaryLight, R.drawable.bg_match_points_score},
                {"super-score", R.color.colorAccentDark, R.drawable.bg_match_points_super_score},
                {"score", R.color.top_yellow_dark, R.drawable.bg_match_points}};
        for (Object[] look : looks) {
            GrilleUserAdapter.GrilleUserHolder h = bound(grid((String) look[0], true, null, false));
            // Compares resolved colour ints, because ColorDrawable.getColor returns the colour
            // value and not the resource id.
            assertEquals(context.getColor((Integer) look[1]),
                    ((ColorDrawable) h.textViewGrilleType.getBackground()).getColor());
            // The jackpot label and the date label must carry the same drawable for a given type.
            assertEquals(look[2], GrilleArchiveActivityTest.bg(h.textViewJackpot, 0));
            assertEquals(look[2], GrilleArchiveActivityTest.bg(h.textViewGrilleDate, 0));
        }
    }

    @Test
    public void currentAndArchivedRowsShowTheirStateAndResult() {
        // An active grid without results shows the active layout and hides the archive one. Its
        // result label holds the label_result_data placeholder on the "na" background, and its
        // date label reads "0 pts.".
        GrilleUserAdapter.GrilleUserHolder current = bound(grid(null, true, null, false));
        assertEquals(View.VISIBLE, current.linearLayoutActive.getVisibility());
        assertEquals(View.GONE, current.linearLayoutArchive.getVisibility());
        assertEquals(context.getString(R.string.label_result_data), current.textViewGrilleResData.getText().toString());
        assertEquals(R.drawable.bg_match_user_na, GrilleArchiveActivityTest.bg(current.textViewGrilleResData, 0));
        assertEquals("0 pts.", current.textViewGrilleDate.getText().toString());

        // Inactive grids show the archive layout and their validResponses text. The winning flag
        // picks the background: true gives "on" for "10/10", false gives "ko" for "4/10".
        GrilleUserAdapter.GrilleUserHolder won = bound(grid(null, false, "10/10", true));
        assertEquals(View.GONE, won.linearLayoutActive.getVisibility());
        assertEquals(View.VISIBLE, won.linearLayoutArchive.getVisibility());
        assertEquals("10/10", won.textViewGrilleResData.getText().toString());
        assertEquals(R.drawable.bg_match_user_on, GrilleArchiveActivityTest.bg(won.textViewGrilleResData, 0));

        GrilleUserAdapter.GrilleUserHolder lost = bound(grid(null, false, "4/10", false));
        assertEquals(R.drawable.bg_match_user_ko, GrilleArchiveActivityTest.bg(lost.textViewGrilleResData, 0));
    }
}
