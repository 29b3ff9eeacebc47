// Stand-in for the ad service's ad request (an ad service that can't be had here): built by
// its Builder, with the members the app calls only.
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
