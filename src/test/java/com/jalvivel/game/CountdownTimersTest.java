/*
 * Drives four countdown timers by calling onTick once, with a deadline set relative to now. It
 * then checks the text they write and whether they post a closing message to the handler. JUnit
 * makes a new instance for each test, so the views and the open flag start fresh every time. The
 * default time zone is set to UTC for each test and restored afterwards.
 */
package com.jalvivel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.jalvivel.game.shared.GrilleScoreSplitCountdownTimer;
import com.jalvivel.game.shared.GrilleSplitCountdownTimer;
import com.jalvivel.game.shared.LigueCountdownTimer;
import com.jalvivel.game.shared.MatchCountdownTimer;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CountdownTimersTest extends AppHarness {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each view starts as "?", so a view a timer never writes makes the text assertions fail.
     */
    private final TextView d = text(), h = text(), m = text(), s = text(), line = text();
    /**
     * Stays null until a message arrives; null therefore means nothing was posted, and false means
     * a message said the grid is closed.
     */
    private final Boolean[] open = new Boolean[1];
    /**
     * Bound to the main looper, so posted messages are handled only when idle() runs.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A message without an "open" entry counts as open.
            open[0] = msg.getData().getBoolean("open", true);
        }
    };
    private DateTimeZone machineZone;

    private TextView text() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setText("?");
        return view;
    }

    /**
     * Sets the zone so the results don't depend on the machine's zone; restoreZone puts the
     * machine's zone back for later tests.
     */
    @Before
    public void utc() {
        machineZone = DateTimeZone.getDefault();
        DateTimeZone.setDefault(DateTimeZone.UTC);
    }

    @After
    public void restoreZone() {
        DateTimeZone.setDefault(machineZone);
    }

    private String hms() {
        return h.getText() + ":" + m.getText() + ":" + s.getText();
    }

    @Test
    public void showTimeLeftBeforeDeadline() {
        // Sets the deadline 2 days, 5 h, 30 min and 30 s ahead.
        DateTime at = new DateTime().plusDays(2).plusHours(5).plusMinutes(30).plusSeconds(30);
        new GrilleSplitCountdownTimer(1000, 1000, h, m, s, at, context, handler).onTick(0);
        // The split timer puts every hour in h: 2 × 24 + 5 = 53. The seconds are left out because
        // time passes before onTick, so 30 s may already read 29.
        assertEquals("53:30", hms().substring(0, 5));
        new GrilleScoreSplitCountdownTimer(1000, 1000, d, h, m, s, at, context, handler).onTick(0);
        // The score timer puts the days in d as "02" and keeps only the hours under a day in h.
        assertEquals("02 05:30", d.getText() + " " + hms().substring(0, 5));
        new LigueCountdownTimer(1000, 1000, line, at, context, handler).onTick(0);
        // The one-line timer also counts total hours, "53h", and only its first ten characters are
        // compared so the seconds drop out.
        assertEquals("53h 30min ", line.getText().toString().substring(0, 10));
        new MatchCountdownTimer(1000, 1000, line, at, context, handler).onTick(0);
        // The match timer writes days, hours and minutes and no seconds, so the whole line can be
        // compared.
        assertEquals(context.getString(R.string.label_open) + " : 2 jours - 5 h - 30 min", line.getText().toString());
        idle();
        // While the deadline is ahead, no timer posts a message.
        assertNull(open[0]);
    }

    @Test
    public void showClosedAfterDeadline() {
        DateTime past = new DateTime().minusDays(1);
        new GrilleSplitCountdownTimer(1000, 1000, h, m, s, past, context, handler).onTick(0);
        // Past the deadline, hours, minutes and seconds all read zero.
        assertEquals("00:00:00", hms());
        idle();
        // A closing message was posted, with open false.
        assertEquals(false, open[0]);
        // Resets h and the flag, so the next checks see only what the score timer writes and
        // posts.
        h.setText("?");
        open[0] = null;
        new GrilleScoreSplitCountdownTimer(1000, 1000, d, h, m, s, past, context, handler).onTick(0);
        assertEquals("00:00:00", hms());
        idle();
        assertEquals(false, open[0]);
        open[0] = null;
        String closed = context.getString(R.string.label_closed);
        new LigueCountdownTimer(1000, 1000, line, past, context, handler).onTick(0);
        assertEquals(closed, line.getText().toString());
        // Resets the line so the match timer's own text is checked.
        line.setText("?");
        new MatchCountdownTimer(1000, 1000, line, past, context, handler).onTick(0);
        assertEquals(closed, line.getText().toString());
        idle();
        // A closing message arrived after the one-line and match timers both ran.
        assertEquals(false, open[0]);
    }

    @Test
    public void deadlinesPastAWeekKeepEveryDay() {
        // Ten days ahead: 10 × 24 + 5 = 245 hours, three digits, so the compared prefixes grow by
        // one character.
        DateTime at = new DateTime().plusDays(10).plusHours(5).plusMinutes(30).plusSeconds(30);
        new GrilleSplitCountdownTimer(1000, 1000, h, m, s, at, context, handler).onTick(0);
        assertEquals("245:30", hms().substring(0, 6));
        new GrilleScoreSplitCountdownTimer(1000, 1000, d, h, m, s, at, context, handler).onTick(0);
        // d reads "10", so day counts above seven are shown in full.
        assertEquals("10 05:30", d.getText() + " " + hms().substring(0, 5));
        new LigueCountdownTimer(1000, 1000, line, at, context, handler).onTick(0);
        assertEquals("245h 30min ", line.getText().toString().substring(0, 11));
        new MatchCountdownTimer(1000, 1000, line, at, context, handler).onTick(0);
        assertEquals(context.getString(R.string.label_open) + " : 10 jours - 5 h - 30 min", line.getText().toString());
    }

    @Test
    public void matchTimerStaysOpenOnAWholeHour() {
        // 2 h and 900 ms ahead: by onTick just under 2 h 0 min 1 s remains, so minutes are 0 and
        // the asserted text has an empty day part and ends in "0 s". No closing message is
        // expected.
        new MatchCountdownTimer(1000, 1000, line, new DateTime().plusHours(2).plusMillis(900), context, handler).onTick(0);
        idle();
        assertNull(open[0]);
        assertEquals(context.getString(R.string.label_open) + " :  - 2 h - 0 s", line.getText().toString());
    }
}
