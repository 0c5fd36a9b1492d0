/*
 * Robolectric tests of the frame all screens share: the start list, the footer that moves between
 * the three screens, the direction swap and the ad banner. Each test begins from main(), which
 * waits until the word list adapter is set, then taps views and checks the screens started or the
 * backgrounds drawn.
 */
package com.cylafen.vien;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrorio.AdViewLayout;

import org.junit.Test;

public class AppTest extends AppTestBase {

	/**
	 * Reads the color of a background that must be a ColorDrawable; any other drawable fails the
	 * cast.
	 */
	static int color(View button) {
		return ((ColorDrawable) button.getBackground()).getColor();
	}

	/**
	 * Passes only when the given footer button is painted c_jblue and the other two of the three
	 * footer buttons are transparent.
	 */
	static void assertHighlighted(BaseActivity screen, View button) {
		int blue = screen.getResources().getColor(R.color.c_jblue);
		for (View b : new View[] { screen.footSearchButton, screen.footGSearch, screen.footFav })
			assertEquals(b == button ? blue : Color.TRANSPARENT, color(b));
	}

	@Test
	public void startShowsWordListWithSearchHighlighted() throws Exception {
		MainActivity main = main();
		assertEquals(30, main.lvSearch.getCount());
		assertEquals("apple", words(main.lvSearch).get(0));
		assertHighlighted(main, main.footSearchButton);
	}

	@Test
	public void footerOpensEachScreenHighlighted() throws Exception {
		MainActivity main = main();
		main.footGSearch.performClick();
		GSearchActivity translate = next(main, GSearchActivity.class);
		assertHighlighted(translate, translate.footGSearch);
		translate.footFav.performClick();
		FavActivity fav = next(translate, FavActivity.class);
		assertHighlighted(fav, fav.footFav);
		fav.footSearchButton.performClick();
		next(fav, MainActivity.class);
	}

	@Test
	public void swapSavesDirectionFlipsFlagsAndReloadsList() throws Exception {
		MainActivity main = main();
		main.btnSwap.performClick();
		assertEquals("vi", main.getConfigLang());
		// After the swap the flags trade places: the left button shows the target flag, the right
		// button the source flag.
		assertEquals(R.drawable.flag_to, shadowOf(main.btnFrom.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.flag_from, shadowOf(main.btnTo.getBackground()).getCreatedFromResId());
		assertTrue(words(main.lvSearch).contains("nhà"));
	}

	@Test
	public void adBannerShowsAfterRollover() throws Exception {
		MainActivity main = main();
		final ViewGroup adLayout = (ViewGroup) main.findViewById(R.id.adLayout);
		final AdViewLayout ad = (AdViewLayout) adLayout.getChildAt(0);
		waitFor(() -> ad.getChildCount() == 1);
		assertEquals("Ad", ((TextView) ad.getChildAt(0)).getText().toString());
	}
}
