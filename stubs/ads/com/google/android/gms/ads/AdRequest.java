/*
 * Stand-in for the ad service's request: no ad service is rebuilt here, so a request carries
 * nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
