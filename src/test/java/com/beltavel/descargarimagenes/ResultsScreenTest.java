package com.beltavel.descargarimagenes;

import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.beltavel.descargarimagenes.androidgenerals.PrefManager;
import com.beltavel.descargarimagenes.imageparser.google.ParsedImage;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ResultsScreenTest extends AppHarness {

    @Test
    public void startShowsTheStartTermsResultsWithThumbnails() throws Exception {
        BuscarImagenesActivity activity = startApp().get();
        GridView grid = (GridView) activity.findViewById(R.id.GridImagenes);

        assertEquals("welcome", activity.getTitle().toString());
        waitFor(() -> grid.getCount() == 6 && grid.getChildCount() == 6
                && ((ImageView) grid.getChildAt(5)).getDrawable() instanceof BitmapDrawable);
        ParsedImage first = (ParsedImage) grid.getItemAtPosition(0);
        assertEquals(server.url() + "/image/deviantart.com/welcome-sun-logo.png", first.getImgUrl());
        assertEquals(60, ((BitmapDrawable) ((ImageView) grid.getChildAt(0)).getDrawable()).getBitmap().getWidth());
        assertTrue(!activity.getDialog().isShowing());
    }

    @Test
    public void aBlankStoredStartTermFallsBackToWelcome() {
        PrefManager.getManager(context()).store(PrefManager.STARTING_SEARCH, "  ");
        assertEquals("welcome", startApp().get().getTitle().toString());
    }
}
