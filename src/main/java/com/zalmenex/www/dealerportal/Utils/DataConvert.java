/*
 * Formats numbers as text with thousands separators. getDoubleString reuses getIntString for the
 * whole part and appends at most two fraction digits.
 */
package com.zalmenex.www.dealerportal.Utils;

public class DataConvert {

    /**
     * Splits off groups of three from the right, zero-padding each group. For example, 1005 gives
     * "005", so the result is "1,005". The sign is put back at the end.
     */
    public static String getIntString(int value) {
        int staticValue = value < 0 ? value * -1 : value;
        String ret = "";
        while(staticValue / 1000 >= 1){
            int yu = staticValue % 1000;
            String strYu = yu + "";
            for(int i = strYu.length(); i < 3; i ++ ){
                strYu = "0" + strYu;
            }
            ret = "," + strYu + ret;
            staticValue = staticValue / 1000;
        }
        ret = staticValue + ret;
        if(value < 0) ret = "-" + ret;
        return ret;
    }

    /**
     * Cuts the fraction text without rounding. For example, 2.5 gives ".5", padded to ".50", so
     * the result is "2.50". Whole numbers get no fraction part.
     */
    public static String getDoubleString(double value){
        double staticValue = value < 0 ? value * -1.0d : value;
        double deduction = staticValue % 1;
        String deductionStr = "";
        if(deduction != 0){

            String sourceStr = staticValue % 1 + "";
            deductionStr = sourceStr.substring(1, sourceStr.length());
            if(deductionStr.length() < 3){
                deductionStr = deductionStr + "0";
            }
            if(deductionStr.length() > 3){
                deductionStr = deductionStr.substring(0, 3);
            }
        }
        String ret = getIntString((int)staticValue / 1) + deductionStr;
        if(value < 0) ret = "-" + ret;
        return ret;
    }
}
