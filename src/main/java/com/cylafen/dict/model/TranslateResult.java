/*
 * The parsed translation: sentences, dictionary entries and related words, each list starting
 * empty.
 */
package com.cylafen.dict.model;

import java.util.ArrayList;
import java.util.List;

public class TranslateResult {
	public List<Sentence> sentences = new ArrayList<Sentence>();
	public List<Dict> dicts = new ArrayList<Dict>();
	public List<String> relationWords = new ArrayList<String>();
}
