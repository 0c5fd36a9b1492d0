/*
 * One word row as WordService reads it: id, word, meaning and synonym.
 */
package com.cylafen.dict.model;

public class WordModel {
	public int id;
	public String langFrom;
	public String langTo;
	public String synonym;
}
