/*
 * Keeps search options in memory only, in three maps keyed by tag, one per value type, so the same
 * tag can hold an int, a string and a boolean independently. A shared instance comes from
 * getInstance, which creates it lazily on the first call, though the public constructor also
 * allows separate ones.
 */
package com.beltavel.descargarimagenes.androidgenerals;

import java.util.HashMap;

//Encapsulador de les opcions de cerca
public class StoredSearchOptions {
	private static StoredSearchOptions instance = null;
	private HashMap<String, String> stringFlags;
	private HashMap<String, Integer> intFlags;
	private HashMap<String, Boolean> boolFlags;
	
	public StoredSearchOptions(){
		boolFlags = new HashMap<String, Boolean>();
		intFlags = new HashMap<String, Integer>(); 
		stringFlags = new HashMap<String, String>();
	}
	//Flags
	public Integer getIntFlag(String tag){

		// Returns null for an unknown tag, so unboxing the result straight into an int throws; the
		// overload with a default avoids that.
		return (intFlags.containsKey(tag)) ? intFlags.get(tag) : null;
	}
	
	public String getStringFlag(String tag){

		return (stringFlags.containsKey(tag)) ? stringFlags.get(tag) : null;
	}
	
	public Boolean getBoolFlag(String tag){
		return (boolFlags.containsKey(tag)) ? boolFlags.get(tag) : null;
	}
	
	public Integer getIntFlag(String tag, int def){
		// Example: after setIntFlag(tag, 2) this returns 2, while a tag that was never set returns
		// def.
		return (intFlags.containsKey(tag)) ? intFlags.get(tag) : def;
	}
	
	public String getStringFlag(String tag, String def){
		return (stringFlags.containsKey(tag)) ? stringFlags.get(tag) : def;
	}
	
	public Boolean getBoolFlag(String tag, boolean def){
		return (boolFlags.containsKey(tag)) ? boolFlags.get(tag) : def;
	}
	
	
	
	public void setIntFlag(String tag, int value){
		intFlags.put(tag, value);
	}
	
	public void setBoolFlag(String tag, boolean value){
		boolFlags.put(tag, value);
	}
	
	public void setStringFlag(String tag, String value){
		stringFlags.put(tag, value);
	}
	//Instance
	public static StoredSearchOptions getInstance(){
		if(instance == null) instance = new StoredSearchOptions();
		return instance;
	}

}
