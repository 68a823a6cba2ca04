/*
 * Base class for the app's Robolectric tests. One search server stub per test class serves
 * SearchServer.CATALOG on a free loopback port, and the descargarimagenes.searchHost property
 * points the app at it. Each test starts with an empty keyCache. It launches the app with
 * startApp, follows started screens with next, and lets background work finish with waitFor before
 * asserting.
 */
package com.beltavel.descargarimagenes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.beltavel.descargarimagenes.imageparser.google.LazyGoogleImageCatalog;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import searchserver.SearchServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android starts it, against the search server stub on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppHarness {
    /**
     * Shared by every test of a class; subclasses build expected image addresses from its url().
     */
    protected static SearchServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new SearchServer(SearchServer.CATALOG, 0);
        // This must be set before any activity starts a search; ResultsScreenTest swaps it and
        // then restores it.
        System.setProperty("descargarimagenes.searchHost", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void forgetSearches() {
        // Without this, entries left in the static keyCache by an earlier test would carry into
        // the next one.
        LazyGoogleImageCatalog.keyCache.clear();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Creates the manifest's launcher activity from its launcher intent. */
    protected static ActivityController<BuscarImagenesActivity> startApp() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        // setup() takes the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(BuscarImagenesActivity.class, launch).setup();
    }

    /** Creates and shows the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
        // This removes the intent from the shadow's queue, so each started activity can be
        // followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName()))
            fail("expected " + expected.getSimpleName() + " to start, got " + intent);
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** Runs the main looper (and its frames) until the condition holds, for at most 15 seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Advancing the paused main looper by 20 ms runs posted work and frame callbacks, and
            // the sleep below gives background threads real time. Each round takes at least 20 ms,
            // so the loop runs at most 750 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
