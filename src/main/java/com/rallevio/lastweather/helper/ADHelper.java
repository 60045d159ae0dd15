/*
 * Static helpers that put AdMob ads on screens: a banner already in the layout is loaded in place,
 * and one medium-rectangle AdView is cached for the whole process and handed to whichever screen
 * asks for it. An interstitial is loaded ahead of time and shown later, so loadAdmobInterstitialAd
 * must run before displayInterstitial can show anything. While the interstitial is open the music
 * stream is muted, and it is unmuted when the ad closes. A separate method builds an Audience
 * Network rectangle banner.
 */
package com.rallevio.lastweather.helper;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.rallevio.lastweather.R;

public class ADHelper {
    private static InterstitialAd interstitial;
    private static AdView adRectangleView;
    private static boolean showedInterstitialAd = false;

    /**
     * Expects the activity's layout to contain adview_admob; each call makes it visible and loads
     * a fresh default request into it.
     */
    public static void settingAd(Activity act){
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        AdView adView = act.findViewById(R.id.adview_admob);
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(adRequest);
    }

    /**
     * 사각형 광고를 미리 로드해 두고, 실제 출력은 다른 화면에서 getRectangleAd로 가져다 사용한다.
     * @param act
     */
    public static void initRectangleAd(Activity act){
        getRectangleAd(act);
    }


    /**
     * One rectangle view is cached for the whole process. It is built on the application context,
     * so it keeps no Activity alive.
     */
    public static AdView getRectangleAd(Activity act){
        if(adRectangleView != null){
            // A view can have only one parent, so the cached rectangle is detached from the screen
            // that showed it last before it is returned for reuse.
            if(adRectangleView.getParent() != null){
                ((ViewGroup)adRectangleView.getParent()).removeView(adRectangleView);
            }
            return adRectangleView;
        }
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adRectangleView = new AdView(act.getApplicationContext());
        adRectangleView.setAdUnitId(act.getString(R.string.admob_banner_id));
        adRectangleView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adRectangleView.loadAd(adRequest);
        return adRectangleView;
    }


    public static void loadAdmobInterstitialAd(final Activity _act){
        if(showedInterstitialAd){
            return;
        }
        // Each call replaces the stored interstitial with a new one; the listener holds the
        // activity so it can mute and unmute audio around the ad.
        interstitial = new InterstitialAd(_act);
        interstitial.setAdUnitId(_act.getString(R.string.admob_full_id));
        interstitial.setAdListener(new AdListener(){
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                ADHelper.muteSound(_act);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                ADHelper.unmuteSound(_act);
            }
        });
        AdRequest interstitialRequest = new AdRequest.Builder()
                .build();
        interstitial.loadAd(interstitialRequest);
    }

    public static void displayInterstitial() {
        // 전면 광고가 로드되어 있을 때만 보여준다.
        if(showedInterstitialAd){
            return;
        }

        // isLoaded stays false while the request is in flight or after it fails, so calling this
        // too early shows nothing.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
    }


    public static View getFanBanner320x250(Activity _act){
        com.facebook.ads.AdView adView;
        // The SDK is initialized on every call; the returned banner is still loading and is not
        // attached to any layout.
        AudienceNetworkAds.initialize(_act);
        adView = new com.facebook.ads.AdView(_act, "YOUR_FAN_PLACEMENT_ID", com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
        adView.loadAd();
        return adView;
    }

    /**
     * Undoes muteSound by clearing the mute on STREAM_MUSIC through the system AudioManager;
     * called from onAdClosed.
     */
    private static void unmuteSound(Context _act) {
        AudioManager amanager=(AudioManager)_act.getSystemService(Context.AUDIO_SERVICE);
        amanager.setStreamMute(AudioManager.STREAM_MUSIC, false);
    }

    /**
     * Mutes STREAM_MUSIC while the interstitial is open; paired with unmuteSound.
     */
    private static void muteSound(Context _act) {
        AudioManager amanager=(AudioManager)_act.getSystemService(Context.AUDIO_SERVICE);
        amanager.setStreamMute(AudioManager.STREAM_MUSIC, true);
    }
}
