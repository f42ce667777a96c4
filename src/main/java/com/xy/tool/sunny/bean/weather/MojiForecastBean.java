/*
 * Holds one forecast day as text fields read through getters. Only selected can be set, so a list
 * can mark one day, and compareTo orders days by predictDate compared as plain text.
 */
package com.xy.tool.sunny.bean.weather;

/**
 * One forecast day ("yyyy-MM-dd"); lists of days sort by date. Temperatures and condition ids come
 * as text; selected marks the day picked in a list.
 */
public class MojiForecastBean implements Comparable<MojiForecastBean> {
    /**
     * Dates, times and temperatures stay as received text; nothing here parses them.
     */
    private String predictDate;
    private String updatetime;
    private String tempDay;
    private String tempNight;
    private String conditionDay;
    private String conditionIdDay;
    private String conditionIdNight;
    private String sunrise;
    private String sunset;
    private String moonrise;
    private String moonset;
    private boolean selected;

    @Override
    public int compareTo(MojiForecastBean o) {
        // String.valueOf turns a null date into the text "null", which sorts after any digit-led
        // date; zero-padded "yyyy-MM-dd" text sorts in date order, e.g. "2024-02-09" before
        // "2024-02-10".
        return String.valueOf(predictDate).compareTo(String.valueOf(o.predictDate));
    }

    public String getPredictDate() {
        return predictDate;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public String getTempDay() {
        return tempDay;
    }

    public String getTempNight() {
        return tempNight;
    }

    public String getConditionDay() {
        return conditionDay;
    }

    public String getConditionIdDay() {
        return conditionIdDay;
    }

    public String getConditionIdNight() {
        return conditionIdNight;
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public String getMoonrise() {
        return moonrise;
    }

    public String getMoonset() {
        return moonset;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
