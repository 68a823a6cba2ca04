package com.beltavel.descargarimagenes;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.beltavel.descargarimagenes.components.SquareImageView;
import com.beltavel.descargarimagenes.imageparser.google.ParsedImage;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

//Adaptador per construir la llista d'imatges
public class ImageAdapter extends ArrayAdapter<ParsedImage> {

	private final ArrayList<ParsedImage> 
					imageList;//Llista d'imatges
	
	private final LayoutInflater mInflater;

	public ImageAdapter(Context context, int resource, ArrayList<ParsedImage> images) {
		super(context, resource, images);
		mInflater = LayoutInflater.from(context);
		// Keeps the list given to the constructor, and getCount and getItem read this list
		// directly.
		imageList = images;
	}

	//Sempre retorna null
	public Bitmap getBitmap(String url) {
		return null;
	}

	@Override
	//Nombre d'elements
	public int getCount() {
		return imageList.size();
	}

	@Override
	//Element a una certa posició
	public ParsedImage getItem(int position) {
		return imageList.get(position);
	}

	@Override
	//Estableix totes les imatges
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder; //Fila
		if (convertView == null) {
			// With a null parent, the item's root layout parameters are not applied against the
			// grid.
			convertView = mInflater.inflate(R.layout.gallery_item, null);
			
			holder =  new ViewHolder(); //Encapsulador de les imatges
			convertView.setTag(holder);
			holder.imageView = (SquareImageView) convertView
					.findViewById(R.id.item_image);

		} else {
			//Per cridar les cache d'imatges
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, so a recycled row always carries its current position.
		holder.position = position;
		ParsedImage p = getItem(position);//Imatge actual
		String shortUrl = p.getShortUrl();

		// Picasso shows the placeholder until the short-URL image arrives, and the same image view
		// may be reused for another row.
		Picasso.with(getContext())//Establir les imatges
				.load(shortUrl)
				.placeholder(R.drawable.progress_animation)
				.into(holder.imageView);
		return convertView;

	}

}
