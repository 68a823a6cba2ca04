/*
 * Checks the results screen: the start term's search on launch, the fallback for a blank stored
 * term, that the grid is set only after the whole search and kept over a resume, and that a failed
 * search still closes the loading dialog.
 */
package com.beltavel.descargarimagenes;

import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.beltavel.descargarimagenes.androidgenerals.PrefManager;
import com.beltavel.descargarimagenes.imageparser.google.ParsedImage;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import searchserver.SearchServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ResultsScreenTest extends AppHarness {

    @Test
    public void startShowsTheStartTermsResultsWithThumbnails() throws Exception {
        BuscarImagenesActivity activity = startApp().get();
        GridView grid = (GridView) activity.findViewById(R.id.GridImagenes);

        // With no stored start term the app searches welcome, and shows it as the title.
        assertEquals("welcome", activity.getTitle().toString());
        waitFor(() -> grid.getCount() == 6 && grid.getChildCount() == 6
                && ((ImageView) grid.getChildAt(5)).getDrawable() instanceof BitmapDrawable);
        ParsedImage first = (ParsedImage) grid.getItemAtPosition(0);
        assertEquals(server.url() + "/image/deviantart.com/welcome-sun-logo.png", first.getImgUrl());
        // Grid cells show 60 wide thumbnails, not the 240 wide full images.
        assertEquals(60, ((BitmapDrawable) ((ImageView) grid.getChildAt(0)).getDrawable()).getBitmap().getWidth());
        assertTrue(!activity.getDialog().isShowing());
    }

    @Test
    public void aBlankStoredStartTermFallsBackToWelcome() {
        PrefManager.getManager(context()).store(PrefManager.STARTING_SEARCH, "  ");
        assertEquals("welcome", startApp().get().getTitle().toString());
    }

    @Test
    public void theGridWaitsForTheWholeSearchAndIsKeptOnAResumeWithTheSameSettings() throws Exception {
        List<Runnable> loads = new ArrayList<>();
        // Background tasks are collected instead of run, so the search can be held half done.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<BuscarImagenesActivity> controller = startApp();
        GridView grid = (GridView) controller.get().findViewById(R.id.GridImagenes);
        controller.get().searchProc("welcome");
        // While the loads are held, the grid has no adapter yet.
        assertNull(grid.getAdapter());

        loads.forEach(Runnable::run);
        waitFor(() -> grid.getCount() == 6);
        android.widget.ListAdapter shown = grid.getAdapter();
        controller.pause().resume();
        // The resume keeps the same adapter instance that the search set.
        assertSame(shown, grid.getAdapter());
    }

    @Test
    public void aSearchThatCannotReachItsServerClosesTheLoadingDialog() throws Exception {
        SearchServer stopped = new SearchServer(SearchServer.CATALOG, 0);
        // Stopping the server right away leaves an address where nothing answers.
        stopped.stop();
        System.setProperty("descargarimagenes.searchHost", stopped.url());
        try {
            BuscarImagenesActivity activity = startApp().get();
            waitFor(() -> !activity.getDialog().isShowing());
        } finally {
            // Restored in finally so that later tests of the class reach the running stub.
            System.setProperty("descargarimagenes.searchHost", server.url());
        }
    }
}
