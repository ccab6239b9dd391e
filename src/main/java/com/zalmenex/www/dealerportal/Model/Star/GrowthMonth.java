/*
 * One month of growth history: year, month, the month's gained and used totals as strings, and the
 * per-day summaries. Nothing here checks that the day totals add up to GetNumber or UseNumber, and
 * Year and Month may be null.
 */
package com.zalmenex.www.dealerportal.Model.Star;

import java.util.List;

public class GrowthMonth {
    Integer Year;
    Integer Month;
    String GetNumber;
    String UseNumber;
    List<GrowthDay> MonthDetailHistorys;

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

    public List<GrowthDay> getMonthDetailHistorys() {
        return MonthDetailHistorys;
    }

    public void setMonthDetailHistorys(List<GrowthDay> monthDetailHistorys) {
        MonthDetailHistorys = monthDetailHistorys;
    }
}
