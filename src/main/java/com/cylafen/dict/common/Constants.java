/*
 * Holds the log tag ExampleService uses when example lookups fail.
 */
package com.cylafen.dict.common;

public class Constants {
	public static final String TAG = "vien";
}
