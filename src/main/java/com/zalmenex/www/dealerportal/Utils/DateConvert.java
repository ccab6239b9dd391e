/*
 * Converts between Date values and fixed-pattern strings (slash-separated dates and date-times,
 * years, hours), builds hour-stamped strings, counts whole days between two formatted times and
 * tests leap years. Every method is static and creates its own SimpleDateFormat on each call, so
 * no formatter is shared between threads. The parsing methods return null instead of throwing when
 * the text does not match their pattern.
 */
package com.zalmenex.www.dealerportal.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateConvert {
    /**
     * Parses slash-separated date-times with a literal T, a fraction and a zone suffix, as in the
     * sample below, and returns null on any ParseException.
     */
    public static Date getDateBy8601DateString(String time){
        //1001/01/01T00:00:00.0000000+08:00
        DateFormat formatter = new SimpleDateFormat("yyyy/MM/dd\'T\'HH:mm:ss.SSSSSSSZZZ");
        Date date = null;
        try {
            date = formatter.parse(time);
        }catch (ParseException e){
            date = null;
        }
        return date;
    }
    public static String getYearByDate(Date date){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
        return simpleDateFormat.format(date);
    }
    public static String getDateStringByDate(Date date){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        return formatter.format(date);
    }

    //格式：2017/03/23
    public static Date getDateByString(String dateStr){
        DateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        Date date = null;
        try {
            date = formatter.parse(dateStr);
        }catch (ParseException e){
            date = null;
        }
        return date;
    }

    //格式：yyyy/MM/dd HH:mm:ss
    public static Date getDateDetailByString(String dateStr){
        DateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = null;
        try {
            date = formatter.parse(dateStr);
        }catch (ParseException e){
            date = null;
        }
        return date;
    }
    //格式：yyyy/MM/dd HH:mm:ss
    public static String getDateDetailString(Date date){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return formatter.format(date);
    }
    public static String getHourByDate(Date date){
        SimpleDateFormat formatter = new SimpleDateFormat("HH");
        String hour = formatter.format(date);
        return hour;
    }
    //yyyy/MM/dd HH:00:00
    public static String createDateStringByMMdd(Date date,Integer addday){
        String dateString = DateConvert.getDateStringByDate(date);
        dateString += (" " + addday + ":00:00");
        return dateString;
    }
    //返回当前时间yyyy-MM-dd格式
    public static String getCurrentDate() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date(System.currentTimeMillis());
        return f.format(now);
    }
    public static String getCurrentDatePoint() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd");
        Date now = new Date(System.currentTimeMillis());
        return f.format(now);
    }
    /** 计算两个日期之间相差的天数*/
    public static long dateDiff(String startTime, String endTime, String format) {
        // 按照传入的格式生成一个simpledateformate对象
        SimpleDateFormat sd = new SimpleDateFormat(format);
        long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
        long nh = 1000 * 60 * 60;// 一小时的毫秒数
        long nm = 1000 * 60;// 一分钟的毫秒数
        long ns = 1000;// 一秒钟的毫秒数
        long diff;
        long day;
        // 获得两个时间的毫秒时间差异
        try {
            // The difference is end minus start in milliseconds, so a start after the end gives a
            // negative value.
            diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();
            day = diff / nd;// 计算差多少天
            long hour = diff % nd / nh;// 计算差多少小时
            long min = diff % nd % nh / nm;// 计算差多少分钟
            long sec = diff % nd % nh % nm / ns;// 计算差多少秒//输出结果
            System.out.println("时间相差：" + day + "天" + hour + "小时" + min + "分钟" + sec + "秒。");
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        // Integer division truncates toward zero, so any difference under one full day in either
        // direction reports 1. For example, 12 hours or minus 12 hours gives 1, 36 hours gives 1,
        // three days gives 3 and minus two days gives 0. A parse failure also returns 0.
        if(day >= 1)
            return day;
        else if(day == 0)
            return 1;
        else
            return 0;
    }

    /**
     * Sets the calendar to the first of March (month index 2) of the given year, then steps back
     * one day to reach the last day of February; 29 means a leap year, so 2016 gives true and 2017
     * gives false.
     */
    public static boolean isLeapYear(int year){
        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        a.set(Calendar.MONTH, 2);
        a.set(Calendar.DATE, 1);
        a.add(Calendar.DATE, -1);
        int maxDate = a.get(Calendar.DATE);
        return maxDate == 29;
    }
}
