package com.cylafen.vien;

import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the app as the launcher does and prints its first screen: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {
	@Test
	public void start() throws Exception {
		MainActivity main = main();
		System.out.println(main.getString(R.string.app_name) + ": " + main.lvSearch.getCount() + " words");
		// Prints each word with its meaning as the list row shows it.
		for (int i = 0; i < main.lvSearch.getCount(); i++) {
			TextView meaning = (TextView) main.lvSearch.getAdapter().getView(i, null, main.lvSearch)
					.findViewById(R.id.tvLangTo);
			System.out.println(words(main.lvSearch).get(i) + "  -  " + meaning.getText());
		}
	}
}
