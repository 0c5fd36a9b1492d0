/*
 * Translates typed text online and can speak the input word or its translation. The search button
 * or the keyboard action saves the text as the last search and starts TranslateTask. TranslateTask
 * calls translator.translate off the UI thread, stores the JSON in currentJsonString and posts
 * SEARCH_COMPLETE or SEARCH_UNCOMPLETE to soundMessageHandler. That handler runs where it was
 * created in onCreate; it hides the progress bar and renders the result through setOutputText. The
 * speak buttons build a speech URL and run SpeechTask, and its completion or error message
 * restores the buttons.
 */
package com.cylafen.vien;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylafen.dict.common.Translate;
import com.cylafen.dict.model.Dict;
import com.cylafen.dict.model.Sentence;
import com.cylafen.dict.model.TranslateResult;

import java.net.URLEncoder;
import java.util.ArrayList;

import roboguice.inject.InjectView;

public class GSearchActivity extends SearchActivity implements View.OnClickListener {

    private static final int LANGUAGE_DIALOG_ID = 1;

    private static final int ABOUT_DIALOG_ID = 2;
    
    /**
     * A format template: the first %s takes a language short name and the second takes the
     * URL-encoded text.
     */
    public static String GOOGLE_API_URL = "http://translate.google.com/translate_tts?ie=UTF-8&&tl=%s&&q=%s";

	private static ArrayList<Integer> mWordIndices;
	Translate translator = new Translate();
	 
	protected String currentJsonString;

	private static byte[] mWordBuffer;

	private static int mWordCount;
	@InjectView(R.id.edtSearch) EditText edtSearch;

	
	@InjectView(R.id.dict_word) private TextView mDictWord;
	
	@InjectView(R.id.text_dict) private TextView mTextDict;
	
	@InjectView(R.id.panel_dict)
	private LinearLayout mPanelDict;
	
	@InjectView(R.id.scroll_view) private ScrollView mScrollView;
	
	@InjectView(R.id.progress_bar) ProgressBar mProgressBar;
	@InjectView(R.id.translate_tts_loading) ProgressBar translate_tts_loading;
	@InjectView(R.id.dict_tts_loading) ProgressBar dict_tts_loading;
	@InjectView(R.id.btnSearch) Button btnSearch;
	@InjectView(R.id.btnBackGround) Button btnBackGround;
	@InjectView(R.id.text_to) TextView tvTextTo;
	@InjectView(R.id.translit_word) TextView tvTranslitWord;
	@InjectView(R.id.btn_translate_tts_speak) CheckBox btn_translate_tts_speak;
	@InjectView(R.id.btn_dict_tts_speak) CheckBox btn_dict_tts_speak;

	
	/**
	 * maybeTranslate only runs while this is true, and onResume sets it back to true.
	 */
	private boolean mDoTranslate = true;
	
	private View.OnClickListener btnSpeakOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			
			// The dictionary word is spoken in the source language, and the translated text in the
			// other language of the pair.
			String fromShortName = CURRENT_LANG;
			String toShortName = Languages.getOtherShortName(CURRENT_LANG);
			
