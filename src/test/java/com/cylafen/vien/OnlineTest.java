/*
 * Tests the screens that use the network: online translation, example sentences and pronunciation,
 * all answered by the local server whose URLs AppTestBase sets. Results arrive from background
 * work, so each test polls a view's visibility or text with waitFor before checking it. The last
 * test calls the JSON parser directly on the service's nested-array answer with a dictionary part,
 * without one, and on text that is not JSON.
 */
package com.cylafen.vien;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cylafen.dict.model.TranslateResult;
import com.cylafen.utils.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.net.URLEncoder;
import java.util.Arrays;

public class OnlineTest extends AppTestBase {

	/**
	 * Reaches the translate screen through the footer, as a user would.
	 */
	static GSearchActivity translateScreen() throws Exception {
		MainActivity main = main();
		main.footGSearch.performClick();
		return next(main, GSearchActivity.class);
	}

	/**
	 * The scroll view is shown once a result arrives; on failure it stays gone, as the server-down
	 * test checks.
	 */
	static void waitForResult(final GSearchActivity screen) throws Exception {
		waitFor(() -> screen.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE);
	}

	@Test
	public void translateWordShowsTranslationAndRelatedWords() throws Exception {
		GSearchActivity screen = translateScreen();
		screen.edtSearch.setText("house");
		screen.btnSearch.performClick();
		waitForResult(screen);
		assertEquals(screen.getString(R.string.found_translation), ShadowToast.getTextOfLatestToast());
		assertEquals("nhà", screen.tvTextTo.getText().toString());
		assertEquals("nha", screen.tvTranslitWord.getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.panel_dict).getVisibility());
		assertEquals("house", ((TextView) screen.findViewById(R.id.dict_word)).getText().toString());
		String dict = ((TextView) screen.findViewById(R.id.text_dict)).getText().toString();
		// The dictionary text lists the part of speech, then each term with its back-translations,
		// one per line.
		assertTrue(dict, dict.startsWith("noun\nnhà\nhouse, home") && dict.endsWith("\ncăn nhà,"));
	}

	@Test
	public void translateTextByKeyboardThenSwapMovesItIntoTheBox() throws Exception {
		// Builds the translate screen directly, without going through main.
		GSearchActivity screen = Robolectric.buildActivity(GSearchActivity.class).setup().get();
		screen.edtSearch.setText("my house");
		screen.edtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForResult(screen);
		assertEquals("của tôi nhà", screen.tvTextTo.getText().toString());
		// A phrase with no dictionary part in the answer leaves panel_dict gone.
		assertEquals(View.GONE, screen.findViewById(R.id.panel_dict).getVisibility());
		// Swap moves the translation into the box and saves vi as the new direction.
		screen.btnSwap.performClick();
		assertEquals("của tôi nhà", screen.edtSearch.getText().toString());
		assertEquals("vi", screen.getConfigLang());
	}

	@Test
	public void emptyTextIsIgnoredAndServerDownSaysTranslationFailed() throws Exception {
		final GSearchActivity screen = Robolectric.buildActivity(GSearchActivity.class).setup().get();
		// With the box empty no request starts, so the progress bar stays gone.
		screen.btnSearch.performClick();
		assertEquals(View.GONE, screen.mProgressBar.getVisibility());
		// Port 1 on the loopback address is expected to refuse the request, so the screen shows
		// translation_failed; finally restores the server URL for the following tests.
		System.setProperty("vien.translate.url", "http://127.0.0.1:1/?sl=%s&tl=%s&q=%s");
		try {
			screen.edtSearch.setText("house");
			screen.btnSearch.performClick();
			waitFor(() -> screen.mProgressBar.getVisibility() != View.VISIBLE);
			assertEquals(screen.getString(R.string.translation_failed), ShadowToast.getTextOfLatestToast());
			assertEquals(View.GONE, screen.findViewById(R.id.scroll_view).getVisibility());
		} finally {
			System.setProperty("vien.translate.url", translateUrl);
		}
	}

	@Test
	public void examplesPageWithinBoundsAndHideIsRemembered() throws Exception {
		final DetailActivity detail = detail("house");
		// The server answers with three example pages for house; the page label is filled only
		// after they arrive.
		waitFor(() -> "1/3".equals(detail.tvPageNo.getText().toString()));
		assertEquals(View.VISIBLE, detail.layoutExample.getVisibility());
		assertTrue(detail.tvExample.getText().toString().startsWith("My house is big.\nNhà của tôi lớn."));
		// Next and prev stop at the bounds: three taps from 1/3 give 2, 3, 3, and three back reach
		// 1/3.
		for (int i = 0; i < 3; i++)
			detail.btnNext.performClick();
		assertEquals("3/3", detail.tvPageNo.getText().toString());
		for (int i = 0; i < 3; i++)
			detail.btnPrev.performClick();
		assertEquals("1/3", detail.tvPageNo.getText().toString());

		// Unchecking hides the panel and stores false under k_example, so a fresh detail screen
		// starts unchecked.
		detail.cbExample.setChecked(false);
		assertEquals(View.GONE, detail.layoutExample.getVisibility());
		assertFalse(Config.getConfig().getCon(detail, "k_example", true));
		assertFalse(detail("house").cbExample.isChecked());
	}

	@Test
	public void wordWithoutExampleShowsErrorAndHidesPanel() throws Exception {
		// apple has no examples, so once the progress bar is gone the screen shows example_error
		// and hides the panel.
		final DetailActivity detail = detail("apple");
		waitFor(() -> detail.pbExample.getVisibility() == View.GONE);
		assertEquals(detail.getString(R.string.example_error), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, detail.layoutExample.getVisibility());
	}

	@Test
	public void detailOfUnknownWordFindsNoExampleAndIgnoresStarAndSound() throws Exception {
		// Installs the database before the detail screen queries it.
		main();
		// An id with no row: the example lookup fails, and the star and sound taps must neither
		// crash nor add a favourite.
		Intent intent = new Intent().putExtra(BaseActivity.DETAIL_MODEL_ID, 999);
		final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		waitFor(() -> detail.pbExample.getVisibility() == View.GONE);
		assertEquals(detail.getString(R.string.example_error), ShadowToast.getTextOfLatestToast());
		detail.btnStar.performClick();
		detail.btnSoundTo.performClick();
		assertTrue(detail.wordService.getFav().isEmpty());
	}

	@Test
	public void soundButtonsHandSpeechUrlToMediaPlayer() throws Exception {
		final DetailActivity detail = detail("house");
		// The speech URL the detail screen builds for the English word; registering media for it
		// lets the player prepare.
		String url = "http://translate.google.com/translate_tts?ie=UTF-8&&tl=en&&q=house";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
		detail.btnSound.performClick();
		waitFor(() -> detail.progressSound.getVisibility() == View.INVISIBLE);
		assertEquals(DataSource.toDataSource(url), shadowOf(detail.mediaPlayer).getDataSource());
		MediaPlayer first = detail.mediaPlayer;

		detail.btnSoundTo.performClick(); // the meaning has no registered media
		waitFor(() -> detail.progressSound.getVisibility() == View.INVISIBLE);
		assertEquals(detail.getString(R.string.play_sound_error), ShadowToast.getTextOfLatestToast());
		// Starting a second sound releases the first player, which ends in state END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

		final GSearchActivity screen = translateScreen();
		screen.edtSearch.setText("house");
		screen.btnSearch.performClick();
		waitForResult(screen);
		// The translate screen builds its speech URL from GOOGLE_API_URL with the target language
		// and the encoded translation.
		url = String.format(GSearchActivity.GOOGLE_API_URL, "vi", URLEncoder.encode("nhà", "UTF-8"));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
		screen.btn_translate_tts_speak.performClick();
		waitFor(() -> screen.btn_translate_tts_speak.getVisibility() == View.VISIBLE);
		assertEquals(DataSource.toDataSource(url), shadowOf(screen.mediaPlayer).getDataSource());
	}

	@Test
	public void parserReadsDictionaryAndRelatedWordsWhenPresent() throws Exception {
		// Slot 0 holds sentences, slot 1 dictionary entries, slot 5 related words; the expected
		// HTML wraps the part of speech and each term in strong tags, back-translations in grey
		// joined by commas, entries split by two breaks.
		TranslateResult full = SearchActivity.convertJsonStringToTranslateResultV2("[[[\"nhà\",\"house\",\"nha\",\"house\"]],"
				+ "[[\"noun\",[\"nhà\",\"căn nhà\"],[[\"nhà\",[\"house\",\"home\"]],[\"căn nhà\",[\"house\"]]]]],"
				+ "null,null,null,[[\"house\",null,[[\"nhà\"],[\"căn nhà\"]]]]]");
		assertEquals("house", full.sentences.get(0).orig);
		assertEquals("<strong>noun</strong>", full.dicts.get(0).pos);
		assertEquals("<strong>nhà</strong><br /><font color='#666666'>house, home</font><br /><br />"
				+ "<strong>căn nhà</strong><br /><font color='#666666'>house</font>", full.dicts.get(0).terms);
		assertEquals(Arrays.asList("căn nhà"), full.relationWords);

		// null in the dictionary and related-word slots leaves both lists empty.
		TranslateResult plain = SearchActivity.convertJsonStringToTranslateResultV2(
				"[[[\"của tôi nhà\",\"my house\",\"cua toi nha\",\"my house\"]],null,null,null,null,null]");
		assertEquals("của tôi nhà", plain.sentences.get(0).trans);
		assertTrue(plain.dicts.isEmpty() && plain.relationWords.isEmpty());

		// Text that is not JSON gives an empty result rather than an exception.
		assertTrue(SearchActivity.convertJsonStringToTranslateResultV2("not json").sentences.isEmpty());
	}
}
