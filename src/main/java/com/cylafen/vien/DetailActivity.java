/*
 * Shows one dictionary entry chosen by the DETAIL_MODEL_ID extra: the source word, the
 * HTML-formatted translation and any synonym. Buttons play either side through SpeechTask, add the
 * entry to favourites, or go back. Usage examples load on a background task whenever the saved
 * K_EXAMPLE setting (on by default) or the checkbox asks for them, and are paged one at a time.
 * Two handlers built in onCreate carry background results to the UI thread: one hides the sound
 * spinner, the other shows or hides the example panel.
 */
package com.cylafen.vien;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylafen.dict.model.Example;
import com.cylafen.dict.model.ExampleService;
import com.cylafen.dict.model.WordModel;
import com.cylafen.utils.Config;
import com.cylafen.utils.VietnamHelper;

import java.util.List;

import roboguice.inject.InjectView;

public class DetailActivity extends BaseActivity {
	@InjectView(R.id.tvLangFrom)
	TextView tvLangFrom;

	@InjectView(R.id.tvLangTo)
	TextView tvLangTo;

	@InjectView(R.id.btnSound)
	Button btnSound;

	@InjectView(R.id.btnSoundTo)
	Button btnSoundTo;

	@InjectView(R.id.tvSynonym)
	TextView tvSynonym;

	@InjectView(R.id.btnStar)
	Button btnStar;

	@InjectView(R.id.btnBack)
	Button btnBack;

	@InjectView(R.id.progressSound)
	ProgressBar progressSound;

	@InjectView(R.id.layoutExample)
	RelativeLayout layoutExample;
	@InjectView(R.id.tvExample)
	TextView tvExample;
	@InjectView(R.id.btnPrev)
	ImageButton btnPrev;
	@InjectView(R.id.btnNext)
	ImageButton btnNext;
	@InjectView(R.id.tvPageNo)
	TextView tvPageNo;
	@InjectView(R.id.cbExample)
	CheckBox cbExample;

	@InjectView(R.id.pbExample)
	ProgressBar pbExample;

	Config config;

	private static String EXAMPLE_COMPLETE = "example_complete";
	private static String EXAMPLE_ERROR = "example_error";
	private static String K_EXAMPLE = "k_example";

	WordModel detailWord;
	List<Example> exampleList;
	/**
	 * Zero-based position in exampleList, shown to the user as indexExample + 1.
	 */
	int indexExample = 0;
	int configShowExample = 1;

