/*
 * Base screen for the app. It keeps the footer navigation buttons, and stores the last search and
 * the chosen language in default shared preferences. It also builds text-to-speech URLs, picks the
 * word table for the saved language, and formats translations through VietnamHelper. Subclasses
 * must set a content view that holds the injected footer views before calling activeButton or
 * setFootButtonClickListener. They must call initWordService before using wordService, and set
 * soundMessageHandler before starting a SpeechTask.
 */
package com.cylafen.vien;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.selrorio.AdViewLayout;
import com.cylafen.dict.model.WordService;
import com.cylafen.utils.VietnamHelper;

import java.net.URLEncoder;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class BaseActivity extends RoboActivity {
	static final String LAST_SEARCH = "last_search";

	static final String CONFIG_LANG = "CONFIG_LANG";

	static final String FROM = "from";
	static final String TO = "to";

	/**
	 * The first %s takes a short language name and the second the URL-encoded text.
	 */
	public static String GOOGLE_API_URL = "http://translate.google.com/translate_tts?ie=UTF-8&&tl=%s&&q=%s";

	static final int ITEM_TXT_LENGTH = 80;

	static String PROGRESS_START = "PROGRESS_START";

	static String PROGRESS_END = "PROGRESS_END";
	static String UPDATE_UI = "UPDATE_UI";
	static String SEARCH_COMPLETE = "SEARCH_COMPLETE";
	public static String SEARCH_DICT_COMPLETE = "SEARCH_DICT_COMPLETE";
	static String SEARCH_UNCOMPLETE = "SEARCH_UNCOMPLETE";
	static String DB_INSTALL_COMPLETE = "DB_INSTALL_COMPLETE";
	static String DETAIL_MODEL_ID = "DETAIL_MODEL_ID";

	public static String WORD_TABLE_NAME = "words";
	public static String WORD_TABLE_NAME_2 = "words2";

	static final String JSON_STRING = "json-string";

	static String SOUND_DOWNLOAD_COMPLETE = "SOUND_DOWNLOAD_COMPLETE";
	static String SOUND_DOWNLOAD_ERROR = "SOUND_DOWNLOAD_ERROR";

	public Handler soundMessageHandler;
	public MediaPlayer mediaPlayer;

	@InjectView(R.id.footSearch)
	ImageButton footSearchButton;

	@InjectView(R.id.footGSearch)
	ImageButton footGSearch;

	@InjectView(R.id.footFav)
	ImageButton footFav;
	/**
	 * Footer positions for activeButton and setFootButtonClickListener; I_BING and I_WORDREF match
	 * no footer button, so activeButton highlights nothing for them.
	 */
	public int I_LOCAL = 0;
	public int I_BING = 1;
	public int I_GOOGLE = 2;
	public int I_FAV = 3;
	public int I_WORDREF = 4;
	public int I_NULL = -1;

	/**
	 * Replaced by the saved choice in initWordService; the speech URLs and the example query read
	 * it.
	 */
	public String CURRENT_LANG = Languages.Language.LANG_FROM.getShortName();
	WordService wordService;

	// init ad view

	protected void initAdLayout() {
		RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adLayout);
		// Create an ad view with the publisher key and add it to the layout.
		AdViewLayout adViewLayout = new AdViewLayout(this,
				"YOUR_ADVIEW_KEY");
		adLayout.addView(adViewLayout);
		adLayout.invalidate();
	}

	public void setLastSearch(String text) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(LAST_SEARCH, text);
		editor.commit();
	}

	// from lang, to lang

	public String getPlayUrl(String word) {
		// Speaks in CURRENT_LANG, while getPlayToUrl uses the other language for the translated
		// side.
		return String.format(GOOGLE_API_URL, CURRENT_LANG,
				URLEncoder.encode(word));
	}

	public String getPlayToUrl(String word) {
		return String.format(GOOGLE_API_URL,
				Languages.getOtherShortName(CURRENT_LANG),
				URLEncoder.encode(word));
	}

	public void updateButton(Button btn, Languages.Language language,
			boolean isEn) {
		language.configureButton(this, btn);
	}

	public void updateButton(Button btn, String lang) {
		// A code matching neither language leaves the background as it was.
		if (lang.equals(Languages.Language.LANG_FROM.getShortName()))
			btn.setBackgroundResource(R.drawable.flag_from);
		else if (lang.equals(Languages.Language.LANG_TO.getShortName()))
			btn.setBackgroundResource(R.drawable.flag_to);
	}

	public String getLastSearch() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Returns an empty string until setLastSearch has stored something.
		return prefs.getString(LAST_SEARCH, "");

	}

	public void activeButton(int pos) {
		// Clearing all three first leaves at most one button highlighted.
		allTransparent();
		if (pos == I_LOCAL)
			footSearchButton.setBackgroundColor(getResources().getColor(
					R.color.c_jblue));
		else if (pos == I_GOOGLE)
			footGSearch.setBackgroundColor(getResources().getColor(
					R.color.c_jblue));
		else if (pos == I_FAV)
			footFav.setBackgroundColor(getResources().getColor(R.color.c_jblue));
	}

	public void allTransparent() {
		footSearchButton.setBackgroundColor(Color.TRANSPARENT);
		footGSearch.setBackgroundColor(Color.TRANSPARENT);
		footFav.setBackgroundColor(Color.TRANSPARENT);
	}

	protected void saveLangToConfig(String lang) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(CONFIG_LANG, lang);
		editor.commit();
	}

	public String getConfigLang() {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Falls back to the from-language until saveLangToConfig stores another code.
		return prefs.getString(CONFIG_LANG,
				Languages.Language.LANG_FROM.getShortName());
	}

	public void initWordService() {
		CURRENT_LANG = getConfigLang();
		// Any saved code other than the from-language selects the second table, not only the
		// to-language.
		if (CURRENT_LANG.equals(Languages.Language.LANG_FROM.getShortName())) {
			wordService = new WordService(this,
					BaseActivity.WORD_TABLE_NAME);
		} else {
			wordService = new WordService(this, WORD_TABLE_NAME_2);
		}
	}

	/**
	 * pos is the current screen, and tapping that screen's own button does nothing. For any other
	 * button, search always finishes this screen, while the Google and favourites buttons keep it
	 * open only when pos is I_NULL.
	 */
	protected void setFootButtonClickListener(final int pos) {
		footSearchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (pos != I_LOCAL) {
					Intent i = new Intent();
					i.setClass(BaseActivity.this, MainActivity.class);
					startActivity(i);
					finish();
				}
			}
		});

		footGSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (pos != I_GOOGLE) {
					Intent i = new Intent();
					i.setClass(BaseActivity.this, GSearchActivity.class);
					startActivity(i);
					if (pos != I_NULL)
						finish();
				}
			}
		});

		footFav.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (pos != I_FAV) {
					Intent i = new Intent();
					i.setClass(BaseActivity.this, FavActivity.class);
					startActivity(i);
					if (pos != I_NULL) {
						finish();
					}
				}

			}
		});
	}

	public String formatLangTo(String str, int type) {

		// A type other than TYPE_FULL or TYPE_SHORT returns str unchanged; only the short form is
		// trimmed.
		if (type == VietnamHelper.TYPE_FULL)
			str = VietnamHelper.format(str);
		else if (type == VietnamHelper.TYPE_SHORT) {
			str = VietnamHelper.formatShort(str).trim();
		}

		return str;
	}

	class SpeechTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... uri) {
			// The previous player is released before a new one takes the shared field, so a second
			// tap stops the first sound.
			if (mediaPlayer != null)
				mediaPlayer.release();
			mediaPlayer = new MediaPlayer();
			try {
				mediaPlayer.setDataSource(uri[0]);

				mediaPlayer.prepare();
				mediaPlayer.start();

				Message msg = Message.obtain();
				msg.obj = SOUND_DOWNLOAD_COMPLETE;
				soundMessageHandler.sendMessage(msg);
			} catch (Exception e) {
				Message msg = Message.obtain();
				msg.obj = SOUND_DOWNLOAD_ERROR;
				soundMessageHandler.sendMessage(msg);
			}
			return null;
		}
	}

}
