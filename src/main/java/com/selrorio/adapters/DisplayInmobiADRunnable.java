/*
 * Wraps the Inmobi adapter's display call in a Runnable, so whoever schedules it decides which
 * thread shows the ad.
 */
package com.selrorio.adapters;

import android.util.Log;

import com.selrorio.AdViewTargeting;

class DisplayInmobiADRunnable implements Runnable {
	private InmobiInterfaceAdapter inmobiADAdapter;
	
	public DisplayInmobiADRunnable(InmobiInterfaceAdapter inmobiADAdapter) {
		this.inmobiADAdapter = inmobiADAdapter;
	}

	@Override
	public void run(){
		// Writes a debug trace only in test run mode.
		if (AdViewTargeting.getRunMode() == AdViewTargeting.RunMode.TEST) {
			Log.d("AdView SDK v1.8.1", "DisplayInmobiADRunnable");
		}
		inmobiADAdapter.displayInmobiAD();
	}
	
	
}
