/*
 * Base activity that installs the layout's toolbar as the action bar after every setContentView
 * variant, and gives subclasses lazy Google Analytics tracking and status bar coloring. Each
 * layout set through these methods must contain a Toolbar with id app_bar for fixToolbar to find.
 */
package com.beltavel.descargarimagenes;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

// Base class for presentation differents appearence of the toolbar in a wide range
// of the possible devices ( Lollipop style too )
public class BaseActivity extends ActionBarActivity {

    //TRACKER FOR GOOGLE ANALYTICS
    private Tracker mTracker;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }
        // aqui compones y arreglas los desaguisados entre los distintos dispositivos

    private void fixToolbar() {


        // Runs only after the content is set, since before that findViewById has no layout to
        // search.
        mToolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        fixToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        fixToolbar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        fixToolbar();
    }

    /**
     * Null until one of the setContentView overrides has run.
     */
    protected final Toolbar getToolbar() {
        return mToolbar;
    }

    @TargetApi(21)
    protected final void changeToolbarColor(int colorid) {
        // The status bar color setter exists only from API 21; older devices skip the call, and
        // colorid must be a color resource id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(colorid));
        }
    }

    /**
     * Created on first use and then cached per activity instance; synchronized so concurrent first
     * calls build a single tracker.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

}
