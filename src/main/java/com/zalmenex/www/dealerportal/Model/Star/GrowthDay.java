/*
 * One day of growth history: the day and the totals gained and used, all kept as strings, so
 * callers must parse them before adding.
 */
package com.zalmenex.www.dealerportal.Model.Star;

public class GrowthDay {
    String Day;
    String SumGetNumber;
    String SumUseNumber;

    public String getDay() {
        return Day;
    }

    public void setDay(String day) {
        Day = day;
    }

    public String getSumGetNumber() {
        return SumGetNumber;
    }

    public void setSumGetNumber(String sumGetNumber) {
        SumGetNumber = sumGetNumber;
    }

    public String getSumUseNumber() {
        return SumUseNumber;
    }

    public void setSumUseNumber(String sumUseNumber) {
        SumUseNumber = sumUseNumber;
    }
}
