package com.beltavel.descargarimagenes;

import com.beltavel.descargarimagenes.components.SquareImageView;

//Encapsulador de la imatge de cada fila
public class ViewHolder {
	/**
	 * The row index is rewritten on every bind, including recycled rows.
	 */
	public int position;
	public SquareImageView imageView;

	@Override
	public String toString() {
		return "ViewHolder";
	}
}
