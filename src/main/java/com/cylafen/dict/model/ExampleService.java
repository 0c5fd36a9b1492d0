package com.cylafen.dict.model;

import android.util.Log;

import com.cylafen.dict.common.Constants;
import com.cylafen.dict.common.Translate;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the example-sentence service for sentences that hold a phrase. The address is the system
 * property vien.example.url when set (a format taking source language, target language, the
 * encoded phrase and the page).
 */
public class ExampleService {
	static final String EXAMPLE_URL = "https://glosbe.com/gapi/tm?format=json&from=%s&dest=%s&phrase=%s&page=%s";

	/**
	 * The page is passed on to the service as it is; "" asks for its first page. Returns an empty
	 * list when the service fails or finds nothing.
	 */
	public List<Example> getExampleAPI(String phrase, String from, String dest, String page) {
		List<Example> examples = new ArrayList<Example>();
		try {
			String url = String.format(System.getProperty("vien.example.url", EXAMPLE_URL),
					from, dest, URLEncoder.encode(phrase, "UTF-8"), page);
			// A reply without "examples", or an entry without "first" or "second", throws and ends
			// in the empty list.
			JSONArray array = new JSONObject(Translate.httpGet(url)).getJSONArray("examples");
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				examples.add(new Example(o.getString("first"), o.getString("second")));
			}
		} catch (Exception e) {
			Log.v(Constants.TAG, "examples: " + e);
			// Drops entries read before the failure, so the result holds all examples or none.
			examples.clear();
		}
		return examples;
	}
}
