/*
 * Gives each side of the language pair its code and the flag drawable that configureButton sets as
 * a button's background.
 */
package com.cylafen.vien;

import android.content.Context;
import android.widget.Button;

/**
 * The language pair of the dictionary: LANG_FROM is English, LANG_TO is Vietnamese.
 */
public class Languages {

	public enum Language {
		LANG_FROM("en", R.drawable.flag_from),
		LANG_TO("vi", R.drawable.flag_to);

		private final String shortName;
		private final int flag;

		Language(String shortName, int flag) {
			this.shortName = shortName;
			this.flag = flag;
		}

		public String getShortName() {
			return shortName;
		}

		public void configureButton(Context context, Button btn) {
			btn.setBackgroundResource(flag);
		}
	}

	/**
	 * Any code other than "en", null included, yields "en"; only "en" yields "vi".
	 */
	public static String getOtherShortName(String shortName) {
		if (Language.LANG_FROM.getShortName().equals(shortName))
			return Language.LANG_TO.getShortName();
		return Language.LANG_FROM.getShortName();
	}
}
