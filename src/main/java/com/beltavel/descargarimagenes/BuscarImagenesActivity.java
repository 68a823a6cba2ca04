/*
 * Screen that shows image search results for a word in a grid and opens a tapped result in
 * GalleryActivity with a shared-element transition. onCreate takes the word from the SEARCHED
 * intent extra or from the saved starting search, titles the screen with it, and starts
 * LazyGoogleImageCatalog.search with the grid. A progress dialog shows while the results are not
 * loaded. The settings-derived tag in currentPrefTag and the word in toSearch are kept so that
 * onResume reruns the same search after the settings screen changes the preferences. Menu items
 * lead to the search screen and the downloaded-images screen.
 */
package com.beltavel.descargarimagenes;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.beltavel.descargarimagenes.androidgenerals.PrefManager;
import com.beltavel.descargarimagenes.androidgenerals.Startup;
import com.beltavel.descargarimagenes.imageparser.google.LazyGoogleImageCatalog;
import com.beltavel.descargarimagenes.imageparser.google.ParsedImage;


public class BuscarImagenesActivity extends BaseActivity{


    private GridView mGridImagenes;

    /**
     * Gives other code access to the progress dialog created in onCreate; it is null before then.
     */
    public ProgressDialog getDialog() {
        return mDialog;
    }

    private ProgressDialog mDialog;
    public final static String TRANSFER = "TRANSFER";
    private FloatingActionButton fabConfigButton;
    private FirebaseAnalytics mFirebaseAnalytics;
    private String currentPrefTag;
    @Override
    protected void onResume() {

        super.onResume();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Each resume reports a screen view to Analytics and a select-content event to Firebase,
        // so returning from other screens counts again.
        Tracker t = getDefaultTracker();

        t.setScreenName("BuscarImagenesActivity");

        t.send(new HitBuilders.ScreenViewBuilder().build());

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "VIEWER 2" );
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);


        Log.d("PASS","Swapping to this ....");

        String newPrefTag = LazyGoogleImageCatalog.generaUrlPreferencias(this);

        // The first resume after onCreate sees the same tag and does not search twice; only a tag
        // changed in settings triggers a new search of the remembered word.
        if(!newPrefTag.equals(this.currentPrefTag)) {
            this.currentPrefTag = newPrefTag;
            if(toSearch!=null)
            searchProc(this.toSearch);
        }



    }


    /**
     * Set by setMagicWord in onCreate; while it is null, a tag change is only recorded.
     */
    private String toSearch = null;

    /**
     * Starts the catalog search with the grid and shows the dialog only when the results are not
     * already loaded; mDialog must exist first.
     */
    public void searchProc(String searched){

        LazyGoogleImageCatalog lgic = LazyGoogleImageCatalog.search(searched,mGridImagenes,this);

        if (!lgic.isLoaded())
            mDialog.show();

        Log.v("RUN", "Running");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tag of the settings that the search below uses, so the first resume keeps it.
        currentPrefTag = LazyGoogleImageCatalog.generaUrlPreferencias(this);

        setContentView(R.layout.activity_buscar_imagenes);

        PrefManager pManager = PrefManager.getManager(this);

        Startup.manageFirstRun(this,pManager);

        String defaultWord = pManager.get(PrefManager.STARTING_SEARCH,getString(R.string.welcome));

        Intent i = getIntent();

        Log.d("PASS","CREATION!");

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getString(R.string.test))
                .build();



        AdView mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(AdManager.getAdManager(this).getRequest());







        // Creates and loads the interstitial only on the first call in the process; later
        // creations of this screen reuse it.
        AdManager.getAdManager(this).firstRun();


        // PREPARE FLOATING BUTTON FOR OPEN SETTINGS

        fabConfigButton = (FloatingActionButton) findViewById(R.id.fabConfig);

        fabConfigButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the tag before leaving, so onResume on return can compare it with the
                // settings then in effect.
                currentPrefTag = LazyGoogleImageCatalog.generaUrlPreferencias(BuscarImagenesActivity.this);
                Intent goToConfigurationScreen = new Intent(BuscarImagenesActivity.this,SettingsActivity.class);
                startActivity(goToConfigurationScreen);
                PreferenceManager.getDefaultSharedPreferences(BuscarImagenesActivity.this);
            }
        });


        // A blank saved starting search falls back to the welcome text.
        if(defaultWord.trim().length()==0)
        defaultWord = getString(R.string.welcome);

        String s = (i==null)?defaultWord:i.getStringExtra("SEARCHED");

        s = s!=null?s:defaultWord;


        setTitle(s);

        // Reference comparison, true only when s was taken from the SEARCHED extra, so the
        // interstitial may show for a word that came in by intent but not for the default word.
        if(i!=null && s==i.getStringExtra("SEARCHED"))
            AdManager.getAdManager(this).show();



        mGridImagenes = (GridView) findViewById(R.id.GridImagenes);


        Log.v("RUN", "Pre-Running");

        Log.v("INTERNET",""+Startup.isInternetAlive(this));


        // Created before the search below and before onResume can call searchProc, which shows it.
        mDialog = new ProgressDialog(this);

        setMagicWord(s);

        LazyGoogleImageCatalog lgic = LazyGoogleImageCatalog.search(s,mGridImagenes,this);

        Log.v("RUN", "Running");

        mGridImagenes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Cogemos el view raiz

                ViewHolder vHolder = (ViewHolder) view.getTag();

                // obtiene la id del holder pulsado
                int position1 = vHolder.position;

                // obtiene el objeto pulsado apartir de la position del holder seleccionado
                ParsedImage pim = (ParsedImage) mGridImagenes.getItemAtPosition(position1);

                // The item is found from the position stored in the tapped view's holder rather
                // than the click position; only a non-null ParsedImage opens the gallery, passed
                // as the PIM extra that GalleryActivity reads.
                if (pim != null) {

                    // The shared element name TRANSFER matches the one GalleryActivity gives its
                    // image view, so the tapped cell animates into it.
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation(BuscarImagenesActivity.this, view, TRANSFER);

                    Intent intent = new Intent(BuscarImagenesActivity.this, GalleryActivity.class);
                    intent.putExtra("PIM", pim);


                    ActivityCompat.startActivity(BuscarImagenesActivity.this, intent, options.toBundle());
                }

            }
        });



        stabilizeGridviewCols();

        mDialog.setMessage(getString(R.string.loading));

        if(!lgic.isLoaded())
        mDialog.show();



    }

    private void stabilizeGridviewCols(){

        Configuration c = getResources().getConfiguration();
        // Portrait uses three columns and landscape lets the grid fit as many as its width allows;
        // any other orientation keeps the layout's setting.
        if(c.orientation == Configuration.ORIENTATION_PORTRAIT){
            mGridImagenes.setNumColumns(3);
        }else if(c.orientation == Configuration.ORIENTATION_LANDSCAPE){
            mGridImagenes.setNumColumns(GridView.AUTO_FIT);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_buscar_imagenes, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without action; settings open from the floating button
            // instead.
            return true;
        }


        else {

            if (id == R.id.navigate) {
                Intent intent = new Intent(this, SearchActivity.class);
                this.startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }


        if (id == R.id.opengallery) {

            Log.v("LOAD","GALLERy");
            Intent intent = new Intent(this,DownloadedList.class);
            this.startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        }

        // The navigation and gallery items still fall through to the superclass after starting
        // their screens.
        return super.onOptionsItemSelected(item);
    }

    private void setMagicWord(String s) {
        toSearch = s;
    }



}
