/*
 * Mutable holder for one hourly weather entry: a timestamp string, weather text, temperature, icon
 * id and wind level, plus a Point for the temperature.
 */
package com.xy.tool.sunny.bean;

import android.graphics.Point;

public class WeatherHoursModel {

    /**
     * Set only directly or through setTempPoint; the class never derives this point from
     * temperature.
     */
    public Point tempPoint;
    public String tempStamp;
    public String weather;
    /**
     * A whole number with no unit fixed by this class.
     */
    public int temperature;
    public int icon;
    public int windLevel;

    public int getIcon() {
        return icon;
    }

    public Point getTempPoint() {
        return tempPoint;
    }

    public String getTempStamp() {
        return tempStamp;
    }

    public int getTemperature() {
        return temperature;
    }

    public String getWeather() {
        return weather;
    }

    public int getWindLevel() {
        return windLevel;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setTempPoint(Point tempPoint) {
        this.tempPoint = tempPoint;
    }

    public void setTempStamp(String tempStamp) {
        this.tempStamp = tempStamp;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public void setWindLevel(int windLevel) {
        this.windLevel = windLevel;
    }
}
