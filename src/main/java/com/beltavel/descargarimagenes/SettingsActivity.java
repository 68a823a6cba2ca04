/*
 * Inflates R.xml.preferences. PreferenceActivity writes each choice as it is made, so nothing here
 * saves values, and the filters take effect when the results screen searches again.
 */
package com.beltavel.descargarimagenes;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Search filters: colour (COLOR_BUSQUEDA) and site (SITIO_WEB_BUSQUEDA), kept in the default shared
 * preferences that LazyGoogleImageCatalog.generaUrlPreferencias reads.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
