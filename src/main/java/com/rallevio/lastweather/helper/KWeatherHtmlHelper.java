/*
 * Scrapes the KWeather past-observation page. setLocationList reads the page's inline script to
 * build a list of region groups and, for each group, its named entries with codes. These are kept
 * in shared static state, together with the first group and first entry seen, which serve as
 * defaults. getWeatherList then fetches one month of observations for a location with Jsoup and
 * returns WeatherVo objects keyed by month*100+day. setLocationList must run before the getters
 * return anything, and both it and getWeatherList log failures and rethrow them.
 */
package com.rallevio.lastweather.helper;

import android.util.Log;

import com.rallevio.lastweather.beans.LocationVo;
import com.rallevio.lastweather.beans.WeatherVo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * KWeather에서 지역 목록과 과거 날씨 정보를 파싱한다.
 */
public class KWeatherHtmlHelper {
    /**
     * Region groups in page order; each one is also a key in locationMap.
     */
    private static ArrayList<LocationVo> locationList = new ArrayList<>();
    /**
     * Maps each region to its sub-locations; lookups go through LocationVo equality, so callers
     * should pass instances taken from getLocationList.
     */
    private static HashMap<LocationVo, ArrayList<LocationVo>> locationMap = new HashMap<>();

    public static void setLocationList() throws Exception {
        // Both collections are cleared first, so a failed refresh leaves them empty or only partly
        // filled.
        locationList.clear();
        locationMap.clear();

        HttpURLConnection conn = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;

        String url = "http://www.kweather.co.kr/kma/kma_past.html";
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.connect();

            isr = new InputStreamReader(conn.getInputStream(), "UTF-8");
            reader = new BufferedReader(isr);
            String line = "";

            while( (line = reader.readLine()) != null){
                // Each region block in the script starts with an else if(team == '...') test; the
                // text between the first and last single quote becomes both the region's code and
                // its name, so team == 'X' gives X.
                if(line.indexOf("else if(team ==") > 0){
                    line = line.substring(line.indexOf("'") + 1, line.lastIndexOf("'"));
                    LocationVo city = new LocationVo(line, line, "");
                    if(defaultVo1 == null){
                        defaultVo1 = city;
                    }
                    ArrayList<LocationVo> subLocationList = new ArrayList<>();

                    // The inner loop consumes lines up to the block's closing brace, so the outer
                    // loop never sees that line.
                    while( (line = reader.readLine()) != null){
                        if(line.indexOf("}") > 0){
                            break;
                        }
                        // Entries look like 'A B', '123': the text from the first quote to just
                        // before the last is stripped of quotes and split on the comma, giving
                        // name AB with its spaces removed and code 123 after trimming.
                        if(line.indexOf("', '") > 0){
                            line = line.substring(line.indexOf("\'"), line.lastIndexOf("\'"));
                            line = line.replaceAll("\'", "");
                            String[] div = line.split(",");
                            String cd = div[1].trim();
                            String nm = div[0].replaceAll(" ", "");
                            // Entries with an empty code are logged but not added.
                            if(!"".equals(cd)){
                                LocationVo dong = new LocationVo(cd, nm, "");
                                subLocationList.add(dong);
                                if(defaultVo2 == null){
                                    defaultVo2 = dong;
                                }
                            }
                            Log.i("LOC", div[0] + ", " + div[1]);
                        }
                    }
                    // The region is added after its block is read even if no entry qualified, in
                    // which case its list is empty.
                    locationList.add(city);
                    locationMap.put(city, subLocationList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception ex) {
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (Exception ex) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ex) {
                }
            }
        } // end of try
    }

    public static ArrayList<LocationVo> getLocationList(){
        return locationList;
    }

    /**
     * Returns null for a region not in the map, for example before setLocationList has run.
     */
    public static ArrayList<LocationVo> getSubLocationList(LocationVo city){
        if(locationMap.containsKey(city)){
            return locationMap.get(city);
        }else{
            return null;
        }
    }

    /**
     * The defaults are set only while still null, and setLocationList's clearing does not reset
     * them, so they keep the first values parsed in the process.
     */
    public static LocationVo defaultVo1 = null;
    public static LocationVo defaultVo2 = null;

    public static HashMap<Integer, WeatherVo> getWeatherList(String yyyyMM, String location) throws Exception{
        HashMap<Integer, WeatherVo> map = new HashMap<Integer, WeatherVo>();
        // location is appended without encoding, so it must already be URL-safe; the first four
        // characters of yyyyMM become sYear and the rest become sMonth.
        String url = "http://www.kweather.co.kr/kma/kma_past.html?team_nm=&member_nm=" +
                location + "&sYear=" + yyyyMM.substring(0,4) + "&sMonth=" + yyyyMM.substring(4);
        Log.i("URL", url);
        try {
            // Jsoup fetches and parses the page with a 5000 ms timeout.
            Document doc = Jsoup.parse(new URL(url), 5000);
            Elements divs = doc.select("div.kma_past_cal");
            for(int i = 0; i < divs.size(); i++){
                Element div = divs.get(i);
                if(div != null){
                    Element dateEle = div.selectFirst("li.kma_past_weather_wtext");
                    if(dateEle != null){
                        Elements spans = dateEle.select("span");
                        // A day box counts only when its text item holds exactly two spans: the
                        // date as month/day and the weather text, so '3/7' gives month 3 and day
                        // 7.
                        if(spans != null && spans.size() == 2){
                            String date = spans.get(0).text();
                            int month = Integer.parseInt(date.substring(0, date.indexOf("/")));
                            int day = Integer.parseInt(date.substring(date.indexOf("/")+1));
                            String weather = spans.get(1).text();
                            // Only digits, dots and minus signs are kept, and the fraction is then
                            // cut at the dot, so -3.6°C becomes -3.6 and then -3; a missing max or
                            // min span throws and aborts the whole month.
                            String temp_max = div.selectFirst("span.kma_past_weather_max").text().replaceAll("[^0-9.-]","");
                            if(temp_max.indexOf(".") > 0){
                                temp_max = temp_max.substring(0, temp_max.indexOf("."));
                            }
                            String temp_min = div.selectFirst("span.kma_past_weather_min").text().replaceAll("[^0-9.-]","");
                            if(temp_min.indexOf(".") > 0){
                                temp_min = temp_min.substring(0, temp_min.indexOf("."));
                            }
                            // 읽은 정보를 담는다.
                            if(day > 0 && !"".equals(weather) && weather != null && !"".equals(temp_max) && temp_max != null && !"".equals(temp_min) && temp_min != null){
                                WeatherVo vo = new WeatherVo(month, day, weather, temp_min, temp_max);
                                map.put(month*100+day, vo);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures are printed and then rethrown, so the caller sees the error and gets no
            // partial map.
            e.printStackTrace();
            throw e;
        }
        return map;
    }

}
