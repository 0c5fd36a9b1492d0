/*
 * Stand-in for the ad SDK's network entry (stubs/, not the real SDK).
 */
package com.selrorio.obj;

public class Ration {
	public static final String ADUU = "aduu";
	public static final String INMOBI = "inmobi";
	public static final String SUIZONG = "suizong";

	public final String type;

	public Ration(String type) {
		this.type = type;
	}
}
