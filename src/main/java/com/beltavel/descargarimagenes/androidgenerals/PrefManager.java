/*
 * Thin wrapper over the app's private SharedPreferences file for string, boolean and string-set
 * values; each write commits synchronously before returning.
 */
package com.beltavel.descargarimagenes.androidgenerals;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class PrefManager {
	public final static String PREF_GROUP_NAME = "com.shortapp.descargarimagenes";
	
	private final SharedPreferences pref;
	public static final String STARTING_SEARCH = "sgStartingSearch";
	public static final String EMPTY_STRING = "";
	public static final String SUGGEST_WORDS_SET = "sgWordSet";
	
	private PrefManager(Context c)
	{
		pref = c.getSharedPreferences(PREF_GROUP_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * Creates a new wrapper on every call; all of them read and write the same named preferences
	 * file.
	 */
	static public PrefManager getManager(Context c)
	{
		return new PrefManager(c);
	}
	
	public void store(String identifier, String value){
		pref.edit().putString(identifier, value).commit();
	}
	
	public String get(String identifier, String defaultValue){
		return pref.getString(identifier, defaultValue);
	}
	
	public void setFlag(String identifier, boolean value){
		pref.edit().putBoolean(identifier, value).commit();
	}
	
	public boolean getFlag(String identifier){
		// A flag that was never set reads as false.
		return pref.getBoolean(identifier, false);
	}
	
	/**
	 * Replaces the whole set stored under identifier, so callers edit a copy from getSet and store
	 * it back.
	 */
	public void storeSet(String identifier, Set<String> value){
		pref.edit().putStringSet(identifier, value).commit();
		Log.v("sgReg", "REGISTRADO!");
	}
	
	//Retorna una copia, perque els canvis es puguin desar
	public Set<String> getSet(String identifier){
		// An absent key yields an empty set rather than null.
		return new HashSet<String>(pref.getStringSet(identifier, new HashSet<String>()));
	}
}
