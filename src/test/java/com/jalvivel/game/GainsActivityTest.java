/*
 * Robolectric tests of the winnings screen and its claim flow. Each test sets the shared uid with
 * signIn before calling win, because win seeds winning grids under that uid. gains builds the
 * screen, list lays the RecyclerView out, and claim taps one row's gain button. The tests then
 * check the payment state under the user and the claim record under winning-grids/{key}.
 */
package com.jalvivel.game;

import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalvivel.game.fragments.PaypalFragment;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GainsActivityTest extends AppHarness {

    private String uid;

    /**
     * A null payment leaves the grid unclaimed, while "paid" marks one already settled. Every grid
     * is worth 10 with 10/10 valid responses.
     */
    private void win(String key, String payment) {
        Map<String, Object> grid = new HashMap<>();
        grid.put("code", "fr");
        grid.put("grilleDate", 1500000000000L);
        grid.put("amount", 10);
        grid.put("validResponses", "10/10");
        grid.put("payment", payment);
        seed("users/" + uid + "/winningGrids/" + key, grid);
    }

    private GainsActivity gains() {
        GainsActivity activity = Robolectric.buildActivity(GainsActivity.class).setup().get();
        idle();
        return activity;
    }

    private static RecyclerView list(GainsActivity activity) {
        RecyclerView r = (RecyclerView) activity.findViewById(R.id.recyclerViewWin);
        // Without an explicit measure and layout, the RecyclerView creates no child views, and
        // getChildAt would return null.
        int spec = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        r.measure(spec, spec);
        r.layout(0, 0, 1080, 1080);
        return r;
    }

    private static void claim(GainsActivity activity, int position) {
        View button = list(activity).getChildAt(position).findViewById(R.id.buttonGain);
        // The button must be visible, so a row whose claim button is hidden fails here instead of
        // being clicked silently.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        idle();
    }

    @Test
    public void aClaimWithAPaypalEmailStartsThePayment() {
        uid = signIn("gains@jalvivel.example");
        seed("users/" + uid + "/infos/email", "gains@jalvivel.example");
        seed("users/" + uid + "/infos/paypalEmail", "pay@jalvivel.example");
        win("w1", null);
        win("w2", "paid");
        GainsActivity activity = gains();
        // Both grids are listed whatever their payment state, and the empty view is hidden.
        assertEquals(2, list(activity).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutEmptyGains).getVisibility());

        // Claiming w1 sets its payment to "processing" and writes a claim record holding the key,
        // the user, the PayPal email and the amount. The amount is seeded as the int 10 but read
        // back as 10L. w2 is already paid and gets no record.
        claim(activity, 0);
        assertEquals("processing", read("users/" + uid + "/winningGrids/w1/payment"));
        Map<?, ?> claimed = (Map<?, ?>) read("winning-grids/w1");
        assertEquals("w1", claimed.get("key"));
        assertEquals(uid, claimed.get("userId"));
        assertEquals("pay@jalvivel.example", claimed.get("paypalEmail"));
        assertEquals(10L, claimed.get("amount"));
        assertNull(read("winning-grids/w2"));
    }

    @Test
    public void aPaymentMadeAfterTheClaimStaysPaid() {
        uid = signIn("paid@jalvivel.example");
        seed("users/" + uid + "/infos/paypalEmail", "pay@jalvivel.example");
        win("w1", null);
        claim(gains(), 0);
        // A "paid" written after the claim is not overwritten with "processing" again.
        seed("users/" + uid + "/winningGrids/w1/payment", "paid");
        assertEquals("paid", read("users/" + uid + "/winningGrids/w1/payment"));
    }

    @Test
    public void noGainsShowsTheEmptyViewAndAClaimWithoutPaypalAsksForIt() {
        uid = signIn("nogains@jalvivel.example");
        seed("users/" + uid + "/infos/email", "nogains@jalvivel.example");
        GainsActivity activity = gains();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutEmptyGains).getVisibility());

        // The grid is seeded after the screen is open, and row 0 exists to be claimed, so the list
        // follows later changes. With no PayPal email, the claim opens PaypalFragment under the
        // tag "WB" and writes nothing.
        win("w1", null);
        claim(activity, 0);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("WB") instanceof PaypalFragment);
        assertNull(read("users/" + uid + "/winningGrids/w1/payment"));
        assertNull(read("winning-grids/w1"));
    }

    @Test
    public void aClaimWithoutAnyProfileAsksForPaypal() {
        // With no infos seeded at all, the claim also falls back to asking for PayPal.
        uid = signIn("noinfos@jalvivel.example");
        win("w1", null);
        GainsActivity activity = gains();
        claim(activity, 0);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("WB") instanceof PaypalFragment);
    }
}
