/*
 * Runs a Daum web search for two place names plus the word for weather and scrapes the forecast
 * table from the raw HTML into WeatherVo objects keyed by month*100+day. The reader finds the
 * first line that contains today's day-of-month cell and splits it into table cells. It then walks
 * forward one calendar day at a time, reading each matching cell's weather text and its min/max
 * temperatures. Network and parse failures are swallowed, so the caller gets whatever was
 * collected, possibly an empty map.
 */
package com.rallevio.lastweather.helper;

import com.rallevio.lastweather.beans.WeatherVo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 다음 검색 결과의 날씨 정보를 파싱한다.
 */
public class DaumHtmlHelper {
    /**
     * 두 지역명으로 다음 검색을 하여 오늘부터의 날씨 정보를 조회한다.
     * @param nm1 첫 번째 검색어
     * @param nm2 두 번째 검색어
     * @return 월*100+일 을 키로 하는 날씨 정보
     * @throws Exception
     */
    public static HashMap<Integer, WeatherVo> getFutureWeatherList(String nm1, String nm2) throws Exception{
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        DecimalFormat df = new DecimalFormat("00");
        Calendar cal = Calendar.getInstance();
        HashMap<Integer, WeatherVo> map = new HashMap<Integer, WeatherVo>();
        // Each term is URL-encoded separately and joined with '+', which the query string reads as
        // spaces; for names A and B this gives q=A+B+ followed by the encoded weather word.
        String url = "http://search.daum.net/search?w=tot&DA=YZR&t__nil_searchbox=btn&sug=&sugo=&q=" +
                URLEncoder.encode(nm1,"UTF-8") + "+" + URLEncoder.encode(nm2,"UTF-8") +
                "+" + URLEncoder.encode("날씨", "UTF-8");
        HttpURLConnection conn = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;

        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.connect();

            isr = new InputStreamReader(conn.getInputStream(), "UTF-8");
            reader = new BufferedReader(isr);
            String line = "";
            // Day and month start from the device's current date; cal moves forward one day per
            // stored entry, so day always names the next cell expected.
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH)+1;
            // oldDay stays 0 until the first entry is stored, so the first day can never trigger a
            // month rollover.
            int oldDay = 0;

            // The marker matches a cell whose text is the zero-padded day followed by a
            // screen-reader span; day 5 gives >05<span class="screen_out">일, with the padding
            // coming from DecimalFormat("00").
            String searchStr = ">" + df.format(day) +"<span class=\"screen_out\">일";
            while( (line = reader.readLine()) != null){
                if(line.indexOf(searchStr) > 0){
                    // The whole forecast table is expected on this one line, so it is split into
                    // cells on </td>.
                    String tdList[] = line.split("</td>");
                    for(int i = 0; i < tdList.length; i++){
                        // Only the cell for the currently expected day is parsed. searchStr
                        // advances only after a complete entry, so days must appear in order, and
                        // a cell that is out of sequence or lacks data stops all later matches.
                        if(tdList[i].indexOf(searchStr) > 0){
                            String spanList[] = tdList[i].split("</span>");
                            String weather = null;
                            String temp_max = null;
                            String temp_min = null;
                            for(int j = 0; j < spanList.length; j++){
                                // The weather text is whatever follows the last '>' in the chunk
                                // carrying ico_wm, which is the text just before its closing
                                // </span>.
                                if(spanList[j].indexOf("ico_wm") > 0 && spanList[j].lastIndexOf(">") > 0){
                                    weather = spanList[j].substring(spanList[j].lastIndexOf(">")+1);
                                }else if(spanList[j].indexOf("desc_temp") > 0){
                                    // In the desc_temp chunk, the first two </strong> pieces hold
                                    // the minimum and then the maximum; each value is the text
                                    // after the piece's last '>', and any further pieces are
                                    // ignored.
                                    String strongList[] = spanList[j].split("</strong>");
                                    for(int k = 0; k < strongList.length && k < 2; k++){
                                        if(k == 0){
                                            if(strongList[k].lastIndexOf(">") > 0) {
                                                temp_min = strongList[k].substring(strongList[k].lastIndexOf(">") + 1);
                                            }
                                        }else if(k == 1){
                                            if(strongList[k].lastIndexOf(">") > 0) {
                                                temp_max = strongList[k].substring(strongList[k].lastIndexOf(">") + 1);
                                            }
                                        }
                                    }
                                }
                            }

                            // 읽은 정보를 담는다.
                            if(weather != null && temp_max != null && temp_min != null){
                                // A day smaller than the previous one means the table crossed into
                                // the next month; for example oldDay 31 and day 1 moves month from
                                // 12 to 1, or from 4 to 5.
                                if(oldDay > 0){
                                    if(oldDay > day){
                                        // 월이 넘어갔으면~
                                        if(month == 12){
                                            month = 1;
                                        }else{
                                            month++;
                                        }
                                    }
                                }
                                WeatherVo vo = new WeatherVo(month, day, weather, temp_min, temp_max);
                                // Key example: March 7 gives 3*100+7 = 307, so each day of a month
                                // has its own key.
                                map.put(month*100+day, vo);
                                // Calendar handles month lengths, and the marker for the next
                                // expected day is rebuilt from the advanced date.
                                cal.add(Calendar.DATE, 1);
                                oldDay = day;
                                day = cal.get(Calendar.DAY_OF_MONTH);
                                searchStr = ">" + df.format(day) +"<span class=\"screen_out\">일";
                            }
                        }
                    }
                    // 처음 일치한 줄만 처리한다.
                    break;
                }
            }
        } catch (Exception e) {
        } finally {
            // Cleanup runs whether or not parsing succeeded, and each close is guarded separately
            // so one failure does not skip the rest.
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (Exception e) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        } // end of try
        // Because the catch above discards the exception, an error yields the entries read so far,
        // or an empty map.
        return map;
    }

}
