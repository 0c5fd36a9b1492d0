/*
 * Drives the dictionary's main search screen. On creation it installs the word database on a
 * background thread if it is missing, loads every word into searchList, and binds the list to
 * DictAdapter, which reads searchList on every call. Searches run in SearchTask off the main
 * thread and report back through messageHandler on the main thread's queue; the same handler also
 * reacts to the database install finishing. The swap button and onResume reverse the language
 * direction, save it to config and reload all words after the word service is initialised again.
 */
package com.cylafen.vien;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.cylafen.dict.common.Constants;
import com.cylafen.dict.common.DBHelper;
import com.cylafen.dict.holder.ViewHolder;
import com.cylafen.dict.model.WordModel;
import com.cylafen.utils.VietnamHelper;

import java.util.List;

import roboguice.inject.InjectView;

public class MainActivity extends SearchActivity {

	@InjectView(R.id.edtSearch)
	EditText edtSearch;

	// cac button
	@InjectView(R.id.btnSearch)
	Button btnSearch;
	@InjectView(R.id.btnBackGround)
	Button btnBackGround;

	@InjectView(R.id.no_result_text)
	TextView noResultTextView;

	@InjectView(R.id.lvSearch)
	ListView lvSearch;

	@InjectView(R.id.progressbar_search)
	ProgressBar progressBar;

	String lastSearch;

	Handler messageHandler;

	// List of translation
	DictAdapter dictAdapter;
	/**
	 * Shared by the adapter, the item click listener and the handlers. It is only replaced on the
	 * main thread, so the positions the list shows match the positions that are clicked.
	 */
	List<WordModel> searchList;

	ProgressDialog progressInitDialog;

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Puts back the text saved by SearchTask.onPreExecute; it only refills the field and does
		// not run the search again.
		edtSearch.setText(getLastSearch());
		// A direction changed in another screen reloads the list, as the swap button does.
		if (!getConfigLang().equals(CURRENT_LANG))
			btnSwapOnClickListener.onClick(btnSwap);
		// Read from config after any swap, so the field and the saved direction agree before the
		// flags are redrawn.
		CURRENT_LANG = getConfigLang();
		changeButtonFlag();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		edtSearch = (EditText) findViewById(R.id.edtSearch);
		edtSearch.setOnEditorActionListener(edtSearchOnEditorActionListener);

		// Built here on the main thread and before installDatabase, so the install thread has a
		// handler to report to.
		initMessageHandler();

