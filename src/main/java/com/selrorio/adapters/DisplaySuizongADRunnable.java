/*
 * Wraps the Suizong adapter's display call in a Runnable, so whoever schedules it decides which
 * thread shows the ad.
 */
package com.selrorio.adapters;

import android.util.Log;

import com.selrorio.AdViewTargeting;

class DisplaySuizongADRunnable implements Runnable {
	
	private SuizongInterfaceAdapter suizongADAdapter;
	
	public DisplaySuizongADRunnable(SuizongInterfaceAdapter suizongADAdapter) {
		this.suizongADAdapter = suizongADAdapter;
	}

	@Override
	public void run() {
		// Writes a debug trace only in test run mode.
		if (AdViewTargeting.getRunMode() == AdViewTargeting.RunMode.TEST) {
			Log.d("AdView SDK v1.8.1", "DisplaySuizongADRunnable");
		}
		suizongADAdapter.displaySuizongAD();
	}
}
