/*
 * Shows the saved favorite words for the current language direction as a list of source and target
 * text. getFavList reloads favList from wordService and re-attaches DictAdapter, which reads
 * favList for every row. Tapping a row opens DetailActivity with that word's id. A long press asks
 * for confirmation and then removes the word. The swap button, and onResume when the stored
 * direction has changed, flips CURRENT_LANG and rebuilds the service and list. initWordService
 * must run before getFavList, because getFavList reads wordService.
 */
package com.cylafen.vien;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cylafen.dict.holder.ViewHolder;
import com.cylafen.dict.model.WordModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import roboguice.inject.InjectView;

public class FavActivity extends SearchActivity {

	/**
	 * Replaced as a whole by each getFavList call; click and long-press positions index straight
	 * into it.
	 */
	List<WordModel> favList;

	JSONArray jsonIdArray;

	ArrayList<Integer> idArray = new ArrayList<Integer>();

	@InjectView(R.id.lvSearch) ListView lvSearch;
	@InjectView(R.id.button_swap) Button btnSwap;
	@InjectView(R.id.tvNoFav) TextView tvNoResultText;

	DictAdapter dictAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fav_view);

		// Created before getFavList, because getFavList attaches this adapter to the list.
		dictAdapter = new DictAdapter();

		initWordService();
		getFavList();
		initFlag();

		lvSearch.setOnItemClickListener(listViewOnItemClickListener);
		lvSearch.setOnItemLongClickListener(listViewOnItemLongClickListener);
		btnSwap.setOnClickListener(btnSwapOnClickListener);
		setFootButtonClickListener(I_FAV);
		activeButton(I_FAV);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A direction changed in another screen reloads the list, as the swap button does.
		if (!getConfigLang().equals(CURRENT_LANG))
			btnSwapOnClickListener.onClick(btnSwap);
	}

	/**
	 * Setting the adapter again makes the ListView redraw every row from the newly loaded favList.
	 */
	private void getFavList() {

		favList = wordService.getFav();

		lvSearch.setAdapter(dictAdapter);

	}

	private View.OnClickListener btnSwapOnClickListener =  new View.OnClickListener() {

		public void onClick(View v) {
			// Saves the flipped direction and rebuilds the word service for it before reloading,
			// so the list shows the other direction's favorites.
			CURRENT_LANG = Languages.getOtherShortName(CURRENT_LANG);
			saveLangToConfig(CURRENT_LANG);
			changeButtonFlag();
			initWordService();
			getFavList();
			initFlag();
		}
	};

	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent detailIntent = new Intent();
			// The position maps directly to favList, because getItemId returns the position as the
			// id.
			WordModel wm = favList.get(position);
			detailIntent.setClass(getApplicationContext(), DetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt(DETAIL_MODEL_ID, wm.id);
			detailIntent.putExtras(bundle);
			startActivity(detailIntent);
		}
	};

	private AdapterView.OnItemLongClickListener listViewOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {

			new AlertDialog.Builder(FavActivity.this)
					.setTitle(getString(R.string.remove))
					.setMessage(getString(R.string.removeconfirm))
					.setNegativeButton(R.string.no, null)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
								// Runs only when the user confirms; "no" has a null listener and
								// simply closes the dialog.
								public void onClick(DialogInterface dialog,int which) {
									removeFromFavList(position);
									getFavList();
								}
							}).show();
			// Returning true consumes the long press, so the item click does not fire after it.
			return true;
		}
	};

	/**
	 * Removes the word by its model id rather than its position, then reloads so positions line up
	 * with the store again.
	 */
	private void removeFromFavList(int position) {
		WordModel w = favList.get(position);
		wordService.removeFromFav(w.id);
		getFavList();
	}

	class DictAdapter extends BaseAdapter {
		LayoutInflater inflater;
		ViewHolder holder;

		public int getCount() {

			return favList.size();
		}

		public Object getItem(int position) {
			return favList.get(position);
		}

		public long getItemId(int position) {
			// The row id is the position itself; the click handler reads favList by position and
			// does not use it.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			inflater = LayoutInflater.from(getApplicationContext());
			ViewHolder holder;
			// Inflates a new row only when there is none to reuse; the ViewHolder kept in the tag
			// lets reused rows skip the findViewById lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item, null);
				holder = new ViewHolder();

				TextView tvLangFrom = (TextView) convertView
						.findViewById(R.id.tvLangFrom);
				TextView tvLangTo = (TextView) convertView
						.findViewById(R.id.tvLangTo);

				holder.tvLangFrom = tvLangFrom;
				holder.tvLangTo = tvLangTo;

				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			try {
				WordModel wordModel = favList.get(position);
				holder.tvLangFrom.setText(wordModel.langFrom);
				holder.tvLangTo.setText(wordModel.langTo);
			} catch (Exception ex) {
			}
			return convertView;
		}
	}

}
