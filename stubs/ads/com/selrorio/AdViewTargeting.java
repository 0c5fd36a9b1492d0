/*
 * Stand-in for the ad SDK's targeting settings (stubs/, not the real SDK): it always runs in
 * test mode.
 */
package com.selrorio;

public class AdViewTargeting {
	public enum RunMode {
		TEST
	}

	public static RunMode getRunMode() {
		return RunMode.TEST;
	}
}
