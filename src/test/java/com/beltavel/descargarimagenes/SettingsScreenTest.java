/*
 * Checks that the colour and site chosen on the settings screen narrow the results once the
 * results screen resumes. It also checks that choosing any colour and any site brings back all six
 * results.
 */
package com.beltavel.descargarimagenes;

import android.preference.ListPreference;
import android.widget.GridView;

import com.beltavel.descargarimagenes.imageparser.google.ParsedImage;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

public class SettingsScreenTest extends AppHarness {

    /**
     * findPreference on PreferenceActivity is deprecated.
     */
    @SuppressWarnings("deprecation")
    private static void choose(BuscarImagenesActivity results, String colour, String site) {
        results.findViewById(R.id.fabConfig).performClick();
        SettingsActivity settings = next(results, SettingsActivity.class).get();
        ((ListPreference) settings.findPreference("COLOR_BUSQUEDA")).setValue(colour);
        ((ListPreference) settings.findPreference("SITIO_WEB_BUSQUEDA")).setValue(site);
        // ListPreference.setValue has already persisted both values to the default shared
        // preferences before the screen finishes.
        settings.finish();
    }

    @Test
    public void chosenColourAndSiteFilterTheResults() throws Exception {
        ActivityController<BuscarImagenesActivity> controller = startApp();
        BuscarImagenesActivity results = controller.get();
        GridView grid = (GridView) results.findViewById(R.id.GridImagenes);
        waitFor(() -> grid.getCount() == 6);

        choose(results, "rojo", "pexels");
        // The results screen picks up changed settings on resume.
        controller.pause().resume();
        waitFor(() -> grid.getCount() == 1);
        // Red and pexels leave only the red car.
        assertEquals(server.url() + "/image/pexels.com/welcome-red-car.png", ((ParsedImage) grid.getItemAtPosition(0)).getImgUrl());

        choose(results, "cualquier_color", "cualquier_sitio");
        controller.pause().resume();
        waitFor(() -> grid.getCount() == 6);
    }
}