	        String urlToSpeak = "";
			switch (v.getId()) {
			case R.id.btn_dict_tts_speak:
				try{
					urlToSpeak = String.format(GOOGLE_API_URL, fromShortName, URLEncoder.encode(mDictWord.getText().toString(), "UTF-8"));	
					// Replaces the button with a spinner until the handler receives a sound
					// message and calls showSoundButton.
					btn_dict_tts_speak.setVisibility(View.GONE);
					dict_tts_loading.setVisibility(View.VISIBLE);
					new SpeechTask().execute(urlToSpeak);
				}catch(Exception ex){
					Toast.makeText(GSearchActivity.this, getString(R.string.play_sound_error), Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.btn_translate_tts_speak:
				try{
					urlToSpeak = String.format(GOOGLE_API_URL, toShortName, URLEncoder.encode(tvTextTo.getText().toString(), "UTF-8"));
					btn_translate_tts_speak.setVisibility(View.GONE);
					translate_tts_loading.setVisibility(View.VISIBLE);
					new SpeechTask().execute(urlToSpeak);
				}catch(Exception ex){
					Toast.makeText(GSearchActivity.this, getString(R.string.translation_failed), Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.gsearch);
		
		edtSearch = (EditText) findViewById(R.id.edtSearch);
		
		btnSwap.setOnClickListener(this);		
		btnSearch.setOnClickListener(this);
		
		btn_translate_tts_speak.setOnClickListener(btnSpeakOnClickListener);
		btn_dict_tts_speak.setOnClickListener(btnSpeakOnClickListener);				
		
		edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				setLastSearch(edtSearch.getText().toString());
				maybeTranslate();
				// Returning false leaves the action unconsumed, so the editor's default handling
				// of the key still runs.
				return false;
			}
		});
		
		initSoundMessageHandler();
		mScrollView.setVisibility(View.GONE);
		setFootButtonClickListener(I_GOOGLE);
		activeButton(I_GOOGLE);
		initAdLayout();
	}
	
	
	/**
	 * Chooses the parser in setOutputText: 0 selects convertJsonStringToTranslateResult, and any
	 * other value selects the V2 parser, so 1 uses V2.
	 */
	private int TRANSLATE_TYPE= 1;
	
	
	public void onClick(View v) {
		if (v == btnSearch){

			setLastSearch(edtSearch.getText().toString());
			maybeTranslate();
		}
		else if (v == btnSwap) {
			// Copies the translation into the input and flips the direction, so a following search
			// translates it back. The swap itself starts no translation.
			edtSearch.setText(tvTextTo.getText().toString());
			CURRENT_LANG = Languages.getOtherShortName(CURRENT_LANG);
			saveLangToConfig(CURRENT_LANG);
			changeButtonFlag();
			edtSearch.requestFocus();
		}
	}
	
	private void maybeTranslate() {
		if (mDoTranslate) {
			// Empty input does nothing, and any earlier result stays on screen.
			if (!TextUtils.isEmpty(edtSearch.getText().toString())) {
				mScrollView.setVisibility(View.GONE);
				doTranslate();
			}
		}
	}

	private void doTranslate() {
		// Shows both speak buttons again for the new result; the progress bar stays up until the
		// handler gets a search message.
		btn_dict_tts_speak.setVisibility(View.VISIBLE);
		btn_translate_tts_speak.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		new TranslateTask().execute();
	}
	
