package com.cylafen.dict.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cylafen.vien.BaseActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Installs the dictionary database from the tab-separated assets words.tsv and words2.tsv (one
 * word a line: word, meaning with "\n" for its line breaks, synonym).
 */
public class DBHelper {
	/**
	 * The file name that checkDataBase, createDataBase and openDataBase all resolve through
	 * getDatabasePath.
	 */
	private static final String DB_NAME = "dict.db";
	private static final String[] TABLES = { BaseActivity.WORD_TABLE_NAME,
			BaseActivity.WORD_TABLE_NAME_2 };

	private final Context context;

	public DBHelper(Context context) {
		this.context = context;
	}

	/**
	 * This is true once an install has finished. A half-built database still has the temporary
	 * name and is not seen here.
	 */
	public boolean checkDataBase() {
		return context.getDatabasePath(DB_NAME).exists();
	}

	/**
	 * Builds the database under a temporary name and renames it when complete, so checkDataBase
	 * stays false while the install runs.
	 */
	public void createDataBase() throws IOException {
		File dbFile = context.getDatabasePath(DB_NAME);
		File tmpFile = new File(dbFile.getPath() + ".tmp");
		// The databases folder may not exist before the first database is opened, and creating a
		// file in a missing folder fails.
		dbFile.getParentFile().mkdirs();
		// Removes what an interrupted install left behind, since CREATE TABLE fails on a table
		// that already exists.
		tmpFile.delete();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(tmpFile, null);
		try {
			for (String table : TABLES) {
				db.execSQL("CREATE TABLE " + table
						+ " (id INTEGER PRIMARY KEY, word TEXT, meaning TEXT, synonym TEXT, fav INTEGER DEFAULT 0)");
				BufferedReader in = new BufferedReader(new InputStreamReader(
						context.getAssets().open(table + ".tsv"), "UTF-8"));
				String line;
				while ((line = in.readLine()) != null) {
					// Each line needs at least three fields. The limit -1 keeps trailing empty
					// fields: "w\tm\t" gives three fields with an empty synonym, not two.
					String[] fields = line.split("\t", -1);
					ContentValues values = new ContentValues();
					values.put("word", fields[0]);
					// Turns the two characters backslash and n into a real line break.
					values.put("meaning", fields[1].replace("\\n", "\n"));
					values.put("synonym", fields[2]);
					db.insertOrThrow(table, null, values);
				}
				in.close();
			}
		} finally {
			db.close();
		}
		// If this fails, the temporary file stays behind and the next call deletes it first.
		if (!tmpFile.renameTo(dbFile))
			throw new IOException("Cannot install " + dbFile);
	}

	public SQLiteDatabase openDataBase() {
		return SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME)
				.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}
}
