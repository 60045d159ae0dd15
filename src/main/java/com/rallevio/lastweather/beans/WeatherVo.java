/*
 * Holds one day's weather: month and day as numbers, plus the weather text and the minimum and
 * maximum temperatures as the strings read from a page.
 */
package com.rallevio.lastweather.beans;

public class WeatherVo {
    public int month;
    public int day;
    public String weather;
    public String tempMin;
    public String tempMax;

    public WeatherVo(int month, int day, String weather, String tempMin, String tempMax) {
        this.month = month;
        this.day = day;
        this.weather = weather;
        this.tempMin = tempMin;
        this.tempMax = tempMax;
    }
}
