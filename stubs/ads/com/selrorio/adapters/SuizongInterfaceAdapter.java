/*
 * Stand-in for the ad SDK's Suizong network adapter (stubs/, not the real SDK): it shows the
 * layout's placeholder banner.
 */
package com.selrorio.adapters;

import com.selrorio.AdViewLayout;

import java.lang.ref.WeakReference;

public class SuizongInterfaceAdapter {
	private final WeakReference<AdViewLayout> adViewLayoutReference;

	public SuizongInterfaceAdapter(AdViewLayout adViewLayout) {
		adViewLayoutReference = new WeakReference<AdViewLayout>(adViewLayout);
	}

	public void handle() {
		adViewLayoutReference.get().post(new DisplaySuizongADRunnable(this));
	}

	public void displaySuizongAD() {
		AdViewLayout adViewLayout = adViewLayoutReference.get();
		if (adViewLayout != null)
			adViewLayout.showBanner();
	}
}
