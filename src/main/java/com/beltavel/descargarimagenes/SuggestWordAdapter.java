/*
 * Backs a suggestion list with two string lists shown as one. Entries from add, remove and clear
 * come first, and fixed words follow them. Fixed words are deduplicated on insert and are the only
 * rows with a visible delete button. Deleting one removes it from the list and from the word set
 * saved through PrefManager under SUGGEST_WORDS_SET, then refreshes the view.
 */
package com.beltavel.descargarimagenes;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltavel.descargarimagenes.androidgenerals.PrefManager;

import java.util.ArrayList;
import java.util.Set;

//Adaptador de les paraules suggerides
public class SuggestWordAdapter extends ArrayAdapter<String> {

	private ArrayList<String> mArray; // meus itens do autocomplete
	private ArrayList<String> mFixedArray;
	private final LayoutInflater mInflater;
	private final PrefManager pManager;
	

	public SuggestWordAdapter(Context context, PrefManager pm ,int textViewResourceId) {
		super(context, textViewResourceId);
		mInflater = LayoutInflater.from(context);
		mArray = new ArrayList<String>();//Pels valors largs
		mFixedArray = new ArrayList<String>();//Pels valors de la ListView
		pManager = pm;
	}

	@Override
	public int getCount() {
		// Counts both lists, so positions 0 to mArray.size()-1 are ordinary entries and the rest
		// are fixed words.
		return mArray.size() + mFixedArray.size();
	}

	@Override
	public void add(String object) {
		// Overrides the base storage so added entries only go to mArray, and no change
		// notification is sent here.
		mArray.add(object);
	}

	@Override
	public void remove(String object) {
		mArray.remove(object);
	}

	@Override
	public void clear() {
		mArray.clear();
	}

	//Adds inside the fixed list
	public void addFixedItem(String word) {
		if(!mFixedArray.contains(word))
			mFixedArray.add(word);
	}

	public void clearFixed() {
		
	}
	
	public void removeFixedItem(int p) { //remove fixedItem
		// Converts an adapter position into a fixed-list index: with 3 ordinary entries, position
		// 4 gives index 1, the second fixed word. Any index outside the fixed list is only logged.
		int i = p - mArray.size() ;
		Set<String> sd = pManager.getSet(PrefManager.SUGGEST_WORDS_SET);
		if(i >= 0 && i < mFixedArray.size()){
			sd.remove(mFixedArray.get(i));
			pManager.storeSet(PrefManager.SUGGEST_WORDS_SET, sd);
			String res = mFixedArray.remove(i);
			Log.v("sgRemove", "REMOVING " + res);
		}
		else{
			Log.e("sgRemove", "UNREMOVABLE POSITION!!!");
		}
		notifyDataSetChanged();
		
	}

	@Override
	public String getItem(int position) {
		int lim = mArray.size();
		return (position >= lim) ? mFixedArray.get(position - lim) :  mArray.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int lim = mArray.size();
		 if (convertView == null) {
			 convertView = mInflater.inflate(R.layout.suggest_word_item, null);
		 }
		 TextView tv = (TextView) convertView.findViewById(R.id.textView);
		 ImageView deleteBtn = (ImageView) convertView.findViewById(R.id.delButton);
		 // The listener is set on every bind because a recycled row arrives still bound to an old
		 // position; ordinary rows never receive the click since their button is invisible.
		 deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeFixedItem(position);
			}});
		 String item;
		 if(position >= lim)
			 item = mFixedArray.get(position - lim);
			else
			item = mArray.get(position);
		 tv.setText(item);
		 if(position>= lim)
			 deleteBtn.setVisibility(View.VISIBLE);
		 else
			 deleteBtn.setVisibility(View.INVISIBLE);
		 return convertView;
	}

}
