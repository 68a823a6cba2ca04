/*
 * Grid adapter for downloaded images: each item is a local file path that Picasso loads into a
 * square image view, with a placeholder and the AutoScale transform. Count and items come straight
 * from the list given to the constructor, not from ArrayAdapter's own storage, which stays empty.
 */
package com.beltavel.descargarimagenes;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.beltavel.descargarimagenes.components.AutoScale;
import com.beltavel.descargarimagenes.components.SquareImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/*
 * Clase que establece el adaptador para el gridview con las imagenes descargadas
 */

public class DImageAdapter extends ArrayAdapter<String> {


    private final LayoutInflater mInflater;

    private final List<String> urls;



    /**
     * Keeps the caller's list object, which getCount and getItem read directly; resource is passed
     * on, but views always inflate gallery_item.
     */
    public DImageAdapter(Context context, int resource ,List<String> objects) {
        super(context, resource );
        mInflater =  LayoutInflater.from(context);

        this.urls = objects;

    }

    public Bitmap getBitmap(String item){
         return null;
    }

    @Override
    public int getCount() {

        return urls.size();
    }

    @Override
    public String getItem(int position) {
        return urls.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // A newly inflated view gets a holder in its tag and a recycled view reuses it, so
        // findViewById runs once per view.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.gallery_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);

            holder.imageView = (SquareImageView) convertView.findViewById(R.id.item_image);


        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //Cargamos el bitmap
        String source = "file://"+getItem(position);

        Picasso.with(this.getContext())
                .load(source)
                .placeholder(R.drawable.progress_animation)
                .transform(AutoScale.createInstance())
                .into(holder.imageView);




        return convertView;
    }

    //Clase interna encargada de guardar las referencias a las imagenes de cada una de las vistas
    static class ViewHolder {

        //Imageview con la imagen
        public SquareImageView imageView;

        @Override
        public String toString() {
            return "ViewHolder";
        }


    }

}
