package com.cylafen.dict.model;

/**
 * An example sentence and its translation.
 */
public class Example {
	public String sentence;
	public String translation;

	public Example(String sentence, String translation) {
		this.sentence = sentence;
		this.translation = translation;
	}

	/**
	 * The HTML the detail screen shows: the sentence, its translation under it.
	 */
	@Override
	public String toString() {
		// "My house is big." and "Nhà của tôi lớn." become "<b>My house is big.</b><br />Nhà của
		// tôi lớn.", shown as two lines.
		return "<b>" + sentence + "</b><br />" + translation;
	}
}
