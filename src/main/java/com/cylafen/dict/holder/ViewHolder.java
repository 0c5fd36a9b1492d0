/*
 * Holds two public TextView fields, named for the source and target sides.
 */
package com.cylafen.dict.holder;

import android.widget.TextView;

public class ViewHolder {
	public TextView tvLangFrom;
	public TextView tvLangTo;
}
