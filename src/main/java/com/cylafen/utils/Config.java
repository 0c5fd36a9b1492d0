/*
 * Stores and reads string, boolean and int settings in one private shared-preferences file through
 * a single lazily created instance. Each call reopens the file from the Context it is given and
 * keeps it in sp, and each write commits synchronously before returning.
 */
package com.cylafen.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Config {
	private static Config config;
	private static String FILENAME_CONFIG = "dict";
	
	private SharedPreferences sp;
	
	
	/**
	 * The first call creates the instance; later calls return that same one.
	 */
	public static Config getConfig(){
		if(config == null){
			config = new Config();
		}
		return config;
	}
	
	public void setCon(Context context, String key, String value){
		sp = context.getSharedPreferences(FILENAME_CONFIG, Context.MODE_PRIVATE);
		// String.valueOf turns a null value into the text "null", so null is never stored.
		sp.edit().putString(key, String.valueOf(value)).commit();
	}
	
	public void setCon(Context context, String key, boolean value){
		sp = context.getSharedPreferences(FILENAME_CONFIG, Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, value).commit();
	}
	
	public void setCon(Context context, String key, int value){
		sp = context.getSharedPreferences(FILENAME_CONFIG, Context.MODE_PRIVATE);
		sp.edit().putInt(key, value).commit();
	}

	/**
	 * Returns defValue when the key has never been written.
	 */
	public String getCon(Context context, String key, String defValue){
		sp = context.getSharedPreferences(FILENAME_CONFIG, Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}
	
	public boolean getCon(Context context, String key, boolean defValue){
		sp = context.getSharedPreferences(FILENAME_CONFIG, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}
	
	public int getCon(Context context, String key, int defValue){
		sp = context.getSharedPreferences(FILENAME_CONFIG, Context.MODE_PRIVATE);
		return sp.getInt(key, defValue);
	}
}
