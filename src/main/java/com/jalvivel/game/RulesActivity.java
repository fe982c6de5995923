package com.jalvivel.game;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the rules of the grid type given in the "type" extra: "score", "super-score", or none for
 * the jackpot grid.
 */
public class RulesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules);
        String type = getIntent().getStringExtra("type");
        // Jackpot rules unless the type is "score" or "super-score", so a missing or unknown type
        // reads as the jackpot grid, as MainActivity treats it.
        int rules = R.string.rules_jackpot;
        if ("score".equals(type)) {
            rules = R.string.rules_score;
        } else if ("super-score".equals(type)) {
            rules = R.string.rules_super_score;
        }
        ((TextView) findViewById(R.id.textViewRules)).setText(rules);
    }
}
