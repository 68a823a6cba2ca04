/*
 * Checks the saved images screen: two saves made through the gallery appear newest first with full
 * size images, and the list also picks up files found in the folder.
 */
package com.beltavel.descargarimagenes;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import com.beltavel.descargarimagenes.androidgenerals.PrefManager;
import com.beltavel.descargarimagenes.androidgenerals.Startup;

import org.junit.Test;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SavedImagesTest extends AppHarness {

    @Test
    public void savedImagesShowLastSavedFirst() throws Exception {
        GalleryScreenTest.saveShown(GalleryScreenTest.openResult(4));
        // Saved second, so it is expected first.
        GalleryScreenTest.saveShown(GalleryScreenTest.openResult(1));

        BuscarImagenesActivity results = startApp().get();
        // The opengallery menu item opens DownloadedList.
        shadowOf(results).clickMenuItem(R.id.opengallery);
        DownloadedList saved = next(results, DownloadedList.class).get();
        GridView grid = (GridView) saved.findViewById(R.id.downloadedGrid);
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        assertEquals(new File(pictures, "welcome-blue-lake.png").getAbsolutePath(), grid.getItemAtPosition(0));
        assertEquals(new File(pictures, "welcome-green-field.png").getAbsolutePath(), grid.getItemAtPosition(1));
        // Only the two saves are listed.
        assertEquals(2, grid.getCount());
        waitFor(() -> grid.getChildCount() == 2
                && ((ImageView) grid.getChildAt(1)).getDrawable() instanceof BitmapDrawable);
        // 240 wide: the cell shows the saved full image.
        assertEquals(240, ((BitmapDrawable) ((ImageView) grid.getChildAt(0)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void listWithoutResumeFileStillListsTheFolder() throws Exception {
        // kept.png reaches the folder without any save, so getList must find it from the folder
        // itself.
        Startup.manageFirstRun(context(), PrefManager.getManager(context()));
        File kept = new File(Startup.getSecondaryImageDirectory(), "kept.png");
        kept.createNewFile();

        assertEquals(List.of(kept.getAbsolutePath()), DownloadadImages.getList());
    }
}
