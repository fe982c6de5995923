/*
 * Displays one archived grid passed in the intent extra "grille": its code as title, its date, its
 * result text and its list of matches. The result background shows whether the grid won. The match
 * list uses the score adapter for "score" and "super-score" grids and the plain archive adapter
 * otherwise. If there is no signed-in user, the grid is missing or it has no match list, the
 * activity calls leaveActivity and closes without showing anything.
 */
package com.jalvivel.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.jalvivel.game.adapters.ArchiveAdapter;
import com.jalvivel.game.adapters.ArchiveScoreAdapter;
import com.jalvivel.game.dao.GrilleUser;
import com.jalvivel.game.dao.Match;
import com.jalvivel.game.shared.SimpleDividerItemDecoration;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Read-only screen; it performs no database reads or writes and only renders the serialized grid
 * it receives.
 */
public class GrilleArchiveActivity extends AppCompatActivity {

	private GrilleUser grilleUser;
	private RecyclerView recyclerViewArchive;
	private ArchiveAdapter grilleAdapter;
	private ArchiveScoreAdapter grilleScoreAdapter;
	private LinearLayoutManager mManager;
	private Intent intentFrom;
	private Bundle extrasFrom;
	private List<Match> listeMatchs;
	private FirebaseAuth auth;
	private TextView textViewTitreArchive;
	private TextView textViewResultat;
	private TextView textViewDate;
	private ProgressBar progressBarGrille;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		auth = FirebaseAuth.getInstance();

		// The sign-in check comes before setContentView, so a signed-out user leaves before any
		// layout is inflated.
		if (auth.getCurrentUser() != null) {

			// Action bar
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);

			setContentView(R.layout.activity_grille_archive);

			intentFrom = getIntent();
			extrasFrom = intentFrom.getExtras();
			// The grid arrives serialized under the key "grille"; a null value falls through to
			// leaveActivity.
			grilleUser = (GrilleUser) extrasFrom.getSerializable("grille");

			if (grilleUser != null) {

				recyclerViewArchive = (RecyclerView) findViewById(R.id.recyclerViewArchive);
				textViewTitreArchive = (TextView) findViewById(R.id.textViewTitreArchive);
				textViewResultat = (TextView) findViewById(R.id.textViewResultat);
				textViewDate = (TextView) findViewById(R.id.textViewDate);

				listeMatchs = grilleUser.getMatchs();
				textViewTitreArchive.setText(grilleUser.getCode());

				// format date
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				// getGrilleDate is read as epoch milliseconds and formatted in the device's
				// default time zone, so the shown day can differ between zones.
				String date = sdf.format(new Date(grilleUser.getGrilleDate()));
				textViewDate.setText(date);

				// set responses
				if (grilleUser.getValidResponses() != null) {

					// message
					textViewResultat.setText(grilleUser.getValidResponses());

					// The background is only set when a result text exists; a winning grid gets
					// the "on" drawable and any other grid gets the "ko" one.
					if (grilleUser.isWinningGrid()) {
						textViewResultat.setBackgroundResource(R.drawable.bg_match_user_on);
					} else {
						textViewResultat.setBackgroundResource(R.drawable.bg_match_user_ko);
					}
				}

				// choose correct adapter
				if (listeMatchs != null) {

					// A null type takes the same plain adapter as any type other than score or
					// super-score; only the score adapter receives isActive.
					if (grilleUser.getType() != null) {
						if (grilleUser.getType().equals("score") || grilleUser.getType().equals("super-score")) {
							grilleScoreAdapter = new ArchiveScoreAdapter(listeMatchs, getApplicationContext(), grilleUser.isActive());
							recyclerViewArchive.setAdapter(grilleScoreAdapter);
						} else {
							grilleAdapter = new ArchiveAdapter(listeMatchs, getApplicationContext());
							recyclerViewArchive.setAdapter(grilleAdapter);
						}
					} else {
						grilleAdapter = new ArchiveAdapter(listeMatchs, getApplicationContext());
						recyclerViewArchive.setAdapter(grilleAdapter);
					}

					// The layout manager and divider are only attached when a match list exists,
					// since the other branch closes the screen.
					mManager = new LinearLayoutManager(this);
					recyclerViewArchive.setHasFixedSize(true);
					recyclerViewArchive.setLayoutManager(mManager);
					recyclerViewArchive.addItemDecoration(new SimpleDividerItemDecoration(this));
				} else {
					leaveActivity();
				}
			} else {
				leaveActivity();
			}
		} else {
			leaveActivity();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The action bar home button behaves like Back and returns to the previous screen instead
		// of navigating to a parent activity.
		if(item.getItemId() == android.R.id.home) {
			onBackPressed(); // derriere, avec retour sur home
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Every exit path returns RESULT_CANCELED with an empty intent, so the caller gets no data
	 * back from this screen.
	 */
	private void leaveActivity() {
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}
}
