// Stand-in for Meta Audience Network's ad sizes (an ad service, not rebuilt here).
package com.facebook.ads;

public class AdSize {
	public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(250);

	final int height;

	AdSize(int height) {
		this.height = height;
	}
}
