/*
 * Picasso transformation that downscales a bitmap by a whole-number factor in 480-pixel steps and
 * recycles the source when a new bitmap results; createInstance builds the one shared instance.
 */
package com.beltavel.descargarimagenes.components;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

//Classe per reescalar imatges automàticament
public class AutoScale implements Transformation{

	private static Transformation instance;
	@Override
	public Bitmap transform(Bitmap source) {
		int timesGreater = 1;
        // Example: 1920x1200 gives 4 from the width, then min(2, 4) = 2, producing 960x600; the
        // factor never drops below 1.
        if(source.getWidth()>480) timesGreater = source.getWidth()/480;
        if(source.getHeight()>480) timesGreater = Math.min(source.getHeight()/480, timesGreater);
        int x = source.getWidth()/timesGreater;
        int y = source.getHeight()/timesGreater; 
        Bitmap result = Bitmap.createScaledBitmap(source, x, y, true);

        if (result != source) {
            // Same bitmap is returned if sizes are the same
            source.recycle();
        }
        return result;
	}

	@Override
	public String key() {
		return "autoScale()";
	}
	
	/**
	 * Returns null until createInstance has run.
	 */
	public static Transformation getAutoScale(){
		return instance;
	}
	
	public static Transformation createInstance(){
		if(instance == null) instance = new AutoScale();
		return instance;
	}

}
