/*
 * Has the same month header as GrowthMonth, but its list holds individual GrowthDayDetail entries,
 * each with a type, a name and a remark, instead of per-day totals. Year and Month are nullable
 * Integers, so unboxing them while unset throws.
 */
package com.zalmenex.www.dealerportal.Model.Star;

import java.util.List;

public class GrowthMonthDetail {
    Integer Year;
    Integer Month;
    String GetNumber;
    String UseNumber;
    List<GrowthDayDetail> DayDetailHistorys;

    public Integer getYear() {
        return Year;
    }

    public void setYear(Integer year) {
        Year = year;
    }

    public Integer getMonth() {
        return Month;
    }

    public void setMonth(Integer month) {
        Month = month;
    }

    public String getGetNumber() {
        return GetNumber;
    }

    public void setGetNumber(String getNumber) {
        GetNumber = getNumber;
    }

    public String getUseNumber() {
        return UseNumber;
    }

    public void setUseNumber(String useNumber) {
        UseNumber = useNumber;
    }

    public List<GrowthDayDetail> getDayDetailHistorys() {
        return DayDetailHistorys;
    }

    public void setDayDetailHistorys(List<GrowthDayDetail> dayDetailHistorys) {
        DayDetailHistorys = dayDetailHistorys;
    }
}
