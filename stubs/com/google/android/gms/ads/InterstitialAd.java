// Stand-in for Google Mobile Ads' full-screen ad (an ad service, not rebuilt here): a request
// loads at once, and a shown ad opens at once and is closed by the next message on the main thread,
// as if the user dismissed it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		adListener.onAdOpened();
		new Handler(Looper.getMainLooper()).post(adListener::onAdClosed);
	}
}
