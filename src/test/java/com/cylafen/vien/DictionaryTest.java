/*
 * Tests the offline dictionary: installing the database on first start, prefix search from the
 * button and the keyboard, the detail screen, favourites kept per table, and reloading after the
 * direction is changed on another screen. Tests that pick words by index from searchList rely on
 * the list being sorted by word, as WordService orders its queries; for example index 3 is book
 * and 4 is car. Background work is awaited with waitFor before the lists are read.
 */
package com.cylafen.vien;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cylafen.dict.common.DBHelper;
import com.cylafen.dict.model.WordService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class DictionaryTest extends AppTestBase {

	@Test
	public void firstStartInstallsDatabaseBehindDialog() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// No database exists before the first screen starts, so main() has to install it.
		assertFalse(new DBHelper(app).checkDataBase());
		MainActivity main = main();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The install runs behind a dialog titled with R.string.load, already dismissed once
		// main() sees the list filled.
		assertEquals(app.getString(R.string.load), shadowOf(dialog).getTitle());
		assertFalse(dialog.isShowing());
		assertTrue(new DBHelper(app).checkDataBase());
		// The full word table has 30 rows, all shown before any search.
		assertEquals(30, main.lvSearch.getCount());
	}

	@Test
	public void searchListsWordsBeginningWithTextAndRemembersIt() throws Exception {
		final MainActivity main = main();
		// search lower-cases the text before the LIKE prefix match, so "HO" finds the words
		// beginning with "ho".
		main.edtSearch.setText("HO");
		main.btnSearch.performClick();
		// The search runs in the background, so the test waits until the list is shorter than the
		// full 30.
		waitFor(() -> main.lvSearch.getCount() < 30);
		// "school" holds "ho" but does not begin with it
		assertEquals(Arrays.asList("home", "hope", "horse", "hot", "house"), words(main.lvSearch));
		TextView meaning = (TextView) main.lvSearch.getAdapter().getView(4, null, main.lvSearch)
				.findViewById(R.id.tvLangTo);
		assertTrue(meaning.getText().toString().contains("ngôi nhà, căn nhà"));

		main.edtSearch.setText("ca");
		main.edtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> main.lvSearch.getCount() == 2);
		assertEquals(Arrays.asList("car", "cat"), words(main.lvSearch));

		// A new main screen starts with the last search text, so the text is kept across screens.
		assertEquals("ca", main().edtSearch.getText().toString());
	}

	@Test
	public void detailShowsWordFormattedMeaningAndSynonym() throws Exception {
		DetailActivity detail = detail("house");
		assertEquals("house", detail.tvLangFrom.getText().toString());
		String meaning = detail.tvLangTo.getText().toString();
		assertTrue(meaning, meaning.contains("/haʊs/") && meaning.contains("danh từ\n\nngôi nhà, căn nhà\n")
				&& meaning.contains("my house : nhà của tôi"));
		assertFalse(meaning.contains("@") || meaning.contains("="));
		assertEquals("home", detail.tvSynonym.getText().toString());
	}

	@Test
	public void starAddsToFavouritesOfThatDirectionOnly() throws Exception {
		DetailActivity detail = detail("house");
		detail.btnStar.performClick();
		// The star shows success_add_to_fav as a toast after storing the mark.
		assertEquals(detail.getString(R.string.success_add_to_fav), ShadowToast.getTextOfLatestToast());
		detail.footFav.performClick();
		FavActivity fav = next(detail, FavActivity.class);
		assertEquals(Arrays.asList("house"), words(fav.lvSearch));
		// Favourites follow the table of the current direction: after the swap the list reads the
		// other table, which has no marked rows, and swapping back shows house again.
		fav.btnSwap.performClick();
		assertEquals(0, fav.lvSearch.getCount());
		fav.btnSwap.performClick();
		assertEquals(Arrays.asList("house"), words(fav.lvSearch));
	}

	@Test
	public void favouritesOpenDetailAndRemoveOnYesOnly() throws Exception {
		MainActivity main = main();
		// Marks favourites straight through the service; the fav screen then lists them in word
		// order.
		main.wordService.addToFav(main.searchList.get(3).id); // book
		main.wordService.addToFav(main.searchList.get(4).id); // car
		main.footFav.performClick();
		FavActivity fav = next(main, FavActivity.class);
		assertEquals(Arrays.asList("book", "car"), words(fav.lvSearch));

		// Position 1 is car, the second favourite in word order.
		fav.lvSearch.performItemClick(null, 1, 1);
		assertEquals("car", next(fav, DetailActivity.class).tvLangFrom.getText().toString());

		// the long press is consumed, so no item click follows it
		assertTrue(fav.lvSearch.getOnItemLongClickListener().onItemLongClick(fav.lvSearch, null, 0, 0));
		// The negative button leaves the list as it was; only the positive button removes the
		// long-pressed book at position 0.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("book", "car"), words(fav.lvSearch));
		fav.lvSearch.getOnItemLongClickListener().onItemLongClick(fav.lvSearch, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("car"), words(fav.lvSearch));
	}

	@Test
	public void directionChangedOnAnotherScreenReloadsWordsAndFavouritesOnReturn() throws Exception {
		// Controllers are kept so the main and fav screens can be stopped and brought back while
		// the swap happens on a third screen.
		ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = mainScreen.get();
		waitFor(() -> main.lvSearch.getAdapter() != null);
		main.wordService.addToFav(main.searchList.get(3).id); // book
		ActivityController<FavActivity> favScreen = Robolectric.buildActivity(FavActivity.class).setup();
		assertEquals(1, favScreen.get().lvSearch.getCount());
		mainScreen.pause().stop();
		favScreen.pause().stop();
		// Swapping on the translate screen saves the direction every screen reads on resume.
		Robolectric.buildActivity(GSearchActivity.class).setup().get().btnSwap.performClick();

		// On return main has reloaded from the Vietnamese table, so nhà is listed and opens its
		// detail.
		mainScreen.restart().start().resume();
		main.lvSearch.performItemClick(null, words(main.lvSearch).indexOf("nhà"), 0);
		assertEquals("nhà", next(main, DetailActivity.class).tvLangFrom.getText().toString());
		// The fav screen now reads the other table, where book was never marked, so it is empty.
		favScreen.restart().start().resume();
		assertEquals(0, favScreen.get().lvSearch.getCount());
	}

	@Test
	public void wordServiceKeepsTablesApartAndMissesUnknownIds() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Installs the database directly, without any screen, so the services can be tested on
		// their own.
		new DBHelper(app).createDataBase();
		WordService en = new WordService(app, BaseActivity.WORD_TABLE_NAME);
		WordService vi = new WordService(app, BaseActivity.WORD_TABLE_NAME_2);
		// An id that no row has gives null rather than an exception.
		assertNull(en.getById(999));
		int id = en.search("dog").get(0).id;
		// Marking a word in one table leaves the other table's fav column unchanged.
		en.addToFav(id);
		assertEquals(1, en.getFav().size());
		assertEquals(0, vi.getFav().size());
		en.removeFromFav(id);
		assertEquals(0, en.getFav().size());
	}
}
