/*
 * Stand-in for the ad SDK's Aduu network adapter (stubs/, not the real SDK): the network has no
 * ad, so FetchAduuADRunnable rolls over to the next network.
 */
package com.selrorio.adapters;

import com.selrorio.AdViewLayout;
import com.selrorio.obj.Ration;

import java.lang.ref.WeakReference;

public class AduuInterfaceAdapter {
	public final WeakReference<AdViewLayout> adViewLayoutReference;
	public Object aduuAD;
	private final Ration ration;

	public AduuInterfaceAdapter(AdViewLayout adViewLayout, Ration ration) {
		adViewLayoutReference = new WeakReference<AdViewLayout>(adViewLayout);
		this.ration = ration;
	}

	public void handle() {
		adViewLayoutReference.get().post(new FetchAduuADRunnable(this, ration));
	}

	public void requestAduuAD(AdViewLayout adViewLayout, Ration ration) {
		aduuAD = null;
	}
}
