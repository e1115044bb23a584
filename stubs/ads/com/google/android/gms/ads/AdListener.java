/*
 * Stand-in for the ad service's listener: no ad service is rebuilt here, so it is never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
