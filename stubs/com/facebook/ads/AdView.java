// Stand-in for Meta Audience Network's banner view: the ad service is not rebuilt here, so a loaded
// banner is a plain grey box with the word "광고".
package com.facebook.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
		setMinimumHeight(adSize.height);
	}

	public void loadAd() {
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xffe0e0e0);
		setText("광고");
	}
}
