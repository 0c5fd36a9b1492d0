/*
 * Stand-in for the ad SDK's layout (stubs/, not the real SDK): it rotates through three stand-in
 * networks by priority and shows a plain placeholder banner. No ad network is called.
 */
package com.selrorio;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrorio.adapters.AduuInterfaceAdapter;
import com.selrorio.adapters.InmobiInterfaceAdapter;
import com.selrorio.adapters.SuizongInterfaceAdapter;
import com.selrorio.obj.Ration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdViewLayout extends RelativeLayout {
	static final long REFRESH_MILLIS = 30000;

	public final AdViewManager adViewManager = new AdViewManager();

	public AdViewLayout(Context context, String key) {
		super(context);
		rotateThreadedPri();
	}

	/**
	 * Starts the next network of the rotation; its runnable runs on the main thread.
	 */
	public void rotateThreadedPri() {
		Ration ration = adViewManager.nextRation();
		if (Ration.ADUU.equals(ration.type))
			new AduuInterfaceAdapter(this, ration).handle();
		else if (Ration.INMOBI.equals(ration.type))
			new InmobiInterfaceAdapter(this).handle();
		else
			new SuizongInterfaceAdapter(this).handle();
	}

	/**
	 * Shows the placeholder banner, then rotates to the next network after the refresh time.
	 */
	public void showBanner() {
		TextView banner = new TextView(getContext());
		banner.setText("Ad");
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(Color.DKGRAY);
		removeAllViews();
		addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, 100));
		postDelayed(new Runnable() {
			public void run() {
				if (isAttachedToWindow())
					rotateThreadedPri();
			}
		}, REFRESH_MILLIS);
	}

	public static class AdViewManager {
		// highest priority first
		private final List<Ration> rations = new ArrayList<Ration>(Arrays.asList(
				new Ration(Ration.ADUU), new Ration(Ration.INMOBI), new Ration(Ration.SUIZONG)));
		private int next;
		private Ration current;

		Ration nextRation() {
			next %= rations.size();
			current = rations.get(next++);
			return current;
		}

		/**
		 * Takes the network that had no ad out of the rotation, so the next one by priority
		 * follows.
		 */
		public void resetRollover_pri() {
			next = rations.indexOf(current);
			rations.remove(current);
		}
	}
}
