package com.cylafen.dict.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends a text to the translation service and returns its answer: the nested-array JSON that
 * SearchActivity.convertJsonStringToTranslateResultV2 reads. The address is the system property
 * vien.translate.url when set (a format taking source language, target language and the encoded
 * text).
 */
public class Translate {
	static final String TRANSLATE_URL = "http://translate.google.com/translate_a/single?client=t&sl=%s&tl=%s&dt=t&dt=bd&dt=at&q=%s";

	/**
	 * Returns null when the service cannot be reached or fails.
	 */
	public String translate(String text, String from, String to) {
		try {
			// The property is read on every call, so it can change between requests. Spaces in the
			// text are encoded as "+".
			return httpGet(String.format(System.getProperty("vien.translate.url", TRANSLATE_URL),
					from, to, URLEncoder.encode(text, "UTF-8")));
		} catch (IOException e) {
			return null;
		}
	}

	public static String httpGet(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// HttpURLConnection throws IOException here for an error status, so translate returns
			// null for that case too.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			in.close();
			// Decoding only after the whole body is read keeps multi-byte characters intact when a
			// buffer read splits them.
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
