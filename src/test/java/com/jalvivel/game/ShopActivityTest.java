/*
 * Exercises ShopActivity against seeded points, a shop value and two rewards. It checks the
 * balance shown and its value, which rewards' carts are enabled, and what a confirmed redeem
 * writes. shop signs in, seeds the profile, 1200 points, a shop value of 100 and rewards costing
 * 1200 and 1201, then builds the activity. cart lays out the list and returns a row's cart icon,
 * and redeemFirst taps the first cart and presses the dialog's positive button. Tests read back
 * "stats/<uid>/points" and "redeem".
 */
package com.jalvivel.game;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalvivel.game.fragments.PaypalFragment;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ShopActivityTest extends AppHarness {

    private String uid;
    private ActivityController<ShopActivity> controller;

    /** A player with 1200 points, rewards for 1200 and 1201 points, 100 points to the euro. */
    private ShopActivity shop(String email, String paypalEmail) {
        uid = signIn(email);
        seed("users/" + uid + "/infos/email", email);
        seed("users/" + uid + "/infos/pseudo", "zorro");
        // The PayPal address is optional so that one test can check the shop asks for it.
        if (paypalEmail != null) {
            seed("users/" + uid + "/infos/paypalEmail", paypalEmail);
        }
        seed("stats/" + uid + "/points", 1200);
        seed("jalvivel/shop-value", 100);
        seed("rewards-list/a/point", 1200);
        seed("rewards-list/a/reward", 12);
        seed("rewards-list/b/point", 1201);
        seed("rewards-list/b/reward", 50);
        controller = Robolectric.buildActivity(ShopActivity.class).setup();
        idle();
        return controller.get();
    }

    private static View cart(ShopActivity activity, int position) {
        RecyclerView r = (RecyclerView) activity.findViewById(R.id.recyclerViewShop);
        // Measures and lays out the RecyclerView at 1080 by 1080 by hand so its rows exist as
        // child views for getChildAt.
        int spec = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        r.measure(spec, spec);
        r.layout(0, 0, 1080, 1080);
        return r.getChildAt(position).findViewById(R.id.imageViewCart);
    }

    /** Taps the first reward's cart and confirms. */
    private static void redeemFirst(ShopActivity activity) {
        cart(activity, 0).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String text(ShopActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void redeemTakesThePointsAndStoresTheRequest() {
        ShopActivity activity = shop("shop@jalvivel.example", "pay@jalvivel.example");
        assertEquals("1200 pts.", text(activity, R.id.textViewShopPoints));
        // 1200 points divided by a shop value of 100 gives 12.0, shown as a double followed by the
        // currency label.
        assertEquals("12.0 " + activity.getString(R.string.label_currency), text(activity, R.id.textViewShopPointsValue));
        // Reward a costs 1200, equal to the balance, so its cart is enabled; reward b costs 1201,
        // one point more, so its cart is not.
        assertTrue(cart(activity, 0).isEnabled());
        assertFalse(cart(activity, 1).isEnabled());

        redeemFirst(activity);
        // 1200 minus the reward's 1200 leaves 0; numbers read back come as Long.
        assertEquals(0L, read("stats/" + uid + "/points"));
        Map<?, ?> redeems = (Map<?, ?>) read("redeem");
        assertEquals(1, redeems.size());
        // The single redeem entry sits under a generated key. It holds the reward's point and
        // reward, the user id, and the email, PayPal email and pseudo from the profile.
        Map<?, ?> redeem = (Map<?, ?>) redeems.values().iterator().next();
        assertEquals(1200L, redeem.get("point"));
        assertEquals(12L, redeem.get("reward"));
        assertEquals(uid, redeem.get("userId"));
        assertEquals("shop@jalvivel.example", redeem.get("email"));
        assertEquals("pay@jalvivel.example", redeem.get("paypalEmail"));
        assertEquals("zorro", redeem.get("pseudo"));
    }

    @Test
    public void aLaterChangeToTheProfileRedeemsNothingMore() {
        redeemFirst(shop("twice@jalvivel.example", "pay@jalvivel.example"));
        // Changing the pseudo after a redeem must not cause a second one: the points stay at 0 and
        // there is still one redeem entry.
        seed("users/" + uid + "/infos/pseudo", "zorro2");
        assertEquals(0L, read("stats/" + uid + "/points"));
        assertEquals(1, ((Map<?, ?>) read("redeem")).size());
    }

    @Test
    public void twoQuickRedeemsOfTheLastPointsGiveOneReward() {
        ShopActivity activity = shop("quick@jalvivel.example", "pay@jalvivel.example");
        // Confirms twice with no idle in between, so the second starts before the first has
        // settled. There must be one redeem only, and points of 0 rather than a negative balance.
        for (int i = 0; i < 2; i++) {
            cart(activity, 0).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idle();
        assertEquals(0L, read("stats/" + uid + "/points"));
        assertEquals(1, ((Map<?, ?>) read("redeem")).size());
    }

    @Test
    public void aClosedShopNoLongerFollowsThePoints() {
        ShopActivity activity = shop("closed@jalvivel.example", null);
        // After the activity is destroyed, a new points value must not reach the label, which
        // still reads 1200.
        controller.pause().stop().destroy();
        seed("stats/" + uid + "/points", 5);
        assertEquals("1200 pts.", text(activity, R.id.textViewShopPoints));
    }

    @Test
    public void withoutAPaypalEmailTheShopAsksForIt() {
        ShopActivity activity = shop("nopaypal@jalvivel.example", null);
        redeemFirst(activity);
        // With no PayPal email, confirming shows PaypalFragment under the tag "WB" and leaves
        // points and redeem untouched.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("WB") instanceof PaypalFragment);
        assertEquals(1200L, read("stats/" + uid + "/points"));
        assertNull(read("redeem"));
    }

    @Test
    public void withoutStatsNothingCanBeBought() {
        // No stats are seeded, so the balance shows 0 and even a 1-point reward stays disabled.
        uid = signIn("nostats@jalvivel.example");
        seed("rewards-list/a/point", 1);
        seed("rewards-list/a/reward", 5);
        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class).setup().get();
        idle();
        assertEquals("0 pts.", text(activity, R.id.textViewShopPoints));
        assertFalse(cart(activity, 0).isEnabled());
    }
}
