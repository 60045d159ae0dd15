/*
 * Holds one region's code, display name and a third code string; toString returns the name, so the
 * object shows as its name wherever it is printed.
 */
package com.rallevio.lastweather.beans;

public class LocationVo {
    public static int TYPE_CITY = 1;    // 시
    public static int TYPE_VILLAGE = 2; // 동

    public String rgnCd;
    public String rgnNm;
    public String landingNaverRgnCd;

    public LocationVo(String cd, String nm, String landingNaverRgnCd) {
        this.rgnCd = cd;
        this.rgnNm = nm;
        this.landingNaverRgnCd = landingNaverRgnCd;
    }

    @Override
    public String toString() {
        return rgnNm;
    }
}
