// Stand-in for the ad service's interstitial ad (an ad service that can't be had here), with the
// members the app calls only: loadAd keeps one ad and tells onAdLoaded; show() with an ad tells
// onAdOpened then onAdClosed and drops it; show() without one does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private AdListener listener = new AdListener();
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void setAdUnitId(String adUnitId) {
		// Every unit is served alike here.
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		listener.onAdLoaded();
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		listener.onAdOpened();
		listener.onAdClosed();
	}
}
