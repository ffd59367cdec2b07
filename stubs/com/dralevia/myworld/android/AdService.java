package com.dralevia.myworld.android;

import android.util.Log;

/**
 * Stand-in for the ad service: it shows no ads and logs each request.
 */
public class AdService {

	public static void showBannerAds() {
		Log.d("AdService", "show banner ads");
	}

	public static void hideBannerAds() {
		Log.d("AdService", "hide banner ads");
	}

	public static void showPopupAd() {
		Log.d("AdService", "show popup ad");
	}
}