		btnBackGround.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideVirtualKeyboard();
			}
		});

		// If the check below still finds no database, searchList stays null and the list gets no
		// adapter until DB_INSTALL_COMPLETE arrives.
		installDatabase();
		initWordService();

		try {
			DBHelper dbHelper = new DBHelper(this);
			if (dbHelper.checkDataBase()) {
				searchList = this.wordService.getAll();
			}
		} catch (Exception e) {
		}

		if (searchList != null) {
			dictAdapter = new DictAdapter();
			lvSearch.setAdapter(dictAdapter);
		}

		btnSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideVirtualKeyboard();

				progressBar.setVisibility(View.VISIBLE);

				Log.v("T", edtSearch.getText().toString().toUpperCase());

				new SearchTask().execute(edtSearch.getText().toString());
			}
		});

		// Swap button
		btnSwap.setOnClickListener(btnSwapOnClickListener);

		lvSearch.setOnItemClickListener(listViewOnItemClickListener);

		// Change Flag
		this.initFlag();

		initAdLayout();

		this.setFootButtonClickListener(I_LOCAL);
		this.activeButton(I_LOCAL);
	}

	private void initMessageHandler() {

		// Every message needs a non-null obj, because each branch compares obj.toString() with a
		// marker constant; UPDATE_UI and unknown markers only reach updateCommonUI.
		this.messageHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {

				if (!msg.obj.toString().equals(UPDATE_UI)) {
					if (msg.obj.toString().equals(SEARCH_COMPLETE)) {
						// The Runnable posted by SearchTask before this message sits earlier in
						// the same queue, so searchList already holds the results when the adapter
						// is set again.
						lvSearch.setAdapter(dictAdapter);
						progressBar.setVisibility(View.INVISIBLE);
					} else if (msg.obj.toString().equals(PROGRESS_START)) {
						progressBar.setVisibility(View.VISIBLE);
						lvSearch.setClickable(true);
					} else if (msg.obj.toString().equals(PROGRESS_END)) {
						progressBar.setVisibility(View.GONE);
						lvSearch.setClickable(true);
					} else if (msg.obj.toString().equals(DB_INSTALL_COMPLETE)) {
						// This branch is only reached after a first install, and in that case
						// installDatabase has created progressInitDialog.
						searchList = wordService.getAll();						
						dictAdapter = new DictAdapter();
						lvSearch.setAdapter(dictAdapter);
						progressInitDialog.cancel();
					}
				}

				updateCommonUI();
			}
		};

	}

	private void hideVirtualKeyboard() {
		InputMethodManager imm = (InputMethodManager) btnBackGround
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS hides the keyboard unless the user opened it explicitly.
		imm.hideSoftInputFromWindow(edtSearch.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void updateCommonUI() {

	}

	private OnClickListener btnSwapOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {			
			// The direction is saved to config as well, so onResume finds config and CURRENT_LANG
			// equal and does not swap a second time.
			CURRENT_LANG = Languages.getOtherShortName(CURRENT_LANG);
			saveLangToConfig(CURRENT_LANG);
			changeButtonFlag();
			initWordService();
			searchList = wordService.getAll();
			lvSearch.setAdapter(dictAdapter);
			initFlag();
		}// onClick
	};

	OnEditorActionListener edtSearchOnEditorActionListener = new OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			progressBar.setVisibility(View.VISIBLE);
			new SearchTask().execute(v.getText().toString());
			// Returning false leaves the action unconsumed, so default handling still runs; unlike
			// the search button, this path keeps the keyboard open.
			return false;
		}
	};

	// Item Click
	AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes searchList directly, and only the word's id is passed on to
			// DetailActivity.
			WordModel wm = searchList.get(position);

			Intent detailIntent = new Intent();
			detailIntent.setClass(getApplicationContext(),
					DetailActivity.class);

			Bundle bundle = new Bundle();
			bundle.putInt(DETAIL_MODEL_ID, wm.id);
			detailIntent.putExtras(bundle);
			startActivity(detailIntent);
		}
	};

	private void installDatabase() {
		DBHelper dbHelper = new DBHelper(this);
		// The copy runs only when the database is absent, and the dialog stays up until the
		// handler cancels it.
		if (!dbHelper.checkDataBase()) {
			progressInitDialog = new ProgressDialog(this);
			progressInitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressInitDialog.setTitle(getString(R.string.load));
			progressInitDialog.setMessage(getString(R.string.prepare_data));
			progressInitDialog.setIndeterminate(false);
			progressInitDialog.setCancelable(true);
			progressInitDialog.show();
			Thread td = new Thread() {
				public void run() {
					try {
						dbHelper.createDataBase();
						Message msg = Message.obtain();
						msg.obj = DB_INSTALL_COMPLETE;
						messageHandler.sendMessage(msg);
					} catch (Exception ex) {
						Log.v(Constants.TAG, String.valueOf(ex.getMessage()));
						ex.printStackTrace();
					}
				}
			};
			td.start();
		}
	}

	class DictAdapter extends BaseAdapter {

		LayoutInflater inflater;
		ViewHolder holder;

		public int getCount() {
			return searchList.size();
		}

		public Object getItem(int position) {
			return searchList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row stores its two text views in a ViewHolder kept as the view's tag, and a
		 * recycled row takes them back from that tag instead of looking them up again.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			inflater = LayoutInflater.from(getApplicationContext());

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item, null);

				holder = new ViewHolder(); // assign the view
				TextView tvLangFrom = (TextView) convertView
						.findViewById(R.id.tvLangFrom);
				TextView tvLangTo = (TextView) convertView
						.findViewById(R.id.tvLangTo);

				holder.tvLangFrom = tvLangFrom;
				holder.tvLangTo = tvLangTo;

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {

				WordModel wordModel = searchList.get(position);

				holder.tvLangFrom.setText(wordModel.langFrom);

				// A translation longer than ITEM_TXT_LENGTH is formatted first and then cut to its
				// first 79 characters before the HTML is parsed.
				if (wordModel.langTo.length() > ITEM_TXT_LENGTH)
					holder.tvLangTo.setText(Html.fromHtml(formatLangTo(
							wordModel.langTo, VietnamHelper.TYPE_SHORT).substring(0, 79)));
				else
					holder.tvLangTo.setText(Html.fromHtml(formatLangTo(
							wordModel.langTo, VietnamHelper.TYPE_SHORT)));

			} catch (Exception e) {
			}
			return convertView;
		}

	}

	private class SearchTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			setLastSearch(edtSearch.getText().toString());
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			// An empty params array or a null query changes nothing and sends no SEARCH_COMPLETE.
			if (params.length > 0 && params[0] != null) {
				// searchList is replaced on the main thread and the adapter told at once, so the list
				// view never lays out or opens a row from a list it was not told of.
				final List<WordModel> found = wordService.search(params[0]);
				messageHandler.post(new Runnable() {
					public void run() {
						searchList = found;
						if (dictAdapter != null)
							dictAdapter.notifyDataSetChanged();
					}
				});
				// This is queued after the Runnable above, so the handler sees SEARCH_COMPLETE
				// only once searchList holds the results.
				Message m = Message.obtain();
				m.obj = SEARCH_COMPLETE;
				messageHandler.sendMessage(m);
			}

			return null;
		}
	}
}
