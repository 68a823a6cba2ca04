/*
 * Launches the app and waits until the first result cells show their images. It then prints the
 * title and every result address and saves a drawing of the whole window as a PNG.
 */
package com.beltavel.descargarimagenes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.beltavel.descargarimagenes.imageparser.google.ParsedImage;

import org.junit.Test;

import java.io.FileOutputStream;

/**
 * Starts the app as Android would (README: mvn -q test -Dtest=AppStart): the launcher activity
 * against the search server stub; prints the title and the results and writes target/screen.png.
 */
public class AppStart extends AppHarness {

    @Test
    public void start() throws Exception {
        BuscarImagenesActivity activity = startApp().get();
        GridView grid = (GridView) activity.findViewById(R.id.GridImagenes);
        // Waits for as many cells as there are results, up to 9. With 6 results, all 6 cells must
        // exist and the last one must hold a bitmap.
        waitFor(() -> grid.getCount() > 0 && grid.getChildCount() == Math.min(grid.getCount(), 9)
                && ((ImageView) grid.getChildAt(grid.getChildCount() - 1)).getDrawable() instanceof BitmapDrawable);

        System.out.println("Title: " + activity.getTitle());
        for (int i = 0; i < grid.getCount(); i++)
            System.out.println("  " + ((ParsedImage) grid.getItemAtPosition(i)).getImgUrl());

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode set on AppHarness makes this draw real pixels.
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }
}
