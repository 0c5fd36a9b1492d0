package com.cylafen.dict.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cylafen.dict.common.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and marks the words of one table. The database is opened on the first query, since the
 * service may be created while the install is still running.
 */
public class WordService {
	private final Context context;
	private final String table;
	private SQLiteDatabase db;

	public WordService(Context context, String table) {
		this.context = context;
		this.table = table;
	}

	private SQLiteDatabase getDb() {
		if (db == null)
			db = new DBHelper(context).openDataBase();
		return db;
	}

	/**
	 * Rows come sorted by word, e.g. the search "ho" lists home, hope, horse, hot, house in that
	 * order.
	 */
	private List<WordModel> query(String selection, String... args) {
		Cursor c = getDb().query(table, new String[] { "id", "word", "meaning", "synonym" },
				selection, args, null, null, "word");
		List<WordModel> list = new ArrayList<WordModel>();
		while (c.moveToNext()) {
			WordModel wm = new WordModel();
			wm.id = c.getInt(0);
			wm.langFrom = c.getString(1);
			wm.langTo = c.getString(2);
			wm.synonym = c.getString(3);
			list.add(wm);
		}
		c.close();
		return list;
	}

	public List<WordModel> getAll() {
		return query(null);
	}

	/**
	 * The words that begin with the text; the words are stored in lower case.
	 */
	public List<WordModel> search(String text) {
		// SQLite's LIKE ignores case only for ASCII letters, so lower-casing lets upper-case
		// Vietnamese input match too. An empty text gives "%", which matches every word; % and _
		// typed by the user act as wildcards.
		return query("word LIKE ?", text.toLowerCase() + "%");
	}

	public WordModel getById(int id) {
		List<WordModel> list = query("id = ?", String.valueOf(id));
		// Returns null when no row has the id, e.g. 999.
		return list.isEmpty() ? null : list.get(0);
	}

	public List<WordModel> getFav() {
		return query("fav = 1");
	}

	public void addToFav(int id) {
		setFav(id, 1);
	}

	public void removeFromFav(int id) {
		setFav(id, 0);
	}

	private void setFav(int id, int fav) {
		ContentValues values = new ContentValues();
		values.put("fav", fav);
		// An unknown id changes no row and raises no error.
		getDb().update(table, values, "id = ?", new String[] { String.valueOf(id) });
	}
}
