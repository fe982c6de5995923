/*
 * Shows one match grid read from the Realtime Database under grids/<key>, lets the signed-in user
 * pick a result for every match, and saves the picks only after a rewarded ad has been watched to
 * the end. onCreate wires the views, the ad and share callbacks, and then calls loadGrille.
 * loadGrille keeps a live listener on the grid that refills the adapter, checks the play counter
 * and starts a countdown that turns the validate and random buttons on or off through
 * validHandler. The validate button shows the ad, and onAdCompleted sets flagPub and calls
 * rewardOk. rewardOk writes the grid twice, bumps currentCount, shows the result dialog and runs
 * checkMegaTicket, then checkGridsPlayed. Every exit path except the back key sets RESULT_CANCELED
 * before finishing.
 */
package com.jalvivel.game;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;
import com.tenjin.android.TenjinSDK;
import com.jalvivel.game.adapters.GrilleAdapter;
import com.jalvivel.game.dao.Grid;
import com.jalvivel.game.dao.GrilleUser;
import com.jalvivel.game.dao.Match;
import com.jalvivel.game.fragments.ValidFragment;
import com.jalvivel.game.shared.GrilleSplitCountdownTimer;
import com.jalvivel.game.shared.ShareTask;
import com.jalvivel.game.shared.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class GrilleActivity extends AppCompatActivity {
    public static final int ADS = 0;
    private List<Match> matchList = new ArrayList<>();
    private FragmentManager fm;
    private Intent intentFrom;
    private Bundle extrasFrom;
    private String keyFrom;
    private String titreFrom;
    private String imageFrom;
    private Button buttonGrilleValidate, buttonGrilleRandom, buttonGrilleClear;
    private RecyclerView recyclerViewMatchs;
    /**
     * flagOpen tells whether the grid's end date is still ahead; loadGrille and validHandler
     * messages update it. flagPub turns true only in onAdCompleted and gates rewardOk. flagReplay
     * is true when currentCount is still below countFrom.
     */
    private boolean flagOpen, flagPub, flagReplay, flagValid, flagAdLoaded;
    private GrilleAdapter grilleAdapter;
    private ImageView imageDrapeau, imageViewQuestionCpt;
    private TextView textViewCptMax;
    private TextView textViewH, textViewM, textViewS;
    private Object grille;
    private HashMap<String, Match> matchs;
    private ProgressBar progressBarGrille;
    private Grid currentGrille;
    private String currentGrillekey;
    private TenjinSDK instanceTenjin;
    private ShareDialog shareDialog;
    private CallbackManager callbackManager;
    private FirebaseAuth auth;
    private String uid;
    private DatabaseReference database;
    private GrilleSplitCountdownTimer openTimer;
    private String strOpen;
    private JalviVelApp appState;
    /**
     * countFrom is the number of plays allowed on this grid (the "playCount" extra); currentCount
     * is the plays already made, raised by one after each saved grid.
     */
    private int countFrom;
    private int currentCount;
    private LinearLayoutManager mManager;
    /**
     * grilleListener is kept so that loadGrille and onDestroy can detach it from refGrille;
     * otherwise every "play again" would stack one more live listener.
     */
    private ValueEventListener megaListener, grilleListener;
    private DatabaseReference refGrillesUsers, refUsers, newRef, refGrille, refMegaTicket;
    private String currentJackpot;
    private Query tmpList;
    /**
     * Last value read from stats/<uid>/megaTicket. checkMegaTicket must fill it before
     * checkGridsPlayed increments it and writes it back.
     */
    private Long megaCount;
    private ShareTask shareTask;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ValidFragment validFragment;
    /**
     * Receives Messages from the countdown timer carrying an "open" boolean.
     */
    private Handler validHandler;
    /**
     * Holds the result dialog so that showOkDialog can refuse to open a second one while it is
     * showing.
     */
    private AlertDialog okDialog;

    @Override
    protected void onResume() {
        super.onResume();
        // Connects the attribution SDK on every resume; checkGridsPlayed later sends milestone
        // events through this instance.
        instanceTenjin = TenjinSDK.getInstance(this, "YOUR_TENJIN_API_KEY");
        instanceTenjin.connect();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        auth = FirebaseAuth.getInstance();
        // Starts loading a rewarded ad before the sign-in check, so loading begins as early as
        // possible.
        AdinCube.Rewarded.fetch(this);
        // With no signed-in user the activity finishes with RESULT_CANCELED before any view or
        // reference is set up, so every field assigned in the else branch stays null.
        if (auth.getCurrentUser() == null) {
            Intent returnIntent = new Intent();
            setResult(RESULT_CANCELED, returnIntent);
            finish();
        } else {
            AdinCube.Rewarded.setEventListener(new AdinCubeRewardedEventListener() {
                @Override
                public void onAdCompleted() {
                    // flagPub must be set before the call, because rewardOk does nothing while it
                    // is false.
                    flagPub = true;
                    rewardOk();
                }

                @Override
                public void onAdShown() {
                    super.onAdShown();
                }

                @Override
                public void onAdFetched() {
                    super.onAdFetched();
                    // The spinner covers the wait for the ad as well as for the grid, so it hides
                    // as soon as an ad is fetched.
                    progressBarGrille.setVisibility(View.GONE);
                }


                @Override
                public void onError(String error) {
                    super.onError(error);
                    Log.e("WB", error + " - error with AD");
                }

                @Override
                public void onFetchError(String error) {
                    super.onFetchError(error);
                    Log.e("WB", error + " - error loading AD");
                }
            });

            // The share callback only fires if activity results are forwarded to callbackManager,
            // which onActivityResult does.
            callbackManager = CallbackManager.Factory.create();
            shareDialog = new ShareDialog(this);
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    // After a successful share, the uid is sent as the JSON body {"userId": uid}
                    // through ShareTask; the reply is handled by the listener from createListener.
                    JSONObject shareData = new JSONObject();
                    try {
                        shareData.put("userId", auth.getCurrentUser().getUid());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    shareTask = new ShareTask(shareData.toString());
                    shareTask.setListener(createListener());
                    shareTask.execute("https://share-functions.example/facebookShare");
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(FacebookException e) {

                }


            });
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            // Replaces the action bar with a custom layout and keeps the up arrow, which
            // onOptionsItemSelected handles.
            getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(R.layout.actionbar_grille);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            uid = auth.getCurrentUser().getUid();
            database = FirebaseDatabase.getInstance().getReference();
            refGrillesUsers = database.child("grids-users");
            refUsers = database.child("users");
            refMegaTicket = database.child("stats").child(uid).child("megaTicket");
            fm = this.getSupportFragmentManager();
            intentFrom = getIntent();
            extrasFrom = intentFrom.getExtras();
            // The caller passes the grid key, title, image URL, play limit, current play count and
            // jackpot. Without extras keyFrom stays null, so the path built below is the literal
            // "grids/null", and both counts stay 0.
            if (extrasFrom != null) {
                keyFrom = extrasFrom.getString("key");
                titreFrom = extrasFrom.getString("titre");
                imageFrom = extrasFrom.getString("image");
                countFrom = extrasFrom.getInt("playCount");
                currentCount = extrasFrom.getInt("currentCount");
                // Must be a numeric string, because rewardOk converts it with Long.parseLong.
                currentJackpot = extrasFrom.getString("currentJackpot");
            }
            setContentView(R.layout.activity_grille_matchs);
            buttonGrilleValidate = (Button) this.findViewById(R.id.buttonGrilleValidate);
            // Validate stays disabled until the adapter reports a valid selection while the grid
            // is open.
            buttonGrilleValidate.setEnabled(false);
            buttonGrilleRandom = (Button) this.findViewById(R.id.buttonGrilleRandom);
            buttonGrilleClear = (Button) this.findViewById(R.id.buttonGrilleClear);
            progressBarGrille = (ProgressBar) this.findViewById(R.id.progressBarGrille);
            textViewH = (TextView) this.findViewById(R.id.textViewH);
            textViewM = (TextView) this.findViewById(R.id.textViewM);
            textViewS = (TextView) this.findViewById(R.id.textViewS);
            flagPub = false;
            flagReplay = false;
            flagAdLoaded = false;
            // Random stays disabled until checkReplay allows another play.
            buttonGrilleRandom.setEnabled(flagReplay);
            // Created on the main thread, so the timer's messages are handled there and can touch
            // the buttons directly. Validate and random are switched together according to the
            // "open" value.
            validHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    flagOpen = msg.getData().getBoolean("open");
                    buttonGrilleValidate.setEnabled(flagOpen);
                    buttonGrilleRandom.setEnabled(flagOpen);
                }
            };
            buttonGrilleValidate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Validate only shows the ad. The grid is saved from onAdCompleted, so an ad
                    // that is not shown or not finished saves nothing.
                    AdinCube.Rewarded.show(GrilleActivity.this);
                }
            });
            buttonGrilleRandom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle params = new Bundle();
                    params.putString("uid", uid);
                    mFirebaseAnalytics.logEvent("tap_flash", params);
                    // Logs the tap with the uid, then lets the adapter pick a random result for
                    // every match.
                    grilleAdapter.randomAll();
                }
            });
            buttonGrilleClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    grilleAdapter.clearAll();
                }

            });
            imageDrapeau = (ImageView) this.findViewById(R.id.imageViewDrapeau);
            Picasso.with(this).load(imageFrom).into(imageDrapeau);
            grilleAdapter = new GrilleAdapter(matchList, this);
            // b is the adapter's view of whether the current selection is complete. Validate is
            // enabled only when the grid is open and b is true.
            grilleAdapter.setClickListener(new GrilleAdapter.OnClickListener() {
                @Override
                public void onClick(boolean b) {
                    if (flagOpen) {
                        buttonGrilleValidate.setEnabled(b);
                    } else {
                        buttonGrilleValidate.setEnabled(false);
                    }
                }
            });
            recyclerViewMatchs = (RecyclerView) this.findViewById(R.id.recyclerViewMatchs);
            textViewCptMax = (TextView) findViewById(R.id.textViewCptMax);
            imageViewQuestionCpt = (ImageView) findViewById(R.id.imageViewQuestionCpt);
            // Opens a dismissable dialog that explains the play counter.
            imageViewQuestionCpt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builderInner = new AlertDialog.Builder(GrilleActivity.this);
                    builderInner.setMessage(R.string.label_info_cpt).setTitle("Informations");
                    final AlertDialog dialog = builderInner.create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelable(true);
                    dialog.show();
                }

            });
            mManager = new LinearLayoutManager(GrilleActivity.this);
            recyclerViewMatchs.setHasFixedSize(true);
            recyclerViewMatchs.setLayoutManager(mManager);
            progressBarGrille.setVisibility(View.VISIBLE);

            // If an ad is already loaded the spinner hides at once; otherwise onAdFetched or the
            // first grid snapshot hides it.
            if (AdinCube.Rewarded.isReady(this)) {
                progressBarGrille.setVisibility(View.GONE);
            }

            refGrille = database.child("grids/" + keyFrom);
            recyclerViewMatchs.setAdapter(grilleAdapter);
            recyclerViewMatchs.addItemDecoration(
                    new SimpleDividerItemDecoration(this)
            );
            // The adapter must be attached before loadGrille, because the snapshot callback adds
            // rows and notifies the adapter.
            loadGrille();
        }
    }

    /**
     * Fetches an ad for the next play and replaces any earlier grid listener with a new live one.
     * The listener runs on every change to the grid node, not just once, and it is also called
     * again by "play again" in the result dialog.
     */
    public void loadGrille() {
        AdinCube.Rewarded.fetch(GrilleActivity.this);
        if (grilleListener != null) {
            refGrille.removeEventListener(grilleListener);
        }
        grilleListener = refGrille.addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {

                    // Clears the rows first, so that a later change or a reload does not show
                    // every match twice.
                    grilleAdapter.removeAll();
                    progressBarGrille.setVisibility(View.GONE);
                    currentGrille = snapshot.getValue(Grid.class);
                    if (currentGrille != null) {
                        currentGrillekey = snapshot.getKey();
                        // Runs before the timer starts and may open the blocking max-play dialog.
                        checkReplay();
                        DateTime endDate = new DateTime(currentGrille.getEndDate());
                        // For example, an end date one hour from now gives true and the countdown
                        // starts; an end date in the past sends the user back at once.
                        flagOpen = endDate.isAfterNow();
                        if (flagOpen) {
                            if (openTimer != null) {
                                openTimer.cancel();
                            }
                            // A new timer replaces the old one, which was cancelled above so that
                            // two timers cannot post to validHandler. It runs for 86400000 ms (24
                            // hours) with 1000 ms ticks and writes to the three hour, minute and
                            // second views.
                            openTimer = new GrilleSplitCountdownTimer(86400000L, 1000L, textViewH, textViewM, textViewS, endDate, GrilleActivity.this, validHandler);
                            openTimer.start();
                        } else {
                            goBack();
                        }
                        // Rows follow the order of the grid's match list; rewardOk walks the same
                        // list, so the letters of the saved key follow this order.
                        if (currentGrille.getMatchs() != null && currentGrille.getMatchs().size() > 0) {
                            for (Match m : currentGrille.getMatchs()) {
                                grilleAdapter.add(m);
                            }
                            grilleAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A node that exists but cannot be mapped to a Grid is treated like
                        // missing data.
                        Toast.makeText(GrilleActivity.this, R.string.label_toast_no_data, Toast.LENGTH_SHORT).show();
                        goBack();
                    }

                } else {
                    Toast.makeText(GrilleActivity.this, R.string.label_toast_no_data, Toast.LENGTH_SHORT).show();
                    goBack();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A cancelled read, such as one refused by the database, also closes the screen.
                goBack();
            }
        });

    }

    /**
     * Shared exit for failures and for the max-play dialog: it hides the spinner and returns
     * RESULT_CANCELED with an empty intent.
     */
    private void goBack() {
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        progressBarGrille.setVisibility(View.GONE);
        finish();
    }


    /**
     * Checks whether the grid can still be played and updates the play counter
     */

    public void checkReplay() {
        // There are three cases. An inactive grid shows the blocking dialog. A reached limit, for
        // example 3 played of 3, shows the dialog and clears flagReplay. Otherwise, for example 1
        // of 3, the random button is enabled. With no extras both counts are 0, and 0 >= 0 takes
        // the limit branch.
        if (currentGrille != null && !currentGrille.isActive()) {
            alertMessage();
        } else if (currentCount >= countFrom) {
            alertMessage();
            flagReplay = false;
        } else {

            flagReplay = true;
            buttonGrilleRandom.setEnabled(flagReplay);
        }
        // Shows the counter, for example the played label followed by "1 / 3".
        textViewCptMax.setText(getString(R.string.label_cpt_played) + currentCount + " / "
                + countFrom);
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // putSerializable requires Grid to be Serializable.
        savedInstanceState.putSerializable("currentGrille", currentGrille);
        savedInstanceState.putString("currentGrillekey", currentGrillekey);
        savedInstanceState.putString("keyFrom", keyFrom);
        savedInstanceState.putString("uid", uid);
        savedInstanceState.putInt("countFrom", countFrom);
        savedInstanceState.putInt("currentCount", currentCount);
        savedInstanceState.putString("currentJackpot", currentJackpot);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // These values overwrite what onCreate read from the extras, but refGrille and its
        // listener were already built from the extras' key by then.
        currentGrille = (Grid) savedInstanceState.getSerializable("currentGrille");
        currentGrillekey = savedInstanceState.getString("currentGrillekey");
        keyFrom = savedInstanceState.getString("keyFrom");
        uid = savedInstanceState.getString("uid");
        countFrom = savedInstanceState.getInt("countFrom");
        currentCount = savedInstanceState.getInt("currentCount");
        currentJackpot = savedInstanceState.getString("currentJackpot");
    }

    /**
     * Non-cancelable dialog whose only button leads to goBack. The isFinishing check keeps it from
     * opening on an activity that is already closing, for example after goBack ran from a
     * snapshot.
     */
    public void alertMessage() {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(GrilleActivity.this);
            builder.setMessage(R.string.label_max_play).setTitle(R.string.label_max_play_title);
            builder.setPositiveButton(R.string.label_max_play_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    goBack();
                }
            });

            final AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }

    }

    /**
     * Saves the grid once the rewarded ad has been watched
     */
    public void rewardOk() {
        // Runs only after a completed ad and a valid selection. The key has one letter per match:
        // V if getVisiteur is checked, N for getNul, R for getResident, tested in that order. A
        // match with nothing checked adds no letter, so three matches picked visitor, draw and
        // resident give "VNR".
        if (flagPub) {
            if (grilleAdapter.isValid()) {
                Bundle params = new Bundle();
                params.putString("uid", uid);
                mFirebaseAnalytics.logEvent("didTap_saved_MegaJackpot", params);
                StringBuilder key = new StringBuilder();
                for (Match m : currentGrille.getMatchs()) {
                    if (m.getVisiteur().isChecked()) {
                        key.append("V");
                    } else if (m.getNul().isChecked()) {
                        key.append("N");
                    } else if (m.getResident().isChecked()) {
                        key.append("R");
                    }
                }
                String strKey = key.toString();
                // push() creates a new unique child under grids-users/<keyFrom>/<strKey>. Grids
                // with the same picks therefore group under one key, and each save still gets its
                // own id.
                newRef = refGrillesUsers.child(keyFrom).child(strKey).push();
                final String keyUser = newRef.getKey();
                Date d = new Date();
                long time = d.getTime();
                // time is the current epoch in milliseconds. Long.parseLong throws
                // NumberFormatException when currentJackpot is null or not numeric.
                GrilleUser user = new GrilleUser(currentGrille.getEndDate(), time, currentGrillekey, matchList, uid, imageFrom, titreFrom, Long.parseLong(currentJackpot));
                // Persist the grid under its result key and in the user's grids
                newRef.setValue(user);
                // Reuses the pushed id, so the entry under users/<uid>/grilles has the same id as
                // the one under grids-users.
                refUsers.child(auth.getCurrentUser().getUid()).child("grilles").child(keyUser).setValue(user);
                // The count is raised locally before the dialog so the dialog shows the new value;
                // for example 2/3 becomes 3/3, which hides "play again".
                currentCount++;
                showOkDialog();
                // Reads the ticket counter, then the number of stored grids, to decide whether to
                // award a ticket.
                checkMegaTicket();
            } else {
                Toast.makeText(GrilleActivity.this, "Erreur sur la liste des matchs", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the full-screen, non-cancelable result dialog. The guard makes repeat calls harmless,
     * which matters because the ticket dialog calls this method again from both its dismiss and
     * cancel listeners.
     */
    private void showOkDialog() {
        if (!isFinishing() && (okDialog == null || !okDialog.isShowing())) {
            LayoutInflater inflater = getLayoutInflater();
            final View dialoglayout = inflater.inflate(R.layout.dialog_valid, null);
            final TextView textViewMax = (TextView) dialoglayout.findViewById(R.id.textViewMax);
            final Button buttonPlayAgain = (Button) dialoglayout.findViewById(R.id.buttonPlayAgain);
            final ImageButton imageButtonValidClose = (ImageButton) dialoglayout.findViewById(R.id.imageButtonValidClose);
            final Button imageButtonValidFacebook = (Button) dialoglayout.findViewById(R.id.imageButtonValidFacebook);

            AlertDialog.Builder builder = new AlertDialog.Builder(GrilleActivity.this);
            builder.setView(dialoglayout);
            builder.setCancelable(false);
            // The same instance is stored in okDialog so later calls can check whether it is
            // showing.
            final AlertDialog dialog = okDialog = builder.create();
            textViewMax.setText(getString(R.string.label_cpt_played) + " " + currentCount + " / "
                    + countFrom);
            // "Play again" is offered only while plays remain; for example at 3 / 3 it is hidden.
            if (currentCount < countFrom) {
                buttonPlayAgain.setVisibility(View.VISIBLE);
            } else {
                buttonPlayAgain.setVisibility(View.GONE);
            }
            buttonPlayAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Reloading the grid also reruns checkReplay with the updated currentCount.
                    loadGrille();
                }
            });
            imageButtonValidClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent returnIntent = new Intent();
                    setResult(RESULT_CANCELED, returnIntent);
                    finish();
                }
            });
            imageButtonValidFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the link in R.string.wb_url only when the share dialog can show link
                    // content; the result comes back to the callback registered in onCreate.
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse(getString(R.string.wb_url)))
                                .build();
                        shareDialog.show(linkContent);
                    }
                }

            });
            if (dialog != null) {
                // The window size must be set after create() and before show() for the dialog to
                // fill the screen.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
            dialog.show();

        }
    }

    /**
     * Reads users/<uid>/grilles once; its child count is the number of grids this user has stored.
     */
    private void checkGridsPlayed() {
        //get the number of games played...
        refUsers.child(auth.getCurrentUser().getUid()).child("grilles").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    long count = dataSnapshot.getChildrenCount();
                    // Every multiple of 30 stored grids awards a ticket. For example, count 60
                    // with megaCount 4 writes 5, because the pre-increment stores the new value.
                    // Then an informational dialog opens, and closing it reopens the result dialog
                    // if it is not already showing.
                    if (count % 30 == 0) {
                        refMegaTicket.setValue(++megaCount).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {

                            }
                        });
                        final AlertDialog.Builder builderInner = new AlertDialog.Builder(GrilleActivity.this);
                        builderInner.setMessage(getString(R.string.tickets_label_reward_grids)).setTitle("JalviVel").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        });
                        final AlertDialog dialog = builderInner.create();
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setCancelable(true);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                showOkDialog();
                            }
                        });
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                showOkDialog();
                            }
                        });
                        if (!GrilleActivity.this.isFinishing()) {
                            dialog.show();
                        }
                    }
                    // tenjin
                    if (count == 2 || count == 10 || count == 20 || count == 30 || count == 50 || count == 100 || count == 1000) {
                        String targetEvent = count + "_games_played";
                        instanceTenjin.eventWithName(targetEvent);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Reads stats/<uid>/megaTicket once. The cast assumes an integer value. If the node is missing
     * or null, checkGridsPlayed never runs, so neither a ticket nor a milestone event follows.
     */
    private void checkMegaTicket() {
        if (auth.getCurrentUser() != null) {
            megaListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        megaCount = (Long) dataSnapshot.getValue();
                        if (megaCount != null) {
                            checkGridsPlayed();
                        }
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            };
            refMegaTicket.addListenerForSingleValueEvent(megaListener);
        }
    }

    /**
     * The share endpoint's reply chooses the message: "500" means the share limit was reached, and
     * any other reply means the share counted.
     */
    private ShareTask.Listener createListener() {
        return new ShareTask.Listener() {

            @Override
            public void onSuccess(String result) {

                String message = !result.equals("500") ? getString(R.string.tickets_label_ok_share) : getString(R.string.tickets_label_max_share);
                AlertDialog.Builder builderInner = new AlertDialog.Builder(GrilleActivity.this);
                builderInner.setMessage(message).setTitle("JalviVel").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                final AlertDialog dialog = builderInner.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                dialog.show();
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_grille, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
// Handle action bar item clicks here. The action bar will
// automatically handle clicks on the Home/Up button, so long
// as you specify a parent activity in AndroidManifest.xml.
        final int itemId = item.getItemId();
        // Up navigates to the parent activity, and the info item opens RulesActivity.
        switch (itemId) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
            case R.id.action_infos:
                startActivity(new Intent(getApplicationContext(), RulesActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts the same timer that onStop cancelled; nothing happens until loadGrille has
        // created one.
        if (openTimer != null) {
            openTimer.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (openTimer != null) {
            openTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the share listener so that a late reply does not build a dialog on a destroyed
        // activity, and detaches the live grid listener.
        if (shareTask != null) {
            shareTask.setListener(null);
        }
        if (grilleListener != null) {
            refGrille.removeEventListener(grilleListener);
        }
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Passes results to the share SDK so that the share callback registered in onCreate can
        // fire.
        callbackManager.onActivityResult(requestCode, resultCode, intent);
    }
}
