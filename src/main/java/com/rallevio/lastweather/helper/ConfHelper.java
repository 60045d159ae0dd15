/*
 * Saves and reads region settings as strings in the app's default SharedPreferences, two slots at
 * a time. One group of keys ends in "_K" and holds a code and a name for slots 1 and 2. The other
 * group holds a code, a name and a landing code for the same two slots. Every getter returns an
 * empty string when its key has never been saved. Callers can therefore treat "" as "not set", but
 * they cannot tell it apart from an empty value that was saved on purpose. Each setter writes a
 * single key, so a code and a name saved by two calls are not stored atomically.
 */
package com.rallevio.lastweather.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 환경설정 값 (in SharedPreferences)
 * - 지역정보
 */

public class ConfHelper {

    /**
     * commit() writes synchronously and blocks the calling thread until the write to disk is done.
     * A get made right after it sees the new value.
     */
    public static void saveRgnCd1_K(Context c, String value){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        editor.putString("rgnCd1_K", value);
        editor.commit();
    }
    /**
     * The key must match the one used in saveRgnCd1_K exactly; a typo in either place would make
     * the value look unset.
     */
    public static String getRgnCd1_K(Context c){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        return prefs.getString("rgnCd1_K", "");
    }
    public static void saveRgnNm1_K(Context c, String value){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        editor.putString("rgnNm1_K", value);
        editor.commit();
    }
    public static String getRgnNm1_K(Context c){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        return prefs.getString("rgnNm1_K", "");
    }

    /**
     * Slot 2 mirrors slot 1 with its own keys, so the two slots never overwrite each other.
     */
    public static void saveRgnCd2_K(Context c, String value){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        editor.putString("rgnCd2_K", value);
        editor.commit();
    }
    public static String getRgnCd2_K(Context c){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        return prefs.getString("rgnCd2_K", "");
    }
    public static void saveRgnNm2_K(Context c, String value){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        editor.putString("rgnNm2_K", value);
        editor.commit();
    }
    public static String getRgnNm2_K(Context c){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        return prefs.getString("rgnNm2_K", "");
    }


    /**
     * These keys have no "_K" suffix and are separate entries, so saving here leaves the "_K"
     * values unchanged.
     */
    public static void saveRgnCd1(Context c, String value){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        editor.putString("rgnCd1", value);
        editor.commit();
    }
    public static String getRgnCd1(Context c){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        return prefs.getString("rgnCd1", "");
    }
    public static void saveRgnNm1(Context c, String value){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        editor.putString("rgnNm1", value);
        editor.commit();
    }
    public static String getRgnNm1(Context c){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        return prefs.getString("rgnNm1", "");
    }
    /**
     * Slots 1 and 2 each store a third value under their own key. The LocationVo class carries
     * this value as its landingNaverRgnCd field.
     */
    public static void saveLandingNaverRgnCd1(Context c, String value){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        editor.putString("landingNaverRgnCd1", value);
        editor.commit();
    }
    public static String getLandingNaverRgnCd1(Context c){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        return prefs.getString("landingNaverRgnCd1", "");
    }

    public static void saveRgnCd2(Context c, String value){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        editor.putString("rgnCd2", value);
        editor.commit();
    }
    public static String getRgnCd2(Context c){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        return prefs.getString("rgnCd2", "");
    }
    public static void saveRgnNm2(Context c, String value){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        editor.putString("rgnNm2", value);
        editor.commit();
    }
    public static String getRgnNm2(Context c){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        return prefs.getString("rgnNm2", "");
    }
    /**
     * Like every setter here, this stores the value as given. Any checking or defaulting is left
     * to the caller.
     */
    public static void saveLandingNaverRgnCd2(Context c, String value){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        editor.putString("landingNaverRgnCd2", value);
        editor.commit();
    }
    public static String getLandingNaverRgnCd2(Context c){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        return prefs.getString("landingNaverRgnCd2", "");
    }

}
