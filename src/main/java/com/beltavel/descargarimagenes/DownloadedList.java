/*
 * Shows the saved images in a grid and reports each visit to the analytics tracker. The list comes
 * from DownloadadImages.getList() once, in onCreate, so a save made while this screen exists
 * appears only when the screen is created again.
 */
package com.beltavel.descargarimagenes;

import android.os.Bundle;
import android.widget.GridView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Saved images screen: a grid of the images saved from GalleryActivity, the last saved first.
 */
public class DownloadedList extends BaseActivity {

    @Override
    protected void onResume() {
        super.onResume();
        Tracker t = getDefaultTracker();
        t.setScreenName("DownloadedList");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_downloaded_list);

        GridView grid = (GridView) findViewById(R.id.downloadedGrid);
        grid.setAdapter(new DImageAdapter(this, R.layout.gallery_item, DownloadadImages.getList()));
    }
}
