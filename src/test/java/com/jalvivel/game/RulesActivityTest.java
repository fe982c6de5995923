/*
 * Checks that RulesActivity shows the rules text matching the grid type passed in its "type"
 * extra. No extra gives the jackpot rules, while "score" and "super-score" each give their own.
 */
package com.jalvivel.game;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RulesActivityTest extends AppHarness {

    private String rulesShown(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RulesActivity.class);
        // For null the extra is left out altogether, so the case with no extra is what gets
        // tested.
        if (type != null) {
            intent.putExtra("type", type);
        }
        RulesActivity activity = Robolectric.buildActivity(RulesActivity.class, intent).setup().get();
        return ((TextView) activity.findViewById(R.id.textViewRules)).getText().toString();
    }

    @Test
    public void eachTypeShowsItsRules() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.rules_jackpot), rulesShown(null));
        assertEquals(context.getString(R.string.rules_score), rulesShown("score"));
        assertEquals(context.getString(R.string.rules_super_score), rulesShown("super-score"));
    }
}
