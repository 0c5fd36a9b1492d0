/*
 * Provides the language-direction buttons for screens that extend this class, plus two static
 * parsers for translation responses. changeButtonFlag and initFlag both read CURRENT_LANG. The
 * first labels the from button with the current language and the to button with the other one; the
 * second chooses which flag image each button shows. The parsers turn a response string into a
 * TranslateResult made of sentences, dictionary entries and, for the array form, related words.
 */
package com.cylafen.vien;

import android.widget.Button;

import com.cylafen.dict.model.Dict;
import com.cylafen.dict.model.Sentence;
import com.cylafen.dict.model.TranslateResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class SearchActivity extends BaseActivity {
	
	@InjectView(R.id.button_swap)
	public Button btnSwap;

	@InjectView(R.id.from)
	public Button btnFrom;

	@InjectView(R.id.to)
	public Button btnTo;

	public void setNewLanguage(Languages.Language lang, boolean isFrom, boolean isSaveConfig) {
		updateButton(isFrom ? btnFrom : btnTo,  lang, isSaveConfig);
	}

	public void setNewLanguage(String lang, boolean isFrom) {
		updateButton(isFrom ? btnFrom : btnTo, lang);
	}

	public void changeButtonFlag() {		
		setNewLanguage(CURRENT_LANG, true);
		setNewLanguage(Languages.getOtherShortName(CURRENT_LANG), false);
	}

	// Init flag
	protected void initFlag() {		
		// When the current language is not LANG_FROM, the two flag images are swapped between the
		// buttons.
		if (CURRENT_LANG.equals(Languages.Language.LANG_FROM.getShortName())) {
			btnFrom.setBackgroundResource(R.drawable.flag_from);
			btnTo.setBackgroundResource(R.drawable.flag_to);
		} else {
			btnFrom.setBackgroundResource(R.drawable.flag_to);
			btnTo.setBackgroundResource(R.drawable.flag_from);
		}
	}
	
	/**
	 * Expects an object with a sentences array; without that key an empty result is returned and
	 * dict is never read. Every sentence needs all four keys, otherwise getString throws and the
	 * JSONException reaches the caller.
	 */
	public static TranslateResult convertJsonStringToTranslateResult(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		TranslateResult translateResult = new TranslateResult();
		
		if (jsonObject.has("sentences")) {

			JSONArray jsonSentences = jsonObject.getJSONArray("sentences");
			for (int i = 0; i < jsonSentences.length(); i++) {
				JSONObject o = jsonSentences.getJSONObject(i);
				Sentence s = new Sentence(	o.getString("trans"), 
											o.getString("orig"), 
											o.getString("translit"), 
											o.getString("src_translit"));	
				translateResult.sentences.add(s);
			}


			if (jsonObject.has("dict")) {
				JSONArray jsonDict = jsonObject.getJSONArray("dict");	
				for (int i = 0; i < jsonDict.length(); i++) {
					JSONObject o = jsonDict.getJSONObject(i);
					Dict dict = new Dict();
					dict.pos = o.getString("pos");
					// join writes each term as a quoted JSON string, so terms a and b first become
					// "a" and "b" on two lines, and the replace below leaves a and b.
					dict.terms = o.getJSONArray("terms").join("\n");
					dict.terms = dict.terms.replace("\"", "");					
					translateResult.dicts.add(dict);
				}
			}
		}

		return translateResult;
	}
	
	/**
	 * Reads the nested array form. Element 0,0 is the first sentence as trans, orig, translit and
	 * src_translit, and only that one sentence is taken. Element 1 holds dictionary entries and
	 * element 5 holds related words. A JSONException in the sentence part is caught at the end, so
	 * an empty result is returned instead of an exception. The dictionary and related-word parts
	 * each have their own catch, so a failure in either keeps whatever was parsed before it.
	 */
	public static TranslateResult convertJsonStringToTranslateResultV2(String result) throws JSONException {
		TranslateResult translateResult = new TranslateResult();
		
		try {
			JSONArray jsonArray = new JSONArray(result);
			
			JSONArray rootArray = jsonArray.getJSONArray(0);
			JSONArray sentenceArray = rootArray.getJSONArray(0);
			
			Sentence sentence = new Sentence(sentenceArray.getString(0), sentenceArray.getString(1), sentenceArray.getString(2), sentenceArray.getString(3));
			
			translateResult.sentences.add(sentence);
			
			try {
				JSONArray dictionary = jsonArray.getJSONArray(1);
				if (dictionary != null) {
					for (int i = 0; i < dictionary.length(); i++) {
						JSONArray arr = dictionary.getJSONArray(i);
						Dict dict = new Dict();
						dict.pos = String.format("<strong>%s</strong>", arr.getString(0));
						JSONArray termArray = arr.getJSONArray(1);
						// A third element pairs terms with their translations. A pair replaces the
						// term at the same index only when its first string equals that term: term
						// x with pair x, [y, z] becomes a bold x line followed by grey y, z.
						if (arr.length() >= 3) {
							JSONArray termTranslateArray = arr.getJSONArray(2);
							for (int k = 0; k < termTranslateArray.length(); k++) {
								
								JSONArray termTranslateItem = (JSONArray)termTranslateArray.get(k);
								if (k < termArray.length() && termTranslateItem.length() >=2 
										&& termArray.getString(k).equals(termTranslateItem.getString(0))) {
									String trans = termTranslateItem.getJSONArray(1).join(", ");
									String term_line = String.format("<strong>%s</strong><br /><font color='#666666'>%s</font>", termArray.getString(k), trans);
									termArray.put(k, term_line);
								}
							}
						}
						// join quotes the elements and escapes characters with backslashes, so
						// both are stripped afterwards, leaving HTML with a blank line between
						// entries.
						dict.terms = termArray.join("<br /><br />");
						dict.terms = dict.terms.replace("\"", "");
						dict.terms = dict.terms.replace("\\", "");														
						translateResult.dicts.add(dict);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
						
			try {
				if (jsonArray.length() >= 6) {
					JSONArray relateWordsRegion = jsonArray.getJSONArray(5);
					JSONArray tempArray = relateWordsRegion.getJSONArray(0);
					if (tempArray.length() >= 3) {
						JSONArray relateWords = tempArray.getJSONArray(2);
						for (int j = 0; j < relateWords.length(); j++) {
							JSONArray relateWord = relateWords.getJSONArray(j);
							// A related word equal to the first sentence's translation is left
							// out.
							if (!relateWord.getString(0).equals(translateResult.sentences.get(0).trans)) {
								translateResult.relationWords.add(relateWord.getString(0));	
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
				
		return translateResult;
	}
}
