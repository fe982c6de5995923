/*
 * Shows the signed-in user's grids in two tabs: current (no validResponses) and archive, each
 * backed by a GrilleUserAdapter that its SemaineFragment displays. Loading starts with a live
 * listener on gridsArchived. Its keys drive a one-shot scan of the last 200 entries under
 * users/<uid>/grilles, and active grids whose grilleId is among those keys become WorkerRequests.
 * When requests exist and no worker is running, MyWorkerTask posts them as JSON to a remote
 * function, then loadUserGrids attaches a live listener and points the user at the archive tab.
 * Otherwise the scanned lists are shown directly. isWorking is shared between the scan and the
 * worker so that collecting requests pauses while a post is in flight.
 */
package com.jalvivel.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.jalvivel.game.adapters.GrilleUserAdapter;
import com.jalvivel.game.dao.GrilleUser;
import com.jalvivel.game.dao.WorkerRequest;
import com.jalvivel.game.shared.SimpleDividerItemDecoration;
import com.jalvivel.game.shared.Utils;

import java.io.BufferedInputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserActivity extends AppCompatActivity {

    /** The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    private LocalDate now;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    // VARIABLES
    private ProgressBar progressBarUser;
    /**
     * Backing lists of the two adapters created in onCreate; they are filled only through the
     * adapters.
     */
    private List<GrilleUser> currentGrilles=new ArrayList<>();
    private List<GrilleUser> archivesGrilles=new ArrayList<>();
    private GrilleUserAdapter guCurrentAdapter;
    private GrilleUserAdapter guArchivesAdapter;

    /**
     * Keys of the gridsArchived children, rebuilt from scratch on every change of that node.
     */
    private List<String> archivedGrilles=new ArrayList<>();
    /**
     * Requests gathered by the latest scan; executeWorker serialises every entry.
     */
    private List<WorkerRequest> requestList=new ArrayList<>();
    /**
     * True from the worker's onPreExecute until its onPostExecute. While it is set, the scan
     * collects no requests and starts no worker.
     */
    private Boolean isWorking=false;

    /**
     * Staging lists filled by the scan. loadLists copies them into the adapters only when no
     * worker is started.
     */
    private List<GrilleUser> tmpCurrentGrilles=new ArrayList<>();
    private List<GrilleUser> tmpArchivesGrilles=new ArrayList<>();

    //References
    private FirebaseAuth auth;
    /**
     * Each reference is a fixed path under the database root, built once in onCreate.
     */
    private DatabaseReference database,refGrillesUsers,refUsers,refGridsArchived;
    private ValueEventListener userGridsListener,gridsArchivedListener;
    /**
     * queryUser is reassigned by both the scan and loadUserGrids, and listeners are removed
     * through whatever it holds at that moment.
     */
    private Query queryUser,tmpList;

    //-----------------------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        auth=FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance().getReference();
        refGrillesUsers=database.child("grilles-users");
        refUsers=database.child("users");
        refGridsArchived=database.child("gridsArchived");

        // All setup, including the archive listener, happens only with a signed-in user.
        if (auth.getCurrentUser()!=null) {
            //retour bouton back
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            //Généralités
            setContentView(R.layout.activity_user);

            //adapters
            guCurrentAdapter=new GrilleUserAdapter(currentGrilles,this);
            // The adapters are built before the pager adapter, because getItem hands them straight
            // to the fragments.
            guArchivesAdapter=new GrilleUserAdapter(archivesGrilles, this);

            //Date now
            now=new LocalDate();

            // Create the adapter that will return a fragment for each of the two
            // primary sections of the activity.
            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

            // Set up the ViewPager with the sections adapter.
            mViewPager = (ViewPager) findViewById(R.id.container);
            // FragmentPagerAdapter keeps both fragments in memory, so the two adapters stay bound
            // while the user switches tabs.
            mViewPager.setAdapter(mSectionsPagerAdapter);

            //Progress Bar
            progressBarUser=(ProgressBar)findViewById(R.id.progressBarUser);

            TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
            // Tab labels come from getPageTitle of the pager adapter.
            tabLayout.setupWithViewPager(mViewPager);

            //Listener grilles archivees
            loadArchivedGrids();
        }
        //aucun user connecté
        else
        {
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    //Boutton back
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==android.R.id.home)
        {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //---------------------------------------------------------------------------------------------
    public class SectionsPagerAdapter extends FragmentPagerAdapter
    {
        /**
         * Fragments are looked up through this manager, which is why a recreated fragment may
         * arrive without going through getItem.
         */
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            switch (position)
            {
                case 0:
                    // The section number 0 or 1 is stored as an argument, so a recreated fragment
                    // can pick the matching adapter back from the activity.
                    return SemaineFragment.newInstance(guCurrentAdapter,UserActivity.this,0);
                case 1:
                    return SemaineFragment.newInstance(guArchivesAdapter,UserActivity.this,1);
                default:
                    // Not reached while getCount returns 2.
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab 0 is the current list and tab 1 the history list, matching the adapters chosen
            // in getItem.
            switch (position) {
                case 0:
                    return getString(R.string.label_tab_current);
                case 1:
                    return getString(R.string.label_tab_histo);
            }
            return null;
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    private void loadArchivedGrids() {
        // This listener stays attached until the screen is destroyed, so every change under
        // gridsArchived reruns the user grid scan from the new list of keys, empty while none is
        // archived.
        gridsArchivedListener=refGridsArchived.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The list is cleared before the refill so keys deleted from the node drop out; an
                // absent node leaves it empty.
                archivedGrilles.clear();
                if (dataSnapshot.exists()) {

                    for (DataSnapshot childDataSnapshot : dataSnapshot.getChildren()) {
                        archivedGrilles.add(childDataSnapshot.getKey());
                    }
                }

                loadUserGridsForArchive();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed read only hides the progress bar; the lists keep whatever they showed.
                progressBarUser.setVisibility(View.GONE);
            }
        });
    }

    //-----------------------------------------------------------------------------------------------------------------
    private void loadUserGridsForArchive() {

        // With no explicit ordering, limitToLast orders by child key, so only the 200 entries with
        // the highest keys are read.
        queryUser=refUsers.child(auth.getCurrentUser().getUid()).child("grilles").limitToLast(200);

        // A one-shot read: it runs again only when the archive listener fires.
        queryUser.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                //si userId trouvé
                if (dataSnapshot.exists())
                {
                    // Clearing here stops repeated archive notifications from piling up
                    // duplicates.
                    tmpCurrentGrilles.clear();
                    tmpArchivesGrilles.clear();
                    requestList.clear();
                    for (DataSnapshot tmp : dataSnapshot.getChildren())
                    {
                        try {

                            GrilleUser gu = tmp.getValue(GrilleUser.class);
                            //Affichage de la liste

                            if (gu != null) {
                                //Si grille a des SP actifs
                                boolean isActive = gu.getValidResponses() == null;

                                //Si SP actifs
                                if (isActive) {
                                    // The active flag is set on the object itself, so the adapter
                                    // can tell current grids apart.
                                    gu.setActive(true);
                                    tmpCurrentGrilles.add(gu);
                                } else {
                                    tmpArchivesGrilles.add(gu);
                                }

                                //liste grille archivees
                                if (archivedGrilles != null && archivedGrilles.size() > 0 && !isWorking) {
                                    // A request is made only when the grid is active and its
                                    // grilleId is an archived key. With archived keys [g1, g2], an
                                    // active g2 yields a request; a g2 with validResponses or an
                                    // active g3 does not.
                                    if (archivedGrilles.indexOf(gu.getGrilleId()) >= 0 && isActive) {
                                        Log.i("WB", gu.getGrilleId() + " - ID");
                                        // Built from the entry key under grilles, the grid id and
                                        // the uid, which executeWorker later places in the JSON.
                                        WorkerRequest wr = new WorkerRequest(tmp.getKey(), gu.getGrilleId(), auth.getCurrentUser().getUid());
                                        requestList.add(wr);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A child that fails to map is logged and skipped, and the loop goes
                            // on with the rest.
                            Log.e("WB", e.getMessage());
                        }
                    }

                    //execution lambda
                    if (requestList.size()>0 && !isWorking)
                    {
                        // The staging lists are not shown on this path; the post-worker
                        // loadUserGrids refills the adapters instead.
                        executeWorker();
                    }
                    else
                    {
                        // Reached when no request was collected or a worker is already running;
                        // the scanned lists are then shown as they are.
                        isWorking=false;
                        loadLists();
                    }
                } else
                    progressBarUser.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressBarUser.setVisibility(View.GONE);
            }
        });
    }
    //-----------------------------------------------------------------------------------------------------------------
    private void loadLists() {
        //Chargement liste principale
        guCurrentAdapter.removeAll();
        // The adapters are cleared and refilled, so their content is replaced, not merged.
        guArchivesAdapter.removeAll();
        for (GrilleUser gu : tmpCurrentGrilles)
            guCurrentAdapter.add(gu);

        for (GrilleUser gu : tmpArchivesGrilles)
            guArchivesAdapter.add(gu);

        //MAJ adapters
        guArchivesAdapter.notifyDataSetChanged();
        guCurrentAdapter.notifyDataSetChanged();
        //Tri
        guArchivesAdapter.sortGrilles();
        // sortGrilles runs after the notifications, so any reordering depends on how the adapter
        // reports it.
        guCurrentAdapter.sortGrilles();
        //Masquer progress bar
        progressBarUser.setVisibility(View.GONE);
    }
    //-----------------------------------------------------------------------------------------------------------------
    private void loadUserGrids(Boolean delayed) {

        //confirmation après traitement
        if (delayed) {

            // delayed is true only when a worker run has finished. The dialog cannot be dismissed
            // by touching outside it, and its button switches to tab 1.
            AlertDialog.Builder alert = new AlertDialog.Builder(UserActivity.this);
            alert.setTitle(getString(R.string.my_grids_confirm_title));
            alert.setMessage(getString(R.string.my_grids_confirm_text));
            alert.setCancelable(false);

            alert.setPositiveButton(getString(R.string.my_grids_confirm_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Index 1 is the archive tab set up by SectionsPagerAdapter.
                    mViewPager.setCurrentItem(1);
                }
            });

            alert.create().show();
        }

        // Unlike the archive scan, this listener is live, so each change clears both adapters and
        // refills them from the snapshot; the one from an earlier worker run is detached first.
        if (userGridsListener!=null)
            queryUser.removeEventListener(userGridsListener);
        userGridsListener=new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // An absent node only hides the progress bar and leaves the adapters as they were.
                if (dataSnapshot.exists()) {
                    guCurrentAdapter.removeAll();
                    guArchivesAdapter.removeAll();

                    for (DataSnapshot tmp : dataSnapshot.getChildren()) {
                        try {
                            // Unlike the scan, this pass skips entries that have no "date" child.
                            if (tmp.hasChild("date")) {
                                GrilleUser gu = tmp.getValue(GrilleUser.class);
                                //Affichage de la liste

                                if (gu != null) {
                                    //Si grille a des SP actifs
                                    boolean isActive = gu.getValidResponses() == null;

                                    //Si SP actifs
                                    if (isActive) {
                                        gu.setActive(true);
                                        guCurrentAdapter.add(gu);
                                    } else {
                                        guArchivesAdapter.add(gu);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.e("WB", e.getMessage());
                        }
                    }

                    //MAJ adapters
                    guArchivesAdapter.notifyDataSetChanged();
                    guCurrentAdapter.notifyDataSetChanged();
                    //Tri
                    guArchivesAdapter.sortGrilles();
                    guCurrentAdapter.sortGrilles();
                    //Masquer progress bar
                    progressBarUser.setVisibility(View.GONE);
                } else
                    progressBarUser.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressBarUser.setVisibility(View.GONE);
            }
        };

        // The same last-200-by-key limit as the scan, so both passes look at the same window.
        queryUser=refUsers.child(auth.getCurrentUser().getUid()).child("grilles").limitToLast(200);
        // The listener is attached again only here, when a worker run has finished.
        queryUser.addValueEventListener(userGridsListener);
    }

    //Si activity en pause
    @Override
    protected void onPause()
    {
        super.onPause();
        // Detaching here stops adapter refills while the screen is not in the foreground.
        if (userGridsListener!=null)
            queryUser.removeEventListener(userGridsListener);
    }
    //Si activity en arret

    @Override
    protected void onStop()
    {
        super.onStop();
        // The same removal as in onPause, in case only onStop is reached with a listener attached.
        if (userGridsListener!=null)
            queryUser.removeEventListener(userGridsListener);
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The archive listener lives for the whole activity and is removed only here.
        if (gridsArchivedListener!=null)
            refGridsArchived.removeEventListener(gridsArchivedListener);
    }
    //-----------------------------------------------------------------------------------------------------------------
    public static class SemaineFragment extends Fragment {

        /**
         * Request code sent with the archive-screen intent.
         */
        private static final int GRILLEARCHIVE=0;
        private GrilleUserAdapter guAdapter;
        private Context context;

        /**
         * The adapter and context travel in fields, and the section in the arguments.
         */
        public static SemaineFragment newInstance(GrilleUserAdapter gua,Context context,int section)
        {
            SemaineFragment fragment=new SemaineFragment();
            // Adapter and context are held in plain fields; a fragment recreated by the system
            // gets them back from the activity through its section argument.
            fragment.guAdapter=gua;
            fragment.context=context;
            Bundle args=new Bundle();
            args.putInt("section",section);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.fragment_user, container, false);

            if (guAdapter == null)
            {
                UserActivity activity = (UserActivity) getActivity();
                // Section 0 maps to the current adapter, and any other value maps to the archive
                // adapter.
                guAdapter = getArguments().getInt("section") == 0 ? activity.guCurrentAdapter : activity.guArchivesAdapter;
                context = activity;
            }

            RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recyclerViewUser);
            recycler.setAdapter(guAdapter);

            // The context comes from container, so this view must be inflated into a parent.
            RecyclerView.LayoutManager lm=new LinearLayoutManager(container.getContext(), LinearLayoutManager.VERTICAL, false);
            recycler.setLayoutManager(lm);

            recycler.addItemDecoration(new SimpleDividerItemDecoration(container.getContext()));
            recycler.setHasFixedSize(true);

            // The click listener is installed on the shared adapter each time the view is created,
            // so the most recent fragment for that section handles clicks.
            if (guAdapter != null)
                guAdapter.setOnItemClickListener(new GrilleUserAdapter.OnItemClickListener()
                {
                    Intent intentArchive;
                    @Override
                    public void onItemClick(View view, GrilleUser gu) {
                        intentArchive = new Intent(context, GrilleArchiveActivity.class);
                        intentArchive.putExtra("grille", gu);
                        // Started from the fragment, so its result is delivered to this fragment
                        // with request code GRILLEARCHIVE.
                        startActivityForResult(intentArchive, GRILLEARCHIVE);
                    }
                });

            return view;
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    // Service asynchrone de mise à jour des flux grilles users
    private class MyWorkerTask extends AsyncTask<String, String, String> {

        /**
         * JSON array text built by executeWorker and written as the request body.
         */
        String postData;
        ProgressDialog pdialog;

        private Context context;

        MyWorkerTask(String postData, Context context) {
            this.postData = postData;
            this.context = context;

        }

        @Override
        protected String doInBackground(String... params) {
            // The result is either the response body, a status message or an exception message;
            // onPostExecute does not read it.
            String result = "";

            try {
                URL url = new URL(params[0]);

                //Envoi des informations + ouverture connexion
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                // Output is enabled so the POST body can be written before the response is read.
                conn.setDoOutput(true);
                //Json
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                conn.setRequestMethod("POST");

                //Flux vers worker
                if (postData != null) {
                    OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
                    writer.write(postData);
                    writer.flush();
                    writer.close();
                }

                //code retour du service
                int statusCode = conn.getResponseCode();

                //Si statusCode retour 200 OK et récupération données
                if (statusCode == 200) {
                    // The body is read only on HTTP 200; any other status becomes a message
                    // containing the code.
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(conn.getInputStream());
                    result=Utils.convertInputStreamToString(bufferedInputStream);
                }
                else {
                    result="erreur envoi résultats "+statusCode;
                }
                conn.disconnect();
            }
            catch (Exception e) {
                // Any failure, from a malformed URL to a network error, is folded into the
                // returned string rather than thrown.
                result="Exception: " + e.getMessage();
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // When the activity is finishing, the flag stays unchanged and no dialog is created.
            if (!UserActivity.this.isFinishing())
            {
                //Worker isworking
                isWorking=true;

                // The dialog cannot be cancelled, so the user waits until the post returns.
                pdialog = new ProgressDialog(context);
                pdialog.setCancelable(false);
                pdialog.setTitle(getString(R.string.my_grids_loader_title));
                pdialog.setMessage(getString(R.string.my_grids_loader_text));
                pdialog.show();
            }
        }

        @Override
        protected void onProgressUpdate(String... text) {
            super.onProgressUpdate(text);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // This uses the same guard as onPreExecute. An activity that was finishing then is
            // still finishing now, so pdialog is touched only when it was created.
            if (!UserActivity.this.isFinishing()) {
                if(pdialog.isShowing()){
                    pdialog.dismiss();
                }

                isWorking=false;
                // The flag is cleared before loadUserGrids, so later archive changes can start new
                // requests.
                loadUserGrids(true);
            }
        }
    }
    //-----------------------------------------------------------------------------------------------------------------
    private void executeWorker()
    {
        //Preparation array
        JSONArray jsonArray = new JSONArray();

        // Each request becomes one array element keyed by its grilleUserId, shaped
        // {"<grilleUserId>": {"key": "<grilleId>", "userId": "<uid>"}}. Two requests therefore
        // give a two-element array, which is posted as one string.
        try
        {
            //préparation Json : key + userId
            for (WorkerRequest wr : requestList)
            {
                JSONObject jSubObject = new JSONObject();
                jSubObject.put("key",wr.getGrilleId());
                jSubObject.put("userId",wr.getUserId());

                JSONObject requestObject = new JSONObject();
                requestObject.put(wr.getGrilleUserId(),jSubObject);
                jsonArray.put(requestObject);
            }
        }
        catch (Exception e)
        {
            // A JSON error stops the loop, and the elements built so far are still sent.
            e.printStackTrace();
        }

        //array en 1 string pour envoi par array
        String postData = jsonArray.toString();

        //Execution asynchrone tache de fond pour liste grilles par scan
        MyWorkerTask mtask = new MyWorkerTask(postData, this);
        //Début processus
        mtask.execute("https://functions.example/gridsParser");
    }
}
