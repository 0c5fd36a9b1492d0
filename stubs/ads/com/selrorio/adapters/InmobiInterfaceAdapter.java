/*
 * Stand-in for the ad SDK's Inmobi network adapter (stubs/, not the real SDK): it shows the
 * layout's placeholder banner.
 */
package com.selrorio.adapters;

import com.selrorio.AdViewLayout;

import java.lang.ref.WeakReference;

public class InmobiInterfaceAdapter {
	private final WeakReference<AdViewLayout> adViewLayoutReference;

	public InmobiInterfaceAdapter(AdViewLayout adViewLayout) {
		adViewLayoutReference = new WeakReference<AdViewLayout>(adViewLayout);
	}

	public void handle() {
		adViewLayoutReference.get().post(new DisplayInmobiADRunnable(this));
	}

	public void displayInmobiAD() {
		AdViewLayout adViewLayout = adViewLayoutReference.get();
		if (adViewLayout != null)
			adViewLayout.showBanner();
	}
}
