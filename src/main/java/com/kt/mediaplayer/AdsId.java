/*
 * Holds one app-wide string constant used when setting up ads.
 */
package com.kt.mediaplayer;

public class AdsId {
	public static final String ADMOBINIT = "ca-app-pub-0000000000000000/0000000000";
}
