/*
 * Lists the signed-in user's winning grids and lets the user claim a payment for one. A continuing
 * listener on "users/<uid>/winningGrids" rebuilds the adapter's list on every change and hides the
 * progress bar. Tapping an item tagged 1 reads the profile once: with a stored PayPal email it
 * marks that grid's payment as "processing", writes a WinningGrid record under
 * "winning-grids/<key>" and shows a confirmation dialog; without one it opens PaypalFragment to
 * collect the address. The listener is detached in onDestroy, and with no signed-in user the
 * activity finishes with RESULT_CANCELED.
 */
package com.jalvivel.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalvivel.game.adapters.GrilleWinningAdapter;
import com.jalvivel.game.dao.GrilleWinning;
import com.jalvivel.game.dao.User;
import com.jalvivel.game.dao.WinningGrid;
import com.jalvivel.game.fragments.PaypalFragment;
import com.jalvivel.game.shared.SimpleDividerItemDecoration;
import com.jalvivel.game.views.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GainsActivity extends AppCompatActivity {
    private FirebaseAuth auth;
    private DatabaseReference database;
    private DatabaseReference refUsers;
    private DatabaseReference refWinningGrids;
    private EmptyRecyclerView recyclerViewWin;
    private GrilleWinningAdapter gWinAdapter;
    /**
     * Backing list handed to the adapter when it is constructed.
     */
    private List<GrilleWinning> winGrilles = new ArrayList<>();
    private ProgressBar progressBarGains;
    private PaypalFragment paypalFragment;
    private FragmentManager fm;
    private User tmpUser;
    private LinearLayout linearLayoutEmptyGains;
    /**
     * Kept with winningGridsListener so onDestroy can detach the exact listener it registered.
     */
    private DatabaseReference refUserWinningGrids;
    private ValueEventListener winningGridsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        auth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance().getReference();
        refUsers = database.child("users");
        refWinningGrids = database.child("winning-grids");

        if (auth.getCurrentUser() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            setContentView(R.layout.activity_gains);

            linearLayoutEmptyGains = (LinearLayout) findViewById(R.id.linearLayoutEmptyGains);
            progressBarGains = (ProgressBar) findViewById(R.id.progressBarGains);
            // Shown until the first snapshot of the winning grids arrives.
            progressBarGains.setVisibility(View.VISIBLE);

            gWinAdapter = new GrilleWinningAdapter(winGrilles, this);
            recyclerViewWin = (EmptyRecyclerView) findViewById(R.id.recyclerViewWin);
            recyclerViewWin.setEmptyView(linearLayoutEmptyGains);
            recyclerViewWin.setAdapter(gWinAdapter);
            LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerViewWin.setLayoutManager(llm);
            recyclerViewWin.addItemDecoration(new SimpleDividerItemDecoration(this));
            recyclerViewWin.setHasFixedSize(true);
            gWinAdapter.setOnItemClickListener(new GrilleWinningAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, final GrilleWinning grilleWinning) {
                    // Only views tagged with Integer 1 start a claim; equals(1) compares with a
                    // boxed Integer, so a tag of any other type never matches.
                    if (view.getTag().equals(1) && auth.getCurrentUser() != null)
                    {
                        progressBarGains.setVisibility(View.VISIBLE);

                        // Fresh one-shot read so the claim uses the profile's current PayPal
                        // email, not a cached copy.
                        refUsers.child(auth.getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                tmpUser = dataSnapshot.getValue(User.class);

                                if (tmpUser != null)
                                {
                                    // The PayPal email must be present and non-empty before a
                                    // payment record is written.
                                    if (tmpUser.getInfos() != null && tmpUser.getInfos().getPaypalEmail() != null && !tmpUser.getInfos().getPaypalEmail().isEmpty())
                                    {
                                        // Changes a node under the watched winningGrids path, so
                                        // the list listener fires and the adapter is rebuilt with
                                        // the new payment state.
                                        refUsers.child(auth.getCurrentUser().getUid()).child("winningGrids").child(grilleWinning.getKey()).child("payment").setValue("processing");

                                        DatabaseReference refTmpWinningGrid = refWinningGrids.child(grilleWinning.getKey());
                                        // Combines the grid's amount, code, dates, image and
                                        // responses with the profile's contact and PayPal details
                                        // and the uid, keyed by the same key as the user's grid
                                        // entry.
                                        WinningGrid winningGrid = new WinningGrid(grilleWinning.getAmount(), grilleWinning.getCode(), "", grilleWinning.getDate(), tmpUser.getInfos().getEmail(), grilleWinning.getGrilleDate(), grilleWinning.getKey(), tmpUser.getInfos().getPaypalEmail(), tmpUser.getInfos().getPhoneNumber(), grilleWinning.getGrilleImageUrl(), tmpUser.getInfos().getPseudo(), auth.getCurrentUser().getUid(), tmpUser.getInfos().getUsername(), grilleWinning.getValidResponses());
                                        // Neither write is awaited; the dialog appears right after
                                        // they are issued.
                                        refTmpWinningGrid.setValue(winningGrid);

                                        progressBarGains.setVisibility(View.GONE);

                                        final AlertDialog.Builder builder = new AlertDialog.Builder(GainsActivity.this);
                                        builder.setMessage(R.string.label_payment_success).setTitle(getString(R.string.label_earning));

                                        AlertDialog dialog = builder.create();
                                        dialog.setCanceledOnTouchOutside(true);
                                        dialog.setCancelable(true);
                                        dialog.show();
                                    } else {
                                        progressBarGains.setVisibility(View.GONE);

                                        // No usable PayPal email: the fragment is shown so the
                                        // user can enter one before claiming again.
                                        fm = getSupportFragmentManager();
                                        paypalFragment = PaypalFragment.newInstance();
                                        paypalFragment.show(fm, "WB");
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                }
            });

            refUserWinningGrids = refUsers.child(auth.getCurrentUser().getUid()).child("winningGrids");
            winningGridsListener = refUserWinningGrids.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The list is cleared and refilled from the whole snapshot, so grids removed
                    // from the database also vanish from the screen.
                    gWinAdapter.removeAll();

                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren())
                    {
                        GrilleWinning tmp = postSnapshot.getValue(GrilleWinning.class);
                        // The database key is stored on the item because the claim uses it to
                        // address both the user's grid node and the "winning-grids" record.
                        tmp.setKey(postSnapshot.getKey());
                        gWinAdapter.add(tmp);
                    }

                    gWinAdapter.notifyDataSetChanged();
                    progressBarGains.setVisibility(View.GONE);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } else {
            Intent resultIntent = new Intent();

            setResult(RESULT_CANCELED, resultIntent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is null when onCreate finished early without a user; removing it otherwise
        // stops callbacks into a destroyed activity.
        if (winningGridsListener != null)
            refUserWinningGrids.removeEventListener(winningGridsListener);
    }
}
