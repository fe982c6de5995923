/*
 * Shows one super-score grid, read from the Firebase grids node by the key in the launching
 * intent, and lets a signed-in player save predicted scores only after watching a rewarded ad.
 * loadGrille fills the adapter and starts a countdown whose handler turns the validate button on
 * or off. validateGrille shows the ad, and its completion callback runs rewardOk, which writes the
 * entry twice, counts the play and opens the confirmation dialog. checkMegaTicket and
 * checkGridsPlayed may then grant a ticket, and a Facebook share posts the user id to a share
 * service whose reply picks the message shown.
 */
package com.jalvivel.game;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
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
import com.adincube.sdk.AdinCubeRewardedEventListener;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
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
import com.jalvivel.game.shared.GrilleSplitCountdownTimer;
import com.jalvivel.game.shared.ShareTask;
import com.jalvivel.game.shared.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class GrilleSuperScoreActivity extends AppCompatActivity {

  private FirebaseAuth auth;
  private DatabaseReference database;
  private DatabaseReference newRef;
  private DatabaseReference refGrille;
  private DatabaseReference refMegaTicket;
  private DatabaseReference refGrillesUsers;
  private DatabaseReference refUsers;
  private ValueEventListener megaListener;
  /**
   * Ticket count read by checkMegaTicket; checkGridsPlayed increments it before writing it back,
   * so it must already hold a value when that runs.
   */
  private Long megaCount;

  private GrilleSplitCountdownTimer openTimer;
  private AlertDialog okDialog;

  private GridScore currentGrille;
  private String currentGrillekey;
  /**
   * The image URL, jackpot and title are copied from the grid in loadGrille and reused by rewardOk
   * when it builds the saved entry.
   */
  private String grilleImageUrl;
  private Long jackpot;

  private TextView textViewH, textViewM, textViewS;
  private TextView buttonGrilleValidateSuperScore;
  private ImageView imageViewQuestionCpt;

  private GridScoreAdapter gridAdapter;
  private RecyclerView recyclerViewMatchs;

  private List<MatchScore> matchScoreList = new ArrayList<>();

  private Bundle extrasFrom;
  private Intent intentFrom;
  private String keyFrom;
  /**
   * Number of plays allowed, from the playCount extra; currentCount holds plays so far and grows
   * by one per save, and the two are compared to show play-again and to block replays.
   */
  private int countFrom;
  private int currentCount;
  /**
   * Set by loadGrille from the end date and then by every timer message, matching the validate
   * button's enabled state.
   */
  private boolean flagOpen;
  private LinearLayoutManager mManager;
  private FirebaseAnalytics mFirebaseAnalytics;
  private String uid;
  /**
   * Becomes true only when the rewarded ad completes; rewardOk writes nothing while it is false.
   */
  private boolean flagPub;
  private String grilleTitle;
  private Handler openHandler;
  private ProgressBar progressBarSuperScore;

  private CallbackManager callbackManager;
  private ShareDialog shareDialog;
  private ShareTask shareTask;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    auth = FirebaseAuth.getInstance();
    // Without a signed-in user the screen closes before any layout is set, which is why goBack
    // checks the progress bar for null.
    if (auth.getCurrentUser() == null) {
      goBack();
    } else {
      // Create a new Facebook Callback Manager
      callbackManager = CallbackManager.Factory.create();

      // Create a new FB Share Dialog & register a callback
      shareDialog = new ShareDialog(this);
      shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
        @Override public void onSuccess(Sharer.Result result) {
          // Only the user id is sent; if adding it fails, the task still runs with an empty JSON
          // object.
          JSONObject shareData = new JSONObject();
          try {
            shareData.put("userId", auth.getCurrentUser().getUid());
          } catch (JSONException e) {
            e.printStackTrace();
          }
          shareTask = new ShareTask(shareData.toString());
          // The listener built by createListener turns the service reply into a dialog.
          shareTask.setListener(createListener());
          shareTask.execute("https://share-api.example/facebookShare");
        }

        @Override public void onCancel() {

        }

        @Override public void onError(FacebookException error) {

        }
      });
      // Obtain the FirebaseAnalytics instance.
      mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

      getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
      getSupportActionBar().setCustomView(R.layout.actionbar_grille);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);

      AdinCube.Rewarded.fetch(this);

      // onAdCompleted is the only path that sets flagPub and reaches rewardOk; onAdFetched hides
      // the spinner once an ad is ready.
      AdinCube.Rewarded.setEventListener(new AdinCubeRewardedEventListener() {
        @Override public void onAdCompleted() {
          flagPub = true;
          rewardOk();
        }

        @Override public void onAdFetched() {
          super.onAdFetched();
          progressBarSuperScore.setVisibility(View.GONE);
        }
      });

      uid = auth.getCurrentUser().getUid();

      database = FirebaseDatabase.getInstance().getReference();
      refGrillesUsers = database.child("grids-users");
      refUsers = database.child("users");
      // Per-user ticket counter at stats/<uid>/megaTicket, read by checkMegaTicket and written by
      // checkGridsPlayed.
      refMegaTicket = database.child("stats").child(uid).child("megaTicket");
      setContentView(R.layout.activity_grille_super_score);

      // Receives the countdown timer's messages; each carries an "open" boolean that enables or
      // disables the validate button.
      openHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
          flagOpen = msg.getData().getBoolean("open");
          buttonGrilleValidateSuperScore.setEnabled(flagOpen);
          Log.i("WB", msg.getData().toString());
        }
      };
      intentFrom = getIntent();
      extrasFrom = intentFrom.getExtras();
      // Without extras there is no grid key to load, so the screen closes.
      if (extrasFrom != null) {
        keyFrom = extrasFrom.getString("key");
        currentCount = extrasFrom.getInt("currentCount");
        countFrom = extrasFrom.getInt("playCount");

        refGrille = database.child("grids/" + keyFrom);

        gridAdapter = new GridScoreAdapter(matchScoreList, GrilleSuperScoreActivity.this, "super-score");
        gridAdapter.setClickListener(new GridScoreAdapter.OnClickListener() {
          @Override public void onClick(boolean b) {
            Log.i("WB", String.valueOf(b));
          }
        });
        recyclerViewMatchs = (RecyclerView) findViewById(R.id.recyclerViewMatchs);
        imageViewQuestionCpt = (ImageView) findViewById(R.id.imageViewQuestionCpt);
        textViewH = (TextView) findViewById(R.id.textViewH);
        textViewM = (TextView) findViewById(R.id.textViewM);
        textViewS = (TextView) findViewById(R.id.textViewS);
        buttonGrilleValidateSuperScore = (Button) findViewById(R.id.buttonGrilleValidateSuperScore);
        progressBarSuperScore = (ProgressBar) findViewById(R.id.progressBarSuperScore);
        flagPub = false;
        mManager = new LinearLayoutManager(this);
        recyclerViewMatchs.setHasFixedSize(true);
        recyclerViewMatchs.setLayoutManager(mManager);
        recyclerViewMatchs.setAdapter(gridAdapter);
        recyclerViewMatchs.addItemDecoration(new SimpleDividerItemDecoration(this));
        // Runs after the views are bound because its callback touches the adapter, the progress
        // bar and the timer text views.
        loadGrille();
        imageViewQuestionCpt.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(GrilleSuperScoreActivity.this);
            builder.setMessage(R.string.label_info_cpt).setTitle("Informations");
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
          }
        });
      } else {
        goBack();
      }
    }
  }

  public void randomGrille(View view) {
    gridAdapter.randomAll();
  }

  public void eraseGrille(View view) {
    gridAdapter.clearAll();
  }

  /**
   * Nothing is saved here; the write happens later in rewardOk, once the ad reports completion.
   */
  public void validateGrille(View view) {
    AdinCube.Rewarded.show(this);
  }

  /**
   * Builds a key from the predicted scores, stores the entry under the grid and under the user,
   * then counts the play and checks for a ticket.
   */
  private void rewardOk() {
    if (flagPub) {
      Bundle params = new Bundle();
      params.putString("uid", uid);
      mFirebaseAnalytics.logEvent("didTap_saved_SuperJackpot", params);
      StringBuilder scoreKeyBuilder = new StringBuilder();
      // Example: predictions 2-1 and 0-3 give the key "2-1-0-3"; the dash is added before each
      // match but the first, so identical predictions share one node.
      for (MatchScore score : currentGrille.getMatchs()) {
        if (!"".equals(scoreKeyBuilder.toString())) scoreKeyBuilder.append("-");
        scoreKeyBuilder.append(score.getResident().getScore());
        scoreKeyBuilder.append("-");
        scoreKeyBuilder.append(score.getVisiteur().getScore());
      }
      String scoreKey = scoreKeyBuilder.toString();
      // push() creates a unique child under grids-users/<grid key>/<score key>, and its key is
      // reused under users/<uid>/grilles so both copies share one id.
      newRef = refGrillesUsers.child(keyFrom).child(scoreKey).push();
      String keyGrid = newRef.getKey();
      long currentDate = new Date().getTime();
      GridScoreUser gridScoreUser =
          new GridScoreUser(uid, keyFrom, grilleImageUrl, currentGrille.getEndDate(), currentDate,
              jackpot, grilleTitle, matchScoreList, "super-score");
      newRef.setValue(gridScoreUser);
      refUsers.child(auth.getCurrentUser().getUid())
          .child("grilles")
          .child(keyGrid)
          .setValue(gridScoreUser);
      // Incremented before showOkDialog so the played count and the play-again test already
      // include this entry.
      currentCount++;
      showOkDialog();
      checkMegaTicket();
    }
  }

  private void showOkDialog() {
    // Skipped while the activity is finishing or a confirmation dialog is still up; the reward
    // dialog's dismiss and cancel handlers call this again, and the guard stops a second one
    // stacking.
    if (!isFinishing() && (okDialog == null || !okDialog.isShowing())) {
      final View dialogView = getLayoutInflater().inflate(R.layout.dialog_valid, null);
      TextView textViewMax = (TextView) dialogView.findViewById(R.id.textViewMax);
      final Button buttonPlayAgain = (Button) dialogView.findViewById(R.id.buttonPlayAgain);
      final ImageButton imageButtonValidClose =
          (ImageButton) dialogView.findViewById(R.id.imageButtonValidClose);
      final Button imageButtonValidFacebook =
          (Button) dialogView.findViewById(R.id.imageButtonValidFacebook);

      final AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setView(dialogView);
      builder.setCancelable(false);
      // Kept in okDialog so the guard above can tell whether it is still showing.
      final AlertDialog dialog = okDialog = builder.create();
      textViewMax.setText(getString(R.string.label_cpt_played) + " " + currentCount + " / " + countFrom);
      // Example: with 2 plays allowed, the first save shows 1 / 2 with the button, the second
      // shows 2 / 2 without it.
      if (currentCount < countFrom) {
        buttonPlayAgain.setVisibility(View.VISIBLE);
      } else {
        buttonPlayAgain.setVisibility(View.GONE);
      }
      buttonPlayAgain.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          dialog.dismiss();
          // Reloading runs checkReplay again, which stops play if the grid has become inactive.
          loadGrille();
        }
      });
      imageButtonValidClose.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          dialog.dismiss();
          Intent intent = new Intent();
          // Closing after a save still reports RESULT_CANCELED to the caller.
          setResult(RESULT_CANCELED, intent);
          finish();
        }
      });
      imageButtonValidFacebook.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // The share is attempted only when the Facebook dialog can show link content; otherwise
          // the tap does nothing.
          if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentUrl(
                Uri.parse(getString(R.string.wb_url)))
                .build();
            shareDialog.show(linkContent);
          }
        }
      });
      if (dialog != null) {
        // The window is sized after create() so the dialog fills the screen.
        dialog.getWindow()
            .setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
      }
      dialog.show();
    }
  }

  private void loadGrille() {
    // Prefetches a rewarded ad so validateGrille has one to show on this round.
    AdinCube.Rewarded.fetch(this);
    refGrille.addListenerForSingleValueEvent(new ValueEventListener() {
      @Override public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
          progressBarSuperScore.setVisibility(View.GONE);
          currentGrille = dataSnapshot.getValue(GridScore.class);
          if (currentGrille != null) {
            // Cleared before re-adding so a replay from the confirmation dialog does not duplicate
            // matches.
            gridAdapter.removeAll();
            currentGrillekey = dataSnapshot.getKey();

            checkReplay();

            DateTime expirationDate = new DateTime(currentGrille.getEndDate());
            // Example: an end date one hour from now keeps the grid open and starts the timer; a
            // past date closes the screen.
            flagOpen = expirationDate.isAfterNow();
            if (flagOpen) {
              // Any earlier timer is cancelled so a replay does not leave two timers posting to
              // openHandler.
              if (openTimer != null) openTimer.cancel();
              // 86400000 ms is one day and 1000 ms one second; the timer also receives the
              // expiration date, the three text views and the handler it reports to.
              openTimer =
                  new GrilleSplitCountdownTimer(86400000, 1000, textViewH, textViewM, textViewS,
                      expirationDate, GrilleSuperScoreActivity.this, openHandler);
              openTimer.start();
            } else {
              goBack();
            }

            grilleImageUrl = currentGrille.getImage();
            jackpot = currentGrille.getJackpot();
            grilleTitle = currentGrille.getTitle();
            // A grid with null or no matches loads with an empty list instead of failing.
            if (currentGrille.getMatchs() != null && currentGrille.getMatchs().size() > 0) {
              for (MatchScore score : currentGrille.getMatchs()) {
                gridAdapter.add(score);
              }
              gridAdapter.notifyDataSetChanged();
            }
          } else {
            Toast.makeText(GrilleSuperScoreActivity.this, R.string.label_toast_no_data,
                Toast.LENGTH_SHORT).show();
            goBack();
          }
        } else {
          Toast.makeText(GrilleSuperScoreActivity.this, R.string.label_toast_no_data,
              Toast.LENGTH_SHORT).show();
          goBack();
        }
      }

      // A failed or denied read closes the screen the same way as missing data.
      @Override public void onCancelled(DatabaseError databaseError) {
        goBack();
      }
    });
  }

  /**
   * Counts the user's saved grids and, on a multiple of 30, writes one more ticket and shows a
   * reward dialog.
   */
  private void checkGridsPlayed() {
    refUsers.child(auth.getCurrentUser().getUid())
        .child("grilles")
        .addListenerForSingleValueEvent(new ValueEventListener() {
          @Override public void onDataChange(DataSnapshot dataSnapshot) {
            if (dataSnapshot.exists()) {
              // A mega ticket is granted every 30 grids played
              long remainder = dataSnapshot.getChildrenCount() % 30;
              if (remainder == 0) {
                // The pre-increment both updates the field and writes the new value; the
                // completion listener ignores the outcome.
                refMegaTicket.setValue(++megaCount).addOnCompleteListener(new OnCompleteListener<Void>() {
                  @Override public void onComplete(@NonNull Task<Void> task) {
                  }
                });
                AlertDialog.Builder builder = new AlertDialog.Builder(GrilleSuperScoreActivity.this);
                builder.setMessage(getString(R.string.tickets_label_reward_grids)).setTitle("JalviVel")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                      @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                      }
                    });
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                // Dismiss and cancel both lead back to showOkDialog, whose guard keeps a second
                // confirmation dialog from opening while one shows.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                  @Override public void onDismiss(DialogInterface dialogInterface) {
                    showOkDialog();
                  }
                });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                  @Override public void onCancel(DialogInterface dialogInterface) {
                    showOkDialog();
                  }
                });
                if (!isFinishing()) dialog.show();
              }
            }
          }

          @Override public void onCancelled(DatabaseError databaseError) {

          }
        });
  }

  /**
   * Reads the ticket counter once; only when it exists and holds a value does it go on to
   * checkGridsPlayed, so a user with no megaTicket node gets no ticket here.
   */
  private void checkMegaTicket() {
    if (auth.getCurrentUser() != null) {
      megaListener = new ValueEventListener() {
        @Override public void onDataChange(DataSnapshot dataSnapshot) {
          if (dataSnapshot.exists()) {
            // The cast expects the counter to be stored as a whole number, which the Firebase
            // client returns as Long.
            megaCount = (Long) dataSnapshot.getValue();
            if (megaCount != null){
              checkGridsPlayed();
            }
          }
        }

        @Override public void onCancelled(DatabaseError databaseError) {
        }
      };
      refMegaTicket.addListenerForSingleValueEvent(megaListener);
    }
  }

  /**
   * Either condition shows the blocking alert that closes the screen; with currentCount 3 and
   * countFrom 3 the grid is refused even while active.
   */
  private void checkReplay() {
    if (currentGrille != null && !currentGrille.isActive()) {
      alertMessage();
    } else if (currentCount >= countFrom) {
      alertMessage();
    }
  }

  /**
   * Every exit reports RESULT_CANCELED; the null check covers calls made before setContentView has
   * run.
   */
  private void goBack() {
    if (progressBarSuperScore != null) {
      progressBarSuperScore.setVisibility(View.GONE);
    }
    Intent intent = new Intent();
    setResult(RESULT_CANCELED, intent);
    finish();
  }

  private ShareTask.Listener createListener() {
    return new ShareTask.Listener() {
      @Override public void onSuccess(String response) {
        String message;
        // The reply is compared as text: exactly "500" selects the max-share message, anything
        // else the success message.
        if (!response.equals("500")) {
          message = getString(R.string.tickets_label_ok_share);
        } else {
          message = getString(R.string.tickets_label_max_share);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(GrilleSuperScoreActivity.this);
        builder.setMessage(message).setTitle("JalviVel").setPositiveButton("OK", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
      }
    };
  }

  /**
   * Back and outside taps are disabled, so the only way out is the button that closes the screen.
   */
  public void alertMessage() {
    if (!isFinishing()) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage(R.string.label_max_play).setTitle(R.string.label_max_play_title);
      builder.setPositiveButton(R.string.label_max_play_ok, new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int id) {
          goBack();
        }
      });

      AlertDialog dialog = builder.create();
      dialog.setCanceledOnTouchOutside(false);
      dialog.setCancelable(false);
      dialog.show();
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.

    getMenuInflater().inflate(R.menu.menu_grille_super_score, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Handle action bar item clicks here.
    int id = item.getItemId();

    switch (id) {
      case R.id.action_infos:
        // The rules screen gets type "super-score" through the extra.
        Intent rulesIntent = new Intent(getApplicationContext(), RulesActivity.class);
        rulesIntent.putExtra("type", "super-score");
        startActivity(rulesIntent);
        return true;
      case android.R.id.home:
        // Up navigation returns to the declared parent activity.
        NavUtils.navigateUpFromSameTask(this);
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override protected void onStart() {
    super.onStart();
    // Restarting on return keeps the countdown and button state current; onStop cancels it so
    // nothing runs while hidden.
    if (openTimer != null) openTimer.start();
  }

  @Override protected void onStop() {
    super.onStop();
    if (openTimer != null) openTimer.cancel();
  }

  @Override protected void onDestroy() {
    if (shareTask != null) {
      // Detaching the listener keeps a late share reply from building a dialog on a destroyed
      // activity.
      shareTask.setListener(null);
    }
    super.onDestroy();
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwarding results lets the Facebook SDK deliver the share outcome to the callback
    // registered in onCreate.
    callbackManager.onActivityResult(requestCode, resultCode, data);
  }
}
