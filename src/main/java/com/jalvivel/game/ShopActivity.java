/*
 * Shows the signed-in player's point balance, its money equivalent and a list of rewards, and lets
 * the player spend points on one. A persistent listener on the user's stats node feeds the
 * balance; each update reads the points-per-currency rate once and then reloads the rewards list,
 * enabling only rewards the balance covers. Tapping a reward and confirming reads the user record
 * once: with no PayPal email a PaypalFragment is shown, otherwise a transaction deducts the price
 * and, once committed, a Redeem entry is pushed under "redeem". The fields tmpShop, tmpStat and
 * tmpUser are shared by these callbacks, so a redeem goes ahead only after stats have loaded and
 * an item has been chosen.
 */
package com.jalvivel.game;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.mopub.common.MoPub;
import com.jalvivel.game.adapters.ShopAdapter;
import com.jalvivel.game.dao.Redeem;
import com.jalvivel.game.dao.Shop;
import com.jalvivel.game.dao.Stats;
import com.jalvivel.game.dao.User;
import com.jalvivel.game.fragments.PaypalFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShopActivity extends AppCompatActivity{
    private RecyclerView recyclerViewShop;
    private ProgressBar progressBarShop;

    private List<Shop> listShop = new ArrayList<>();
    private ShopAdapter shopAdapter;
    private TextView textViewShopPoints;
    private TextView textViewShopPointsValue;
    private FirebaseAuth auth;

    private DatabaseReference database;
    private DatabaseReference refShopValue;
    /**
     * Points needed per one unit of currency, read from "jalvivel/shop-value" each time the stats
     * change.
     */
    private Long shopValue;
    /**
     * Balance divided by shopValue, shown next to the points; forced to 0 by setEmpty.
     */
    private float moneyValue;
    private DatabaseReference refUsers;
    private DatabaseReference refUser;
    private DatabaseReference refStat;
    private DatabaseReference refStats;
    private DatabaseReference refShop;
    private DatabaseReference refRedeem;
    private DatabaseReference refPoint;
    private DatabaseReference refDailyMax;
    private ValueEventListener statsListener;
    /**
     * Latest balance from the stats node, or 0 after setEmpty; setShopList compares each reward's
     * price against it.
     */
    private Long userPoints;
    /**
     * Last stats snapshot; userListener refuses to redeem while it is null, so nothing is spent
     * before stats have loaded at least once.
     */
    private Stats tmpStat;
    private Query queryShop;
    /**
     * Reward picked in the list; set on each click and read when the user record arrives, so a
     * later click replaces the pending choice.
     */
    private Shop tmpShop;
    private Redeem newRedeem;
    /**
     * User record from the single read started by goRedeem; its infos supply the PayPal check and
     * the Redeem fields.
     */
    private User tmpUser;
    private DatabaseReference newRedeemRef;
    private ValueEventListener userListener;
    private FragmentManager fm;
    private PaypalFragment paypalFragment;
    private ImageView imageViewInfo;
    private boolean flagListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        auth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance().getReference();

        // All references hang off the database root; the per-user ones are built below only once a
        // signed-in user is known.
        refRedeem = database.child("redeem");

        refShop = database.child("rewards-list");
        refShopValue = database.child("jalvivel/shop-value");
        refStats= database.child("stats");
        refUsers= database.child("users");
        // Ordering by key gives a stable reward order each time setShopList reloads.
        queryShop = refShop.orderByKey();
        flagListener = false;

        // With nobody signed in the activity returns RESULT_CANCELED and closes without setting a
        // layout, so no listener is ever attached.
        if (auth.getCurrentUser() == null) {
            setResult(RESULT_CANCELED,new Intent());
            finish();
        } else {
            setContentView(R.layout.activity_shop2);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            // Both per-user nodes are keyed by the auth uid, which is why they are resolved only
            // inside this branch.
            refUser = refUsers.child(auth.getCurrentUser().getUid());
            refStat = refStats.child(auth.getCurrentUser().getUid());

            shopAdapter = new ShopAdapter(this,listShop);
            recyclerViewShop = (RecyclerView)findViewById(R.id.recyclerViewShop);
            recyclerViewShop.setAdapter(shopAdapter);
            recyclerViewShop.setLayoutManager(new LinearLayoutManager(this));

            shopAdapter.setOnItemClickListener(new ShopAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, Shop obj) {
                    // Stored before the dialog opens because the confirm button reaches the redeem
                    // flow only through the shared field.
                    tmpShop = obj;
                    AlertDialog.Builder builder = new AlertDialog.Builder(ShopActivity.this);
                    builder.setMessage(R.string.shop_redeem_question)
                            .setTitle(R.string.shop_redeem_title);
                    builder.setPositiveButton(R.string.label_max_play_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            //redeem
                            goRedeem();
                        }
                    });
                    builder.setNegativeButton(R.string.label_max_play_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog

                        }
                    });

                    AlertDialog dialog = builder.create();
                    // Outside taps do not dismiss the confirmation, but back still cancels it, and
                    // cancelling leaves tmpShop set to the tapped reward.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(true);
                    dialog.show();
                }
            });

            progressBarShop = (ProgressBar)findViewById(R.id.progressBarShop);
            textViewShopPoints = (TextView)findViewById(R.id.textViewShopPoints);
            textViewShopPointsValue = (TextView)findViewById(R.id.textViewShopPointsValue);

            progressBarShop.setVisibility(View.VISIBLE);

            // Attached for a single read on each confirm, so it runs once per redeem attempt and
            // never stays subscribed.
            userListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {

                        tmpUser = dataSnapshot.getValue(User.class);

                        // Any missing piece skips the redeem silently; only the progress bar is
                        // hidden below.
                        if (tmpUser != null && tmpStat != null && tmpShop != null) {
                            //check paypalemail
                            if (tmpUser.getInfos() == null || tmpUser.getInfos().getPaypalEmail() == null || tmpUser.getInfos().getPaypalEmail().isEmpty()) {
                                //dialog paypal
                                fm = getSupportFragmentManager();
                                // Asks for a PayPal email instead of spending points; the player
                                // has to confirm the reward again afterwards.
                                paypalFragment = PaypalFragment.newInstance();
                                paypalFragment.show(fm, "WB");

                            } else { // paypal ok
                                //set points, from the stored balance, only while it covers the price
                                final Shop shop = tmpShop;
                                // The check and the deduction run as one transaction on the stored
                                // balance, so a stale local userPoints cannot overspend: with 500
                                // stored and a price of 300, 200 is written; with 200 stored, the
                                // transaction aborts and nothing changes.
                                refStat.child("points").runTransaction(new Transaction.Handler() {
                                    @Override
                                    public Transaction.Result doTransaction(MutableData currentData) {
                                        Long points = currentData.getValue(Long.class);
                                        if (points == null || points < shop.getPoint())
                                            return Transaction.abort();
                                        currentData.setValue(points - shop.getPoint());
                                        return Transaction.success(currentData);
                                    }

                                    @Override
                                    public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot currentData) {
                                        // An abort or error ends here, so no Redeem record is
                                        // written unless points were actually deducted.
                                        if (!committed)
                                            return;
                                        //add to redeem object
                                        newRedeemRef = refRedeem.push();
                                        // Timestamp in milliseconds since the epoch, stored on the
                                        // redeem entry.
                                        long tsLong = new Date().getTime();
                                        // Price and reward are cast to long for the Redeem record;
                                        // contact details come from the user infos already checked
                                        // for a PayPal email.
                                        newRedeem = new Redeem((long)shop.getPoint(), (long)shop.getReward(), tsLong,
                                                auth.getCurrentUser().getUid(), tmpUser.getInfos().getEmail(), tmpUser.getInfos().getPaypalEmail(),
                                                tmpUser.getInfos().getPhoneNumber(),tmpUser.getInfos().getPseudo(), tmpUser.getInfos().getUsername(),
                                                tmpUser.getInfos().getCountry());
                                        newRedeemRef.setValue(newRedeem);

                                        AlertDialog.Builder builder = new AlertDialog.Builder(ShopActivity.this);
                                        builder.setMessage(R.string.shop_label_success)
                                                .setTitle(ShopActivity.this.getString(R.string.shop_label_reward));

                                        // The commit callback may arrive after the activity has
                                        // started closing, and showing a dialog then would fail.
                                        if(!isFinishing()){
                                            // show dialog
                                            AlertDialog dialog = builder.create();
                                            dialog.setCanceledOnTouchOutside(true);
                                            dialog.setCancelable(true);
                                            dialog.show();
                                        }
                                    }
                                });
                            }
                        }
                        // Hidden on every existing snapshot, whether the redeem started, was
                        // skipped or showed the PayPal dialog.
                        progressBarShop.setVisibility(View.GONE);
                    } else {
                        Log.e("WB", "erreur data user");
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    progressBarShop.setVisibility(View.GONE);
                    Log.e("WB", "canceled data user");
                }
            };

            // Fires on attach and on every change to the stats node, including the change made by
            // a committed redeem, so the balance and the enabled rewards refresh after each
            // purchase.
            statsListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        tmpStat = dataSnapshot.getValue(Stats.class);
                        if (tmpStat != null) {
                            userPoints = tmpStat.getPoints();
                            if (userPoints != null) {
                                // The balance is shown at once; its currency value and the list
                                // follow after the shop-value read.
                                textViewShopPoints.setText(userPoints.toString() + " pts.");
                                //get shop value
                                refShopValue.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot shop) {
                                        if (shop.exists()) {
                                            shopValue = (Long) shop.getValue();
                                            if (shopValue != null && userPoints != null) {
                                                // Example: 1500 points with a shop value of 1000
                                                // gives 1.5, shown with the currency label.
                                                moneyValue = userPoints / (float) shopValue;
                                                textViewShopPointsValue.setText(moneyValue + " " + getString(R.string.label_currency));
                                            }
                                            // Runs even if the rate is missing from the snapshot;
                                            // if the shop-value node does not exist, the list is
                                            // not reloaded.
                                            setShopList(true);

                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });
                            } else
                                setEmpty();
                        } else {
                            // A stats node that is missing or does not map to Stats is shown as a
                            // zero balance with every reward disabled.
                            setEmpty();
                        }
                    } else {
                        setEmpty();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    progressBarShop.setVisibility(View.GONE);
                    Log.e("WB", "canceled stats user");
                }
            };

            // Attached once per creation and removed in onDestroy.
            refStat.addValueEventListener(statsListener);
        } // user not null




    }

    /**
     * Shows a zero balance and money value, then loads the list with every reward disabled.
     */
    private void setEmpty() {
        Log.e("WB", "no stats for user");
        userPoints = 0L;
        moneyValue = 0f;
        textViewShopPoints.setText(userPoints.toString() + " pts.");
        textViewShopPointsValue.setText(moneyValue + " " + getString(R.string.label_currency));
        setShopList(false);
    }

    /**
     * Checks sign-in again before reading, since the session may have ended after onCreate.
     */
    private void goRedeem() {
        if (auth.getCurrentUser() != null) {
            //get user
            progressBarShop.setVisibility(View.VISIBLE);

            refUser.addListenerForSingleValueEvent(userListener);
        }
    }

    /**
     * Rebuilds the adapter from the ordered rewards; statFlag false means no usable balance, so
     * every item is shown disabled.
     */
    private void setShopList(Boolean statFlag) {
        queryShop.addListenerForSingleValueEvent( new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // Cleared only when rewards exist, so an empty node leaves the previous list
                    // and a visible progress bar in place.
                    shopAdapter.removeAll();
                    for (DataSnapshot data :dataSnapshot.getChildren()) {
                        Shop shop = data.getValue(Shop.class);
                        if (shopAdapter != null && shop != null) {
                            if (statFlag) {
                                // A zero or negative balance disables everything; otherwise a
                                // reward priced 300 is enabled for 300 points and disabled for
                                // 299.
                                if(userPoints != null && userPoints > 0L )
                                    shop.setEnabled(userPoints >= shop.getPoint());
                                else
                                    shop.setEnabled(false);
                            } else
                                shop.setEnabled(false);

                            shopAdapter.addShop(shop);

                        }
                    }
                    // One refresh after the whole loop instead of one per added item.
                    shopAdapter.notifyDataSetChanged();
                    progressBarShop.setVisibility(View.GONE);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressBarShop.setVisibility(View.GONE);
            }
        });


    }


    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the lifecycle pause to the MoPub SDK.
        MoPub.onPause(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the persistent stats listener so it no longer updates this activity after it is
        // destroyed; null when the user was not signed in.
        if (statsListener != null)
            refStat.removeEventListener(statsListener);
    }


    @Override
    protected void onStop() {
        super.onStop();
        MoPub.onStop(this);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_shop, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // The info item shows a dismissible explanation dialog; Up goes to the parent activity
        // declared for this one.
        switch (id) {
            case R.id.action_infos:
                Log.i("WB", "INFO");
                AlertDialog.Builder builder = new AlertDialog.Builder(ShopActivity.this);
                builder.setMessage(R.string.shop_text)
                        .setTitle(R.string.shop_title);

                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                dialog.show();
                return true;

            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
