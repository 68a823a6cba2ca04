/*
 * Mutable holder for one Bitmap, null until set; DownloadImageTask fills it.
 */
package com.beltavel.descargarimagenes;

import android.graphics.Bitmap;

//Encapsuladora de Bitmap
public class ResponseHolder {
	private Bitmap bitmap = null;

	public void setBitmap(Bitmap b) {
		bitmap = b;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
