/*
 * Lets a signed-in user enter score predictions for the grid whose key arrives in the extra "key"
 * and submit them once. loadGrille reads grids/<key> once and fills the adapter. It also starts a
 * countdown to the grid's end date; the countdown's handler messages enable or disable the
 * validate button. It then calls getMegaTickets, which keeps a live listener on
 * stats/<uid>/megaTicket. Submitting through rewardOk needs that ticket count to be loaded. It
 * writes the entry under both grids-users and users/<uid>/grilles, lowers the ticket count by one
 * and shows a confirmation dialog. Missing data, a closed grid, a read error or zero tickets all
 * lead to goBack.
 */
package com.jalvivel.game;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.adincube.sdk.AdinCube;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalvivel.game.adapters.GridScoreAdapter;
import com.jalvivel.game.dao.GridScore;
import com.jalvivel.game.dao.GridScoreUser;
import com.jalvivel.game.dao.MatchScore;
import com.jalvivel.game.shared.GrilleScoreSplitCountdownTimer;
import com.jalvivel.game.shared.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class GrilleScoreActivity extends AppCompatActivity {
	private RecyclerView recyclerViewMatchs;
	private Button buttonGrilleValidateScore;
	private ProgressBar progressBarScore;
	private Intent intentFrom;
	private Bundle extrasFrom;
	private DatabaseReference database;
	private DatabaseReference refGrille;
	private DatabaseReference newRef;
	private DatabaseReference refGrillesUsers;
	private DatabaseReference refUsers;
	private DatabaseReference refMegaTicket;
	private String uid;
	private FirebaseAuth auth;
	private GridScore currentGrille;
	private GridScoreAdapter gridAdapter;
	private LinearLayoutManager mManager;

	private TextView textViewS;
	private TextView textViewM;
	private TextView textViewH;
	private TextView textViewD;

	/**
	 * The list handed to GridScoreAdapter; rewardOk saves this list as the user's predictions.
	 */
	private List<MatchScore> matchScoreList = new ArrayList<>();

	private String keyFrom;
	private GrilleScoreSplitCountdownTimer openTimer;
	/**
	 * Open state of the grid: set from the end date at load time, then updated by each countdown
	 * message.
	 */
	private boolean flagOpen;
	private Handler openHandler;

	private ImageView imageViewQuestionCpt;

	// facebook
	private CallbackManager callbackManager;
	private ShareDialog shareDialog;

	private boolean flagPub;

	private FragmentManager fm;

	private String grilleImageUrl;
	private Long jackpot;
	private String grilleTitle;
	/**
	 * Kept in a field so it can be detached both in rewardOk and in onDestroy.
	 */
	private ValueEventListener megaListener;
	/**
	 * Stays null until the first ticket snapshot arrives, which blocks rewardOk until then.
	 */
	private Long megaCount;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		auth = FirebaseAuth.getInstance();
		if (auth.getCurrentUser() == null) {
			goBack();
		} else {
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			getSupportActionBar().setCustomView(R.layout.actionbar_grille);

			// Action bar
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);

			// partage facebook
			callbackManager = CallbackManager.Factory.create();
			shareDialog = new ShareDialog(this);
			shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
				@Override
				public void onSuccess(Sharer.Result result) {
				}

				@Override
				public void onCancel() {
				}

				@Override
				public void onError(FacebookException e) {
				}
			});

			uid = auth.getCurrentUser().getUid();
			database = FirebaseDatabase.getInstance().getReference();
			refGrillesUsers = database.child("grids-users");
			refUsers = database.child("users");

			refMegaTicket = database.child("stats").child(uid).child("megaTicket");

			setContentView(R.layout.activity_grille_score);

			// Created on the main thread in onCreate, so messages from the countdown timer are
			// handled there; each message carries an "open" boolean that is stored and mirrored on
			// the validate button.
			openHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					flagOpen = msg.getData().getBoolean("open");
					buttonGrilleValidateScore.setEnabled(flagOpen);
					Log.i("WB", msg.getData().toString());
				}
			};

			fm = getSupportFragmentManager();

			intentFrom = getIntent();
			extrasFrom = intentFrom.getExtras();
			if (extrasFrom != null) {
				keyFrom = extrasFrom.getString("key");
				// Database path of the grid being played, for example grids/abc for the key "abc".
				refGrille = database.child("grids/" + keyFrom);

				// Built before the views are bound; its click listener only logs whether a score
				// was touched.
				gridAdapter = new GridScoreAdapter(matchScoreList, getApplicationContext());
				gridAdapter.setClickListener(new GridScoreAdapter.OnClickListener() {
					@Override
					public void onClick(boolean flagScore) {
						Log.i("WB", String.valueOf(flagScore));
					}
				});

				recyclerViewMatchs = (RecyclerView) findViewById(R.id.recyclerViewMatchs);
				imageViewQuestionCpt = (ImageView) findViewById(R.id.imageViewQuestionCpt);
				textViewD = (TextView) findViewById(R.id.textViewD);
				textViewH = (TextView) findViewById(R.id.textViewH);
				textViewM = (TextView) findViewById(R.id.textViewM);
				textViewS = (TextView) findViewById(R.id.textViewS);
				buttonGrilleValidateScore = (Button) findViewById(R.id.buttonGrilleValidateScore);
				progressBarScore = (ProgressBar) findViewById(R.id.progressBarScore);

				flagPub = false;

				mManager = new LinearLayoutManager(this);
				recyclerViewMatchs.setHasFixedSize(true);
				recyclerViewMatchs.setLayoutManager(mManager);
				recyclerViewMatchs.setAdapter(gridAdapter);

				recyclerViewMatchs.addItemDecoration(new SimpleDividerItemDecoration(this));

				// The read is asynchronous, so the click listeners below are attached before any
				// grid data arrives.
				loadGrille();

				buttonGrilleValidateScore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// flagPub must be true for rewardOk to act; it is set only by this button.
						flagPub = true;
						rewardOk();
					}
				});

				imageViewQuestionCpt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(GrilleScoreActivity.this);
						builder.setMessage(R.string.label_info_cpt)
								.setTitle("Informations");

						AlertDialog dialog = builder.create();
						dialog.setCanceledOnTouchOutside(true); // annule sur un click externe
						dialog.setCancelable(true); // click back
						dialog.show();
					}
				});
			} else {
				goBack();
			}
		}
	}

	/**
	 * reward ok
	 */
	public void rewardOk() {
		// Does nothing until getMegaTickets has loaded a count, so an early click has no effect.
		if (flagPub && megaCount != null) {

			// key built from the predicted scores
			StringBuilder sb = new StringBuilder();
			for (MatchScore match : currentGrille.getMatchs()) {
				// A separator goes between matches but not before the first one; for example, two
				// matches predicted 2-1 and 0-0 give the key "2-1-0-0".
				if (!"".equals(sb.toString())) {
					sb.append("-");
				}
				sb.append(match.getResident().getScore());
				sb.append("-");
				sb.append(match.getVisiteur().getScore());
			}
			String scoreKey = sb.toString();

			// Computed before the decrement, so it equals the count after this play and is what
			// the dialog shows.
			Long ticketsLeft = megaCount - 1;

			// Predictions with identical scores share one node, and push adds a unique child under
			// it; that same push key is reused under the user's grilles so both records share an
			// id.
			newRef = refGrillesUsers.child(keyFrom)
					.child(scoreKey)
					.push();

			String key = newRef.getKey();

			long now = new Date().getTime();

			// The entry stores the current time as the play time and is tagged with the type
			// "score".
			GridScoreUser grilleUser = new GridScoreUser(uid, keyFrom, grilleImageUrl, currentGrille.getEndDate(), now, jackpot, grilleTitle, matchScoreList, "score");
			newRef.setValue(grilleUser);
			// ref user
			refUsers.child(auth.getCurrentUser().getUid()).child("grilles").child(key).setValue(grilleUser);

			megaCount = megaCount - 1;
			// The listener is detached before the write so the new count does not re-enter
			// onDataChange; with a count going from 1 to 0, that callback would show the no-ticket
			// toast and call goBack over the confirmation.
			refMegaTicket.removeEventListener(megaListener);
			refMegaTicket.setValue(megaCount);

			displayConfirmation(ticketsLeft);
			// Disabling the button limits this screen to one submission.
			buttonGrilleValidateScore.setEnabled(false);
		}
	}

	private void loadGrille() {

		// Asks the AdinCube SDK to fetch a rewarded ad each time the grid loads.
		AdinCube.Rewarded.fetch(this);

		refGrille.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				if (dataSnapshot.exists()) {

					currentGrille = dataSnapshot.getValue(GridScore.class);
					if (currentGrille != null) {
						// Clears previous matches because loadGrille can run again from the
						// play-again button.
						gridAdapter.removeAll();

						DateTime target = new DateTime(currentGrille.getEndDate());

						// The grid counts as open only while its end date is still in the future.
						flagOpen = target.isAfterNow();

						if (flagOpen) {
							// The timer gets an 86,400,000 ms span with 1,000 ms ticks, plus the
							// four text views, the target date and the handler it reports the open
							// state to.
							openTimer = new GrilleScoreSplitCountdownTimer(86400000L, 1000L, textViewD, textViewH, textViewM, textViewS, target, getApplicationContext(), openHandler);
							openTimer.start();
						} else {
							// goBack only finishes the activity, so the rest of this callback
							// still fills the fields and the adapter.
							goBack();
						}

						grilleImageUrl = currentGrille.getImage();
						jackpot = currentGrille.getJackpot();
						grilleTitle = currentGrille.getTitle();

						// Tickets are only loaded when the grid has at least one match; otherwise
						// megaCount stays null and submission is never possible.
						if (currentGrille.getMatchs() != null && currentGrille.getMatchs().size() > 0) {
							for (MatchScore m : currentGrille.getMatchs()) {

								// adapter
								gridAdapter.add(m);
							}
							gridAdapter.notifyDataSetChanged();
							getMegaTickets();
						}
					} else {
						Toast.makeText(GrilleScoreActivity.this, R.string.label_toast_no_data, Toast.LENGTH_SHORT).show();
						goBack();
					}
				} else {
					Toast.makeText(GrilleScoreActivity.this, R.string.label_toast_no_data, Toast.LENGTH_SHORT).show();
					goBack();
				}
			}

			@Override
			public void onCancelled(DatabaseError databaseError) { goBack(); }
		});
	}

	/**
	 * random score
	 *
	 * @param view
	 */
	public void randomGrille(View view) {
		gridAdapter.randomAll();
	}

	/**
	 * erase
	 *
	 * @param view
	 */
	public void eraseGrille(View view) {
		gridAdapter.clearAll();
	}

	/**
	 * display confirmation
	 *
	 * @param ticketsLeft
	 */
	private void displayConfirmation(Long ticketsLeft) {

		// Skips the dialog when the activity is already finishing, because a dialog shown on a
		// finishing activity cannot be attached.
		if (!isFinishing()) {

			// layout vue
			View view = getLayoutInflater().inflate(R.layout.dialog_valid, null);
			final TextView textViewMax = (TextView) view.findViewById(R.id.textViewMax);
			final Button buttonPlayAgain = (Button) view.findViewById(R.id.buttonPlayAgain);
			final ImageButton buttonClose = (ImageButton) view.findViewById(R.id.imageButtonValidClose);
			final Button buttonFacebook = (Button) view.findViewById(R.id.imageButtonValidFacebook);

			AlertDialog.Builder builder = new AlertDialog.Builder(GrilleScoreActivity.this);
			builder.setView(view);
			builder.setCancelable(false); // Don't Close when click on the screen
			final AlertDialog dialog = builder.create();

			// textview
			if (ticketsLeft > 1L) {
				textViewMax.setText(String.format("%s %s", ticketsLeft.toString(), getString(R.string.tickets_label_tickets)));
			} else {
				textViewMax.setText(String.format("%s %s", ticketsLeft.toString(), getString(R.string.tickets_label_ticket)));
			}

			// replay ?
			if (ticketsLeft > 0L) {
				buttonPlayAgain.setVisibility(View.VISIBLE);
			} else {
				buttonPlayAgain.setVisibility(View.GONE);
			}

			// replay button always hidden
			buttonPlayAgain.setVisibility(View.GONE);

			// listener button
			buttonPlayAgain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Dismisses the dialog and reloads the grid from the database.
					loadGrille();
				}
			});

			// close
			buttonClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing the dialog ends the screen with RESULT_CANCELED, the same result as
					// goBack.
					dialog.dismiss();
					Intent returnIntent = new Intent();
					setResult(RESULT_CANCELED, returnIntent);
					finish();
				}
			});

			// facebook
			buttonFacebook.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The share dialog only opens when the Facebook SDK reports that link sharing
					// is available.
					if (ShareDialog.canShow(ShareLinkContent.class)) {
						ShareLinkContent linkContent = new ShareLinkContent.Builder()
								.setContentUrl(Uri.parse(getString(R.string.wb_url)))
								.build();
						shareDialog.show(linkContent);
					}
				}
			});

			// display full
			if(dialog!=null) dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

			// afficher
			dialog.show();
		}
	}

	/**
	 * go back
	 *
	 */
	private void goBack() {
		// goBack can run before the views are bound, for example when the user is signed out or
		// the extras are missing, hence the null check.
		if (progressBarScore != null) {
			progressBarScore.setVisibility(View.GONE);
		}
		Intent returnIntent = new Intent();
		setResult(RESULT_CANCELED, returnIntent);
		finish();
	}

	private void getMegaTickets() {
		// The listener stays attached and fires on every change of the ticket count until it is
		// removed.
		megaListener = new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				if (dataSnapshot.exists()) {
					megaCount = (Long) dataSnapshot.getValue();
					if (megaCount != null) {
						// For example, a count of 0 shows the no-ticket toast and closes the
						// screen, while 3 hides the progress bar and leaves submission possible.
						if (megaCount < 1) {
							Toast.makeText(GrilleScoreActivity.this, R.string.main_label_no_mega_ticket, Toast.LENGTH_SHORT).show();
							goBack();
						} else {
							progressBarScore.setVisibility(View.GONE);
						}
					}
				}
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {}
		};
		refMegaTicket.addValueEventListener(megaListener);
	}

	/**
	 * restart timer
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// On first launch openTimer is still null here, because the grid loads asynchronously; the
		// check only restarts a timer after the activity returns from the background.
		if(openTimer!=null) openTimer.start();
	}

	/**
	 * stop timer
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Stops the countdown while the screen is not visible; onStart starts it again.
		if(openTimer!=null) openTimer.cancel();
	}

	/**
	 * stop tickets listener
	 */
	@Override
	protected void onDestroy() {
		// Detaches the live ticket listener so it no longer calls back into this activity.
		if(megaListener!=null) refMegaTicket.removeEventListener(megaListener);
		super.onDestroy();
	}

	// *******************************************
	//	MENU
	// *******************************************

	/**
	 * Inflate the menu; this adds items to the action bar if it is present.
	 *
	 * @param menu current menu
	 * @return boolean
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_grille_score, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case android.R.id.home:
				// Up goes to the parent activity declared for this screen instead of simply
				// popping back.
				NavUtils.navigateUpFromSameTask(this);
				return true;
			case R.id.action_infos:
				// info
				Intent infoIntent = new Intent(getApplicationContext(), RulesActivity.class);
				// Opens the rules screen with the "score" type so it shows the rules for this kind
				// of grid.
				infoIntent.putExtra("type", "score");
				startActivity(infoIntent);
				return true;
			default: return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * check replay
	 */
	public void checkReplay() {

	}
}