	Handler exampleHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_view);

		// Defaults to 0 when the extra is missing; the lookup below needs wordService, so
		// initWordService must run first.
		int id = getIntent().getIntExtra(DETAIL_MODEL_ID, 0);

		initWordService();
		detailWord = wordService.getById(id);

		progressSound.setVisibility(View.INVISIBLE);

		// Must exist before any sound button can start a SpeechTask, since the task sends its
		// result here.
		soundMessageHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.obj.equals(SOUND_DOWNLOAD_COMPLETE)) {
					progressSound.setVisibility(View.INVISIBLE);

				} else if (msg.obj.equals(SOUND_DOWNLOAD_ERROR)) {
					progressSound.setVisibility(View.INVISIBLE);
					Toast.makeText(DetailActivity.this,
							getString(R.string.play_sound_error),
							Toast.LENGTH_LONG).show();
				}
			}
		};

		pbExample.setVisibility(View.GONE);
		pbExample.setIndeterminate(false);
		// When no word comes back, the text views keep their layout contents.
		if (detailWord != null) {
			tvLangFrom.setText(detailWord.langFrom);
			tvLangTo.setText(Html.fromHtml(formatLangTo(detailWord.langTo,
					VietnamHelper.TYPE_FULL)));
			if (!TextUtils.isEmpty(detailWord.synonym)) {
				tvSynonym.setText(detailWord.synonym);
			}
		}

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnStar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A missing or unknown word id leaves detailWord null, and then the star does nothing.
				if (detailWord == null)
					return;
				wordService.addToFav(detailWord.id);
				Toast.makeText(DetailActivity.this,
						R.string.success_add_to_fav, Toast.LENGTH_SHORT).show();
			}
		});

		btnSound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Without a word, reading detailWord.langFrom throws, and the catch shows the
				// sound error toast instead of starting playback.
				try {
					String url = getPlayUrl(detailWord.langFrom);
					progressSound.setVisibility(View.VISIBLE);
					new SpeechTask().execute(url);
				} catch (Exception e) {
					Toast.makeText(DetailActivity.this,
							getString(R.string.play_sound_error),
							Toast.LENGTH_LONG).show();
				}

			}
		});

		btnSoundTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (detailWord == null)
					return;
				String url = getPlayToUrl(detailWord.langTo);
				progressSound.setVisibility(View.VISIBLE);
				new SpeechTask().execute(url);
			}
		});

		initAdLayout();
		// Only EXAMPLE_COMPLETE is handled, and the spinner stops even if the checkbox was cleared
		// meanwhile.
		exampleHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.obj.equals(EXAMPLE_COMPLETE)) {

					pbExample.setVisibility(View.GONE);
					pbExample.setIndeterminate(false);
					// Examples switched off while the fetch ran stay hidden.
					if (!cbExample.isChecked())
						return;

					// An empty result, including the no-word case where no query runs, hides the
					// panel and shows a toast.
					if (exampleList == null || exampleList.size() == 0) {
						Toast.makeText(DetailActivity.this,
								getString(R.string.example_error),
								Toast.LENGTH_SHORT).show();
						layoutExample.setVisibility(View.GONE);
						return;
					} else {
						layoutExample.setVisibility(View.VISIBLE);
						// Unchecking resets indexExample to 0, so a reloaded list opens at its
						// first example.
						fillExampleTextView();
						return;
					}

				}
			}
		};

		// 5 matches no footer position, so every footer button opens its screen and finishes this
		// one.
		setFootButtonClickListener(5);
		btnNext.setOnClickListener(btnExampleNavOnClickListener);
		btnPrev.setOnClickListener(btnExampleNavOnClickListener);

		config = Config.getConfig();

		// The panel stays hidden until a fetch returns examples.
		layoutExample.setVisibility(View.GONE);
		// The checkbox is set before its listener is attached, so restoring the saved state
		// neither writes the config again nor starts a second task.
		if (config.getCon(DetailActivity.this, K_EXAMPLE, true)) {
			pbExample.setVisibility(View.VISIBLE);
			pbExample.setIndeterminate(true);
			cbExample.setChecked(true);
			new ExampleTask().execute();
		} else {
			cbExample.setChecked(false);
		}

		cbExample
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Each check starts a fresh fetch that replaces exampleList and saves the
						// choice.
						if (isChecked) {
							pbExample.setVisibility(View.VISIBLE);
							pbExample.setIndeterminate(true);
							config.setCon(DetailActivity.this, K_EXAMPLE,
									true);
							new ExampleTask().execute();
						} else {
							layoutExample.setVisibility(View.GONE);
							pbExample.setVisibility(View.GONE);
							config.setCon(DetailActivity.this, K_EXAMPLE,
									false);
							indexExample = 0;
						}
					}
				});
	}

	private View.OnClickListener btnExampleNavOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btnPrev:
				// The bounds keep the index within 0 to size - 1; with 3 examples, Next stops at
				// index 2, shown as 3/3.
				if (indexExample > 0) {
					indexExample--;
					fillExampleTextView();
				}
				break;

			case R.id.btnNext:
				if (indexExample < exampleList.size() - 1) {
					indexExample++;
					fillExampleTextView();
				}
				break;

			default:
				break;
			}
		}
	};

	private void fillExampleTextView() {
		if (exampleList == null || exampleList.size() <= 0)
			return;

		Example curr = exampleList.get(indexExample);
		tvExample.setText(Html.fromHtml(curr.toString()));
		// For example, index 0 of 4 examples shows "1/4".
		tvPageNo.setText(String.valueOf(indexExample + 1) + "/"
				+ String.valueOf(exampleList.size()));
	}

	private class ExampleTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... arg0) {
			ExampleService exampleService = new ExampleService();

			// Assigned from the background thread; the UI reads it only after the handler message
			// arrives. The query goes from CURRENT_LANG to the other language; with no word there is
			// no query and the handler reports that no example was found.
			exampleList = detailWord == null ? null : exampleService.getExampleAPI(detailWord.langFrom,
					CURRENT_LANG, Languages.getOtherShortName(CURRENT_LANG), "");
			Message msg = Message.obtain();
			msg.obj = EXAMPLE_COMPLETE;
			exampleHandler.sendMessage(msg);

			return null;
		}
	}
}
