// Stand-in for the AdMob SDK's AdRequest (the SDK is not served by the registries here).
// It carries no targeting and asks no server for ads.
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