	private void initSoundMessageHandler(){
		
		soundMessageHandler = new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	            
	            // Both a finished and a failed sound download put the speak buttons back. A failed
	            // translation hides the progress bar and says so.
	            if (msg.obj.equals(SOUND_DOWNLOAD_COMPLETE)) {
	            	showSoundButton();
	            }else if(msg.obj.equals(SOUND_DOWNLOAD_ERROR)){
	            	showSoundButton();
	            }else if(msg.obj.equals(SEARCH_COMPLETE)){
				 	mProgressBar.setVisibility(View.INVISIBLE);
				 	Toast.makeText(GSearchActivity.this, getString(R.string.found_translation), Toast.LENGTH_SHORT).show();
				 	// currentJsonString is written before the message is sent, so this reads the
				 	// result of the task that posted it.
				 	setOutputText(currentJsonString);
			 	}else if(msg.obj.equals(SEARCH_UNCOMPLETE)){
				 	mProgressBar.setVisibility(View.INVISIBLE);
				 	Toast.makeText(GSearchActivity.this, getString(R.string.translation_failed), Toast.LENGTH_SHORT).show();
			 	}
	        }
	    };
	}

	
	
	private void setOutputText(String result) {
	
		try{			
			TranslateResult translateResult;
			
			if(TRANSLATE_TYPE == 0){
				translateResult =  convertJsonStringToTranslateResult(result);
			}else{
				translateResult = convertJsonStringToTranslateResultV2(result);
			}
			
			
			// If parsing gives null, the field access below throws, and the catch leaves the
			// output hidden.
			if(translateResult!=null){
				mScrollView.setVisibility(View.VISIBLE);
			}
					
			Sentence sentence = null; 
			
			// Only the first sentence is used, and its original text is written back into the
			// input box.
			if(translateResult.sentences.size()>0){
				 sentence = translateResult.sentences.get(0);			
				 tvTextTo.setText(sentence.trans);
				 edtSearch.setText(sentence.orig);			
				 
				 // The transliteration row is cleared when none is present, so text from an
				 // earlier search does not linger.
				 if(sentence.translit!=null){
					 tvTranslitWord.setVisibility(View.VISIBLE);
					 tvTranslitWord.setText(sentence.translit);
				 }else{
					 tvTranslitWord.setVisibility(View.GONE);
					 tvTranslitWord.setText("");
				 }
			}
			
			if(translateResult.dicts.size()>0){
				mPanelDict.setVisibility(View.VISIBLE);
				
				if(sentence!=null){
					mDictWord.setText(sentence.orig);
				}
				
				StringBuilder dictBuilder = new StringBuilder();
				
				 // Each entry adds its part of speech and then its terms in string form, each
				 // followed by <br />, which Html.fromHtml turns into line breaks.
				 for(Dict d : translateResult.dicts){	
					
					dictBuilder.append(d.pos).append("<br />");
					dictBuilder.append(d.terms).append("<br />");
				}
				
				 mTextDict.setText(Html.fromHtml(dictBuilder.toString()));				 
			}else{
				mPanelDict.setVisibility(View.GONE);
				mTextDict.setText("");
			}
			

			// Related words follow the dictionary text in the same panel. For example, a and b
			// show as "a,b," with a trailing comma.
			if(translateResult.relationWords.size()>0){
				mPanelDict.setVisibility(View.VISIBLE);
				
				StringBuilder relateBuilder = new StringBuilder();
				
				 for(String s : translateResult.relationWords){							
						relateBuilder.append(s).append(",");
				}
				 
				 mTextDict.append(relateBuilder.toString());	
			}
		}
		catch(Exception ex){	
		}
	}
	
	/**
	 * Restores both speak buttons and hides both spinners, whichever one started the download.
	 */
	private void showSoundButton(){
		btn_dict_tts_speak.setVisibility(View.VISIBLE);
		dict_tts_loading.setVisibility(View.GONE);
    	btn_translate_tts_speak.setVisibility(View.VISIBLE);
    	translate_tts_loading.setVisibility(View.GONE);
	}
	
	
	public void onResume() {
		super.onResume();
		
		// Reloads the last search text and the saved direction, so changes made on other screens
		// show here.
		edtSearch.setText(getLastSearch());
		CURRENT_LANG = getConfigLang();
		changeButtonFlag();
		
		mDoTranslate = true;
	}
	
	/**
	 * The task takes no parameters; it reads CURRENT_LANG and the input text itself when it runs.
	 */
	private class TranslateTask extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... arg) {
			
			String result = "";
			
			try {						        	
		        String fromLang = CURRENT_LANG;
		        String toLang = Languages.getOtherShortName(fromLang);
		        	        
		        String textToTranslate = edtSearch.getText().toString();
		        		        
		        result = translator.translate(textToTranslate, fromLang, toLang);
		     	// A null result is turned into an exception, so both failure paths post
		     	// SEARCH_UNCOMPLETE.
		     	if (result == null) {
		            throw new Exception(getString(R.string.translation_failed));
				}else{
					Message msg = Message.obtain();
					msg.obj = SEARCH_COMPLETE;
					currentJsonString = result;
					soundMessageHandler.sendMessage(msg);
				}
			}
			catch(Exception ex){									
				Message msg = Message.obtain();
				msg.obj = SEARCH_UNCOMPLETE;
				soundMessageHandler.sendMessage(msg);				
			}
			
			// No onPostExecute is overridden, so this value goes unused, and the handler message
			// carries the outcome.
			return result;
		}
	}
}
