/*
 * Checks two helpers: that DateComparator sorts GrilleUser entries by grilleDate with the newest
 * first, and how SHA1 hashes a character outside the basic plane.
 */
package com.jalvivel.game;

import static org.junit.Assert.assertEquals;

import com.jalvivel.game.dao.GrilleUser;
import com.jalvivel.game.shared.DateComparator;
import com.jalvivel.game.shared.StringEncryption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class DateComparatorTest extends AppHarness {

    @Test
    public void newestGrilleDateFirst() {
        List<GrilleUser> grids = new ArrayList<>();
        // Starts from the dates 20, 30 and 10, out of order, so only a descending sort gives 30,
        // 20, 10.
        for (long date : new long[] {20L, 30L, 10L}) {
            GrilleUser gu = new GrilleUser();
            gu.setGrilleDate(date);
            grids.add(gu);
        }
        Collections.sort(grids, new DateComparator());
        List<Long> dates = new ArrayList<>();
        for (GrilleUser gu : grids) {
            dates.add(gu.getGrilleDate());
        }
        assertEquals(Arrays.asList(30L, 20L, 10L), dates);
    }

    @Test
    public void sha1TakesTextOutsideTheBasicPlane() throws Exception {
        // Asserts that SHA1 gives the same digest for text holding a surrogate pair as for the
        // same text with "?" in its place.
        assertEquals(StringEncryption.SHA1("a?"), StringEncryption.SHA1("a\uD83D\uDE00"));
    }
}
