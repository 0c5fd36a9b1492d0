/*
 * Requests an Aduu ad for one ration, and if the adapter ends up with no ad, resets the layout's
 * rollover state and rotates to another network.
 */
package com.selrorio.adapters;

import android.util.Log;

import com.selrorio.AdViewLayout;
import com.selrorio.AdViewTargeting;
import com.selrorio.obj.Ration;

class FetchAduuADRunnable implements Runnable {

	private AduuInterfaceAdapter aduuADAdapter;
	private Ration ration;

	public FetchAduuADRunnable(AduuInterfaceAdapter aduuADAdapter, Ration ration) {
		super();
		this.aduuADAdapter = aduuADAdapter;
		this.ration = ration;
	}

	@Override
	public void run() {
		if (AdViewTargeting.getRunMode() == AdViewTargeting.RunMode.TEST) {
			Log.d("AdView SDK v1.8.1", "FetchAduuADRunnable");
		}

		// The layout comes from a reference that can yield null; in that case nothing is requested
		// and no rotation happens.
		AdViewLayout adViewLayout = aduuADAdapter.adViewLayoutReference.get();
		if (adViewLayout != null) {
			aduuADAdapter.requestAduuAD(adViewLayout, ration);
			// No ad was obtained: move on to the next network
			if (aduuADAdapter.aduuAD == null) {
				if (AdViewTargeting.getRunMode() == AdViewTargeting.RunMode.TEST) {
					Log.d("AdView SDK v1.8.1", "FetchAduuAD failure");
				}
				// Rollover is reset before the threaded rotation picks the next network.
				adViewLayout.adViewManager.resetRollover_pri();
				adViewLayout.rotateThreadedPri();
			}
		}
	}
}
