/*
 * A dictionary entry: its part of speech and its terms, both as HTML.
 */
package com.cylafen.dict.model;

public class Dict {
	public String pos;
	public String terms;
}
