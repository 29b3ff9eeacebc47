// Stand-in for the ad service's listener (an ad service that can't be had here): the callbacks
// the app overrides, each doing nothing unless overridden.
package com.google.android.gms.ads;

public class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}
}
