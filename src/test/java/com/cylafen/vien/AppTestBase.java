/*
 * Runs every subclass under Robolectric. startServer points the app's two service URLs at a local
 * HTTP server before each test class; waitFor drains the main looper and polls a condition; main,
 * next and detail build activities in the order a user reaches them, each later step reading the
 * Intent that the earlier tap recorded.
 */
package com.cylafen.vien;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Steps the tests share: the stand-in server, waiting for the app's background work, and
 * following the screens as a user taps through them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static String translateUrl, exampleUrl;

	@BeforeClass
	public static void startServer() throws Exception {
		// The server starts once per JVM; later test classes reuse the URLs kept in the static
		// fields.
		if (translateUrl == null) {
			HttpServer server = StandInServer.start(0);
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			translateUrl = base + "/translate?sl=%s&tl=%s&q=%s";
			exampleUrl = base + "/examples?from=%s&dest=%s&phrase=%s&page=%s";
		}
		// Set for every test class, not only the first, so each class starts from the server's
		// URLs.
		System.setProperty("vien.translate.url", translateUrl);
		System.setProperty("vien.example.url", exampleUrl);
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		// Idles the main looper before each check so results posted by background work are
		// delivered; fails after about ten seconds, sleeping 10 ms between tries.
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call())
				return;
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(10);
		}
	}

	/** The launcher's start, once the word list is filled. */
	static MainActivity main() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.lvSearch.getAdapter() != null);
		return main;
	}

	/** The screen that the last tap started. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Builds the started screen with the recorded Intent, so its extras reach the new
		// activity.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static List<String> words(ListView list) {
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			words.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvLangFrom))
					.getText().toString());
		return words;
	}

	static DetailActivity detail(String word) throws Exception {
		MainActivity main = main();
		main.lvSearch.performItemClick(null, words(main.lvSearch).indexOf(word), 0);
		return next(main, DetailActivity.class);
	}
}
